package com.mobile.ui;

import android.widget.RadioGroup;

/** An address picked: the order reads the checked one when it is sent. */
class AddressCheckListener implements RadioGroup.OnCheckedChangeListener {
	AddressCheckListener(MyOrderCheckoutActivity activity) {
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
