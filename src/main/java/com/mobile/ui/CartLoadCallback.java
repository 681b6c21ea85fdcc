/*
 * On an accepted reply, replaces the cart's rows with the server's "cartList" and redraws them
 * outside edit mode; a network failure shows a toast. When the request ends, either way, it closes
 * the loading dialog and shows the login button only when there is no session.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;

/** The cart's rows; without a session the login button shows instead. */
class CartLoadCallback extends JsonCallback {
	private final CartActivity activity;
	private final Dialog dialog;

	CartLoadCallback(CartActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			activity.cartItems.clear();
			activity.cartItems.addAll(jsonObject.getJSONArray("cartList"));
			activity.refreshList(false);
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(activity, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	public void onRequestEnd() {
		dialog.dismiss();
		activity.loginButton.setVisibility(ApiClient.sessionId == null ? View.VISIBLE : View.GONE);
	}
}
