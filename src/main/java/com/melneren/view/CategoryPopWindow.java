/*
 * A focusable, full-width popup whose content is the melneren_pop_category layout, with its
 * ListView showing the given names through a one-line ArrayAdapter. Subclasses supply the names
 * and implement onPick. The click listener calls onPick, then the optional handler, then closes
 * the window.
 */
package com.melneren.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.R;

import java.util.List;

/**
 * A drop-down list of category names. A tap hands the position to onPick, sends the message
 * `what` to the handler and closes.
 */
abstract class CategoryPopWindow extends PopupWindow {
	private Handler handler;

	CategoryPopWindow(Activity context, List<String> names, final int what) {
		// The final true makes the popup focusable; the width matches the parent and the height
		// wraps the list.
		super(context.getLayoutInflater().inflate(R.layout.melneren_pop_category, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView list = (ListView) getContentView().findViewById(R.id.category_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// onPick runs before the message is sent, so whatever it stores is already set
				// when the handler receives what.
				onPick(position);
				// Without setHandler the pick is still stored and the window still closes; only
				// the message is skipped.
				if (handler != null) {
					handler.sendEmptyMessage(what);
				}
				dismiss();
			}
		});
	}

	abstract void onPick(int position);

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
