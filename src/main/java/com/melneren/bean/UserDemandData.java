/*
 * Read-only holder of one questionnaire's id, name, start and end dates and submit state. The
 * dates and IS_SUBMIT are kept as strings, so any comparison of them is left to the caller.
 */
package com.melneren.bean;

/**
 * One questionnaire of the user; IS_SUBMIT "1" open, "2" submitted.
 */
public class UserDemandData {
	private String demandId;
	private String demandName;
	private String beginDate;
	private String endDate;
	private String IS_SUBMIT;

	public String getDemandId() {
		return demandId;
	}

	public String getDemandName() {
		return demandName;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getIS_SUBMIT() {
		return IS_SUBMIT;
	}
}
