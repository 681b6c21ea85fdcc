/*
 * On a click, sends the current product with a count of 1 under the configured API name and the
 * shared session; without a session it sends nothing and opens login instead. When the reply
 * passes succeeded, added runs, which subclasses override along with the API name.
 */
package com.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/** "加入购物车": one more of the product in the cart (after a login); the cart reloads. */
class AddToCartClickListener implements View.OnClickListener {
	final ProductDetailActivity activity;
	private final String apiName;

	AddToCartClickListener(ProductDetailActivity activity) {
		this(activity, "zd.cart.add");
	}

	AddToCartClickListener(ProductDetailActivity activity, String apiName) {
		this.activity = activity;
		this.apiName = apiName;
	}

	/** The server took the product. */
	void added() {
		// CartRefreshRunnable sets this field to the current time when it loads the cart; here it
		// goes back to 0.
		ApiClient.lastRequestTime = 0;
		activity.showAddToCartDialog();
	}

	public void onClick(View v) {
		if (ApiClient.sessionId == null) {
			activity.showToast("请先登录!");
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		RequestParams request = new RequestParams("apiName", apiName);
		request.put("sessionId", ApiClient.sessionId);
		// phoneId carries the product's "_id"; CartItemClickListener reads phoneId back from cart
		// rows to open the product.
		request.put("phoneId", activity.product.getString("_id"));
		request.put("num", "1");
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				if (succeeded(activity, jsonObject)) {
					added();
				}
			}
		});
	}
}
