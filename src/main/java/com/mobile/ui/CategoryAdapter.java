/*
 * Shows each category's label; the unshown name is what CategoryItemClickListener passes on. The
 * activity is not kept.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.model.CategoryItem;

import java.util.List;

/** A category: its label. */
class CategoryAdapter extends BaseListAdapter {
	CategoryAdapter(CategoryActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		((TextView) view.findViewById(R.id.category_item_label)).setText(((CategoryItem) getItem(position)).label);
	}
}
