package com.mobile.ui;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/** "收藏": the product goes into the favourites (after a login). */
class CollectClickListener implements View.OnClickListener {
	private final ProductDetailActivity a;

	CollectClickListener(ProductDetailActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		if (ApiClient.sessionId == null) {
			a.showToast("请先登录!");
			a.startActivity(new Intent(a, LoginActivity.class));
			return;
		}
		RequestParams request = new RequestParams("apiName", "zd.fav.add");
		request.put("sessionId", ApiClient.sessionId);
		request.put("phoneId", a.product.getString("_id"));
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				if (succeeded(a, jsonObject)) {
					a.showToast("收藏成功!");
				}
			}
		});
	}
}
