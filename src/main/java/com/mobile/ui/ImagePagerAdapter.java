/*
 * Supplies the index's promotion pager from IndexActivity.imageItems. Each page is a TextView
 * built on demand, with the promotion's title in white over a fixed background; it is added to the
 * container when the pager asks for it and removed when the pager drops it.
 */
package com.mobile.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;

/**
 * The index's promotion pages, one per promotion: its title on its picture; a click opens its
 * product.
 */
class ImagePagerAdapter extends PagerAdapter {
	private final IndexActivity activity;

	ImagePagerAdapter(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.imageItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages serve as their own keys, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final JSONObject promotion = (JSONObject) activity.imageItems.get(position);
		TextView page = new TextView(activity);
		page.setBackgroundResource(R.drawable.shop_promotion);
		page.setGravity(Gravity.CENTER);
		page.setTextSize(20);
		page.setTextColor(0xFFFFFFFF);
		page.setText(promotion.getString("title"));
		page.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The detail screen receives a JSON parameter whose only field, _id, is the
				// promotion's phoneId.
				JSONObject para = new JSONObject();
				para.put("_id", promotion.get("phoneId"));
				activity.startActivityWithPara(ProductDetailActivity.class, para.toJSONString());
			}
		});
		// The page must be attached here, because the pager shows only the views that
		// instantiateItem adds to the container.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
