/*
 * Lists exams from an AllExamsData list as examination_item rows showing the title, entry time
 * range, full mark and a colored status label. A tapped row opens ThePapersActivity for that exam,
 * but only when the exam meets the click condition. Views are found once per inflated row and kept
 * in a ViewHolder on the row's tag. The status label is set by two checks in sequence, and the
 * later check decides what is finally shown.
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
import com.melneren.activity.ThePapersActivity;
import com.melneren.bean.AllExamsData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

public class ExaminationAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<AllExamsData> examList;

	public ExaminationAdapter(Context context, ArrayList<AllExamsData> data) {
		this.mContext = context;

		this.examList = data;
	}

	@Override
	public int getCount() {
		return examList.size();
	}

	@Override
	public Object getItem(int position) {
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
					.inflate(R.layout.examination_item, null);
			viewHolder.examLinearlayout = (LinearLayout) convertView
					.findViewById(R.id.exam_titleLinearlayout);
			viewHolder.examTitleName = (TextView) convertView
					.findViewById(R.id.exam_title);
			viewHolder.examDurationTime = (TextView) convertView
					.findViewById(R.id.exam_time);
			viewHolder.examScore = (TextView) convertView
					.findViewById(R.id.score);
			viewHolder.examFinishState = (TextView) convertView
					.findViewById(R.id.exam_statues);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.examTitleName.setText(examList.get(position).getTitle());
		// The range is the two entry times joined by three dashes; values 09:00 and 10:00 give
		// 09:00---10:00.
		viewHolder.examDurationTime.setText(examList.get(position)
				.getEntertimeBegin()
				+ "---"
				+ examList.get(position).getEntertimeEnd());
		// Converted to a string so the mark is shown as text.
		viewHolder.examScore.setText(String.valueOf(examList.get(position)
				.getFullMark()));
		// First pass: a joincount above zero shows completed in green; otherwise unfinished is
		// shown in red.
		if (examList.get(position).getJoincount() > 0) {
			viewHolder.examFinishState.setText(mContext.getResources()
					.getString(R.string.completed));
			viewHolder.examFinishState.setTextColor(mContext.getResources()
					.getColor(R.color.green));
		} else {
			viewHolder.examFinishState.setText(mContext.getResources()
					.getString(R.string.unfinished));
			viewHolder.examFinishState.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}
		// Second pass, which overwrites the first in both of its branches. If yetjoincount is
		// above zero, the label reads haved_pass in green when fullMark is greater than passMark
		// (100 against 60, say), and unpass in red otherwise, including when the two are equal. If
		// yetjoincount is zero, the label reads unfinished in red.
		if (examList.get(position).getYetjoincount() > 0) {
			if (examList.get(position).getFullMark() > examList.get(position)
					.getPassMark()) {
				viewHolder.examFinishState.setText(mContext.getResources()
						.getString(R.string.haved_pass));
				viewHolder.examFinishState.setTextColor(mContext.getResources()
						.getColor(R.color.green));
			} else {
				viewHolder.examFinishState.setText(mContext.getResources()
						.getString(R.string.unpass));
				viewHolder.examFinishState.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			}

			
			
			
		} else {
			viewHolder.examFinishState.setText(mContext.getResources()
					.getString(R.string.unfinished));
			viewHolder.examFinishState.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		}

		viewHolder.examLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The paper opens only when both conditions hold; for example, joincount 3,
				// yetjoincount 1, fullMark 50 and passMark 60. A tap on any other row does
				// nothing.
				if (examList.get(position).getYetjoincount() < examList.get(
						position).getJoincount()
						&& examList.get(position).getFullMark() < examList
								.get(position).getPassMark()) {
					Intent intent = new Intent(mContext, ThePapersActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("examId", examList.get(position)
							.getExamId());
					bundle.putString("examTitle", examList.get(position)
							.getTitle());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView examTitleName;
		LinearLayout examLinearlayout;
		TextView examScore;
		TextView examFinishState;
		TextView examDurationTime;

	}
}
