package com.mobile.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;

/** The cart's rows; without a session the login button shows instead. */
class CartLoadCallback extends JsonCallback {
	private final CartActivity a;
	private final Dialog dialog;

	CartLoadCallback(CartActivity a, Dialog dialog) {
		this.a = a;
		this.dialog = dialog;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			a.cartItems.clear();
			a.cartItems.addAll(jsonObject.getJSONArray("cartList"));
			a.refreshList(false);
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(a, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	public void onRequestEnd() {
		dialog.dismiss();
		a.loginButton.setVisibility(ApiClient.sessionId == null ? View.VISIBLE : View.GONE);
	}
}
