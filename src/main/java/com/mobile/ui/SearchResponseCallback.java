package com.mobile.ui;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A page of search results: it takes the place of that page in the list (10 a page). */
class SearchResponseCallback extends JsonCallback {
	private final SearchActivity a;

	SearchResponseCallback(SearchActivity a) {
		this.a = a;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			JSONArray page = jsonObject.getJSONArray("phoneList");
			int keep = (a.currentPage - 1) * 10;
			while (a.products.size() > keep) {
				a.products.remove(a.products.size() - 1);
			}
			a.products.addAll(page);
			if (!page.isEmpty()) {
				a.loadedPages = a.currentPage;
			} else if (a.currentPage > 1) {
				Toast.makeText(a, "没有更多商品了", Toast.LENGTH_SHORT).show();
			}
			a.listView.setVisibility(View.VISIBLE);
			a.productAdapter.notifyDataSetChanged();
		}
	}

	public void onFailure(Throwable error) {
		Toast.makeText(a, "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	public void onRequestEnd() {
		a.listView.onRefreshComplete();
		a.loadingDialog.dismiss();
	}
}
