/*
 * Holds one test question as plain fields with getters and setters, plus the answer a user picks,
 * kept in selectedAnswer. Nothing here checks that answer against SUCCESSANSWER or works out a
 * score.
 */
package com.melneren.bean;

import java.io.Serializable;

public class AllTestData implements Serializable{

	/**
	 * 试题类
	 */
	private static final long serialVersionUID = 1L;
	//用户选择的答案
	public String selectedAnswer;
	
	/**
	 * The score is a String, so a caller must parse it before any sum or comparison.
	 */
	private String SCORE;
	private String QUESTION;
	private String SUCCESSANSWER;
	private int TYPE_ID;
	private String ID;
	private String PAPER_ID;
	private OPTIONSData OPTIONS;
	
	/**
	 * selectedAnswer is also public, so code can change it directly without going through this
	 * setter pair.
	 */
	public String getSelectedAnswer() {
		return selectedAnswer;
	}
	public void setSelectedAnswer(String selectedAnswer) {
		this.selectedAnswer = selectedAnswer;
	}
	public String getSCORE() {
		return SCORE;
	}
	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}
	public String getQUESTION() {
		return QUESTION;
	}
	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
	}
	public String getSUCCESSANSWER() {
		return SUCCESSANSWER;
	}
	public void setSUCCESSANSWER(String sUCCESSANSWER) {
		SUCCESSANSWER = sUCCESSANSWER;
	}
	public int getTYPE_ID() {
		return TYPE_ID;
	}
	public void setTYPE_ID(int tYPE_ID) {
		TYPE_ID = tYPE_ID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPAPER_ID() {
		return PAPER_ID;
	}
	public void setPAPER_ID(String pAPER_ID) {
		PAPER_ID = pAPER_ID;
	}
	public OPTIONSData getOPTIONS() {
		return OPTIONS;
	}
	public void setOPTIONS(OPTIONSData oPTIONS) {
		OPTIONS = oPTIONS;
	}
	
	
}
