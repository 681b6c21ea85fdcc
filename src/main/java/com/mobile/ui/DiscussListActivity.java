/*
 * Shows product comments as ten locally generated sample entries in a pull-to-refresh list through
 * DiscussAdapter. Only pulling from the end triggers DiscussRefreshListener. DiscussLoadRunnable
 * runs on the inherited handler one second after setup.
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

public class DiscussListActivity extends BaseActivity {
	PullToRefreshListView listView;
	List items = new ArrayList();
	BaseListAdapter adapter = null;

	final Map createComment() {

		// The random value in [0,1) is scaled to [0,1000) and cast to int for the title suffix, so
		// titles end in 0 to 999. Example: 0.4567 gives 456.
		double i = Math.random();

		i = i * 1000;

		Map comment = new HashMap();
		comment.put("title", "还可以，一般" + (int) i);
		comment.put("time", "2014-12-12 12:12:12");
		comment.put("userName", "还可以，一般");
		return comment;
	}

	@Override
	protected void findViews() {

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

	}

	@Override
	protected void setupViews() {
		TextView titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("商品评论");

		// Items are appended to the list before it is handed to the adapter, so they show on the
		// first layout.
		for (int i = 0; i < 10; i++) {
			this.items.add(createComment());
		}

		adapter = new DiscussAdapter(this, this, R.layout.discuss_list_item,
				this.items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DiscussItemClickListener(this));

		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new DiscussRefreshListener(this));

		handler.postDelayed(new DiscussLoadRunnable(this), 1000l);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.discuss_list_activity);

		findViews();
		setupViews();
	}

}
