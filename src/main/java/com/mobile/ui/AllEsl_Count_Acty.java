/*
 * Shows a paged list of heartbeat tag records from the server, 20 per request, appended to one
 * list that the adapter displays. onCreate builds the views and adapter and requests offset 0.
 * Pull-to-refresh empties the list and starts again at 0, while load-more requests offset
 * pageIndex*20. Query posts the paging JSON to the stored server address with the stored session
 * id; on success querySucess turns each row into an EslBean, and other result codes go to
 * processResponse for a message.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.AllEslCountAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEsl_Count_Acty extends BaseMyActivity {

	private String TAG="Search_Acty";
	private TextView tv_total;
	private  PullToRefreshLayout pullToRefreshLayout;
	private ListView listview;
	private AllEslCountAdapter adapter;
	/**
	 * The adapter is built over this same list object, so rows are added or cleared here and then
	 * shown by calling notifyDataSetChanged.
	 */
	private  ArrayList<EslBean> list=new ArrayList<EslBean>();
	/**
	 * start is the offset sent with the next request; pageIndex counts the non-empty pages
	 * received so far. After two full pages pageIndex is 2, so the next load-more asks for start
	 * 40.
	 */
	private int start=0,pageIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_allesl_count);
		initView();
		initRefresh();
		adapter=new AllEslCountAdapter(AllEsl_Count_Acty.this, list);
		listview.setAdapter(adapter);
		Query(start, true);
	}

	private void  initRefresh() {
		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// Waits 1000 ms, stops the refresh indicator, then clears the list and both
				// counters before asking for the first page again, so old rows are gone before new
				// ones arrive.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshLayout.finishRefresh();

						list.clear();
						adapter.notifyDataSetChanged();
						start = 0;//默认第一页
						pageIndex = 0;
						Query(start, true);
					}

				},1000);
			}

			@Override
			public void loadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshLayout.finishLoadMore();
						// For example, with pageIndex 3 the request starts at row 60.
						start = pageIndex * 20;//加载下一页，每页20条
						Query(start, false);
					}
				}, 1000);

			}
		});
	}


	private void initView() {
		tv_total=findViewById(R.id.tv_total);
		pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setTitle(getResources().getString(R.string.total_esl));
		toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

		pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
		listview =  findViewById(R.id.listview);
	}

	//分页查询所有心跳价签数据
	private void Query(int pStart,boolean isClean)  {
		// Without a network the request is skipped with a toast, leaving the list and counters
		// unchanged.
		if (!NetworkManager.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this,getResources().getString(R.string.http_time_out) );
			return ;
		}
		// The stored address is used as a plain prefix, so it must already end right before the
		// endpoint name; the session id follows as a ;jsessionid path parameter.
		String HttPath = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")
				+"getEslsWithHeartbeat;jsessionid="
				+PreferenceUtils.getPrefString(this, "data", "");
		Log.i(TAG,HttPath);
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("start", pStart);
			jsonParams.put("count", 20);
			LogUtil.i(TAG,"参数==="+jsonParams.toString());

			HS_HttpUtils.post(this, HttPath,jsonParams.toString(), new HS_HttpUtils.HttpCallback() {
				@Override
				public void onStart(Context mContext) {
					ShowProgressDialog(AllEsl_Count_Acty.this,AllEsl_Count_Acty.this.getString(R.string.query_ing));
				}

				@Override
				public void onSuccess(String string) {
					closeProgressDialog();
					LogUtil.i(TAG,"x心跳价签返回==="+string);
					try {
						JSONObject dataObj = new JSONObject(string);
						// A reply with no resultCode is treated as 1005 and so reaches
						// processResponse with that code.
						int resultCode = dataObj.optInt("resultCode",1005);
						if (resultCode == 1001) {
							// getJSONObject and getJSONArray throw if "data" or "resultSet" is
							// missing; that is caught below and shown as the data error toast.
							JSONArray jArray = dataObj.getJSONObject("data").getJSONArray("resultSet");
							if (null!=jArray&&jArray.length()!=0) {
								// Counted only for a non-empty page, so an empty page keeps the
								// offset.
								pageIndex++;
								querySucess(jArray);
							}else{
								// An empty page only shows the no-data toast; nothing is appended.
								ToastUtil.makeShortText(AllEsl_Count_Acty.this,getResources().getString(R.string. no_info) );
							}
						}else {
							processResponse(resultCode);
						}
					}catch (Exception e){
						ToastUtil.makeShortText(AllEsl_Count_Acty.this,getResources().getString(R.string. http_data_err) );
					}

				}

				@Override
				public void onError(Context mContext, String errorMsg) {
					closeProgressDialog();
					LogUtil.i(TAG,"Goods_Query失败==="+errorMsg);
					ToastUtil.makeShortText(AllEsl_Count_Acty.this,AllEsl_Count_Acty.this.getResources().getString(R.string.http_time_out) );
				}
			});
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one EslBean per array element. Without a "goods" object, optString on the empty key
	 * gives an empty string, so name and sku become "". The adapter is notified once after the
	 * loop.
	 */
	private void querySucess(JSONArray jArray) {
		for (int i = 0; i<jArray.length(); i++) {
			JSONObject object=jArray.optJSONObject(i);
			EslBean eslBean=new EslBean();
			eslBean.setEslid(object.optString("eslId"));
			if(object.optJSONObject("goods") != null) {
				eslBean.setName(object.optJSONObject("goods").optString("itemName"));
				eslBean.setSku(object.optJSONObject("goods").optString("sku"));
			}else{
				eslBean.setName(object.optString(""));
				eslBean.setSku(object.optString(""));
			}
			list.add(eslBean);
		}
	adapter.notifyDataSetChanged();
	}

	//处理心跳价签一些返回值
	public void processResponse(int resultCode) {
		switch (resultCode) {
			case 1002:
				ToastUtil.makeShortText(this,getResources().getString(R.string. shopwep_1002) );
				break;
			case 1003:
				ToastUtil.makeShortText(this,getResources().getString(R.string. shopwep_1003) );
				break;
			case 1004:
				ToastUtil.makeShortText(this,getResources().getString(R.string. shopwep_1004) );
				break;
			case 1005:
				ToastUtil.makeShortText(this,getResources().getString(R.string. shopwep_1005) );
				break;
			case 1006:
			case 1009:
				ToastUtil.makeShortText(this,getResources().getString(R.string. shopwep_1006) );
				break;
			case 1007:
			case 1008:
				ToastUtil.makeShortText(this,getResources().getString(R.string. shopwep_1007) );
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(AllEsl_Count_Acty.this,Login_Acty.class));
						AllEsl_Count_Acty.this.finish();
					}
				}, 200);
				break;
			default:
				ToastUtil.makeShortText(this,getResources().getString(R.string.http_time_out) );
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog in case a request is still running, so it is not left showing
		// after the activity is gone.
		closeProgressDialog();
		super.onDestroy();
	}
}
