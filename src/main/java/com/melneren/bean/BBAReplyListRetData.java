package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of bbs.doFindThemeReply: who asked, and the replies.
 */
public class BBAReplyListRetData {
	private String userName;
	private ArrayList<BBAReplyListData> themeReplyList;

	public String getUserName() {
		return userName;
	}

	public ArrayList<BBAReplyListData> getThemeReplyList() {
		return themeReplyList;
	}
}
