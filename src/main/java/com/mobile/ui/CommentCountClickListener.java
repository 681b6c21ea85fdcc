package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** The product's comments. */
class CommentCountClickListener implements View.OnClickListener {
	private final ProductDetailActivity a;
	private final Class<?> screen;

	CommentCountClickListener(ProductDetailActivity a) {
		this(a, DiscussListActivity.class);
	}

	CommentCountClickListener(ProductDetailActivity a, Class<?> screen) {
		this.a = a;
		this.screen = screen;
	}

	public void onClick(View v) {
		a.startActivity(new Intent(a, screen));
	}
}
