package com.melneren.bean;

/**
 * One course the user chose; its fields are those of a pushed course.
 */
public class SelfCourseData extends PushCourseData {
	private static final long serialVersionUID = 1L;
}
