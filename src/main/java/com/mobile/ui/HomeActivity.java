/*
 * Hosts the main screen as a TabActivity with five tabs. Each tab is started from an activity
 * class and named by that class's simple name, which is also the tag on the matching radio button.
 * tabHost, radioGroup and tabHistory are static, and selectTab and selectTabByTag are public
 * static, so they only work once onCreate has run. Back pops tabHistory to return to an earlier
 * tab, or asks to exit when the stack is empty. A "para" extra carrying a tabName in JSON selects
 * that tab on resume.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.mobile.AppManager;
import com.mobile.R;
import com.mobile.util.DialogHelper;

import java.util.Stack;

@SuppressWarnings("deprecation")
public class HomeActivity extends TabActivity {
	public static final String TAG = HomeActivity.class.getSimpleName();

	public static TabHost tabHost;
	private static RadioGroup radioGroup;
	RadioButton tabIndex, tabSearch, tabOrders, tabCart, tabPersonal;
	/**
	 * Holds tab names; onKeyDown pops the newest one and selects the button whose tag equals it.
	 */
	public static Stack tabHistory = new Stack();

	private void findViews() {
		radioGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		tabIndex = (RadioButton) findViewById(R.id.home_tab_main);
		tabIndex.setTag("IndexActivity");
		tabSearch = (RadioButton) findViewById(R.id.home_tab_search);
		tabSearch.setTag("SearchActivity");
		tabOrders = (RadioButton) findViewById(R.id.home_tab_category);
		tabOrders.setTag("MyOrderListActivity");
		tabCart = (RadioButton) findViewById(R.id.home_tab_cart);
		tabCart.setTag("CartActivity");
		tabPersonal = (RadioButton) findViewById(R.id.home_tab_personal);
		tabPersonal.setTag("PersonalActivity");

	}

	/**
	 * Checking the button alone does not change the content. setCurrentTabByTag switches the
	 * TabHost to the tab of the same name, which exists because setupTabs names tabs by simple
	 * class name.
	 */
	public static void selectTab(RadioButton tabButton) {
		String tabName = tabButton.getTag().toString();
		tabButton.setChecked(true);
		tabHost.setCurrentTabByTag(tabName);
	}

	public static void selectTabByTag(String tabName) {

		// Uses performClick, so HomeTabClickListener runs just as for a user tap. An unknown tag
		// leaves the tab unchanged, and a child without a tag would throw.
		int count = radioGroup.getChildCount();

		for (int i = 0; i < count; i++) {
			RadioButton child = (RadioButton) radioGroup.getChildAt(i);
			if (child.getTag().equals(tabName)) {
				child.performClick();
				return;
			}
		}

	}

	private void setupTabs() {
		tabHost = getTabHost();

		Class tabActivities[] = { IndexActivity.class, SearchActivity.class,
				CartActivity.class, PersonalActivity.class,
				MyOrderListActivity.class };

		for (int i = 0; i < tabActivities.length; i++) {
			Class activityClass = tabActivities[i];
			String activityClassName = activityClass.getName();
			// Example: com.mobile.ui.CartActivity becomes CartActivity, which matches the tag set
			// on tabCart in findViews.
			String tabName = activityClassName
					.substring(activityClassName.lastIndexOf(".") + 1);

			TabHost.TabSpec spec = tabHost
					.newTabSpec(tabName)
					.setIndicator(tabName)
					.setContent(
							new Intent(HomeActivity.this, activityClass));

			tabHost.addTab(spec);
		}

		tabHost.setOnTabChangedListener(new HomeTabChangeListener(this));

		// Relies on findViews having run, since each listener gets this array and its own index.
		RadioButton tabButtons[] = new RadioButton[] { tabIndex, tabSearch,
				tabOrders, tabCart, tabPersonal };

		for (int i = 0; i < tabButtons.length; i++) {

			tabButtons[i].setOnClickListener(new HomeTabClickListener(this,
					tabButtons, i));

		}

		// Runs after all tabs are added and the listeners are set, so the first selection switches
		// to an existing tab.
		selectTab(tabIndex);

	}

	protected void startActivityWithPara(Class activityClass, String para) {
		Bundle bundle = new Bundle();
		// Null becomes "{}", so the started activity always finds a JSON object under "para".
		if (para == null) {
			bundle.putString("para", "{}");
		} else {
			bundle.putString("para", para);
		}
		Intent intent = new Intent(this, activityClass);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	protected void showConfirmDialog(String title, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);

		findViews();
		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previously selected tab, or asks to exit
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Only the first press acts; repeats are still reported as handled.
			if (event.getRepeatCount() == 0) {
				System.out.println("========================="
						+ tabHistory.size());
				// With an empty stack the exit dialog is shown instead. A popped name that matches
				// no button is consumed without changing the tab.
				if (tabHistory.size() > 0) {

					String currentTabName = (String) tabHistory.pop();
					System.out.println("========================="
							+ currentTabName);
					RadioButton tabButtons[] = new RadioButton[] { tabIndex,
							tabSearch, tabOrders, tabCart, tabPersonal };
					for (int i = 0; i < tabButtons.length; i++) {
						if (!tabButtons[i].getTag().toString()
								.equals(currentTabName)) {
							continue;
						} else {

							selectTab(tabButtons[i]);
							break;
						}

					}

				} else {
					DialogHelper.showExitDialog(this);
				}
				return true;
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the newest intent, so onResume reads its "para" and not the one the activity was
		// first started with.
		if (intent != null) {
			setIntent(intent);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			startActivityWithPara(AboutActivity.class, null);
			break;
		case R.id.menu_exit:
			showConfirmDialog("退出程序", "确定退出订单系统？", "确定", new ExitConfirmListener(
					this), "取消", new ExitCancelListener(this));
			break;

		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = this.getIntent();
		String para = intent.getStringExtra("para");
		System.out
				.println("aaaaaaaaaaaaaaaaaaaaaaaaa" + para);
		// A tabName that matches no radio button leaves the current tab. The extra is then
		// removed, so the same request is not applied again on the next resume.
		if (para != null) {
			JSONObject parames = JSONObject.parseObject(para);
			String tabName = parames.getString("tabName");
			int count = radioGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				RadioButton child = (RadioButton) radioGroup.getChildAt(i);
				if (child.getTag().equals(tabName)) {
					selectTab(child);
					break;
				}
			}

			intent.removeExtra("para");
		}

	}

}
