/*
 * Builds the course drop-down from KnowledgeListData, using getKnowledgeName for each row. A pick
 * stores that entry's name and getId. Row i maps to entry i of the same list.
 */
package com.melneren.view;

import android.app.Activity;

import com.melneren.bean.KnowledgeListData;

import java.util.ArrayList;

/**
 * The course categories; the picked one is kept in ClassLeagueTitle and CourseID, then message 0x01.
 */
public class CourseCategoryPopWindow extends CategoryPopWindow {
	/**
	 * This title is separate from BBSCategoryPopWindow.ClassLeagueTitle; each class has its own
	 * static field, and each pick overwrites it.
	 */
	public static String ClassLeagueTitle;
	public static String CourseID;
	private final ArrayList<KnowledgeListData> knowledgeList;

	public CourseCategoryPopWindow(Activity context, ArrayList<KnowledgeListData> knowledgeList) {
		super(context, names(knowledgeList), 0x01);
		this.knowledgeList = knowledgeList;
	}

	private static ArrayList<String> names(ArrayList<KnowledgeListData> knowledgeList) {
		ArrayList<String> names = new ArrayList<String>();
		// A null list yields no names, so the popup opens empty and onPick cannot be called.
		for (int i = 0; knowledgeList != null && i < knowledgeList.size(); i++) {
			names.add(knowledgeList.get(i).getKnowledgeName());
		}
		return names;
	}

	@Override
	void onPick(int position) {
		// position indexes knowledgeList directly, which holds only while the list keeps the order
		// names() read.
		ClassLeagueTitle = knowledgeList.get(position).getKnowledgeName();
		CourseID = knowledgeList.get(position).getId();
	}
}
