/*
 * Posts an agent-info request for the current session ID to the base URL's api endpoint. On a
 * success result, the returned userInfo object replaces ApiClient's shared field and the caller's
 * action runs. Any other result shows the server's message, and a failed request shows a fixed
 * text, and the action does not run in either case. The activity serves only as the toast context.
 */
package com.mobile.util;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;
import com.mobile.ui.ApiNames;
import com.mobile.ui.JsonCallback;
import com.mobile.ui.SimpleAction;

/**
 * Loads the logged-in agent's data and balances again, then runs the given action.
 */
public class UserInfoLoader {
	private final Activity activity;
	private final SimpleAction action;

	public UserInfoLoader(Activity activity, SimpleAction action) {
		this.activity = activity;
		this.action = action;
	}

	public void refreshUserInfo() {
		RequestParams request = new RequestParams("apiName", "zd.agent.info.get");
		request.put("sessionId", ApiClient.sessionId);
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				// The constant's string is on the left, so a missing ret field compares unequal
				// instead of throwing.
				if (ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
					ApiClient.userInfo = jsonObject.getJSONObject("userInfo");
					// The action runs only after userInfo has been replaced, so it reads the fresh
					// data.
					action.run();
				} else {
					Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(Throwable error) {
				Toast.makeText(activity, "刷新失败!", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
