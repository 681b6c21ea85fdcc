package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of lesson.doFindLessonsByType, type 0: the courses the user chose.
 */
public class SelfCourseRetData {
	private String status;
	private ArrayList<SelfCourseData> lessonList;

	public String getStatus() {
		return status;
	}

	public ArrayList<SelfCourseData> getLessonList() {
		return lessonList;
	}
}
