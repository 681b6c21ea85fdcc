/*
 * Shows the agent's orders in two pull-to-load lists, one for the last month and one for
 * everything older, switched by two tab buttons. Each tab keeps its own JSONArray, adapter, page
 * number and loaded count. A tab click reloads page 1, and pulling at the bottom asks for the page
 * after the rows already held, counting 15 rows per page. Both loaders post the same list API with
 * a date range and append rows to the array their adapter reads. Tapping an order opens
 * MyOrderDetailActivity with the order JSON; in the in-month tab, only orders with one fixed
 * status open it.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyOrderListActivity extends BaseActivity {
	
	Button inMonthButton;
	Button prevMonthButton;
	PullToRefreshListView inMonthList;
	PullToRefreshListView beforeMonthList;
	
	/**
	 * These references never change; the loaders clear and append in place before calling
	 * notifyDataSetChanged.
	 */
	final JSONArray inMonthOrders = new JSONArray();
	final JSONArray beforeMonthOrders = new JSONArray();
	
	BaseListAdapter inMonthAdapter;
	BaseListAdapter beforeMonthAdapter; 
	
	/**
	 * Page last requested for each tab. After an empty page it is lowered by one, but never below
	 * 1.
	 */
	int inMonthPage = 1;
	int beforeMonthPage = 1;
	
	/**
	 * Rows held in each array. Divided by 15 it gives the next page to load, and its remainder is
	 * the number of that page's rows already shown.
	 */
	int inMonthLoadedCount = 0;
	int beforeMonthLoadedCount = 0;
	/**
	 * The page number that marks a fresh load, which clears the array before appending.
	 */
	int inMonthFirstPage = 1;
	int beforeMonthFirstPage = 1;
	
	Dialog loadingDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//// 设置layout布局
		setContentView(R.layout.my_order_list_activity);
		
		initViews();		
		initListeners();
	}
	
	
	/**
	 * Requests one page of orders dated from one month ago until now, plus a "t" timestamp.
	 * Nothing is sent without a session. The dates are formatted down to milliseconds. Every
	 * success or failure path ends the pull-to-refresh animation.
	 */
	private void loadInMonthOrders(final int pageNumber) {
        if (ApiClient.sessionId != null) {
        	Calendar cal = java.util.Calendar.getInstance(); 
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        	String formatEndDate = sdf.format(cal.getTime());
        	// Moving back one calendar month clamps the day to the last day of a shorter month.
        	cal.add(Calendar.MONTH, -1);
        	String startDate = sdf.format(cal.getTime());
        	
			RequestParams request = new RequestParams("apiName", "zd.order.list");
			request.put("sessionId", ApiClient.sessionId);
			request.put("startDate", startDate);
			request.put("endDate", formatEndDate);
			request.put("page", pageNumber+"");
			request.put("t", new Date().getTime() + "");
			ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
				 public void onRequestStart() {
					 Log.d("HTTP", "Request start");
				 }

				 public void onSuccess(JSONObject jsonObject) {
					 Log.d("HTTP", jsonObject.getString("message"));
					 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
						 JSONArray orders = jsonObject.getJSONArray("pickOrderList");
						 // This compares the pageNumber argument, not the inMonthPage field.
						 if (pageNumber == inMonthFirstPage) {
							 inMonthLoadedCount = 0;
							 inMonthOrders.clear();
						 }
						 // The rows of a partial last page asked for again are shown already.
						 for (int i=inMonthLoadedCount%15;i<orders.size();i++) {
							// Example: with 20 rows held, the pull asks for page 2 and the loop
							// starts at 20 % 15 = 5, skipping the five rows of page 2 already
							// present. With exactly 30 rows, it starts at 0 on page 3.
							inMonthOrders.add(orders.getJSONObject(i));
							inMonthLoadedCount++;
						 }
						 inMonthAdapter.notifyDataSetChanged();
						 if (orders.isEmpty()) {
				 			// An empty reply undoes the page step. The next pull recomputes the
				 			// page from the loaded count in any case.
				 			inMonthPage = inMonthPage -1;
				 			if (inMonthPage <= 0) {
				 				inMonthPage = 1;
				 			}
						 }
						 inMonthList.onRefreshComplete(); 
					 } else {
						 Toast.makeText(MyOrderListActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
						 inMonthList.onRefreshComplete(); 
					 }	
				 }

				 public void onFailure(Throwable error) {
					 Log.d("HTTP", error.toString());
					 inMonthList.onRefreshComplete(); 
				 }

				 public void onRequestEnd() {
				 }
			 });
        }
	}
	
	/**
	 * Uses the same paging as the in-month loader, over a range from a hundred years ago to one
	 * month ago, and without the "t" parameter. A failed ret only toasts. onRequestEnd hides the
	 * loading dialog and ends the refresh animation.
	 */
	private void loadBeforeMonthOrders(final int pageNumber) {
        if (ApiClient.sessionId != null) {
        	Calendar cal1 = java.util.Calendar.getInstance(); 
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        	cal1.add(Calendar.YEAR, -100);
        	String startDate = sdf.format(cal1.getTime());
        	Calendar cal2 = Calendar.getInstance();
        	cal2.add(Calendar.MONTH, -1);
        	String endDate = sdf.format(cal2.getTime());
        		
			RequestParams request = new RequestParams("apiName", "zd.order.list");
			request.put("sessionId", ApiClient.sessionId);
			request.put("startDate", startDate);
			request.put("endDate", endDate);
			request.put("page", pageNumber+"");
			
			ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
				 public void onRequestStart() {
					 Log.d("HTTP", "Request start");
				 }
	
				 public void onSuccess(JSONObject jsonObject) {
					 Log.d("HTTP", jsonObject.getString("message"));
					 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {	
						 JSONArray orders = jsonObject.getJSONArray("pickOrderList");
						 if (pageNumber == beforeMonthFirstPage) {
							 beforeMonthLoadedCount = 0;
							 beforeMonthOrders.clear();
						 }
						 
						 for (int i=beforeMonthLoadedCount%15;i<orders.size();i++) {
							beforeMonthOrders.add(orders.getJSONObject(i));
							beforeMonthLoadedCount++;
						 }
						 
						 beforeMonthAdapter.notifyDataSetChanged();
						 if (orders.isEmpty()) {
							 beforeMonthPage = beforeMonthPage -1;
							 if (beforeMonthPage <= 0){
						 			beforeMonthPage = 1;
							 }
						 }
						 beforeMonthList.onRefreshComplete(); 
						 Log.d("HTTP", "list count is ." + beforeMonthOrders.size());
					 } else {
						 Toast.makeText(MyOrderListActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
						 
					 }	
				 }
	
				 public void onFailure(Throwable error) {
					 Log.d("HTTP", error.toString());
					 beforeMonthList.onRefreshComplete(); 
				 }
				 
				 public void onRequestEnd() {
					 loadingDialog.hide();
					 beforeMonthList.onRefreshComplete(); 
				 }
			 });
        }
	}
	
	/**
	 * Adapter over inMonthOrders. PULL_FROM_END allows pulling only at the bottom of the list,
	 * which loads the next page.
	 */
	private void initInMonthList() {
		inMonthAdapter = new InMonthOrderAdapter(
			this,
			this,
			R.layout.order_list_item, 
			inMonthOrders
		);
		inMonthList.setAdapter(inMonthAdapter);
		inMonthList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		inMonthList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Example: 15 rows held gives page 2. 14 rows gives page 1, which counts as a
				// fresh load and refills the list from scratch.
				inMonthPage = inMonthLoadedCount/15 + 1; 
				loadInMonthOrders(inMonthPage);
			}
		});
		
		inMonthList.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject order = (JSONObject) inMonthList.getRefreshableView().getItemAtPosition(position);
				// Only orders whose "$status" equals this fixed status string open the detail
				// screen; other taps do nothing.
				if ("待付款".equals(order.getString("$status"))) {
					Intent intent = new Intent(MyOrderListActivity.this,MyOrderDetailActivity.class);
					intent.putExtra("para", order.toJSONString());
					startActivity(intent);
				}
			}
		});
	}

	
	private void initBeforeMonthList() {
		beforeMonthAdapter = new BeforeMonthOrderAdapter(
			this,
			this,
			R.layout.order_list_item, 
			beforeMonthOrders
		);
		
		beforeMonthList.setAdapter(beforeMonthAdapter);
		beforeMonthList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		beforeMonthList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				beforeMonthPage = beforeMonthLoadedCount/15 + 1;
				loadBeforeMonthOrders(beforeMonthPage);
			}
		});
		
		beforeMonthList.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject order = (JSONObject) beforeMonthList.getRefreshableView().getItemAtPosition(position);
				// Older orders open the detail screen whatever their status.
				Intent intent = new Intent(MyOrderListActivity.this,MyOrderDetailActivity.class);
				intent.putExtra("para", order.toJSONString());
				startActivity(intent);
			}
		});
	}
	
	protected void initViews() {
		inMonthButton = (Button) findViewById(R.id.my_order_one_month_orders);
		prevMonthButton = (Button) findViewById(R.id.my_order_pre_month_orders);
		inMonthList = (PullToRefreshListView) findViewById(R.id.my_order_list_in_one_month);
		beforeMonthList = (PullToRefreshListView) findViewById(R.id.my_order_list_before_one_month);
	}

	/**
	 * Sets the title and creates the loading dialog. It wires the two tab buttons, each swapping
	 * list, arrow and selection state before reloading page 1 of its tab, then opens the default
	 * tab.
	 */
	protected void initListeners() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("我的订单");
		loadingDialog = DialogHelper.createLoadingDialog(this, true);
		inMonthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.my_order_arrow_in_one_month).setVisibility(View.VISIBLE);
				findViewById(R.id.my_order_arrow_before_one_month).setVisibility(View.GONE);
				
				inMonthList.setVisibility(View.VISIBLE);
				beforeMonthList.setVisibility(View.GONE);
				prevMonthButton.setSelected(false);
				inMonthButton.setSelected(true);
				inMonthPage = inMonthFirstPage;
				loadInMonthOrders(inMonthPage);
			}
		});
		inMonthButton.setSelected(true);
		
		prevMonthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.my_order_arrow_in_one_month).setVisibility(View.GONE);
				findViewById(R.id.my_order_arrow_before_one_month).setVisibility(View.VISIBLE);
				
				inMonthList.setVisibility(View.GONE);
				beforeMonthList.setVisibility(View.VISIBLE);
				prevMonthButton.setSelected(true);
				inMonthButton.setSelected(false);
				beforeMonthPage = beforeMonthFirstPage;
				loadBeforeMonthOrders(beforeMonthPage);
			}
		});
		
		loadDefaultTab();
		
	}
	
	protected void loadDefaultTab() {
		// The adapters must exist before the click, since the load callback calls
		// notifyDataSetChanged on them. The click then loads the in-month tab.
		this.initInMonthList();
		initBeforeMonthList();
		inMonthButton.performClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press returns false without reaching super.onKeyDown. Repeated key events
	    // fall through to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// reload the current month's orders at most every five minutes
		long millis = System.currentTimeMillis(); 
		// Example: a lastRefreshTime of 0, set after a payment or logout, passes this check, so
		// the in-month tab is selected and reloaded.
		if (millis - ApiClient.lastRefreshTime> 300000) {
			ApiClient.lastRefreshTime = millis;
			inMonthButton.performClick();
		}
	}
}
