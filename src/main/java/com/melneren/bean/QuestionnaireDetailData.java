/*
 * Holds one question's id, title and option list. Only id has a setter, so it is the only field
 * this class's methods can change.
 */
package com.melneren.bean;

import java.util.ArrayList;

/**
 * One question of a questionnaire, with its options.
 */
public class QuestionnaireDetailData {
	private String id;
	private String termTitle;
	private ArrayList<TestOptionsData> testOptionsList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTermTitle() {
		return termTitle;
	}

	public ArrayList<TestOptionsData> getTestOptionsList() {
		return testOptionsList;
	}
}
