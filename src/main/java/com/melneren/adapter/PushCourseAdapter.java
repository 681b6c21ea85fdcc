/*
 * Shows recommended courses from a PushCourseData list using the same item_course layout and view
 * ids as CourseAdapter: the name is set as text and the image is loaded through KJBitmap. Rows are
 * inflated once and their views cached in a ViewHolder on the row's tag. Tapping a row opens
 * CourseDetailActivity with the course id and flag 2, and the listener is replaced on each bind so
 * it uses the current position.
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
import com.melneren.bean.PushCourseData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 推荐课程适配器
 */
public class PushCourseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Created once in the constructor and shared by all rows for image loading.
	 */
	KJBitmap kjb;
	private ArrayList<PushCourseData> lessonList;

	public PushCourseAdapter(Context context,
			ArrayList<PushCourseData> mLessonList) {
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with the application context and no parent. mContext is used only to start
			// the detail activity.
			convertView = LayoutInflater.from(
					MyApplication.getmContext()).inflate(
							R.layout.item_course, null);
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

		viewHolder.courseName.setText(lessonList.get(position)
				.getLessonName());
		// Loads the image from getLessonImg into the row, with R.drawable.lessonss passed as the
		// loading bitmap.
		kjb.displayWithLoadBitmap(viewHolder.ivCourseImage,
				lessonList.get(position).getLessonImg(),
				R.drawable.lessonss);
		viewHolder.courseLayout
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CourseDetailActivity.class);
				Bundle data = new Bundle();
				data.putString("lessonId",lessonList.get(position).getId());
				// CourseAdapter sends 0 for this extra when it opens the same activity; this
				// adapter sends 2.
				data.putInt("flag", 2);
				intent.putExtras(data);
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
