/*
 * Builds a consultation list from ten locally generated sample entries and shows them in a
 * pull-to-refresh list through AskAdapter. Refresh is offered only by pulling from the end, which
 * AskRefreshListener handles. AskLoadRunnable is posted on the inherited handler one second after
 * setup.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyAskListActivity extends BaseActivity {
	PullToRefreshListView listView;
	List items = new ArrayList();
	BaseListAdapter adapter = null;

	final Map buildFakeItem() {
		Map item = new HashMap();
		// Math.random() times 1000, cast to int, gives a suffix from 0 to 999, so two sample users
		// can get the same name.
		item.put("buy_ask_user", "demouser" + (int) (Math.random() * 1000));
		item.put("buy_ask_careationTime", "2014-12-12 12:12:12");
		item.put("buy_ask_content", "请问这一款什么时候有?请问这一款什么时候有?请问这一款什么时候有?");
		item.put("buy_ask_reply", "已经有了已经有了已经有了已经有了已经有了已经有了");
		return item;
	}

	@Override
	protected void findViews() {

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

	}

	@Override
	protected void setupViews() {
		TextView titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("购买咨询");

		for (int i = 0; i < 10; i++) {
			this.items.add(buildFakeItem());
		}

		adapter = new AskAdapter(this, this, R.layout.buy_ask_list_item,
				this.items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AskItemClickListener(this));

		// PULL_FROM_END allows pulling only at the bottom of the list, not at the top.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new AskRefreshListener(this));

		handler.postDelayed(new AskLoadRunnable(this), 1000l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.buy_ask_list_activity);

		findViews();
		setupViews();

	}

}
