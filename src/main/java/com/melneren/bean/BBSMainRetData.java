package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of bbs.doFindAllTheme: the themes (questions) of a category.
 */
public class BBSMainRetData {
	private ArrayList<BBSMainData> themeList;

	public ArrayList<BBSMainData> getThemeList() {
		return themeList;
	}
}
