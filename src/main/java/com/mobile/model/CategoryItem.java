package com.mobile.model;

/** A product category: its name, and the label shown for it. */
public class CategoryItem {
	public String name;
	public String label;
}
