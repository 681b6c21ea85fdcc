package com.melneren.bean;

/**
 * One course of a course list.
 */
public class CourseListData {
	private String id;
	private String lessonName;
	private String lessonImg;

	public String getId() {
		return id;
	}

	public String getLessonName() {
		return lessonName;
	}

	public String getLessonImg() {
		return lessonImg;
	}
}
