package com.melneren.bean;

/**
 * One course of a course list; its fields are those of a pushed course.
 */
public class CourseListData extends PushCourseData {
	private static final long serialVersionUID = 1L;
}
