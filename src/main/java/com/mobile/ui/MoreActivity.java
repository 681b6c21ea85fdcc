/*
 * Shows the activity_more layout with the title bar turned off; requestWindowFeature comes before
 * setContentView, as the framework requires.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.Window;

import com.mobile.R;
import com.mobile.ui.base.BaseActivity;

public class MoreActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
	}
}
