/*
 * Lists the user's questionnaires. initWidget hides the progress bar, shows the list and posts the
 * stored user id and session key to the demand endpoint, then fills the ListView from the parsed
 * response. It also registers a receiver for the "surveylist.change" action.
 * QuestionnaireDetailActivity sends that action with what=1 after a successful submission, which
 * makes this screen repeat the same request. The receiver is unregistered in onDestroy.
 */
package com.melneren.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.adapter.QuestionnaireAdapter;
import com.melneren.bean.UserDemandRetData;
import com.melneren.util.ProgressDialogUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class QuestionnaireActivity extends KJActivity {
	
	@BindView(id=R.id.title_text)
	TextView title_text;
	@BindView(id=R.id.back,click=true)
	ImageView back;
	@BindView(id=R.id.progressBar)
	ProgressBar progerssBar;
	@BindView(id=R.id.questionaireListView)
	ListView questionaireListView;

	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questionnaire_main);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		title_text.setText(R.string.questionnaire);
		// The layout's progress bar is hidden outright; loading feedback comes from the dialog
		// shown in requestQuestionnaireData instead.
		progerssBar.setVisibility(View.GONE);
		questionaireListView.setVisibility(View.VISIBLE);
		requestQuestionnaireData();
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.melneren.activity.surveylist.change");//添加过滤的Action值
		registerReceiver(questionnairelistReceiver, mintentFilter);
	}

	/**
	 * Only the back icon is handled; here the base class handling runs after the local switch,
	 * unlike in QADetailActivity, where it runs first.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		super.widgetClick(v);
	}

	/**
	 * Shows a progress dialog and posts the stored credentials (each "0" when missing); both
	 * callbacks dismiss the dialog before doing anything else.
	 */
	private void requestQuestionnaireData() {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.load_data));
		progressDialog.show();
		SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		// A cacheTime of 0 keeps responses from being reused, so each broadcast-triggered reload
		// reaches the server.
		config.cacheTime = 0;
		KJHttp kjh =new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		kjh.post("https://training-server.example/toyotaApp/demand.do?method=doFindUserDemandByUserId", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				Gson gson = new Gson();
				UserDemandRetData userDemandRetData = new UserDemandRetData();
				userDemandRetData = gson.fromJson(t, UserDemandRetData.class);
				// A response without a demand list leaves the adapter untouched: an earlier list
				// stays visible, or the list stays empty on the first load.
				if(userDemandRetData.getDemandList()!=null){
					questionaireListView.setAdapter(new QuestionnaireAdapter(QuestionnaireActivity.this, userDemandRetData.getDemandList()));
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				progressDialog.dismiss();
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * 加载问卷列表的广播接收者
	 */
	private BroadcastReceiver questionnairelistReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only what=1 triggers a reload; other values are ignored.
			int what = intent.getExtras().getInt("what");
			switch(what){
			case 1:
				requestQuestionnaireData();
			}
		}
	};
	
	
    /**
     * Releases the receiver registered in initWidget.
     */
    protected void onDestroy() {
    	super.onDestroy();
    	// 解除广播
        unregisterReceiver(questionnairelistReceiver);
    }
}
