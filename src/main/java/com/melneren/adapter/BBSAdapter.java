/*
 * Binds a list of BBSMainData themes to rows of the qa_item layout and, when a row's title area is
 * tapped, opens QADetailActivity with that theme's data. When getView is given a recycled row it
 * reuses it, so child views are looked up only once per inflated row and kept in a ViewHolder
 * stored as the row's tag. Each bind writes the name, remark and formatted creation day, and
 * installs a new click listener, so a recycled row acts on its current position.
 */
package com.melneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.activity.QADetailActivity;
import com.melneren.bean.BBSMainData;
import com.melneren.util.MyApplication;
import com.melneren.util.TimeUtil;

import java.util.ArrayList;

public class BBSAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, as the constructor assigns it: changes the caller makes to this list show
	 * up in getCount and getView the next time the list is drawn.
	 */
	private ArrayList<BBSMainData> themeList;

	public BBSAdapter(Context context, ArrayList<BBSMainData> bbsData) {
		mContext = context;
		themeList = bbsData;
	}

	@Override
	public int getCount() {
		return themeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the theme; getView reads the theme from themeList by
		// that index.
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
			// Inflated from the application context with no parent. mContext is kept for resources
			// and for starting the detail activity.
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.qa_item, null);
			viewHolder.qaLinearlayout = (LinearLayout) convertView
					.findViewById(R.id.qa_titleLinearlayout);
			viewHolder.qaTitle = (TextView) convertView
					.findViewById(R.id.qa_title);
			viewHolder.qaDesc = (TextView) convertView.findViewById(R.id.qa_desc);
			viewHolder.qaTime = (TextView) convertView.findViewById(R.id.qa_time);
			
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置控件数据
		viewHolder.qaTitle.setText(themeList.get(position).getNAME());
		// The red title color is applied on every bind, not only when the row is first inflated.
		viewHolder.qaTitle.setTextColor(mContext.getResources().getColor(R.color.red));
		viewHolder.qaDesc.setText(themeList.get(position).getREMARK());
		viewHolder.qaTime.setText(TimeUtil.getDay(themeList.get(position).getCREATEDATE().getTime()));
		
		viewHolder.qaLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QADetailActivity.class);
				Bundle bundle = new Bundle();
				// The extras themeid, themetime, NAME and REMARK carry the tapped theme. themetime
				// is the same day string the row shows.
				bundle.putString("themeid", themeList.get(position).getID());
				bundle.putString("themetime", TimeUtil.getDay(themeList.get(position).getCREATEDATE().getTime()));
				bundle.putString("NAME", themeList.get(position).getNAME());
				bundle.putString("REMARK", themeList.get(position).getREMARK());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout qaLinearlayout;
		TextView qaTitle;
		TextView qaDesc;
		TextView qaTime;
	}

	
}
