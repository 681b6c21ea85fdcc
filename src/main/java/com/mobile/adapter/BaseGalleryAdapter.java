package com.mobile.adapter;

import android.content.Context;

import java.util.List;

/**
 * The adapter of a gallery of products: one cell layout per row of the list.
 */
public abstract class BaseGalleryAdapter extends BaseListAdapter {
	public BaseGalleryAdapter(Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}
}
