/*
 * Serves as the main menu screen: it reads the store name and an optional feature flag from
 * preferences, wires the menu rows to start their own activities, and stays registered on the
 * default EventBus from onCreate to onDestroy. Two subscriber methods close it when a
 * Language_Event or Setting_Event is posted, such as the Language_Event that Language_Acty sends
 * after a language change is confirmed. Back presses go through a two-press confirmation before
 * reaching the default handling.
 */
package com.mobile.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.event.Language_Event;
import com.mobile.event.Setting_Event;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home_Acty extends BaseMyActivity implements View.OnClickListener {

	private String TAG = "Home_Acty";
	Button rightBtn;
	QMUIDialog dialog;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press is always more than 2000 ms after it.
	 */
	private long lastTime;
	private LinearLayout ll_search_esl, ll_switch_page, ll_screen, ll_unbind, ll_bind, ll_changeinfo, ll_operation,
			ll_search_sku, ll_batch_update, ll_bind_unkonw, ll_bind_unkonw_article;

	private TextView tv_storeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the views are built and is undone in onDestroy; without the
		// matching unregister the bus would keep a reference to a destroyed activity.
		EventBus.getDefault().register(this);
		setContentView(R.layout.ac_home);
		initView();

		LogUtil.i(TAG, "aaa=" + upceTo_A("123456"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		ll_bind_unkonw = (LinearLayout) findViewById(R.id.ll_bind_unkonw);
		ll_bind_unkonw_article = (LinearLayout) findViewById(R.id.ll_bind_unkonw_article);

		// The unknown-article rows are shown only when the stored flag is true, and only then does
		// the article row get a click listener; ll_bind_unkonw gets no listener in either branch.
		if (PreferenceUtils.getPrefBoolean(this, "bind_unknow_article", false) == true) {
			ll_bind_unkonw.setVisibility(View.VISIBLE);
			ll_bind_unkonw_article.setVisibility(View.VISIBLE);
			ll_bind_unkonw_article.setOnClickListener(this);
		} else {
			ll_bind_unkonw.setVisibility(View.GONE);
			ll_bind_unkonw_article.setVisibility(View.GONE);

		}

		tv_storeName = (TextView) findViewById(R.id.tv_storeName);
		// Falls back to an empty string when no store name has been saved.
		tv_storeName.setText(PreferenceUtils.getPrefString(this, "storename", ""));

		rightBtn = (Button) findViewById(R.id.actionbar_right);
		Drawable img = getResources().getDrawable(R.mipmap.setup);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		rightBtn.setOnClickListener(this);

		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		ll_unbind = (LinearLayout) findViewById(R.id.ll_unbind);

		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_search_esl = (LinearLayout) findViewById(R.id.ll_search_esl);
		ll_switch_page = (LinearLayout) findViewById(R.id.ll_switch_page);
		ll_changeinfo = (LinearLayout) findViewById(R.id.ll_changeinfo);
		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		ll_search_sku = (LinearLayout) findViewById(R.id.ll_search_sku);
		ll_batch_update = (LinearLayout) findViewById(R.id.ll_batch_update);

		ll_bind.setOnClickListener(this);
		ll_unbind.setOnClickListener(this);
		ll_screen.setOnClickListener(this);
		ll_search_esl.setOnClickListener(this);
		ll_switch_page.setOnClickListener(this);
		ll_changeinfo.setOnClickListener(this);
		ll_operation.setOnClickListener(this);
		ll_search_sku.setOnClickListener(this);
		ll_batch_update.setOnClickListener(this);
	}

	private void toApActy() {
		startActivity(new Intent(Home_Acty.this, MacBind_Acty.class));
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not wired in initView fall to default and do nothing.
		switch (v.getId()) {

		case R.id.actionbar_right:
			// Disables the button around the startActivity call and re-enables it as soon as that
			// call returns.
			rightBtn.setEnabled(false);
			Intent intent1 = new Intent(Home_Acty.this, Setting_Acty.class);
			startActivity(intent1);
			rightBtn.setEnabled(true);
			break;
		case R.id.ll_unbind:
			startActivityUI(ll_unbind, UnBind_Acty.class);

			break;
		case R.id.ll_bind:
			startActivityUI(ll_bind, Bind_Acty.class);
			break;
		case R.id.ll_search_esl:
			startActivityUI(ll_search_esl, Search_ESL_Acty.class);
			break;

		case R.id.ll_switch_page:
			startActivityUI(ll_switch_page, SwitchPageActy2.class);
			break;
		case R.id.ll_screen:
			startActivityUI(ll_screen, Led_Menu_Acty.class);
			break;
		case R.id.ll_changeinfo:
			startActivityUI(ll_changeinfo, Edit_Acty.class);
			break;
		case R.id.ll_operation:
			startActivityUI(ll_operation, Task_Acty.class);
			break;
		case R.id.ll_search_sku:
			startActivityUI(ll_search_sku, LightActy.class);
			break;
		case R.id.ll_batch_update:
			startActivityUI(ll_batch_update, Batch_Update_Acty.class);
			break;
		case R.id.ll_bind_unkonw_article:
			ll_bind_unkonw_article.setEnabled(false);
			Intent intent = new Intent(Home_Acty.this, Bind_Unkonw_Aritcle_Acty.class);
			startActivity(intent);
			ll_bind_unkonw_article.setEnabled(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 启动cls，启动期间禁用ll
	 */
	private void startActivityUI(LinearLayout ll, Class<?> cls) {
		Intent intent = new Intent();
		// The view is disabled only while startActivity runs, and that call returns before the new
		// screen appears.
		ll.setEnabled(false);
		intent.setClass(Home_Acty.this, cls);
		startActivity(intent);
		ll.setEnabled(true);
	}

	/**
	 * 启动cls
	 */
	private void startActivityUI(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(Home_Acty.this, cls);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Worked example: a press at 10 000 ms with lastTime 0 shows the toast, stores 10 000
			// and consumes the event; a second press at 11 500 ms is only 1 500 ms later, so it
			// falls through to the default back handling; waiting past 2 000 ms restarts the
			// cycle.
			if ((System.currentTimeMillis() - lastTime) > 2000) {
				ToastUtil.makeShortText(Home_Acty.this, getResources().getString(R.string.again_out));
				lastTime = System.currentTimeMillis();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	// EventBus订阅
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Language(Language_Event event) {
		Log.i(TAG, "修改语言");
		// Closes this screen when a language change is posted, which Language_Acty does right
		// before it opens Login_Acty.
		finish();
	}
	
	//清空账号密码
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void cleanUserAndPwd(Setting_Event event){
		// Any Setting_Event closes the screen; the event's content is not read.
		finish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
