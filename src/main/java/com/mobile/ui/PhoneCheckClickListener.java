/*
 * Checks the trimmed number with CryptoUtil.validate, stores the result in
 * RegisterActivity.phoneValid, and shows a toast saying whether the number can be used.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.Toast;

import com.mobile.util.CryptoUtil;

/** The check button: is the number typed a mobile number? */
class PhoneCheckClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	PhoneCheckClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.phoneValid = CryptoUtil.validate(activity.phoneEdit.getText().toString().trim());
		Toast.makeText(activity, activity.phoneValid ? "手机号可以使用" : "您输入的手机号不合法", Toast.LENGTH_SHORT).show();
	}
}
