package com.melneren.bean;

/**
 * One theme (question) of the Q&A board. CREATEDATE comes as {"time": milliseconds}.
 */
public class BBSMainData {
	private String ID;
	private String NAME;
	private String REMARK;
	private CreateDate CREATEDATE;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getREMARK() {
		return REMARK;
	}

	public CreateDate getCREATEDATE() {
		return CREATEDATE;
	}

	public static class CreateDate {
		private long time;

		public long getTime() {
			return time;
		}
	}
}
