/*
 * Shows SelfCourseData lessons as item_course rows, each with the lesson name and a picture loaded
 * through KJBitmap. getView reuses recycled rows through a ViewHolder stored as the view's tag and
 * rebinds each field for the current position. Tapping a row opens CourseDetailActivity with the
 * lesson id and a flag of 1.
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
import com.melneren.bean.SelfCourseData;
import com.melneren.util.MyApplication;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class SelfCourseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SelfCourseData> lessonList;
	/**
	 * A single KJBitmap instance, created in the constructor, serves the image loading for every
	 * row of this adapter.
	 */
	KJBitmap kjb;

	public SelfCourseAdapter(Context context, ArrayList<SelfCourseData> mLessonList) {
		mContext = context;
		lessonList = mLessonList;
		kjb= new KJBitmap();
	}

	@Override
	public int getCount() {
		return lessonList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SelfCourseData at that index.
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
					.inflate(R.layout.item_course, null);
			viewHolder.ivCourseImage=(ImageView) convertView.findViewById(R.id.iv_courseimage);
			viewHolder.courseName=(TextView) convertView.findViewById(R.id.tv_describe);
			viewHolder.courseLayout=(RelativeLayout) convertView.findViewById(R.id.rl_mycouse_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.courseName.setText(lessonList.get(position).getLessonName());
		// The image view shows the lessonss drawable while the lesson's image at getLessonImg is
		// loaded into it.
		kjb.displayWithLoadBitmap(viewHolder.ivCourseImage, lessonList.get(position).getLessonImg(), R.drawable.lessonss);
		// The listener is replaced on each bind, so a recycled row opens the lesson now at this
		// position.
		viewHolder.courseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,CourseDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("lessonId", lessonList.get(position).getId());
				// The extras passed are "lessonId" with the lesson's id and "flag" with the fixed
				// value 1; CourseDetailActivity reads them by these keys.
				bundle.putInt("flag", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivCourseImage;
		TextView courseName;
		RelativeLayout courseLayout;
	}

}
