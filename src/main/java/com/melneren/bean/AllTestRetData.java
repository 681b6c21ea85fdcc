package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of exam.doFindAllTestIdByExamId: the questions of an exam.
 */
public class AllTestRetData {
	private ArrayList<AllTestData> testList;

	public ArrayList<AllTestData> getTestList() {
		return testList;
	}
}
