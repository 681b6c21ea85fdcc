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
	final LoginActivity activity;

	SmsLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	/** Called once the login is accepted, before the screen closes. */
	void onLoggedIn() {
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			ApiClient.sessionId = jsonObject.getString("sessionId");
			ApiClient.userInfo = jsonObject.getJSONObject("userInfo");
			ApiClient.lastRefreshTime = 0;
			ApiClient.lastRequestTime = 0;
			activity.loadUnionAddress();
			onLoggedIn();
			activity.finish();
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(activity, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	public void onRequestEnd() {
		activity.loadingImage.clearAnimation();
		activity.loadingImage.setVisibility(View.GONE);
		activity.loginButton.setVisibility(View.VISIBLE);
	}
}
