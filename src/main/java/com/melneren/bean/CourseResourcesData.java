package com.melneren.bean;

/**
 * One course material: its name and the address of its PDF.
 */
public class CourseResourcesData {
	private String resourceName;
	private String resourceurl;

	public String getResourceName() {
		return resourceName;
	}

	public String getResourceurl() {
		return resourceurl;
	}
}
