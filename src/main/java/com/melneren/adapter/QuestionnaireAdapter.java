/*
 * Lists UserDemandData questionnaires as questionnaire_item rows, each showing its name, its date
 * range and whether it has been submitted. getView reuses recycled rows through a ViewHolder kept
 * in the view's tag, rebinds every field for the current position, and attaches a click listener
 * that opens QuestionnaireDetailActivity with the item's demand id. The list passed to the
 * constructor is kept by reference, so the caller owns its contents.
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
import com.melneren.activity.QuestionnaireDetailActivity;
import com.melneren.bean.UserDemandData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

public class QuestionnaireAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserDemandData> demandList;

	public QuestionnaireAdapter(Context context,
			ArrayList<UserDemandData> userDemandList) {
		mContext = context;
		demandList = userDemandList;

	}

	@Override
	public int getCount() {
		return demandList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the UserDemandData, so callers of getItem
		// cannot get the questionnaire object this way.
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
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.questionnaire_item, null);
			// This title layout, not the whole row, is the click target for opening the detail
			// screen.
			viewHolder.qaLinearlayout = (LinearLayout) convertView.findViewById(R.id.qa_titleLinearlayout);
			viewHolder.questionnaireTitle = (TextView) convertView
					.findViewById(R.id.questionnaire_title);
			viewHolder.questionDurationTime = (TextView) convertView
					.findViewById(R.id.questionnaire_time);
			viewHolder.questionFinishState = (TextView) convertView
					.findViewById(R.id.questionnaire_statues);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置完成状态
		if (demandList.get(position).getIS_SUBMIT().equals("1")) {
			// IS_SUBMIT "1" shows the unfinished text in red and "2" shows the completed text in
			// green. Any other value leaves the status view as it already was, which on a recycled
			// row is the previous item's state. A null IS_SUBMIT throws at the equals call.
			viewHolder.questionFinishState.setText(mContext.getResources().getString(R.string.unfinished));
			viewHolder.questionFinishState.setTextColor(mContext
					.getResources().getColor(R.color.red));
		} else if (demandList.get(position).getIS_SUBMIT().equals("2")) {
			viewHolder.questionFinishState.setText(mContext.getResources().getString(R.string.completed));
			viewHolder.questionFinishState.setTextColor(mContext
					.getResources().getColor(R.color.green));
		}

		// 设置问卷名称
		viewHolder.questionnaireTitle
				.setText(demandList.get(position).getDemandName());
		// 设置时间
		viewHolder.questionDurationTime.setText(demandList.get(position).getBeginDate()+"---"+demandList.get(position).getEndDate());
		//设置点击进入动态需求详情
		viewHolder.qaLinearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled row always opens the
				// questionnaire for its current position and never the one it showed before.
				Intent intent = new Intent(mContext,QuestionnaireDetailActivity.class);
				Bundle bundle=new Bundle();
				// The detail screen reads the questionnaire from the "demandId" extra, so this key
				// must match what QuestionnaireDetailActivity looks up.
				bundle.putString("demandId", demandList.get(position).getDemandId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	/**
	 * 设置listview的item样式
	 * 
	 * @ClassName: ViewHolder
	 */
	class ViewHolder {
		TextView questionnaireTitle;
		TextView questionDurationTime;
		TextView questionFinishState;
		LinearLayout qaLinearlayout;

	}

}
