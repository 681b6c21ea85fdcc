/*
 * Shows the price tags that the price-tag query reports as faulty, in a list with a count in the
 * title. Query runs from onCreateView, after the list and title views are found, because the
 * handler it passes writes into them. The same RootBean is given both to the API call and to
 * Err_Fm_Handler, so the handler reads the result from that shared object when its message
 * arrives, then picks a branch by result code. Price_Frag_Adapter then draws one row per entry,
 * with its ESLID and an "offline" status.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.MyApplication;
import com.mobile.bean.Err_Fm_Price_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PriceErr_Fragment extends Base_MyFragment{
	private ListView listView;
	private Price_Frag_Adapter adapter;
	private LinearLayout fm_price_ll;
	private TextView title_tv;
	private String TAG="PriceErr_Fragment";
	private Handler mhandler_Receive;
	private Handler mhandler_Send;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vv=inflater.inflate(R.layout.fm_priceerr, container, false);
		fm_price_ll = (LinearLayout) vv.findViewById(R.id.fm_price_ll);
		title_tv = (TextView) fm_price_ll.findViewById(R.id.tv);
		listView = (ListView) vv.findViewById(R.id.fm_pricr_err_gv);
		Query();
		return vv;
	}


	/**
	 * Sends the query only when a network is connected; otherwise it just shows the check-network
	 * toast, and no handler is made.
	 */
	private void Query() {
		if (NetworkManager.isNetworkConnected(getActivity())) {
			String data_str="";
			String is_www = PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "");
			// The fixed request string is sent unless the "ShopWeb+Python" preference holds
			// exactly "ShopWeb", in which case the request data stays empty.
			if (!is_www.equals("ShopWeb")){
				data_str= "DATASTART20000[]0X0000DATAEND";
			}
			LogUtil.i(TAG, "请求的数据=="+data_str);
			RootBean rootBean=new RootBean();
			Resquest_APIS aps = FactoryMethod.create_apis(getActivity());
			Err_Fm_Handler err_fm_handler = new Err_Fm_Handler(getActivity(),rootBean);
			aps.Price_Tag_Query(getActivity(), rootBean, data_str, err_fm_handler);

		} else {
			ToastUtil.makeShortText(getActivity(),
					getResources().getString(
							R.string.http_err_check));
		}
	}

	/**
	 * Handles the query result by reading the RootBean given to the constructor, not the Message,
	 * so that bean must be filled before the message is sent.
	 */
	private class Err_Fm_Handler extends Handler{
		  private String TAG="Err_Handler";
		  private WeakReference<Activity> mActivity;
		  private RootBean rootBeans;
		  private Activity activity;
		  public Err_Fm_Handler(Activity activity,RootBean rootBean){
			   mActivity = new WeakReference<Activity>(activity);
			   rootBeans=rootBean;
			   this.activity=activity;
		  }
		 
		  /**
		   * Result codes other than 1009, 1001 and 1002 fall through every branch and change
		   * nothing on screen.
		   */
		  @Override
		  public void handleMessage(Message msg)
		  {
			  	/**
				 * 1009  提示请检查您的网络状态
				 */
				if(rootBeans.getResultCode()==1009){
					ToastUtil.makeShortText(activity, activity.getString(R.string.http_err_check));
					MyApplication.vibrator.vibrate(200);
				}
				else if(rootBeans.getResultCode()==1001){
					// A successful query with an empty list shows the no-info text in the title,
					// replacing any earlier count.
					if (rootBeans.getErr_Fm_List().size()!=0){
						adapter = new Price_Frag_Adapter(activity, rootBeans.getErr_Fm_List());
						listView.setAdapter(adapter);
						// The title is the label text followed by the entry count; with 3 entries
						// it ends in "3".
						title_tv.setText(activity.getString(R.string.lbx)+rootBeans.getErr_Fm_List().size());
					}else{
						// 无数据
						ToastUtil.makeLongText(activity, activity.getString(R.string.no_info));
						title_tv.setText(activity.getString(R.string.no_info));
					}

				}
				else if(rootBeans.getResultCode()==1002){
					MyApplication.vibrator.vibrate(200);
					rootBeans.ToastMessage(activity, rootBeans.getStatus());
				}
		  }
	}

	    private class Price_Frag_Adapter extends BaseAdapter{

        	private LayoutInflater inflater;
    		private ArrayList<Err_Fm_Price_Bean> adaList;
    		private Context con;

        	public Price_Frag_Adapter(Context con, ArrayList<Err_Fm_Price_Bean> methods) {
    			this.inflater = LayoutInflater.from(con);
    			this.con=con;
    			adaList=methods;
    		}

	        /**
	         * The number of items in the list.
	         *
	         * @see android.widget.ListAdapter#getCount()
	         */
	        public int getCount() {
	            // A null list is counted as zero rows, so the ListView shows nothing instead of
	            // failing.
	            return adaList==null?0:adaList.size();
	        }

	        /**
	         * Returns the index as the item.
	         *
	         * @see android.widget.ListAdapter#getItem(int)
	         */
	        public Object getItem(int position) {
	            // Returns the position, not the bean; callers that need the entry must index the
	            // list themselves.
	            return position;
	        }

	        /**
	         * Use the array index as a unique id.
	         *
	         * @see android.widget.ListAdapter#getItemId(int)
	         */
	        public long getItemId(int position) {
	            return position;
	        }

	        /**
	         * Make a view to hold each row.
	         *
	         * @see android.widget.ListAdapter#getView(int, android.view.View,
	         *      android.view.ViewGroup)
	         */
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	           // Rows are inflated only when no recycled view is given; the ViewHolder stored as
	           // the tag saves repeated findViewById calls.
	           if (convertView==null){
	        	    holder=new ViewHolder();
	        	    convertView = inflater.inflate(R.layout.fm_err_price_item, parent, false);
		            holder.t1 = (TextView) convertView
		                    .findViewById(R.id.tv1);
		            holder.t2 = (TextView) convertView
		                    .findViewById(R.id.tv2);
		            convertView.setTag(holder);
	           }
	        	// Reads the tag for both new and recycled rows, so one code path fills the texts.
	        	holder=(ViewHolder) convertView.getTag();
	        	Err_Fm_Price_Bean fm_price_bean=adaList.get(position);
				// The text is the label, a full-width colon, four spaces, then the ESLID.
				holder.t1.setText(con.getResources().getString(R.string.price_tag_id)+"："+"    "+fm_price_bean.getESLID());
				// Only an error of "offline" shows a status; other values clear the column of a
				// reused row.
				if (fm_price_bean.getError().equals("offline")){
					holder.t2.setText(con.getResources().getString(R.string.online_stutas));
				}else{
					holder.t2.setText("");
				}
	          
	            return convertView;
	        }
	        class ViewHolder {
	            private TextView t1;
	            private TextView t2;
	        }

		}
}
