package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of demand.doFindDemandInfo: the questions of a questionnaire.
 */
public class QuestionnaireDetailRetData {
	private ArrayList<QuestionnaireDetailData> demandList;

	public ArrayList<QuestionnaireDetailData> getDemandList() {
		return demandList;
	}
}
