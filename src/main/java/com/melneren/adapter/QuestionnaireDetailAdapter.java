/*
 * Turns a list of QuestionnaireDetailData questions into ViewPager pages, one per question, each
 * showing the numbered question text and up to four option texts. instantiateItem builds a new
 * ViewPagerItem for each page, fills it with setData and adds it to the container, and destroyItem
 * removes it again. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged
 * after setList makes the pager drop every page and rebuild the ones it needs from the new list.
 * The inner page class reads the adapter's inflater and list directly.
 */
package com.melneren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.bean.QuestionnaireDetailData;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDetailAdapter extends PagerAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<ViewPagerItem> mList;
	LinearLayout llCorrectedHomework;
	String mCorrectedStatus;
	ArrayList<QuestionnaireDetailData> mDemandList;

	public QuestionnaireDetailAdapter(Context context, ArrayList<QuestionnaireDetailData> demandList) {
		mContext = context;
		mDemandList = demandList;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<QuestionnaireDetailAdapter.ViewPagerItem>();

	}

	/**
	 * Swaps only the reference; the pager shows the new questions after notifyDataSetChanged is
	 * called.
	 */
	public void setList(ArrayList<QuestionnaireDetailData> demandList) {
		mDemandList = demandList;
	}

	@Override
	public int getCount() {
		return mDemandList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// No page is reused: each call inflates a fresh layout, and the pager only asks for pages
		// near the current one.
		ViewPagerItem homeworkPagerItem = new ViewPagerItem(mContext);
		homeworkPagerItem.setData(position);
		container.addView(homeworkPagerItem);
		return homeworkPagerItem;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so a data change always rebuilds pages
		// instead of keeping old content.
		return POSITION_NONE;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * One pager page. It is an inner class, so it can only be created through an adapter instance
	 * whose mInflater and mDemandList it uses.
	 */
	class ViewPagerItem extends RelativeLayout {
		TextView optionAContent;
		TextView optionBContent;
		TextView optionCContent;
		TextView optionDContent;
		TextView optionADesc;
		TextView optionBDesc;
		TextView optionCDesc;
		TextView optionDDesc;
		TextView surveyTitle;

		public ViewPagerItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView();
		}

		public ViewPagerItem(Context context) {
			super(context);
			initView();
		}

		public ViewPagerItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView();
		}

		/**
		 * The title is the 1-based number, "、" and the question text. For example, position 0 with
		 * the title "Age" shows "1、Age". The options are filled in from getTestOptionsList by
		 * their count.
		 */
		public void setData(int position) {

			// 设置题干
			surveyTitle.setText((position + 1) + "、"
					+ mDemandList.get(position).getTermTitle());

			// 设置选项
			if (mDemandList.get(position).getTestOptionsList().size() == 2) {
				optionAContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(0).getTERM_TITLE());
				optionBContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(1).getTERM_TITLE());
				// With two options only A and B are filled, and the C and D description labels are
				// hidden.
				optionCDesc.setVisibility(View.GONE);
				optionDDesc.setVisibility(View.GONE);
			} else if (mDemandList.get(position).getTestOptionsList().size() == 3) {
				optionAContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(0).getTERM_TITLE());
				optionBContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(1).getTERM_TITLE());
				optionCContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(2).getTERM_TITLE());
				// With three options A to C are filled and only the D description label is hidden.
				optionDDesc.setVisibility(View.GONE);
			} else if (mDemandList.get(position).getTestOptionsList().size() == 4) {
				// With four options all four are filled. With any other count the options keep the
				// text from the inflated layout.
				optionAContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(0).getTERM_TITLE());
				optionBContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(1).getTERM_TITLE());
				optionCContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(2).getTERM_TITLE());
				optionDContent.setText(mDemandList.get(position)
						.getTestOptionsList().get(3).getTERM_TITLE());
			}

		}

		public void initView() {
			// The layout is inflated with no parent and then added as this RelativeLayout's only
			// child, so all the field lookups run against that child.
			View contentView = mInflater.inflate(
					R.layout.item_homework_pager, null);

			surveyTitle = (TextView) contentView.findViewById(R.id.tm_title);
			optionAContent = (TextView) contentView.findViewById(R.id.a_content);
			optionBContent = (TextView) contentView.findViewById(R.id.b_content);
			optionCContent = (TextView) contentView.findViewById(R.id.c_content);
			optionDContent = (TextView) contentView.findViewById(R.id.d_content);
			optionADesc = (TextView) contentView.findViewById(R.id.a_desc);
			optionBDesc = (TextView) contentView.findViewById(R.id.b_desc);
			optionCDesc = (TextView) contentView.findViewById(R.id.c_desc);
			optionDDesc = (TextView) contentView.findViewById(R.id.d_desc);

			addView(contentView);

		}

	}
}
