/*
 * Handles the answer to an order submitted from checkout: on success it opens the order detail for
 * the returned code and closes checkout, and in every case it dismisses the progress dialog.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;

/** The order made from the cart: its detail opens to pay it; cart and orders reload. */
class OrderSubmitCallback extends JsonCallback {
	private final MyOrderCheckoutActivity activity;
	private final Dialog dialog;

	OrderSubmitCallback(MyOrderCheckoutActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			ApiClient.lastRequestTime = 0;
			ApiClient.lastRefreshTime = 0;
			JSONObject para = new JSONObject();
			// The detail screen receives a JSON parameter that holds only the order code.
			para.put("code", jsonObject.getString("code"));
			activity.startActivityWithPara(MyOrderDetailActivity.class, para.toJSONString());
			activity.finish();
		}
	}

	/**
	 * A transport failure shows a fixed network message; an order the server refuses goes through
	 * succeeded instead, which shows the server's message.
	 */
	public void onFailure(Throwable error) {
		Toast.makeText(activity, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs after success and failure alike, so the dialog passed in is closed either way.
	 */
	public void onRequestEnd() {
		dialog.dismiss();
	}
}
