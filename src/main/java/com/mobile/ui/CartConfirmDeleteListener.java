/*
 * Sends a delete for one cart row with the shared session, using the row id captured when the
 * dialog was built. After a reply that passes succeeded, it asks the cart to schedule a reload
 * instead of removing the row locally.
 */
package com.mobile.ui;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/** "确认" of the delete dialog: the row leaves the cart on the server, then the cart reloads. */
class CartConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final CartActivity activity;
	private final String cartId;

	CartConfirmDeleteListener(CartActivity activity, String cartId) {
		this.activity = activity;
		this.cartId = cartId;
	}

	public void onClick(DialogInterface dialog, int which) {
		RequestParams request = new RequestParams("apiName", "zd.cart.del");
		request.put("sessionId", ApiClient.sessionId);
		request.put("cartId", cartId);
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				if (succeeded(activity, jsonObject)) {
					activity.scheduleRefresh();
				}
			}
		});
	}
}
