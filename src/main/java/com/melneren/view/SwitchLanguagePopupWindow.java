package com.melneren.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mobile.R;

/**
 * The language choice: Chinese (zw_btn), English (yw_btn) or Japanese (rw_btn); the tapped button
 * closes the window and goes to the listener.
 */
public class SwitchLanguagePopupWindow extends PopupWindow {

	public SwitchLanguagePopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
		super(context.getLayoutInflater().inflate(R.layout.melneren_pop_language, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		for (int id : new int[] {R.id.zw_btn, R.id.yw_btn, R.id.rw_btn}) {
			getContentView().findViewById(id).setOnClickListener(click);
		}
	}
}
