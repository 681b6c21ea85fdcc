/*
 * Shows courses from a CourseListData list as item_course rows, each with a name and an image
 * loaded through KJBitmap, and opens CourseDetailActivity for the tapped course. Row views are
 * inflated once and kept in a ViewHolder on the row's tag, then rebound on every getView call. The
 * click listener is replaced on each bind, so it captures the current position and not the one the
 * row was first built for.
 */
package com.melneren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.activity.CourseDetailActivity;
import com.melneren.bean.CourseListData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 我的课程适配器
 */
public class CourseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * One KJBitmap per adapter, created in the constructor and reused for every row's image.
	 */
	KJBitmap kjb;
	private ArrayList<CourseListData> lessonList;

	public CourseAdapter(Context context, ArrayList<CourseListData> mLessonList) {
		this.mContext = context;
		this.lessonList = mLessonList;
		this.kjb = new KJBitmap();
	}

	@Override
	public int getCount() {
		return lessonList.size();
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
			// Inflated with the application context and no parent. mContext is used only to start
			// the detail activity.
			convertView = LayoutInflater.from(MyApplication.getmContext())
					.inflate(R.layout.item_course, null);
			viewHolder.ivCourseImage = (ImageView) convertView
					.findViewById(R.id.iv_courseimage);
			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.tv_describe);

			viewHolder.courseLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mycouse_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.courseName.setText(lessonList.get(position).getLessonName());
		// Loads the image from getLessonImg into the row's ImageView, with R.drawable.lessonss
		// passed as the loading bitmap.
		kjb.displayWithLoadBitmap(viewHolder.ivCourseImage, lessonList
				.get(position).getLessonImg(), R.drawable.lessonss);
		viewHolder.courseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CourseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lessonId", lessonList.get(position).getId());
				// flag is 0 here. PushCourseAdapter opens the same activity with the same lessonId
				// key and flag 2, so this value is the only extra that differs between the two
				// lists.
				bundle.putInt("flag", 0);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {

		ImageView ivCourseImage;
		TextView courseName;
		RelativeLayout courseLayout;

	}
}
