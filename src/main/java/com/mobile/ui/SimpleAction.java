package com.mobile.ui;

/** Something to run once a job is done. */
public interface SimpleAction {
	public void run();
}
