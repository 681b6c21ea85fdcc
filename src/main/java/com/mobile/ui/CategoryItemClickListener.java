/*
 * Puts the tapped category's name as the brand filter into a static field on SearchActivity, then
 * opens the search screen. The filter travels in that field rather than in the intent, so it has
 * to be set before the screen starts.
 */
package com.mobile.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.model.CategoryItem;

/** A category: searches the products of that brand. */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private final CategoryActivity activity;

	CategoryItemClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject params = new JSONObject();
		params.put("brandId", ((CategoryItem) parent.getItemAtPosition(position)).name);
		SearchActivity.filterParams = params;
		activity.startActivity(new Intent(activity, SearchActivity.class));
	}
}
