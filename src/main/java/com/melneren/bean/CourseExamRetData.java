package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of exam.doFindExamIdByLessonId: a course's exam, testList null when it has none.
 */
public class CourseExamRetData {
	private String examId;
	private ArrayList<AllTestData> testList;

	public String getExamId() {
		return examId;
	}

	public ArrayList<AllTestData> getTestList() {
		return testList;
	}
}
