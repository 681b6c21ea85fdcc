/*
 * Lists course resources by name in material_item rows. A tap opens MainActivity from the
 * pdfreadertest package, passing the resource URL under the pdfurl extra. Row views are found once
 * and kept in a ViewHolder on the row's tag, and each bind resets the name and the click listener
 * for the current position.
 */
package com.melneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pdfreadertest.MainActivity;
import com.mobile.R;
import com.melneren.bean.CourseResourcesData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CourseResourcesData> resourceList;
	/**
	 * Shared by every row: each click overwrites it with the tapped resource's URL just before it
	 * goes into the intent.
	 */
	private String pdfUrl;

	public MaterialAdapter(Context context, ArrayList<CourseResourcesData> data) {
		this.mContext = context;
		this.resourceList = data;
	}

	@Override
	public int getCount() {
		return resourceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the resource; rows read resourceList by that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with the application context and no parent. mContext is kept for starting
			// the reader activity.
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.material_item, null);
			viewHolder.resourceName = (TextView) convertView
					.findViewById(R.id.resource_title);
			viewHolder.resourceLayout = (RelativeLayout) convertView
					.findViewById(R.id.resource_r1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.resourceName.setText(resourceList.get(position)
				.getResourceName());
		// Replaced on each bind, so a recycled row opens the resource at its current position.
		viewHolder.resourceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pdfUrl = resourceList.get(position).getResourceurl();
				Intent intent = new Intent(mContext, MainActivity.class);
				Bundle data = new Bundle();
				data.putString("pdfurl", pdfUrl);
				intent.putExtras(data);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView resourceName;
		RelativeLayout resourceLayout;
	}
}
