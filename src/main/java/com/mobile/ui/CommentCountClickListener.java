/*
 * Opens a screen chosen at construction: the comment list by default, or the class a subclass
 * passes, such as the questions list. No extras go with it.
 */
package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** The product's comments. */
class CommentCountClickListener implements View.OnClickListener {
	private final ProductDetailActivity activity;
	private final Class<?> screen;

	CommentCountClickListener(ProductDetailActivity activity) {
		this(activity, DiscussListActivity.class);
	}

	CommentCountClickListener(ProductDetailActivity activity, Class<?> screen) {
		this.activity = activity;
		this.screen = screen;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, screen));
	}
}
