/*
 * Read-only holder of the exam list; getExamList returns the stored list itself.
 */
package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of exam.doFindAllExams.
 */
public class AllExamsRetData {
	private ArrayList<AllExamsData> examList;

	public ArrayList<AllExamsData> getExamList() {
		return examList;
	}
}
