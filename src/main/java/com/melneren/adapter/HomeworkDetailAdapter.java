/*
 * Pages through a list of AllTestData questions in a ViewPager, building one ViewPagerItem per
 * page that shows the numbered question and its options from the item_exam_pager layout.
 * instantiateItem creates a new page view, fills it for its position and adds it to the container,
 * and destroyItem removes it again. Because getItemPosition always returns POSITION_NONE, a
 * notifyDataSetChanged after setList makes the pager rebuild every page from the new list.
 */
package com.melneren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.bean.AllTestData;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDetailAdapter extends PagerAdapter {
	LayoutInflater mInflater;
	List<ViewPagerItem> mList;
	Context mContext;
	ArrayList<AllTestData> mtestList;
	String mCorrectedStatus;
	WebSettings webSetting;
	WebSettings analysisWebSetting;
	WebSettings questionAnswerContentWebSetting;
	WebSettings questionReviewContentWebSetting;
	LinearLayout llCorrectedHomework;

	public HomeworkDetailAdapter(Context context,
			ArrayList<AllTestData> testList) {
		mContext = context;
		this.mtestList = testList;
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<HomeworkDetailAdapter.ViewPagerItem>();
	}

	/**
	 * Only swaps the list reference. Pages already shown keep their old content until the pager is
	 * told the data changed.
	 */
	public void setList(ArrayList<AllTestData> homeWorkList) {
		this.mtestList = homeWorkList;
	}

	@Override
	public int getCount() {
		return mtestList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity is the whole
		// match test.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a newly built view, so options hidden on one page never carry over to
		// another.
		ViewPagerItem viewPagerItem = new ViewPagerItem(mContext);
		viewPagerItem.setData(position);
		container.addView(viewPagerItem);
		return viewPagerItem;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marking every page as gone makes the pager recreate all pages on each data change rather
		// than keep them.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	class ViewPagerItem extends RelativeLayout {
		TextView testTitle;
		TextView optionAContent;
		TextView optionBContent;
		TextView optionCContent;
		TextView optionDContent;
		TextView optionADesc;
		TextView optionBDesc;
		TextView optionCDesc;
		TextView optionDDesc;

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
		 * 展现数据
		 * 
		 * @param index
		 */
		public void setData(int index) {
			String questionString = mtestList.get(index).getQUESTION();
			int paraIndex = index;
			// Questions are numbered from one, so position 0 shows as 1、 followed by the question
			// text.
			int questionTitleIndex = index + 1;
			String questionTitleString = Integer
					.toString(questionTitleIndex);
			questionString = questionTitleString + "、" + questionString;
			testTitle.setText(questionString);
			// 判断选项个数
			for (int i = paraIndex; i == paraIndex; i++) { // this page's own question
				// The non-short-circuit & evaluates all four getters, so getOPTIONS must not
				// return null here. The branches test A to D set, then A to C, then A and B. Any
				// other combination lands in the last branch and shows only A; for example, A and
				// C set with B null.
				if (mtestList.get(i).getOPTIONS().getA() != null
						& mtestList.get(i).getOPTIONS().getB() != null
						& mtestList.get(i).getOPTIONS().getC() != null
						& mtestList.get(i).getOPTIONS().getD() != null) {
					optionAContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getA());
					optionBContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getB());
					optionCContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getC());
					optionDContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getD());
				} else if (mtestList.get(i).getOPTIONS().getA() != null
						& mtestList.get(i).getOPTIONS().getB() != null
						& mtestList.get(i).getOPTIONS().getC() != null
						& mtestList.get(i).getOPTIONS().getD() == null) {
					optionAContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getA());
					optionBContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getB());
					optionCContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getC());
					// For a missing option only its description view is hidden; its content view
					// is not given text.
					optionDDesc.setVisibility(View.GONE);
				} else if (mtestList.get(i).getOPTIONS().getA() != null
						& mtestList.get(i).getOPTIONS().getB() != null
						& mtestList.get(i).getOPTIONS().getC() == null
						& mtestList.get(i).getOPTIONS().getD() == null) {
					optionAContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getA());
					optionBContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getB());
					optionCDesc.setVisibility(View.GONE);
					optionDDesc.setVisibility(View.GONE);
				} else  {
					optionAContent.setText(mtestList.get(paraIndex).getOPTIONS()
							.getA());
					optionBDesc.setVisibility(View.GONE);
					optionCDesc.setVisibility(View.GONE);
					optionDDesc.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * 初始化控件
		 */
		public void initView() {
			// Inflated without a parent and added as this item's only child. initView runs in
			// every constructor, so the view fields are set before setData reads them.
			View view = mInflater.inflate(R.layout.item_exam_pager, null);
			testTitle = (TextView) view.findViewById(R.id.tm_title);
			optionAContent = (TextView) view.findViewById(R.id.a_content);
			optionBContent = (TextView) view.findViewById(R.id.b_content);
			optionCContent = (TextView) view.findViewById(R.id.c_content);
			optionDContent = (TextView) view.findViewById(R.id.d_content);
			optionADesc = (TextView) view.findViewById(R.id.a_desc);
			optionBDesc = (TextView) view.findViewById(R.id.b_desc);
			optionCDesc = (TextView) view.findViewById(R.id.c_desc);
			optionDDesc = (TextView) view.findViewById(R.id.d_desc);
			addView(view);
		}
	}
}
