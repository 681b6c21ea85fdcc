/*
 * Turns a list of BBSTypeData into the drop-down's rows by taking getNAME of each entry in order.
 * A tap on row i reads entry i of the same list back, so the row index and the list index always
 * line up.
 */
package com.melneren.view;

import android.app.Activity;

import com.melneren.bean.BBSTypeData;

import java.util.ArrayList;

/**
 * The Q&A categories; the picked one is kept in ClassLeagueTitle and CategoryID, then message 1.
 */
public class BBSCategoryPopWindow extends CategoryPopWindow {
	/**
	 * Static, so every instance shares one title; each pick overwrites the value from the one
	 * before.
	 */
	public static String ClassLeagueTitle;
	public static String CategoryID;
	private final ArrayList<BBSTypeData> typeList;

	public BBSCategoryPopWindow(Activity context, ArrayList<BBSTypeData> typeList) {
		super(context, names(typeList), 1);
		this.typeList = typeList;
	}

	private static ArrayList<String> names(ArrayList<BBSTypeData> typeList) {
		ArrayList<String> names = new ArrayList<String>();
		// A null list gives an empty list of names, so the window has no rows and onPick is never
		// reached.
		for (int i = 0; typeList != null && i < typeList.size(); i++) {
			names.add(typeList.get(i).getNAME());
		}
		return names;
	}

	@Override
	void onPick(int position) {
		// The field holds the same list object that names() read, so changing that list after
		// construction can make rows and entries disagree.
		ClassLeagueTitle = typeList.get(position).getNAME();
		CategoryID = typeList.get(position).getID();
	}
}
