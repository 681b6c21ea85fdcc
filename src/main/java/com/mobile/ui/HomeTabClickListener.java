/*
 * Shows the tab that belongs to the button at a fixed index by passing that button to the static
 * HomeActivity.selectTab; the activity argument is not kept.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.RadioButton;

/** A tab button: shows its tab. */
class HomeTabClickListener implements View.OnClickListener {
	private final RadioButton[] buttons;
	private final int index;

	HomeTabClickListener(HomeActivity activity, RadioButton[] buttons, int index) {
		this.buttons = buttons;
		this.index = index;
	}

	public void onClick(View v) {
		HomeActivity.selectTab(buttons[index]);
	}
}
