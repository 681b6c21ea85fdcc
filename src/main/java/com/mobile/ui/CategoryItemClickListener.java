package com.mobile.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.model.CategoryItem;

/** A category: searches the products of that brand. */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private final CategoryActivity a;

	CategoryItemClickListener(CategoryActivity a) {
		this.a = a;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject params = new JSONObject();
		params.put("brandId", ((CategoryItem) parent.getItemAtPosition(position)).name);
		SearchActivity.filterParams = params;
		a.startActivity(new Intent(a, SearchActivity.class));
	}
}
