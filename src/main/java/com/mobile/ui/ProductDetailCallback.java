/*
 * Fills the product detail screen from the answer's phone object, then records the product in a
 * browse history kept as a JSON array string in shared preferences. When succeeded refuses the
 * answer, it shows the server's message and nothing is filled in. The loading dialog is dismissed
 * whatever the outcome.
 */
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
	private final ProductDetailActivity activity;

	/**
	 * The para argument is not kept.
	 */
	ProductDetailCallback(ProductDetailActivity activity, JSONObject para) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (!succeeded(activity, jsonObject)) {
			return;
		}
		activity.product = jsonObject.getJSONObject("phone");
		activity.nameText.setText(activity.product.getString("name"));
		activity.priceText.setText("¥" + activity.product.getString("price"));
		activity.stockLabel.setText("库存：" + activity.product.getString("stock"));
		activity.commentText.setText("商品评论(" + activity.product.getIntValue("commentCount") + ")");
		// The images replace the gallery's items; when the answer has no images array, the gallery
		// is left empty.
		activity.items.clear();
		if (activity.product.getJSONArray("images") != null) {
			activity.items.addAll(activity.product.getJSONArray("images"));
		}
		activity.galleryAdapter.notifyDataSetChanged();
		activity.bodyScrollView.setVisibility(View.VISIBLE);
		// performClick runs the description tab's listener, so the body first shows the introduce
		// HTML.
		activity.introduceButton.performClick();

		SharedPreferences prefs = activity.getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE);
		String stored = prefs.getString("browseHistory", "");
		// With no history stored yet, a new array is started.
		JSONArray history = stored.equals("") ? new JSONArray() : JSONArray.parseArray(stored);
		String id = activity.product.getString("_id");
		// Removing the id before inserting it at index 0 moves a product seen again to the front
		// without a duplicate; e.g. [a, b, c] with b viewed becomes [b, a, c].
		history.remove(id);
		history.add(0, id);
		// commit writes the preferences synchronously on the calling thread.
		prefs.edit().putString("browseHistory", history.toJSONString()).commit();
	}

	/**
	 * Runs after success and failure alike, so the loading dialog never stays open.
	 */
	public void onRequestEnd() {
		activity.loadingDialog.dismiss();
	}
}
