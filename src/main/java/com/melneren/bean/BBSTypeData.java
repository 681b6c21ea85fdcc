/*
 * Read-only pair of a category's ID and NAME, each null until set.
 */
package com.melneren.bean;

/**
 * One Q&A category.
 */
public class BBSTypeData {
	private String ID;
	private String NAME;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}
}
