/*
 * Collects an account name, an email and a new password entered twice, and posts them to reset the
 * password while a progress dialog is shown. widgetClick trims the four fields and passes them to
 * dealPwd, which sends the request only when both password entries match. The server's "msg" text
 * is shown as a toast, and the screen then closes.
 */
package com.melneren.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.util.ProgressDialogUtils;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ForgetPwdActivity extends KJActivity {

	@BindView(id = R.id.title_text) TextView title_text;
	@BindView(id = R.id.account_name) EditText account_name;
	@BindView(id = R.id.mailbox) EditText mailbox;
	@BindView(id = R.id.newpwd_editext) EditText newpwd_editext;
	@BindView(id = R.id.repeatpwd_editext) EditText repeatpwd_editext;
	@BindView(id = R.id.btn_submit,click = true)Button btn_submit;
	@BindView(id = R.id.back,click = true)ImageView back;
	
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_pwd);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.forget_pwd);
	}
	
	private void dealPwd(String regname,String email,String newPwd,String repeatPwd){

		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(ForgetPwdActivity.this, "提交中...");
		progressDialog.show();
		
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("regName", regname);
		params.put("email", email);
		params.put("newPassword", newPwd);
	
		// When the two entries differ, the dialog closes and nothing is sent, and no message tells
		// the user why.
		if(repeatPwd.equals(newPwd)){
			params.put("newPassword", repeatPwd);
			kjh.post("https://learning.example/toyotaApp/login.do?method=doDealPassword", params,new HttpCallBack(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					progressDialog.dismiss();
					try {
						
						JSONObject js = new JSONObject(t);
						// The server's message is shown and the screen closes whatever the outcome
						// of the reset; a missing "msg" key throws, the exception is caught, and
						// the screen stays open.
						ViewInject.toast(js.get("msg").toString());
						ForgetPwdActivity.this.finish();
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// On a network failure only the dialog closes, so the screen stays open and
					// the user can submit again.
					progressDialog.dismiss();
				}
			});
		} else {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Trimming drops leading and trailing spaces from the passwords before they are
			// compared and sent.
			dealPwd(account_name.getText().toString().trim(),mailbox.getText().toString().trim(),newpwd_editext.getText().toString().trim(),repeatpwd_editext.getText().toString().trim());
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}
}
