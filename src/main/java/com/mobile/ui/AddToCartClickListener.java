package com.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/** "加入购物车": one more of the product in the cart (after a login); the cart reloads. */
class AddToCartClickListener implements View.OnClickListener {
	final ProductDetailActivity a;
	private final String apiName;

	AddToCartClickListener(ProductDetailActivity a) {
		this(a, "zd.cart.add");
	}

	AddToCartClickListener(ProductDetailActivity a, String apiName) {
		this.a = a;
		this.apiName = apiName;
	}

	/** The server took the product. */
	void added() {
		ApiClient.lastRequestTime = 0;
		a.showAddToCartDialog();
	}

	public void onClick(View v) {
		if (ApiClient.sessionId == null) {
			a.showToast("请先登录!");
			a.startActivity(new Intent(a, LoginActivity.class));
			return;
		}
		RequestParams request = new RequestParams("apiName", apiName);
		request.put("sessionId", ApiClient.sessionId);
		request.put("phoneId", a.product.getString("_id"));
		request.put("num", "1");
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				if (succeeded(a, jsonObject)) {
					added();
				}
			}
		});
	}
}
