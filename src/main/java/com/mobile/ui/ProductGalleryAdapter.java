/*
 * Fills each gallery cell's text with its item as String.valueOf gives it, so any object shows its
 * toString and a null item shows "null".
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.BaseGalleryAdapter;

import java.util.List;

/** The product's pictures, each named under its frame. */
class ProductGalleryAdapter extends BaseGalleryAdapter {
	ProductGalleryAdapter(ProductDetailActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		((TextView) view.findViewById(R.id.product_gallery_text)).setText(String.valueOf(getItem(position)));
	}
}
