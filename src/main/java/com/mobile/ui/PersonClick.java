package com.mobile.ui;

/** The index's person button: shows the personal tab. */
class PersonClick extends SearchClick {
	PersonClick(IndexActivity activity) {
		super(activity, "PersonalActivity");
	}
}
