/*
 * Shows one discussion theme and its replies. The theme's name and remark come from the launching
 * intent and fill a list header. A POST to the reply endpoint then fills in the author name and
 * the reply list. The extras "NAME", "REMARK", "themeid" and "themetime" are read throughout, so
 * the intent must carry all of them. Tapping the right-hand text opens ReplyDetailActivity; a
 * saved reply there broadcasts the "bbsreplylist.change" action with what=1, which the receiver
 * registered in initWidget turns into a fresh request until onDestroy unregisters it.
 */
package com.melneren.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.adapter.QADetailAdapter;
import com.melneren.bean.BBAReplyListRetData;
import com.melneren.util.ProgressDialogUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class QADetailActivity extends KJActivity{
	
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id=R.id.bbs_username)
	TextView bbs_username;
	@BindView(id=R.id.bbs_date)
	TextView bbs_date;
	@BindView(id=R.id.qaListView)
	ListView qaListView;
	@BindView(id=R.id.right_text,click=true)
	TextView right_text;
	@BindView(id=R.id.back,click=true)
	ImageView back;
	
	/**
	 * Inflated in initWidget and added to qaListView before the response callback sets any
	 * adapter; older Android versions only accept list headers added before setAdapter.
	 */
	View headerView;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qa_detail);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		right_text.setOnClickListener(this);
		title_text.setText(R.string.title);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.answer);
		// Inflated with no parent and attachToRoot false, so the list view, not this call,
		// attaches the header.
		headerView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reply_header, null, false);
		qaListView.addHeaderView(headerView);
		TextView replyHeadName = (TextView) headerView.findViewById(R.id.header_reply_name);
		TextView replyHeadDesc = (TextView) headerView.findViewById(R.id.header_reply_desc);
		// getExtras() must return a bundle here; an intent started without extras would throw
		// before the list is ever requested.
		replyHeadName.setText(getIntent().getExtras().getString("NAME"));
		replyHeadDesc.setText(getIntent().getExtras().getString("REMARK"));
		// The first load is requested before the receiver exists, so this call, not a broadcast,
		// fills the list initially.
		requestReplyListData();
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.melneren.activity.bbsreplylist.change");//添加过滤的Action值
		// Paired with the unregisterReceiver call in onDestroy, which matches this single
		// registration.
		registerReceiver(replylistReceiver, mintentFilter);
	}

	/**
	 * The back icon closes the screen; the right text opens the answer screen, passing this
	 * theme's "themeid" under the key "tid" that ReplyDetailActivity reads for its saveReply
	 * request.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_text:
			Intent intent = new Intent(QADetailActivity.this,ReplyDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", getIntent().getExtras().getString("themeid"));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, reads the stored session key and user id (each "0" when missing)
	 * and posts a reply query for the theme; every response path dismisses the dialog.
	 */
	private void requestReplyListData() {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.load_data));
		progressDialog.show();
		SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		KJHttp kjh =new KJHttp(config);
		// The cache is cleared before posting so that a reload triggered by a new reply fetches
		// the list again rather than reusing a stored response.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("pageNo", 1);
		// Page 1 with a page size of 10000 asks for the whole reply list in a single page; no
		// further pages are ever requested.
		params.put("pageSize", 10000);
		params.put("themeId", getIntent().getExtras().getString("themeid"));
		kjh.post("https://training-server.example/toyotaApp/bbs.do?method=doFindThemeReply", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				Gson gson = new Gson();
				BBAReplyListRetData replyRetData = new BBAReplyListRetData();
				// Gson's result replaces the empty instance created just above; the user name
				// comes from the response, while the date shown comes from the "themetime" extra.
				replyRetData = gson.fromJson(t, BBAReplyListRetData.class);
				bbs_username.setText(replyRetData.getUserName());
				bbs_date.setText(getIntent().getExtras().getString("themetime"));
				// Every reload builds a new adapter, replacing the whole previous list.
				qaListView.setAdapter(new QADetailAdapter(QADetailActivity.this, replyRetData.getThemeReplyList()));
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// The dialog is dismissed on failure too, otherwise it would stay on screen with
				// nothing left to close it.
				progressDialog.dismiss();
				super.onFailure(errorNo, strMsg);
			}
		});
		
	}
	/**
	 * 加载回复列表的广播接收者
	 */
	private BroadcastReceiver replylistReceiver=new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only what=1 triggers a reload; any other value is ignored, and a broadcast without
			// extras would throw here.
			int what = intent.getExtras().getInt("what");
			switch(what){
			case 1:
				requestReplyListData();
			}
		}
	};
	
	
    /**
     * Releases the receiver registered in initWidget so it no longer holds this finished activity.
     */
    protected void onDestroy() {
    	super.onDestroy();
    	// 解除广播
        unregisterReceiver(replylistReceiver);
    }

}
