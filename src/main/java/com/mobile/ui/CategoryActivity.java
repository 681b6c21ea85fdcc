/*
 * Shows a fixed list of four brand categories through CategoryAdapter, each a CategoryItem whose
 * name and label hold the same text; taps on a row go to CategoryItemClickListener.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.model.CategoryItem;
import com.mobile.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
	ListView listView;
	List categories = new ArrayList();
	BaseListAdapter adapter = null;

	@Override
	protected void findViews() {

		listView = (ListView) findViewById(R.id.pull_refresh_list);

	}

	@Override
	protected void setupViews() {

		// The entries are added in setupViews, so they are filled once per onCreate; calling
		// setupViews again would append the four entries a second time.
		CategoryItem cate_product1 = new CategoryItem();
		cate_product1.name = "三星";
		cate_product1.label = "三星";
		this.categories.add(cate_product1);
		CategoryItem cate_product2 = new CategoryItem();
		cate_product2.name = "IPHONE";
		cate_product2.label = "IPHONE";
		this.categories.add(cate_product2);
		CategoryItem cate_product3 = new CategoryItem();
		cate_product3.name = "酷派";
		cate_product3.label = "酷派";
		this.categories.add(cate_product3);
		CategoryItem cate_product4 = new CategoryItem();
		cate_product4.name = "华为";
		cate_product4.label = "华为";
		this.categories.add(cate_product4);

		// The adapter receives the categories list itself, so later changes to that list appear
		// after notifyDataSetChanged.
		adapter = new CategoryAdapter(this, this,
				R.layout.activity_category_item, this.categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CategoryItemClickListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		findViews();
		setupViews();

	}

}
