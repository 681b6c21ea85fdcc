package com.melneren.bean;

/**
 * One reply to a theme.
 */
public class BBAReplyListData {
	private String userName;
	private String remark;

	public String getUserName() {
		return userName;
	}

	public String getRemark() {
		return remark;
	}
}
