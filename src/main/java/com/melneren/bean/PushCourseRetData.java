package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of lesson.doFindLessonsByType, type 1: the courses pushed to the user.
 */
public class PushCourseRetData {
	private String status;
	private ArrayList<PushCourseData> lessonList;

	public String getStatus() {
		return status;
	}

	public ArrayList<PushCourseData> getLessonList() {
		return lessonList;
	}
}
