/*
 * Binds a cart row from a JSON item and switches between the plain count and an editable field,
 * following the edit flag that CartListRefreshRunnable sets before redrawing. Typed counts go into
 * the item's "editNum" key, which CartEditClickListener reads and removes when editing ends. The
 * count and price text comes from the activity's bind methods.
 */
package com.mobile.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/**
 * A cart row: name, price and count; while editing, the count can be typed ("editNum") and the row
 * deleted.
 */
class CartAdapter extends BaseListAdapter {
	private final CartActivity activity;
	/**
	 * Read on every bind; set by CartListRefreshRunnable just before notifyDataSetChanged.
	 */
	boolean edit = false;

	CartAdapter(CartActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
		this.activity = activity;
	}

	@Override
	protected void bindView(int position, View view) {
		final JSONObject item = (JSONObject) getItem(position);
		TextView count = (TextView) view.findViewById(R.id.cart_item_count);
		TextView price = (TextView) view.findViewById(R.id.cart_item_price);
		final EditText countEdit = (EditText) view.findViewById(R.id.cart_item_count_edit);
		View delete = view.findViewById(R.id.cart_item_delete);
		((TextView) view.findViewById(R.id.cart_item_name)).setText(item.getString("name"));
		// Rows are recycled, so the watcher is added only the first time a field is seen (tag
		// still null); later binds just retag it.
		if (countEdit.getTag() == null) {
			countEdit.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// Writes to whatever item the field is tagged with now, so a recycled row edits
				// its current item rather than the one it was first bound to.
				public void afterTextChanged(Editable s) {
					((JSONObject) countEdit.getTag()).put("editNum", s.toString());
				}
			});
		}
		// Set before the activity fills the field, because any text change fires the watcher, and
		// the watcher reads this tag.
		countEdit.setTag(item);
		if (edit) {
			activity.bindItemViewWithEdit(item, count, countEdit, price);
		} else {
			activity.bindItemView(item, count, price);
		}
		count.setVisibility(edit ? View.GONE : View.VISIBLE);
		countEdit.setVisibility(edit ? View.VISIBLE : View.GONE);
		delete.setVisibility(edit ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures this row's item, so delete asks about this row's
		// own "_id".
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.confirmDelete(item.getString("_id"));
			}
		});
	}
}
