/*
 * Holds one pushed course's id, name, code, image and hour count as a Serializable bean, with
 * plain getters and setters and no checks.
 */
package com.melneren.bean;

import java.io.Serializable;

public class PushCourseData implements Serializable {
	/**
	 * 推送课程数据表
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String lessonName;//课程名称
	/**
	 * An int, so the duration is held in whole units only.
	 */
	private int lessonHour;//课程时长
	/**
	 * The code and the id are independent strings; neither is derived from the other.
	 */
	private String lessonCode;//课程码
	private String lessonImg;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLessonName() {
		return lessonName;
	}
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	public int getLessonHour() {
		return lessonHour;
	}
	public void setLessonHour(int lessonHour) {
		this.lessonHour = lessonHour;
	}
	public String getLessonCode() {
		return lessonCode;
	}
	public void setLessonCode(String lessonCode) {
		this.lessonCode = lessonCode;
	}
	public String getLessonImg() {
		return lessonImg;
	}
	public void setLessonImg(String lessonImg) {
		this.lessonImg = lessonImg;
	}
	
}
