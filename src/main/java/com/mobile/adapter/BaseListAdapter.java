package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of rows, each shown in the given row layout; subclasses fill a row.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected final Context context;
	protected final int layoutId;
	protected final List items;

	public BaseListAdapter(Context context, int layoutId, List items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutId, parent, false);
		bindView(position, view);
		return view;
	}

	/** Fills the row view with the row at position. */
	protected abstract void bindView(int position, View view);
}
