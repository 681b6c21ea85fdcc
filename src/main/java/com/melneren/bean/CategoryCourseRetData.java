/*
 * Same shape as AllCourseRetData without the categories: a status and the course list, which is
 * returned uncopied.
 */
package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of lesson.doFindAllOpenLessons for one category.
 */
public class CategoryCourseRetData {
	private String status;
	private ArrayList<CourseListData> lessonList;

	public String getStatus() {
		return status;
	}

	public ArrayList<CourseListData> getLessonList() {
		return lessonList;
	}
}
