/*
 * A background thread reads the saved login from the preferences, Base64-decodes it with
 * CryptoUtil and posts a password login; on a success answer it stores the session and user info
 * in ApiClient and has the splash screen load addresses and accounts.
 */
package com.mobile.ui;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;
import com.mobile.util.CryptoUtil;

/**
 * At start: with a login saved in the preferences, logs in with it, then loads the agent's
 * addresses and accounts (the splash's loadUnionAndAddress).
 */
class Timer extends Thread {
	private final MySplashActivity activity;
	private final SharedPreferences prefs;

	Timer(MySplashActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		// A missing or empty name or password ends the thread with no request.
		if (username.length() == 0 || password.length() == 0) {
			return;
		}
		final RequestParams request = new RequestParams("apiName", "zd.agent.pwd.login");
		request.put("flag", "android");
		request.put("loginName", CryptoUtil.decrypt(username));
		request.put("pwd", CryptoUtil.decrypt(password));
		// The request is posted from the UI thread; this thread only builds the parameters.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
					public void onSuccess(JSONObject jsonObject) {
						if (ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
							ApiClient.sessionId = jsonObject.getString("sessionId");
							ApiClient.userInfo = jsonObject.getJSONObject("userInfo");
							activity.loadUnionAndAddress();
						}
					}
				});
			}
		});
	}
}
