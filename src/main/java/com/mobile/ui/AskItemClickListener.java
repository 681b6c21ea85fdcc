/*
 * Does nothing on a tap: question rows open no detail screen, and the activity argument is
 * ignored.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

/** A question: nothing more to open. */
class AskItemClickListener implements AdapterView.OnItemClickListener {
	AskItemClickListener(BuyAskListActivity activity) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
