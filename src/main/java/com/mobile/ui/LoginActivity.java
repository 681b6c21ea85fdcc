/*
 * Drives a login form that offers two ways, SMS code and password. onCreate binds views, then
 * initLoginForm fills account and password from a private preferences file, attaches listeners and
 * clicks the way button once to set up the initial form. Each login method first blocks an
 * outdated app with an alert and an update prompt. It then posts a progress task on the inherited
 * handler and POSTs to the API endpoint with a callback that holds this activity. Other methods
 * request an SMS code, load union and address data using the session id, and schedule a delayed
 * focus task.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.mobile.R;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.ActivityDialogHelper;
import com.mobile.util.CryptoUtil;
import com.mobile.util.DialogHelper;

public class LoginActivity extends BaseActivity {
	EditText accountEdit = null;
	EditText passwordEdit = null;
	EditText smsCodeEdit = null;

	private ToggleButton showPasswordToggle = null;
	Button loginButton = null;
	Button smsCodeButton = null;
	TextView wayButton = null;
	View smsDiv = null;
	View pwdDiv = null;
	View pwdDivLine = null;
	CheckBox saveInfoBox = null;
	/**
	 * Needed before an SMS login; nothing in this class body assigns it.
	 */
	String agentId = null;
	int retryCount = 0;
	int lastErrorCode = 0;

	ImageView loadingImage = null;

	void loginBySms(String username, String code) {
		if (ApiClient.versionOutdated == true) {
			DialogHelper.showAlert("登录失败!", "您的版本过低，请更新至最新版本!",
					this);
			ActivityDialogHelper helper = new ActivityDialogHelper(this);
			helper.promptUpdate();
			return;
		}
		// Checks run in order: outdated version, then missing agentId, then empty code; code must
		// be non-null because length() is called on it.
		if (agentId == null) {
			showToast("请先取得验证码!");
			return;
		}
		if (code.length() == 0) {
			showToast("请输入验证码!");
			return;
		}

		handler.post(new LoginProgressTask(this));

		RequestParams request = new RequestParams("apiName",
				"zd.agent.sms.checkCode.login");
		request.put("agentId", agentId);
		request.put("checkCode", code);
		request.put("flag", "android");
		ApiClient.httpClient.post(ApiClient.baseUrl
				+ "/api", request, new SmsLoginCallback(this));
	}

	/**
	 * Only the login name is trimmed; the password goes as typed, and the SMS code is sent as
	 * well.
	 */
	final void loginByPassword(final String username, final String password,
			final String code) {
		if (ApiClient.versionOutdated == true) {
			DialogHelper.showAlert("登录失败!", "您的版本过低，请更新至最新版本!",
					this);
			ActivityDialogHelper helper = new ActivityDialogHelper(this);
			helper.promptUpdate();
			return;
		}

		handler.post(new PasswordLoginProgressTask(this));

		RequestParams request = new RequestParams("apiName", "zd.agent.pwd.login");
		request.put("flag", "android");
		request.put("loginName", username.trim());
		request.put("pwd", password);
		request.put("smscode", code);

		ApiClient.httpClient.post(ApiClient.baseUrl
				+ "/api", request, new PasswordLoginCallback(this, username,
				code));
	}

	final void requestSmsCode() {
		RequestParams request = new RequestParams("apiName",
				"zd.agent.sms.checkCode.get");
		// Reads the account field at call time, trimmed as in the password login.
		request.put("loginName", accountEdit.getText().toString().trim());
		ApiClient.httpClient.post(ApiClient.baseUrl
				+ "/api", request, new SmsCodeCallback(this));
	}

	final void loadUnionAddress() {
		RequestParams request = new RequestParams("apiName",
				"zd.agent.unionAndAddress.list");
		// Sends whatever ApiClient.sessionId holds at call time.
		request.put("sessionId", ApiClient.sessionId);
		ApiClient.httpClient.post(ApiClient.baseUrl
				+ "/api", request, new UnionAddressCallback(this));
	}

	final void scheduleFocus() {
		handler.postDelayed(new DelayedFocusTask(this), 1000);
	}

	protected void bindViews() {
		accountEdit = (EditText) findViewById(R.id.loginaccount);
		passwordEdit = (EditText) findViewById(R.id.loginpassword);
		smsCodeEdit = (EditText) findViewById(R.id.smsCode);

		showPasswordToggle = (ToggleButton) findViewById(R.id.isShowPassword);
		loginButton = (Button) findViewById(R.id.login);
		smsCodeButton = (Button) findViewById(R.id.smsCodeBtn);

		loadingImage = (ImageView) findViewById(R.id.loading);
		wayButton = (TextView) findViewById(R.id.wayBtn);

		smsDiv = findViewById(R.id.useSmsDiv);
		pwdDiv = findViewById(R.id.usePwdDiv);
		pwdDivLine = findViewById(R.id.usePwdDivLine);
		saveInfoBox = (CheckBox) findViewById(R.id.saveinfobox);
		// Set before initLoginForm clicks the way button, so the tag already holds sms when
		// LoginWayClick runs on that first click.
		wayButton.setTag("sms");
	}

	protected void initLoginForm() {
		((TextView) findViewById(R.id.titleText)).setText("系统登录");

		SharedPreferences settings = getSharedPreferences("yn.mobile.zd",
				Context.MODE_PRIVATE);
		String username = settings.getString("username", "");
		String password = settings.getString("password", "");
		// Saved credentials are stored encoded
		if (username.length() > 0) {
			// Decryption runs only on non-empty values; a missing key yields the default empty
			// string, which stays empty.
			username = CryptoUtil.decrypt(username);
		}
		if (password.length() > 0) {
			password = CryptoUtil.decrypt(password);
		}

		accountEdit.setText(username);
		passwordEdit.setText(password);

		loginButton.setOnClickListener(new LoginClick(this));
		smsCodeButton.setOnClickListener(new SmsCodeClick(this));
		wayButton.setOnClickListener(new LoginWayClick(this));

		showPasswordToggle
				.setOnCheckedChangeListener(new SavePasswordListener(this));

		// The listener is attached above, so this click runs LoginWayClick once during setup.
		wayButton.performClick();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		bindViews();
		initLoginForm();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Made visible on every resume, whatever visibility a previous attempt left.
		loginButton.setVisibility(View.VISIBLE);
	}
}
