package com.mobile.ui;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;

/**
 * Answer of a login: the session and the agent's data are kept, his addresses and accounts asked
 * for, the lists reloaded and the login screen closed. A refusal shows the server's message.
 */
class SmsLoginCallback extends JsonCallback {
	final LoginActivity a;

	SmsLoginCallback(LoginActivity a) {
		this.a = a;
	}

	/** Called once the login is accepted, before the screen closes. */
	void onLoggedIn() {
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			ApiClient.sessionId = jsonObject.getString("sessionId");
			ApiClient.userInfo = jsonObject.getJSONObject("userInfo");
			ApiClient.lastRefreshTime = 0;
			ApiClient.lastRequestTime = 0;
			a.loadUnionAddress();
			onLoggedIn();
			a.finish();
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(a, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	public void onRequestEnd() {
		a.loadingImage.clearAnimation();
		a.loadingImage.setVisibility(View.GONE);
		a.loginButton.setVisibility(View.VISIBLE);
	}
}
