/*
 * Read-only holder for the reply's status, its open courses and their categories; each getter
 * returns the stored list itself, not a copy, and a field never set is null.
 */
package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of lesson.doFindAllOpenLessons: the open courses and their categories.
 */
public class AllCourseRetData {
	private String status;
	private ArrayList<CourseListData> lessonList;
	private ArrayList<KnowledgeListData> knowledgeList;

	public String getStatus() {
		return status;
	}

	public ArrayList<CourseListData> getLessonList() {
		return lessonList;
	}

	public ArrayList<KnowledgeListData> getKnowledgeList() {
		return knowledgeList;
	}
}
