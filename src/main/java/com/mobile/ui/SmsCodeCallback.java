package com.mobile.ui;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

/** Answer of an SMS code request: the agent it was sent to is kept for the SMS login. */
class SmsCodeCallback extends JsonCallback {
	private final LoginActivity activity;

	SmsCodeCallback(LoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			activity.agentId = jsonObject.getString("agentId");
			Toast.makeText(activity, "验证码已发送!", Toast.LENGTH_SHORT).show();
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(activity, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}
}
