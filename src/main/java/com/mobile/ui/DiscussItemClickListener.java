/*
 * Ignores taps on comment rows; nothing opens, and the activity argument is dropped.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

/** A comment: nothing more to open. */
class DiscussItemClickListener implements AdapterView.OnItemClickListener {
	DiscussItemClickListener(DiscussListActivity activity) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
