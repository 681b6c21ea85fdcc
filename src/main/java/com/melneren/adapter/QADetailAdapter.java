/*
 * Shows a list of BBAReplyListData replies as rows of the reply_item layout. getView inflates a
 * row only when the list offers no recycled view, keeps the row's two TextViews in a ViewHolder
 * stored as the view's tag, and then fills them from the reply at that position.
 */
package com.melneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.bean.BBAReplyListData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

public class QADetailAdapter extends BaseAdapter {
	/**
	 * The adapter keeps a reference to the caller's list, so changes to it appear after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	private ArrayList<BBAReplyListData> themeReplyList;
	private Context mContext;
	
	public QADetailAdapter(Context context,ArrayList<BBAReplyListData> list){
		this.mContext = context;
		this.themeReplyList = list;
	
	}
	@Override
	public int getCount() {
		return themeReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return themeReplyList.get(position);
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
			// The row is inflated through the application-wide context with no parent, while
			// resource strings are read through mContext.
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.reply_item, null);
			viewHolder.replyTitleName=(TextView) convertView.findViewById(R.id.reply_name);
			viewHolder.replyDesc=(TextView) convertView.findViewById(R.id.reply_desc);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row gets its holder back from the tag. Both TextViews are overwritten
			// below, so no text from the previous reply remains.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置题目标题
		viewHolder.replyTitleName.setText(themeReplyList.get(position).getUserName()+mContext.getResources().getString(R.string.anwer_desc));
		//设置备注
		viewHolder.replyDesc.setText(themeReplyList.get(position).getRemark());
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView replyTitleName;
		TextView replyDesc;
		
	}

}
