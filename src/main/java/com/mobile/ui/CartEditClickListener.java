/*
 * The button's label holds the mode: "修改" turns edit mode on, and any other label saves. Saving
 * walks every row, takes and clears its typed count, skips missing or unchanged counts, rejects
 * bad ones with a toast, and posts each changed count as its own request.
 */
package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/**
 * "修改" shows the rows for editing; "完成" sends each count typed (a whole number above 0) and
 * shows the rows again.
 */
class CartEditClickListener implements View.OnClickListener {
	private final CartActivity activity;

	CartEditClickListener(CartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if ("修改".equals(activity.editButton.getText().toString())) {
			activity.editButton.setText("完成");
			activity.refreshList(true);
			return;
		}
		for (Object row : activity.cartItems) {
			final JSONObject item = (JSONObject) row;
			final String num = item.getString("editNum");
			// Removed before the checks, so a rejected or unchanged value does not carry into the
			// next edit session.
			item.remove("editNum");
			if (num == null || num.equals(item.getString("selectNum"))) {
				continue;
			}
			// One to four digits with no leading zero: "12" passes, while "0", "012" and "10000"
			// fail.
			if (!num.matches("[1-9]\\d{0,3}")) {
				activity.showToast("数量不正确!");
				continue;
			}
			RequestParams request = new RequestParams("apiName", "zd.cart.edit");
			request.put("sessionId", ApiClient.sessionId);
			request.put("cartId", item.getString("_id"));
			request.put("num", num);
			ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
				public void onSuccess(JSONObject jsonObject) {
					if (succeeded(activity, jsonObject)) {
						// The local count changes only after the server accepts it, and the redraw
						// then shows the new total.
						item.put("selectNum", num);
						activity.refreshList(false);
					}
				}
			});
		}
		// Edit mode ends at once, before any reply arrives; each success redraws again.
		activity.editButton.setText("修改");
		activity.refreshList(false);
	}
}
