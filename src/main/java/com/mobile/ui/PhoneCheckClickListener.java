package com.mobile.ui;

import android.view.View;
import android.widget.Toast;

import com.mobile.util.CryptoUtil;

/** The check button: is the number typed a mobile number? */
class PhoneCheckClickListener implements View.OnClickListener {
	private final RegisterActivity a;

	PhoneCheckClickListener(RegisterActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.phoneValid = CryptoUtil.validate(a.phoneEdit.getText().toString().trim());
		Toast.makeText(a, a.phoneValid ? "手机号可以使用" : "您输入的手机号不合法", Toast.LENGTH_SHORT).show();
	}
}
