/*
 * Merges one page of search results into the search screen's shared product list and refreshes the
 * list; at the request's end it stops the refresh indicator and closes the loading dialog that a
 * search opens.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A page of search results: it takes the place of that page in the list (10 a page). */
class SearchResponseCallback extends JsonCallback {
	private final SearchActivity activity;

	SearchResponseCallback(SearchActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			JSONArray page = jsonObject.getJSONArray("phoneList");
			// Items past the earlier pages are dropped before this page is appended: page 3 keeps
			// 20 items, page 1 keeps none, so reloading a page replaces it.
			int keep = (activity.currentPage - 1) * 10;
			while (activity.products.size() > keep) {
				activity.products.remove(activity.products.size() - 1);
			}
			activity.products.addAll(page);
			if (!page.isEmpty()) {
				activity.loadedPages = activity.currentPage;
			} else if (activity.currentPage > 1) {
				Toast.makeText(activity, "没有更多商品了", Toast.LENGTH_SHORT).show();
			}
			activity.listView.setVisibility(View.VISIBLE);
			activity.productAdapter.notifyDataSetChanged();
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(activity, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	public void onRequestEnd() {
		activity.listView.onRefreshComplete();
		activity.loadingDialog.dismiss();
	}
}
