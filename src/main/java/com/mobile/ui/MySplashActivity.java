/*
 * Splash screen that shows the app version and, after 2500 ms, opens HomeActivity and finishes
 * itself, so back does not return here. It also starts a Timer given this activity and the shared
 * preferences. loadUnionAndAddress fills ApiClient.addresses and ApiClient.bankAccounts. The order
 * detail screen builds its card choices from bankAccounts.
 */
package com.mobile.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.ActivityDialogHelper;

public class MySplashActivity extends BaseActivity {
	public static final String TAG = MySplashActivity.class.getSimpleName();
	
	private ImageView backgroundImage = null;

	/**
	 * A successful ret keeps the agent's addresses and bank accounts and clears ApiClient.offline,
	 * and any other ret shows the offline dialog. A network failure is only logged.
	 */
	final void loadUnionAndAddress() {
		RequestParams request = new RequestParams("apiName", "zd.agent.unionAndAddress.list");
		request.put("sessionId", ApiClient.sessionId);
		ApiClient.httpClient.post(ApiClient.baseUrl +"/api", request, new JsonCallback() {
			 public void onRequestStart() {
			 }

			 public void onSuccess(JSONObject jsonObject) {
				 Log.d("HTTP", jsonObject.getString("message"));
				 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
					 ApiClient.addresses = jsonObject.getJSONArray("addressList");
					 ApiClient.bankAccounts = jsonObject.getJSONArray("bankAcctList");
					 ApiClient.offline = false;
				 } else {
					 ActivityDialogHelper adh = new ActivityDialogHelper(MySplashActivity.this);
					 adh.showOfflineDialog();
				 }	
			 }

			 public void onFailure(Throwable error) {
				Log.d("HTTP", error.toString());
			 }
			 
			 public void onRequestEnd() {
			 }
		 });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		SharedPreferences s = getSharedPreferences("yn.mobile.zd", 0);
		// The version shown next is getVersionCode divided by 100 as a double, so a code of 123
		// appears as "V  1.23".
		new Timer(this, s).start();
		((TextView)this.findViewById(R.id.versionnum)).setText("V  " + new ActivityDialogHelper(this).getVersionCode(this)/100d);
		// Posting to the main looper runs the Runnable on the UI thread once the delay passes.
		handler = new Handler(this.getMainLooper());
		handler.postDelayed(
		
		new Runnable() {
				public void run() {
					Intent intent = new Intent(MySplashActivity.this, HomeActivity.class);
					MySplashActivity.this.startActivity(intent);
					MySplashActivity.this.finish();
				}
			},2500);
	}
}
