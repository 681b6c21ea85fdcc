/*
 * Lists the price tags that failed to bind, each with a reason, taken from the hosting
 * UnBind_Acty's list. A fixed header row and every list row hold their own horizontal scroll view.
 * A touch on the header or the list is passed to the header's scroll view, and each row's scroll
 * view listens to header scrolls, so the columns move together. The adapter works on a copy of the
 * activity's list and is given a fresh copy each time the fragment is shown again. How a tag ID is
 * printed depends on the "pricetag_type" preference, which defaults to "2".
 */
package com.mobile.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.ui.UnBind_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.view.scrollview.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 未绑定，错误原因列表 Fragment
 */
public class UnBindList_Fragment extends Base_MyFragment{
	private ListView listview;
	private String TAG="SolveBind_List_Fragment";
	private ArrayList<PriceBind_Bean> list;
	private SolveAdapter adapter;
	private RelativeLayout mHead;
	private String priceTag_type;
	private View vv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vv=inflater.inflate(R.layout.fm_solvebind_list, container, false);
		priceTag_type=  PreferenceUtils.getPrefString(getActivity(),"pricetag_type", "2");
		// The cast means this fragment only works inside UnBind_Acty; any other host throws
		// ClassCastException.
		list=((UnBind_Acty)getActivity()).getList();
		initView(vv);
		return vv;
	}
	
	 private void initView(View view) {
			mHead = (RelativeLayout) view.findViewById(R.id.solve_head);
			TextView textView1=(TextView)mHead.findViewById(R.id.textView1);
			textView1.setText(getResources().getString(R.string.price_id));
			TextView textView2=(TextView)mHead.findViewById(R.id.textView2);
			textView2.setText(getResources().getString(R.string.status));
			mHead.setFocusable(true);
			mHead.setClickable(true);
			mHead.setBackgroundColor(Color.parseColor("#2c5789"));
			// The same kind of listener goes on both the header and the list, so a drag on either
			// scrolls the header's scroll view.
			mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
			listview = (ListView) view.findViewById(R.id.ac_solve_lv);
			listview.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
			adapter = new SolveAdapter(getActivity(),R.layout.hscrollview_item2,priceTag_type);
			listview.setAdapter(adapter);
			// Data is set after setAdapter, and setdates calls notifyDataSetChanged, so the list
			// redraws with the rows.
			adapter.setdates(list);
		}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			LogUtil.i(TAG, "隐藏");
		} else {
			LogUtil.i(TAG, "显示");
			// Fetches the list again each time the fragment is shown, then hands it to the adapter
			// 200 ms later on the Handler's looper.
			list=((UnBind_Acty)getActivity()).getList();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.setdates(list);
				}
			}, 200);
		}
	}
	
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
		
		/**
		 * Passes the same MotionEvent to the header's scroll view, then returns false so the
		 * touched view still handles the event itself.
		 */
		public boolean onTouch(View arg0, MotionEvent arg1) {

			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(arg1);
			return false;
		}
	}
	
	public class SolveAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<PriceBind_Bean> adaList;
		private int id_row_layout;
		private Context adacontext;;
		public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
		private String priceTag_type;
		public SolveAdapter(Context context,int id_row_layout,String type) {
			this.id_row_layout = id_row_layout;
			this.mInflater = LayoutInflater.from(context);
			this.adacontext=context;
			this.priceTag_type=type;
		}

		/**
		 * A null list is ignored and the previous rows stay. clone makes a shallow copy, so later
		 * adds or removes in the activity's list reach the adapter only through another setdates
		 * call.
		 */
		public void setdates(ArrayList<PriceBind_Bean> date) {
			if(date!=null){
				this.adaList = (ArrayList<PriceBind_Bean>) date.clone();
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return adaList!=null?adaList.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				// Only a freshly inflated row registers a listener on the header and joins
				// mHolderList. A recycled row keeps its listener, so the listener count matches
				// the number of row views ever made.
				convertView = mInflater.inflate(id_row_layout, null);
				holder=new ViewHolder();
				MyHScrollView scrollView0 = (MyHScrollView) convertView
						.findViewById(R.id.horizontalScrollView1);
				holder.scrollView=scrollView0;
				holder.txt1=(TextView)convertView.findViewById(R.id.textView1);
				holder.txt2=(TextView)convertView.findViewById(R.id.textView2);
				holder.txt1.setTextColor(Color.parseColor("#262626"));
				holder.txt2.setTextColor(Color.parseColor("#262626"));
				// 添加滚动监听
				MyHScrollView headSrcrollView = (MyHScrollView) mHead
						.findViewById(R.id.horizontalScrollView1);
				headSrcrollView
						.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView0));
				convertView.setTag(holder);
				mHolderList.add(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			PriceBind_Bean  priceBind_bean=adaList.get(position) ;
			// Type "0" shows the raw ESLID, while "1" and "2" format it through StringUtil. Any
			// other type leaves txt1 as it was, which on a recycled row is the old row's text.
			if (priceTag_type.equals("0")) {
				holder.txt1.setText(priceBind_bean.getESLID());
			} else if (priceTag_type.equals("1")) {
				
				holder.txt1.setText(StringUtil.get_6_Eslid(adacontext, priceBind_bean.getESLID()));
			}else if (priceTag_type.equals("2")) {
				
				holder.txt1.setText(StringUtil.get_11_Eslid(adacontext, priceBind_bean.getESLID()));
			}
			// Maps the Bak code to a status string. Codes not listed clear txt2.
			// Switching on a String throws if getBak() returns null.
			switch (priceBind_bean.getBak()) {
			// An empty Bak code shows the djb string; the codes "01" to "06" each map to their own
			// error text.
			case "":
				
				holder.txt2.setText(getResources().getString(R.string.djb));
				break;
			case "01"://数据库异常
				holder.txt2.setText(getResources().getString(R.string.sql_err));
				break;
			case "02":
				holder.txt2.setText(getResources().getString(R.string.eslid_err));
				break;
			case "03":
				holder.txt2.setText(getResources().getString(R.string.goodsnumber_err));
				break;
			case "04"://价签占用
				holder.txt2.setText(getResources().getString(R.string.busy));
				break;
			case "05":
				holder.txt2.setText(getResources().getString(R.string.btsid_err));
				break;
			case "06"://该商品之前有查找过
				holder.txt2.setText(getResources().getString(R.string.goodsnumber_stay_query));
				break;
			default:
				holder.txt2.setText("");
				break;
			}
			return convertView;
		}

		class ViewHolder {
			HorizontalScrollView scrollView;
			TextView txt1;
			TextView txt2;
		}
		
		/**
		 * 监听类：表头滚动时同步滚动该行
		 * 
		 */
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollView) {
				mScrollViewArg = scrollView;
			}

			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// Moves the row to the header's new offset; when the header scrolls to x=120,
				// every registered row smooth-scrolls to x=120.
				mScrollViewArg.smoothScrollTo(x, y);
				
			}
		}
	}
}
