package com.mobile.ui;

import android.view.View;

/**
 * Switches to the way of login named by the button's tag ("sms" or "pwd"); the tag and text then
 * offer the other way.
 */
class LoginWayClick implements View.OnClickListener {
	private final LoginActivity a;

	LoginWayClick(LoginActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		boolean sms = "sms".equals(a.wayButton.getTag());
		a.smsDiv.setVisibility(sms ? View.VISIBLE : View.GONE);
		a.pwdDiv.setVisibility(sms ? View.GONE : View.VISIBLE);
		a.pwdDivLine.setVisibility(sms ? View.GONE : View.VISIBLE);
		a.wayButton.setTag(sms ? "pwd" : "sms");
		a.wayButton.setText(sms ? "使用密码登录" : "使用短信验证码登录");
	}
}
