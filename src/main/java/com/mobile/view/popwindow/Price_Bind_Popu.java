/*
 * Shows a scrollable table of price-binding results in a full-width popup: one row per
 * PriceBind_Bean, under a fixed header row. The constructor inflates the layout, gives the header
 * and the list a shared touch listener, and installs MyAdapter; showPopupWindow then opens or
 * closes the popup at the screen centre. Touches on the header or the list are fed to the header's
 * horizontal scroll view. Each row built by getView registers a listener on that header scroll
 * view, so horizontal scrolling of the header is mirrored onto the rows. When is_show is false,
 * the first column is hidden in both the header and the rows, so the columns stay aligned.
 */
package com.mobile.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.util.StringUtil;
import com.mobile.view.scrollview.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

public class Price_Bind_Popu extends PopupWindow {

	private View conentView;
	private ArrayList<PriceBind_Bean> list;
	private MyAdapter myAdapter;
	private RelativeLayout mHead;
	private Activity activity;
	private ListView listView;
	private TextView textView1;
	private String boty_str;
	/**
	 * The list reference is handed straight to the adapter, so later changes to it show up once
	 * the adapter is notified. is_convert_eslis makes rows pass the ESLID through
	 * StringUtil.get_11_Eslid before display.
	 */
	public Price_Bind_Popu(final Activity activity, boolean is_show, boolean is_convert_eslis , final ArrayList<PriceBind_Bean> list) {
		this.list = list;
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popu_price_bind_item, null);
		mHead = (RelativeLayout) conentView.findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setBackgroundColor(Color.parseColor("#424240"));
		// Header touches drive the header scroll view, which is the single source that every row
		// scroll view follows.
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		// Hiding textView1 here matches the adapter hiding txt1 in each row, so header and row
		// columns line up.
		if (!is_show) {
			textView1 = (TextView) mHead.findViewById(R.id.textView1);
			textView1.setVisibility(View.GONE);
		}
		listView = (ListView) conentView.findViewById(R.id.price_bind_lv);
		listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		myAdapter = new MyAdapter(activity,R.layout.hscrollview_item,list,is_show,is_convert_eslis);
		listView.setAdapter(myAdapter);
		// 窗口的大小
		@SuppressWarnings("deprecation")
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		@SuppressWarnings("deprecation")
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(h - 500);
		// 弹出窗体不获取焦点，点击外部可关闭
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		this.update();
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * 显示或关闭popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Calling this again while the popup is showing dismisses it, so one control can both open
		// and close the popup.
		if (!this.isShowing()) {
			// 在屏幕中央显示popupwindow
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int id_row_layout;
		private ArrayList<PriceBind_Bean> adaList;
		private Context adacontext;
		private boolean isShow;
		private boolean is_convert_eslis;
		/** 保存已创建的holder */
		public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

		public MyAdapter(Context context , int id_row_layout,ArrayList<PriceBind_Bean> adaList , boolean is,boolean is_convert_eslis) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(context);
			this.adaList = adaList;
			this.adacontext = context;
			this.isShow = is;
			this.is_convert_eslis = is_convert_eslis;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return adaList != null ? adaList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; row data has to be read from the list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Only freshly inflated rows are wired up and stored in mHolderList. Recycled rows
			// take their holder from the tag and are already linked to the header.
			if (convertView == null) {
				synchronized (Price_Bind_Popu.this.activity) {
					convertView = mInflater.inflate(id_row_layout, null);
					holder = new ViewHolder();
					MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder.scrollView = scrollView1;
					holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
					if (!isShow) {
						holder.txt1.setVisibility(View.GONE);
					}
					holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
					holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
					holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
					holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
					holder.txt1.setTextColor(Color.parseColor("#262626"));
					holder.txt2.setTextColor(Color.parseColor("#262626"));
					holder.txt3.setTextColor(Color.parseColor("#262626"));
					holder.txt4.setTextColor(Color.parseColor("#262626"));
					holder.txt5.setTextColor(Color.parseColor("#262626"));
					// Each new row adds one more listener to the header scroll view, so the number
					// of listeners grows with the rows inflated, not with the list size.
					MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
					headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
					convertView.setTag(holder);
					mHolderList.add(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PriceBind_Bean bean = adaList.get(position);
			if (bean.getBsid() != null && !bean.getBsid().equals("")) {
				holder.txt1.setText(bean.getBsid());
			} else {
				holder.txt1.setText("");
			}
			// This runs after the bsid check, so "-1" shows the no_bts text instead of the raw id.
			// A null or empty bsid clears txt1.
			if ("-1".equals(bean.getBsid())) {
				holder.txt1.setText(activity.getResources().getString(R.string.no_bts));
			}
			holder.txt2.setText(bean.getUnicode());
			holder.txt3.setText(bean.getName());
			if(is_convert_eslis){
				holder.txt4.setText(StringUtil.get_11_Eslid(adacontext, bean.getESLID()));
			}else{
				holder.txt4.setText(bean.getESLID());
			}
			// An empty bak maps to dbd, and codes 01 to 06 map to their own messages. Any other
			// code sets no text on txt5 in this call.
			switch (bean.getBak()) {
			case "":
				holder.txt5.setText(activity.getResources().getString(R.string.dbd));
				break;
			case "01":
				holder.txt5.setText(activity.getResources().getString(R.string.sql_err));
				break;
			case "02":
				holder.txt5.setText(activity.getResources().getString(R.string.eslid_err));
				break;
			case "03":
				holder.txt5.setText(activity.getResources().getString(R.string.goodsnumber_err));
				break;
			case "04":
				holder.txt5.setText(activity.getResources().getString(R.string.busy));
				break;
			case "05":
				holder.txt5.setText(activity.getResources().getString(R.string.btsid_err));
				break;
			case "06":
				holder.txt5.setText(activity.getResources().getString(R.string.goodsnumber_stay_query));
				break;
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView txt1;
			TextView txt2;
			TextView txt3;
			TextView txt4;
			TextView txt5;
			HorizontalScrollView scrollView;
		}
		/**
		 * Mirrors the header onto one row: whenever the header's scroll offset changes, that row
		 * smooth-scrolls to the same left and top.
		 */
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
				mScrollViewArg = scrollViewar;
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScrollViewArg.smoothScrollTo(l, t);
			}
		}
	}
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Every touch on the header or the list also reaches the header scroll view, which
			// then moves all linked rows.
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			// Returning false lets the touched view still handle the event itself, so the list
			// keeps its own vertical scrolling.
			return false;
		}
	}
}
