/*
 * Screen for posting a new theme (a new post) to a category. The category id comes from the "cid"
 * extra of the launching intent. Pressing submit shows a progress dialog and posts the trimmed
 * title and content with the stored user id and session key. On success it broadcasts a
 * list-change action with what=2 and closes. On failure it only dismisses the dialog.
 */
package com.melneren.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.util.ProgressDialogUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class AskQuestionActivity extends KJActivity{
	@BindView(id = R.id.back,click = true)
	ImageView back;
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.askbtn_submit,click = true)
	Button askbtn_submit;
	@BindView(id = R.id.edit_title)
	EditText edit_title;
	@BindView(id = R.id.et_ask_content)
	EditText et_ask_content;
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_ask_question);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.ask_question);
		back.setOnClickListener(this);
		askbtn_submit.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.askbtn_submit:
			// Submitting depends on the launching intent carrying a "cid" extra, which becomes the
			// post's categoryId.
			Bundle bundle = getIntent().getExtras();
			requestReplyDetailListData(bundle.getString("cid"));
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}
	/**
	 * 网络请求提交新帖子
	 * @param cid
	 */
	private void requestReplyDetailListData(String cid) {
		// The dialog is final so the HTTP callbacks below can dismiss it when the request ends.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(AskQuestionActivity.this, getResources().getString(R.string.load_data));
		progressDialog.show();
		SharedPreferences settings = this.getSharedPreferences("userInfo", 0);
		// If nothing is stored under "userInfo", both the session key and the user id default to
		// "0". They are then sent as is.
		String session_key = settings.getString("sessionkey", "0");
		String userId=settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("categoryId", cid);
		// Title and content are trimmed but not checked, so an empty post can still be submitted.
		params.put("themeName", edit_title.getText().toString().trim());
		params.put("themeRemark", et_ask_content.getText().toString().trim());
		params.put("themeImage", "");
		String uri = "https://app.example/toyotaApp/bbs.do?method=saveTheme";
		kjh.post(uri, params, new HttpCallBack() {
			@Override
            public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
		        // This notifies any receiver registered for this action that the theme list
		        // changed. The extra what=2 is carried along, then the screen closes.
		        sendBroadcast(new Intent("com.melneren.actvity.bbsthemelist.change").putExtra("what", 2));
		        finish();
            }
			@Override
            public void onFailure(int errorNo, String strMsg) {
				// On failure the screen stays open with its text intact, so the user can submit
				// again. No message is shown here.
				progressDialog.dismiss();
				super.onFailure(errorNo, strMsg);
            }
         });
	}
}
