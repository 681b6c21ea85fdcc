/*
 * Binds each order row from an order JSONObject, reading code, $status, payMoney and createTime as
 * strings into four text views, with fixed prefixes for the code and the amount.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/** An order of the last month: code, state, amount and time. */
class InMonthOrderAdapter extends BaseListAdapter {
	/**
	 * The activity argument is not kept; each row depends only on its list item.
	 */
	InMonthOrderAdapter(MyOrderListActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		JSONObject order = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.order_item_code)).setText("订单号：" + order.getString("code"));
		((TextView) view.findViewById(R.id.order_item_status)).setText(order.getString("$status"));
		((TextView) view.findViewById(R.id.order_item_money)).setText("¥" + order.getString("payMoney"));
		((TextView) view.findViewById(R.id.order_item_time)).setText(order.getString("createTime"));
	}
}
