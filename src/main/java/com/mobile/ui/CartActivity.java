/*
 * Shows the shopping cart and reloads it from the server with zd.cart.list on resume, at most once
 * per five minutes. Rows live in cartItems, the list CartAdapter was built with. loadCart empties
 * that list, shows a loading dialog and passes the dialog to CartLoadCallback. Row binding, delete
 * confirmation and the edit and settle buttons are split between this class and listener and
 * runnable classes that receive the activity.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.util.DialogHelper;
import com.mobile.ui.base.BaseActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends BaseActivity implements View.OnClickListener {

	Button loginButton, marketButton, editButton, settleButton;
	BaseListAdapter adapter;
	TextView totalCostView;
	final List cartItems = new ArrayList();
	ListView listView;
	long lastLoadTime = 0;
	boolean loading = false;

	/**
	 * Redraws the adapter at once, then posts CartListRefreshRunnable with the edit flag so its
	 * work runs after the current message has finished.
	 */
	void refreshList(boolean edit) {
		adapter.notifyDataSetChanged();
		handler.post(new CartListRefreshRunnable(this, edit));

	}

	final void scheduleRefresh() {
		handler.post(new CartRefreshRunnable(this));
	}

	void loadCart(String loadingText) {
		// Clearing the list and calling refreshList(false) before the request leaves an empty,
		// non-edit list on screen while the reply is awaited.
		cartItems.clear();
		Map params = new HashMap();

		Dialog loadingDialog = DialogHelper.createLoadingDialog(this, false);
		loadingDialog.show();
		refreshList(false);
		RequestParams request = new RequestParams("apiName", "zd.cart.list");
		request.put("sessionId", ApiClient.sessionId);
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request,
				new CartLoadCallback(this, loadingDialog));
	}

	@Override
	protected void findViews() {
		loginButton = (Button) findViewById(R.id.cart_login);
		settleButton = (Button) findViewById(R.id.settle_accounts);
		marketButton = (Button) findViewById(R.id.cart_market);
		totalCostView = (TextView) findViewById(R.id.shopping_cart_total_cost);
		listView = (ListView) findViewById(R.id.cart_item_list);
	}

	protected void bindItemViewWithEdit(JSONObject listItem,
			TextView productitemcountView,
			EditText changeproductitemcountValue, TextView productitemprice) {
		// getIntValue yields 0 when "money" is absent, so the price shows "0" instead of failing.
		// selectNum goes into both the label and the editable box, so editing starts from the
		// current count.
		productitemprice.setText("" + listItem.getIntValue("money"));
		productitemcountView.setText(listItem.getString("selectNum"));
		changeproductitemcountValue.setText(listItem.getString("selectNum"));

	}

	protected void bindItemView(JSONObject item,
			TextView productitemcountView, TextView productitemprice) {
		productitemprice.setText("" + item.getIntValue("money"));
		productitemcountView.setText(item.getString("selectNum"));
	}

	protected void confirmDelete(final String cartId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要删除此商品");
		builder.setTitle("提示");
		// Only the positive button carries cartId; the deletion itself is left to
		// CartConfirmDeleteListener.
		builder.setPositiveButton("确认", new CartConfirmDeleteListener(this,
				cartId));
		builder.setNegativeButton("取消", new CartCancelClickListener(this));
		builder.create().show();

	}

	@Override
	protected void setupViews() {
		TextView titleView = (TextView) findViewById(R.id.titleText);
		editButton = (Button) findViewById(R.id.titleRightButton);
		editButton.setText("修改");
		editButton.setVisibility(View.VISIBLE);
		titleView.setText("我的购物车");
		loginButton.setOnClickListener(this);
		marketButton.setOnClickListener(this);
		adapter = new CartAdapter(this, this, R.layout.cart_item, cartItems);
		listView.setAdapter(adapter);
		// Posted rather than run inline, so CartPostRunnable runs after setupViews and onCreate
		// have returned.
		handler.post(new CartPostRunnable(this));

		listView.setOnItemClickListener(new CartItemClickListener(this));

		editButton.setOnClickListener(new CartEditClickListener(this));

		settleButton.setOnClickListener(new CartSettleClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the login and market buttons register this activity as their listener; any other id
		// falls through to default.
		switch (v.getId()) {
		case R.id.cart_login:
			openActivity(LoginActivity.class);
			break;
		case R.id.cart_market:
			openActivity(SearchActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cart);

		findViews();
		setupViews();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns false without calling super, so this activity's default
		// back handling is skipped for it. Repeated presses go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Reload the cart at most once every five minutes
		long now = System.currentTimeMillis();
		// The timestamp is a static field in ApiClient, so it outlives this activity. Example:
		// after a load at time t, a resume at t+200000 ms skips the reload. A resume after
		// t+300000 ms clears the total and reloads.
		if (now - ApiClient.lastRequestTime > 5 * 60 * 1000) {
			ApiClient.lastRequestTime = now;
			totalCostView.setText("");

			loadCart("正在加载...");
		}
	}

}
