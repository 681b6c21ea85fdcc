/*
 * Shows an order preview before a pick order is submitted from the cart. onCreate binds views, and
 * initViews builds an address radio group from ApiClient.addresses, adds a remark field, wires the
 * buttons and sets up the product list adapter over cartItems. onResume refills cartItems and the
 * money fields from the JSON in the intent's para extra. submitOrder reads the checked address,
 * the remark and the _id of each cart item, shows a loading dialog and POSTs the order, handing
 * the dialog to the callback.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.ActivityDialogHelper;
import com.mobile.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderCheckoutActivity extends BaseActivity {
	ListView productList = null;
	/**
	 * Filled only in onResume; the adapter and submitOrder both read this list.
	 */
	List<JSONObject> cartItems = new ArrayList<JSONObject>();
	BaseListAdapter productAdapter = null;

	Button submitButton = null;
	Button backCartButton = null;

	TextView titleId = null;
	TextView titleComment = null;
	TextView showComment = null;

	EditText remarkEdit = null;
	RadioGroup addressGroup = null;

	TextView statusComment = null;

	TextView orderMoneyText = null;
	TextView productMoneyText = null;
	TextView couponText = null;
	TextView actualMoneyText = null;

	private void setupProductList() {
		productAdapter = new OrderProductAdapter(this, this, R.layout.order_prodct_item, cartItems);
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(new OrderItemClick(this));
	}

	final void submitOrder() {
		if (ApiClient.versionOutdated == true) {
			ActivityDialogHelper helper = new ActivityDialogHelper(this);
			helper.promptUpdateForOrder();
			return;
		}

		// With no address checked the group returns -1, findViewById gives null and the submit
		// stops without a message, as happens when ApiClient.addresses is empty.
		RadioButton address = (RadioButton) findViewById(addressGroup.getCheckedRadioButtonId());
		if (address == null) {
			return;
		}
		RequestParams request = new RequestParams("apiName", "zd.order.pickOrder.fromCart.add");
		request.put("sessionId", ApiClient.sessionId);
		// The tag is the addressId string stored in initViews.
		request.put("addressId", address.getTag().toString());
		request.put("channel", "2");
		request.put("remark", remarkEdit.getText().toString().trim());
		
		List<String> selectedProductIds=new ArrayList<String>();
		// One _id per cart row; an empty cart sends an empty list.
		for (int i = 0; i < cartItems.size(); i++) {
			JSONObject cartItem = cartItems.get(i);
			selectedProductIds.add(cartItem.getString("_id"));
		}
		request.put("cartId", selectedProductIds);
		
		Dialog progressDialog = DialogHelper.createLoadingDialog(this, false);
		progressDialog.show();
		// The dialog is handed to the callback along with this activity; nothing here dismisses
		// it.
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new OrderSubmitCallback(this, progressDialog));

	}

	protected void bindViews() {
		productList = (ListView) findViewById(R.id.order_product_list);

		statusComment = (TextView) findViewById(R.id.detail_order_status_comment);

		orderMoneyText = (TextView) findViewById(R.id.order_money_content);
		productMoneyText = (TextView) findViewById(R.id.product_money_content);
		couponText = (TextView) findViewById(R.id.coupon_content);
		actualMoneyText = (TextView) findViewById(R.id.actural_money_content);

		titleId = (TextView) findViewById(R.id.title_id);
		titleComment = (TextView) findViewById(R.id.title_comment);
		showComment = (TextView) findViewById(R.id.show_comment);

		submitButton = (Button) findViewById(R.id.submitbtn);
		backCartButton = (Button) findViewById(R.id.backcart);
	}

	protected void initViews() {
		((TextView) findViewById(R.id.titleText)).setText("订单确认");
		
		((TextView) findViewById(R.id.detail_order_status_comment)).setText("结算预览");

		LinearLayout addressDiv = (LinearLayout) findViewById(R.id.addressDiv);
		LinearLayout addressContentDiv = (LinearLayout) addressDiv.findViewById(R.id.contentDiv);
		((TextView) addressDiv.findViewById(R.id.title_id)).setText("请选择收货地址");

		// Built in code rather than taken from the layout; RadioGroup gives each added button that
		// has no id a generated one, which lets submitOrder find the checked button by id.
		addressGroup = new RadioGroup(this);
		addressContentDiv.addView(addressGroup);

		addressGroup.removeAllViews();
		RadioButton firstAddress = null;
		for (int i = 0; i < ApiClient.addresses.size(); i++) {
			JSONObject loopAddress = ApiClient.addresses.getJSONObject(i);
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTag(loopAddress.getString("addressId"));
			radioButton.setText(loopAddress.getString("address"));
			if (i == 0) {
				firstAddress = radioButton;
			}
			addressGroup.addView(radioButton);
		}
		// Preselect the first address
		if (firstAddress != null) {
			// Clicked before the change listener is attached, so this preselection does not reach
			// AddressCheckListener.
			firstAddress.performClick();
		}
		addressGroup.setOnCheckedChangeListener(new AddressCheckListener(this));

		LinearLayout remarkDiv = (LinearLayout) findViewById(R.id.remarkDiv);
		LinearLayout remarkContentDiv = (LinearLayout) remarkDiv.findViewById(R.id.contentDiv);
		// Reassigns titleId from the view bindViews found to the remark section's title.
		titleId = (TextView) remarkDiv.findViewById(R.id.title_id);
		titleId.setText("请输入备注");

		remarkEdit = new EditText(this);
		remarkContentDiv.addView(remarkEdit);

		submitButton.setOnClickListener(new OrderSubmitClick(this));
		backCartButton.setOnClickListener(new BackCartClick(this));

		setupProductList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_check_detail);

		bindViews();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// getStringExtra gives null when the extra is absent; if parsing yields null, the screen
		// keeps its current contents.
		JSONObject detailObject = JSONObject.parseObject(getIntent().getStringExtra("para"));
		if (detailObject != null) {
			JSONArray detail = detailObject.getJSONArray("allPickItemList");
			if (detail == null)
				return;

			// Cleared before refilling, so each resume replaces the rows instead of appending
			// duplicates.
			cartItems.clear();
			for (Object item : detail) {
				cartItems.add((JSONObject) item);
			}
			productAdapter.notifyDataSetChanged();
			// Called after the adapter is notified, once the new rows are in place.
			setListViewHeight(productList);

			statusComment.setText("结算预览");
			// allmoney fills both the order total and the actual total; string concatenation shows
			// a missing key as the text null. Example: oldAllMoney 120.50 and allmoney 100.00 give
			// a product total of 120.50 and a discount of 20.50.
			orderMoneyText.setText(detailObject.get("allmoney") + "");
			productMoneyText.setText(detailObject.get("oldAllMoney") + "");
			// Discount is the difference between the original and the final total
			couponText.setText(detailObject.getBigDecimal("oldAllMoney").subtract(detailObject.getBigDecimal("allmoney")).toPlainString());
			actualMoneyText.setText(detailObject.get("allmoney") + "");

		}
	}
}
