package com.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/** "加入购物车": one more of the product in the cart (after a login); the cart reloads. */
class AddToCartClickListener implements View.OnClickListener {
	private final ProductDetailActivity a;

	AddToCartClickListener(ProductDetailActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		if (ApiClient.sessionId == null) {
			a.showToast("请先登录!");
			a.startActivity(new Intent(a, LoginActivity.class));
			return;
		}
		RequestParams request = new RequestParams("apiName", "zd.cart.add");
		request.put("sessionId", ApiClient.sessionId);
		request.put("phoneId", a.product.getString("_id"));
		request.put("num", "1");
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				if (succeeded(a, jsonObject)) {
					ApiClient.lastRequestTime = 0;
					a.showAddToCartDialog();
				}
			}
		});
	}
}
