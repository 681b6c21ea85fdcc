package com.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The product's data: shown, with its pictures and description, and its id put first in the
 * browse history ("browseHistory" in the "yn.mobile.zd" preferences).
 */
class ProductDetailCallback extends JsonCallback {
	private final ProductDetailActivity a;

	ProductDetailCallback(ProductDetailActivity a, JSONObject para) {
		this.a = a;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (!succeeded(a, jsonObject)) {
			return;
		}
		a.product = jsonObject.getJSONObject("phone");
		a.nameText.setText(a.product.getString("name"));
		a.priceText.setText("¥" + a.product.getString("price"));
		a.stockLabel.setText("库存：" + a.product.getString("stock"));
		a.commentText.setText("商品评论(" + a.product.getIntValue("commentCount") + ")");
		a.items.clear();
		if (a.product.getJSONArray("images") != null) {
			a.items.addAll(a.product.getJSONArray("images"));
		}
		a.galleryAdapter.notifyDataSetChanged();
		a.bodyScrollView.setVisibility(View.VISIBLE);
		a.introduceButton.performClick();

		SharedPreferences prefs = a.getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE);
		String stored = prefs.getString("browseHistory", "");
		JSONArray history = stored.equals("") ? new JSONArray() : JSONArray.parseArray(stored);
		String id = a.product.getString("_id");
		history.remove(id);
		history.add(0, id);
		prefs.edit().putString("browseHistory", history.toJSONString()).commit();
	}

	public void onRequestEnd() {
		a.loadingDialog.dismiss();
	}
}
