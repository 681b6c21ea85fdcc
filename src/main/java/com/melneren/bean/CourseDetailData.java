/*
 * Carries one lesson's details as a Serializable bean, and each value is stored and returned
 * exactly as given. No field is derived from another and the setters do no validation, so whoever
 * fills the object must keep related fields consistent. Unset strings stay null and unset ints
 * stay 0.
 */
package com.melneren.bean;

import java.io.Serializable;

public class CourseDetailData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String msg;
	private String id;
	/**
	 * status is a String here, while completeStatus below is an int; the class never keeps the two
	 * in step.
	 */
	private String status;//完成状态
	private String achievement;//学习成绩
	/**
	 * The field name is capitalised, unlike the other fields, so its setter assigns TerminalType
	 * without this; the parameter's different case is what keeps the two names apart.
	 */
	private int TerminalType;
	
	/**
	 * This address and the later lessonSCORMUrl and onlineLessonUrl are plain strings with no
	 * format check.
	 */
	private String lessonVideoUrl;//线下视频
	private String lessonName;
	private String knowledgeName;//知识点名称
	private String lessonImg;
	/**
	 * Kept as a String, separate from achievement; neither value is parsed or checked against the
	 * other.
	 */
	private String lessonScore;//获得分数
	private String lessonSummary;
	private String lessonVideoName;//文件名
	private String lessonSCORMUrl;//HTML安装包地址
	/**
	 * Holds whole numbers only, so a fractional hour count has to be rounded before it is set.
	 */
	private int lessonHour;
	private String onlineLessonUrl;//播放地址
	private int completeStatus;//是否完成
	private int kjType;//课件类型
	
	/**
	 * Separate from id; nothing here ties the selected lesson to this record's own id.
	 */
	private String selectLessonId;
	
	public String getOnlineLessonUrl() {
		return onlineLessonUrl;
	}
	public void setOnlineLessonUrl(String onlineLessonUrl) {
		this.onlineLessonUrl = onlineLessonUrl;
	}
	public String getLessonVideoName() {
		return lessonVideoName;
	}
	public void setLessonVideoName(String lessonVideoName) {
		this.lessonVideoName = lessonVideoName;
	}
	public int getTerminalType() {
		return TerminalType;
	}
	public void setTerminalType(int terminalType) {
		TerminalType = terminalType;
	}
	public String getAchievement() {
		return achievement;
	}
	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLessonVideoUrl() {
		return lessonVideoUrl;
	}
	public void setLessonVideoUrl(String lessonVideoUrl) {
		this.lessonVideoUrl = lessonVideoUrl;
	}
	public String getLessonName() {
		return lessonName;
	}
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	public String getKnowledgeName() {
		return knowledgeName;
	}
	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}
	public String getLessonImg() {
		return lessonImg;
	}
	public void setLessonImg(String lessonImg) {
		this.lessonImg = lessonImg;
	}
	public int getCompleteStatus() {
		return completeStatus;
	}
	public void setCompleteStatus(int completeStatus) {
		this.completeStatus = completeStatus;
	}
	public String getLessonSummary() {
		return lessonSummary;
	}
	public void setLessonSummary(String lessonSummary) {
		this.lessonSummary = lessonSummary;
	}
	public String getLessonScore() {
		return lessonScore;
	}
	public void setLessonScore(String lessonScore) {
		this.lessonScore = lessonScore;
	}
	public int getLessonHour() {
		return lessonHour;
	}
	public void setLessonHour(int lessonHour) {
		this.lessonHour = lessonHour;
	}
	public int getKjType() {
		return kjType;
	}
	public void setKjType(int kjType) {
		this.kjType = kjType;
	}
	public String getSelectLessonId() {
		return selectLessonId;
	}
	public void setSelectLessonId(String selectLessonId) {
		this.selectLessonId = selectLessonId;
	}
	public String getLessonSCORMUrl() {
		return lessonSCORMUrl;
	}
	public void setLessonSCORMUrl(String lessonSCORMUrl) {
		this.lessonSCORMUrl = lessonSCORMUrl;
	}
	
	
}
