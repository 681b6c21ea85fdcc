/*
 * Lists recently browsed products whose ids are kept as a JSON array of strings under
 * "browseHistory" in private preferences. Each onResume reloads that array and sends one
 * zd.phone.get request per id, each handled by its own HistoryLoadCallback. Removing an entry
 * rewrites the stored array and drops the row from historyItems, which is the same list the
 * adapter shows.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.util.DialogHelper;
import com.mobile.ui.base.BaseActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryActivity extends BaseActivity {

	ListView listView;
	Button refreshButton;
	BaseListAdapter adapter;
	/**
	 * Final because the adapter keeps this exact list; it is cleared and edited in place and never
	 * replaced.
	 */
	final List historyItems = new ArrayList();
	Dialog loadingDialog;

	void removeHistory(int position) {
		JSONObject product = (JSONObject) historyItems.get(position);
		String productId = product.getString("_id");

		JSONArray products = new JSONArray();
		SharedPreferences prefs = this.getSharedPreferences("yn.mobile.zd",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		String cartJSON = prefs.getString("browseHistory", "");
		// With no stored history, nothing is written and the row on screen stays as it is.
		if (!cartJSON.equals("")) {
			products = JSONArray.parseArray(cartJSON);
			// Removes every copy of the id, and the i-- re-checks the slot a removal shifts into.
			// Example: removing "b" from ["a","b","b"]: i=1 matches, i drops to 0, the loop raises
			// it to 1, and the second "b" is removed too, leaving ["a"].
			for (int i = 0; i < products.size(); i++) {
				if (products.getString(i).equals(productId)) {
					products.remove(i--);
				}
			}
			// commit writes synchronously, so the next loadHistory already reads the updated
			// array.
			editor.putString("browseHistory", JSONArray.toJSONString(products));
			editor.commit();

			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			historyItems.remove(position);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void findViews() {

		listView = (ListView) findViewById(R.id.browse_history_product_list);
		refreshButton = (Button) findViewById(R.id.titleRightButton);
	}

	@Override
	protected void setupViews() {
		loadingDialog = DialogHelper.createLoadingDialog(this, false);

		TextView titleView = (TextView) BrowseHistoryActivity.this
				.findViewById(R.id.titleText);
		titleView.setText("浏览历史");

		refreshButton.setText("刷新");
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new HistoryRefreshClickListener(this));

		setupAdapter();
	}

	protected void loadHistory() {
		List items = new ArrayList<String>();
		JSONArray products = new JSONArray();
		SharedPreferences prefs = this.getSharedPreferences("yn.mobile.zd",
				Context.MODE_PRIVATE);
		String cartJSON = prefs.getString("browseHistory", "");
		if (!cartJSON.equals("")) {
			products = JSONArray.parseArray(cartJSON);
			for (int i = 0; i < products.size(); i++) {
				items.add(products.getString(i));
			}
		}
		// Cleared before any request is sent, so entries from the previous load do not stay in the
		// list.
		historyItems.clear();
		// Sends one request per stored id; nothing here waits for the responses or puts them in
		// order.
		for (Object item : items) {
			RequestParams request = new RequestParams();
			request.put("apiName", "zd.phone.get");
			request.put("sessionId", ApiClient.sessionId);
			request.put("phoneId", item.toString());

			ApiClient.httpClient.get(ApiClient.baseUrl + "/api", request,
					new HistoryLoadCallback(this));
		}
	}

	protected void setupAdapter() {
		adapter = new HistoryAdapter(this, this,
				R.layout.browse_history_list_item, historyItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_history_list);

		findViews();
		setupViews();

	}

	@Override
	protected void onResume() {

		super.onResume();
		loadHistory();
	}

}
