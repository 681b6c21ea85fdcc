/*
 * Holds one option row for a test as plain fields with getters and setters. Unlike the other beans
 * here, it does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.melneren.bean;

public class TestOptionsData {
	/**
	 * 试题选择数据类
	 */
	private int SEQUENCE;
	/**
	 * The fraction and the proportion are ints, so any split is held in whole numbers only.
	 */
	private int QUESTION_FRACTION;
	private String TERM_TITLE;
	private int PROPORTION;
	private String ID;
	private String TEMPLATE_ID;
	/**
	 * A String, like ID, so matching it against another row's ID needs equals rather than ==.
	 */
	private String TERM_PARENTID;
	
	public int getSEQUENCE() {
		return SEQUENCE;
	}
	public void setSEQUENCE(int sEQUENCE) {
		SEQUENCE = sEQUENCE;
	}
	public int getQUESTION_FRACTION() {
		return QUESTION_FRACTION;
	}
	public void setQUESTION_FRACTION(int qUESTION_FRACTION) {
		QUESTION_FRACTION = qUESTION_FRACTION;
	}
	public String getTERM_TITLE() {
		return TERM_TITLE;
	}
	public void setTERM_TITLE(String tERM_TITLE) {
		TERM_TITLE = tERM_TITLE;
	}
	public int getPROPORTION() {
		return PROPORTION;
	}
	public void setPROPORTION(int pROPORTION) {
		PROPORTION = pROPORTION;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTEMPLATE_ID() {
		return TEMPLATE_ID;
	}
	public void setTEMPLATE_ID(String tEMPLATE_ID) {
		TEMPLATE_ID = tEMPLATE_ID;
	}
	public String getTERM_PARENTID() {
		return TERM_PARENTID;
	}
	public void setTERM_PARENTID(String tERM_PARENTID) {
		TERM_PARENTID = tERM_PARENTID;
	}
	
	
}
