/*
 * Read-only holder of the category reply's status and list; getTypeList returns the stored list,
 * not a copy.
 */
package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of bbs.doFindAllType: the Q&A categories.
 */
public class BBSTypeRetData {
	private String status;
	private ArrayList<BBSTypeData> typeList;

	public String getStatus() {
		return status;
	}

	public ArrayList<BBSTypeData> getTypeList() {
		return typeList;
	}
}
