package com.mobile.ui;

import android.view.View;

/**
 * Switches to the way of login named by the button's tag ("sms" or "pwd"); the tag and text then
 * offer the other way.
 */
class LoginWayClick implements View.OnClickListener {
	private final LoginActivity activity;

	LoginWayClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		boolean sms = "sms".equals(activity.wayButton.getTag());
		activity.smsDiv.setVisibility(sms ? View.VISIBLE : View.GONE);
		activity.pwdDiv.setVisibility(sms ? View.GONE : View.VISIBLE);
		activity.pwdDivLine.setVisibility(sms ? View.GONE : View.VISIBLE);
		activity.wayButton.setTag(sms ? "pwd" : "sms");
		activity.wayButton.setText(sms ? "使用密码登录" : "使用短信验证码登录");
	}
}
