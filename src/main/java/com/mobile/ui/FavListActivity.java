/*
 * Shows the favourites for the current ApiClient session, reloading them with zd.fav.list on every
 * resume and handing the reply to FavLoadCallback. Deleting sends zd.fav.del with the row's favId
 * and gives FavDeleteCallback the row position. favItems is the list FavAdapter displays.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.util.List;

public class FavListActivity extends BaseActivity {

	ListView listView;
	BaseListAdapter adapter;
	final List favItems = new ArrayList();
	Dialog loadingDialog;
	Button refreshButton;

	/**
	 * position must index favItems at call time. The favId is read here, before the asynchronous
	 * request, and only the position is passed to the callback.
	 */
	void deleteFav(int position) {
		JSONObject fav = (JSONObject) this.favItems.get(position);
		RequestParams request = new RequestParams("apiName", "zd.fav.del");
		request.put("sessionId", ApiClient.sessionId);
		request.put("favId", fav.getString("favId"));
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request,
				new FavDeleteCallback(this, position));
	}

	protected void findViews() {
		listView = (ListView) findViewById(R.id.fav_product_list);
		refreshButton = (Button) findViewById(R.id.titleRightButton);
	}

	protected void setupViews() {
		loadingDialog = DialogHelper.createLoadingDialog(this, false);

		TextView titleView = (TextView) FavListActivity.this
				.findViewById(R.id.titleText);
		titleView.setText("我的收藏");

		refreshButton.setText("刷新");
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new FavRefreshClickListener(this));

		setupAdapter();
	}

	protected void loadFavs() {
		RequestParams request = new RequestParams("apiName", "zd.fav.list");
		request.put("sessionId", ApiClient.sessionId);
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request,
				new FavLoadCallback(this));
	}

	protected void setupAdapter() {
		adapter = new FavAdapter(this, this, R.layout.fav_product_item,
				this.favItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FavItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_list_activity);

		findViews();
		setupViews();

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Loading in onResume rather than onCreate refreshes the list each time the screen returns
		// to the front.
		loadFavs();
	}

}
