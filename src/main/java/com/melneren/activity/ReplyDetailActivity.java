/*
 * Lets the user write a reply to a discussion theme. Pressing submit posts the stored user id, the
 * session key, the theme id from the "tid" extra and the entered text to the save-reply endpoint.
 * On success it broadcasts "bbsreplylist.change" with what=1, which QADetailActivity turns into a
 * reload of its reply list, and closes. On failure it only dismisses the progress dialog and
 * prints the message, leaving the typed text in place.
 */
package com.melneren.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.R;
import com.melneren.util.ProgressDialogUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class ReplyDetailActivity extends KJActivity {
	
	@BindView(id=R.id.et_answer_content)
	EditText et_answer_content;
	@BindView(id=R.id.btn_submit,click=true)
	Button btn_submit;
	@BindView(id=R.id.back,click=true)
	ImageView back;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_answer_question);
	}

	/**
	 * Submit sends the request and the back icon closes the screen; each tap on submit starts a
	 * new request.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			requestReplyDetailListData();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	private void requestReplyDetailListData() {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.load_data));
		progressDialog.show();
		SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		KJHttp kjh =new KJHttp(config);
		// Clears KJHttp's cache before posting, as QADetailActivity does for its reply query.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("themeId", getIntent().getExtras().getString("tid"));
		// The text is sent exactly as typed, including when it is empty.
		params.put("replyRemark", et_answer_content.getText().toString());
		params.put("replyImage", "");
		kjh.post("https://training-server.example/toyotaApp/bbs.do?method=saveReply", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				System.out.println(t+"----保存回复成功---->>>");
				// Sent before finishing, so the still-registered QADetailActivity refetches its
				// reply list.
				sendBroadcast(new Intent("com.melneren.activity.bbsreplylist.change").putExtra("what", 1));
				ReplyDetailActivity.this.finish();
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// The dialog is dismissed here too, and the activity stays open so the user can
				// retry.
				progressDialog.dismiss();
				System.out.println(strMsg+"----错误信息----");
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	
}
