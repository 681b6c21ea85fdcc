package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of lesson.doFindLessonResourcesByLessonId: a course's materials.
 */
public class CourseResourcesRetData {
	private ArrayList<CourseResourcesData> resourceList;

	public ArrayList<CourseResourcesData> getResourceList() {
		return resourceList;
	}
}
