/*
 * Holds one exam record as plain fields behind getters and setters, with no checks, conversions or
 * links between fields. Unset fields keep Java defaults: 0 for the numeric ones and null for the
 * strings. As a Serializable bean, an instance can be written out and read back whole, and a
 * reader checks the stream against the fixed serialVersionUID of 1.
 */
package com.melneren.bean;

import java.io.Serializable;

public class AllExamsData implements Serializable{
	
	/**
	 * 考试数据类
	 */
	private static final long serialVersionUID = 1L;

	//分类
	private int category;
	
	//有效日期
	private long effectiveTime;
	
	//进入时间段
	private String entertimeBegin;
	/**
	 * The end of the entry window is a plain string, like its begin; nothing parses either one or
	 * checks that begin comes before end.
	 */
	private String entertimeEnd;
	
	//考试Id
	private String examId;
	
	//考试说明
	private String examexplain;
	
	//考试时间
	private int examtime;
	
	//参加次数
	private int joincount;
	
	//及格分数
	private int passMark;
	
	//操作序号
	private int optionSeq;
	
	//标题
	private String title;
	
	//试题顺序
	private int testSeq;
	
	/**
	 * Kept apart from joincount; no code here compares the two or updates them together.
	 */
	private int yetjoincount;
	
	/**
	 * A double, while passMark is an int, so comparing the two widens passMark to double.
	 */
	private double fullMark;
	
	public String getEntertimeBegin() {
		return entertimeBegin;
	}

	public void setEntertimeBegin(String entertimeBegin) {
		this.entertimeBegin = entertimeBegin;
	}

	public String getExamexplain() {
		return examexplain;
	}

	public void setExamexplain(String examexplain) {
		this.examexplain = examexplain;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getEntertimeEnd() {
		return entertimeEnd;
	}

	public void setEntertimeEnd(String entertimeEnd) {
		this.entertimeEnd = entertimeEnd;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getJoincount() {
		return joincount;
	}

	public void setJoincount(int joincount) {
		this.joincount = joincount;
	}

	public int getOptionSeq() {
		return optionSeq;
	}

	public void setOptionSeq(int optionSeq) {
		this.optionSeq = optionSeq;
	}

	public int getTestSeq() {
		return testSeq;
	}

	public void setTestSeq(int testSeq) {
		this.testSeq = testSeq;
	}

	public int getExamtime() {
		return examtime;
	}

	public void setExamtime(int examtime) {
		this.examtime = examtime;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	/**
	 * Returned exactly as stored; the class gives this long no unit and does no conversion.
	 */
	public long getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(long effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public int getPassMark() {
		return passMark;
	}

	public void setPassMark(int passMark) {
		this.passMark = passMark;
	}

	public int getYetjoincount() {
		return yetjoincount;
	}

	public void setYetjoincount(int yetjoincount) {
		this.yetjoincount = yetjoincount;
	}

	public double getFullMark() {
		return fullMark;
	}

	public void setFullMark(double fullMark) {
		this.fullMark = fullMark;
	}
	
	
}
