package com.mobile.ui;

/** The index's camera button: a code is searched for on the search tab. */
class CameraClick extends SearchClick {
	CameraClick(IndexActivity activity) {
		super(activity);
	}
}
