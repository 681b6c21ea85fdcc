/*
 * Shows one order awaiting payment and pays it with an SMS check code, a chosen bank account and
 * optional cash coupons. onResume parses the order JSON passed under the "para" extra and calls
 * requestOrderDetail. That request's success fills the order fields and product list, rebuilds the
 * bank account radio buttons from ApiClient.bankAccounts, then calls requestPayDetail for the
 * coupon breakdown. requestPayDetail stores cashCouponArray and cashCouponCount, which
 * payWithCheckCode later sends, and it runs again whenever the coupon checkbox changes. The submit
 * button compares the balance and order money texts, then either pays at once or asks through
 * showConfirmDialog whether to pay or cancel.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.ActivityDialogHelper;
import com.mobile.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailActivity extends BaseActivity {
	/**
	 * Starts as the JSON from the launching intent and is replaced by the server's orderInfo after
	 * the detail request. Its "code" key feeds the detail request, and its "orderId" key feeds the
	 * pay detail, SMS and pay requests.
	 */
	JSONObject orderInfo;
	
	TextView titleText;
	
	ListView productList;
	BaseListAdapter productAdapter;
	
	TextView statusComment;
	TextView orderIdComment;
	TextView orderMoney;
	TextView productMoney;
	TextView couponContent;
	TextView actualMoney;
	
	View addressDiv;
	/**
	 * Holds the order's "product" entries and backs productAdapter. It is cleared and refilled in
	 * place rather than reassigned, followed by notifyDataSetChanged.
	 */
	List couponList = new ArrayList();
	
	Button submitButton;
	Button smsButton;
	
	EditText smsCodeEdit;
	TextView orderMoneyView;
	TextView accountView;
	TextView unionView;
	TextView balanceView;
	TextView couponTitle;
	TextView couponValue;
	CheckBox couponCheckBox;
	RadioGroup payMethodGroup;
	Dialog loadingDialog;
	
	/**
	 * Last cashCouponList from the pay detail response, or null when the response had none.
	 * payWithCheckCode sends it only while the coupon box is checked.
	 */
	JSONArray cashCouponArray = null;
	/**
	 * Size of cashCouponArray when it was last non-null. It keeps its old value when a later
	 * response has no list, but payWithCheckCode checks cashCouponArray for null first.
	 */
	int cashCouponCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//// 设置layout布局
		setContentView(R.layout.order_info_detail);
		
		// initListeners uses the buttons, checkbox and list found by initViews, so initViews must
		// run first.
		initViews();		
		initListeners();
	}

	/**
	 * Rebuilds the coupon breakdown inside lookCouponDivContent as rows of two TextViews: the
	 * coupon's phone on the left, and "price x num = cashCoupon" in red aligned to the label's
	 * bottom on the right. A total row follows. Each label sits below the previous label, and the
	 * first sits below the view with id couponTitle. Ids are handed out in pairs from 1. With two
	 * coupons, the labels get 1 and 3, the values 2 and 4, and the total row 5 and 6. The summed
	 * cashCoupon also goes to couponValue.
	 */
	private void showCouponList(JSONArray couponArray) {
		couponTitle.setVisibility(View.VISIBLE);
		couponValue.setVisibility(View.VISIBLE);
		
		// Remove the previous rows, keeping only the first child
		RelativeLayout contentDiv = (RelativeLayout) findViewById(R.id.lookCouponDivContent);
		while (contentDiv.getChildCount() > 1) {
			contentDiv.removeViewAt(1);
		}		
		// lastId stays 0 until the first row exists, which is what makes the first label anchor
		// under couponTitle.
		int lastId = 0;
		int newId = 1;
		long total = 0;
		for (int i = 0;i<couponArray.size();i++) {
			JSONObject coupon = couponArray.getJSONObject(i);
			// fastjson's getLongValue yields 0 for a missing cashCoupon key, so such a coupon adds
			// nothing to total.
			total += coupon.getLongValue("cashCoupon");
			TextView t = new TextView(this);
			t.setText(coupon.getString("phone"));
			t.setTextSize(12);
			t.setLineSpacing(0, 1.1f);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.lookCouponDivContent);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.BELOW, lastId == 0 ? R.id.couponTitle : lastId);
			layoutParams1.setMargins(10,9,0,0);
			t.setId(newId);
			t.setLayoutParams(layoutParams1);
			rl.addView(t);
			
			TextView value = new TextView(this);
			value.setText(coupon.getString("price") + "x" + coupon.getString("num") + "=" + coupon.getString("cashCoupon"));
			value.setTextSize(12);
			value.setLineSpacing(0, 1.1f);
			value.setTextColor(0xFFFF0000);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Anchoring to newId ties each value to the label created just above in the same
			// iteration.
			layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, newId);
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams2.setMargins(0,9,20,0);
			value.setId(newId + 1);
			value.setLayoutParams(layoutParams2);
			rl.addView(value);
			
			// the next row's label takes the id after the value's id
			lastId = newId;
			newId += 2;
		}
		
		TextView lastTextView = null;
		lastTextView = new TextView(this);
		lastTextView.setText("总计金额");
		lastTextView.setTextSize(12);
		lastTextView.setLineSpacing(0, 1.1f);
		
		RelativeLayout lastViewRl = (RelativeLayout) findViewById(R.id.lookCouponDivContent);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With an empty couponArray, lastId is still 0 and the total row takes ids 1 and 2.
		layoutParams3.addRule(RelativeLayout.BELOW, lastId);
		layoutParams3.setMargins(10,9,0,0);		
		lastTextView.setId(newId);
		lastTextView.setLayoutParams(layoutParams3);
		lastViewRl.addView(lastTextView);
		
		TextView lastValueTextView = new TextView(this);
		// The row shows the total with a currency suffix, while couponValue below gets the bare
		// number.
		lastValueTextView.setText(total + " 元");
		
		couponValue.setText("" + total);
		
		lastValueTextView.setTextSize(12);
		lastValueTextView.setLineSpacing(0, 1.1f);
		lastValueTextView.setTextColor(0xFFFF0000);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.ALIGN_BOTTOM, newId);
		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams4.setMargins(0,9,20,0);
		lastValueTextView.setId(newId + 1);
		lastValueTextView.setLayoutParams(layoutParams4);
		lastViewRl.addView(lastValueTextView);
	}
	
	
	/**
	 * Posts the order code to the detail API. On a SUCCESS ret it replaces orderInfo with the
	 * server copy, fills the money and coupon fields, reloads the product list and shows
	 * ApiClient.userInfo's money as the balance. It then rebuilds the bank choices and asks for
	 * the pay detail, so requestPayDetail reads the refreshed orderInfo. Other rets toast the
	 * server message, and network failures are only logged.
	 */
	private void requestOrderDetail() {
		RequestParams request = new RequestParams("apiName", "zd.order.detail.get");
		request.put("sessionId", ApiClient.sessionId);
		// orderInfo must already hold a "code" here; it comes from the intent extra parsed in
		// onResume.
		request.put("orderCode", orderInfo.getString("code"));
		ApiClient.httpClient.post(ApiClient.baseUrl +"/api", request, new JsonCallback() {
			public void onRequestStart() {
				 Log.d("HTTP", "Request start");
			 }
			public void onSuccess(JSONObject jsonObject) {
				 Log.d("HTTP", jsonObject.getString("message"));
				 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
					 orderInfo = jsonObject.getJSONObject("orderInfo");
					 
					 orderIdComment.setText(orderInfo.getString("code"));
					 orderMoney.setText(orderInfo.getString("payMoney"));
					 productMoney.setText(orderInfo.getString("price"));
					 couponContent.setText(orderInfo.getString("couponNum"));
					 
					 couponList.clear();
					 couponList.addAll(orderInfo.getJSONArray("product"));
					 productAdapter.notifyDataSetChanged();
					 
					 // The submit button parses this text and balanceView with Long.parseLong,
					 // which throws unless both hold whole numbers.
					 orderMoneyView.setText(orderInfo.getString("payMoney"));
					 balanceView.setText(ApiClient.userInfo.getString("money"));
					 showPayMethods();
					 requestPayDetail();
				 } else {
					 Toast.makeText(MyOrderDetailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				 }
			}
			
			 public void onFailure(Throwable error) {
				 Log.d("HTTP", error.toString());
			 }
			 
			 public void onRequestEnd() {
			 }
		 });
	}
	
	
	/**
	 * Asks the server how the order would be paid, sending useCashCoupon as on or off from the
	 * checkbox. On a SUCCESS ret it records cashCouponList in cashCouponArray, null when absent.
	 * Only when the list exists does it draw the list with showCouponList, store its size and show
	 * moneyNeed as the actual amount.
	 */
	final void requestPayDetail() {
		RequestParams request = new RequestParams("apiName", "zd.order.pay.detail.look");
		request.put("sessionId", ApiClient.sessionId);
		request.put("pickOrderId", orderInfo.getString("orderId"));
		if (couponCheckBox.isChecked()) {
			request.put("useCashCoupon", "on");
		} else {
			request.put("useCashCoupon", "off");
		}
		ApiClient.httpClient.post(ApiClient.baseUrl +"/api", request, new JsonCallback() {
			public void onRequestStart() {
				 Log.d("HTTP", "Request start");
			}
			
			public void onSuccess(JSONObject jsonObject) {
				 Log.d("HTTP", jsonObject.getString("message"));
				 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
					 
					 // 显示使用了多少券消抵款 
					 JSONArray couponArray = jsonObject.getJSONArray("cashCouponList");
					 cashCouponArray = couponArray;
					 
					 // A missing list leaves the coupon views and actualMoney as they were.
					 // cashCouponArray is now null, though, so payWithCheckCode sends no coupons.
					 if (couponArray == null) {
						 // DO NOTHING
					 } else {
						 showCouponList(couponArray);
						 cashCouponCount = couponArray.size();
						 // 其余为总共需要的钱
						 actualMoney.setText(jsonObject.getString("moneyNeed"));
					 }
				 } else {
					 Toast.makeText(MyOrderDetailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				 }	
			}
			
			 public void onFailure(Throwable error) {
				 Log.d("HTTP", error.toString());
			 }
			 
			 public void onRequestEnd() {
			 }
		 });
	}
	
	
	/**
	 * Replaces the pay-method block's content with a fresh RadioGroup holding one button per entry
	 * of ApiClient.bankAccounts, each labelled name-code. The first button is clicked so a card is
	 * preselected. With no accounts nothing is checked, and payWithCheckCode then asks the user to
	 * pick a card.
	 */
	final void showPayMethods() {
		View methodList = findViewById(R.id.order_detail_payMethod_layout_comm);
		TextView t = (TextView) methodList.findViewById(R.id.title_id);
		t.setText("选择银行卡");
		
		LinearLayout layout = (LinearLayout) methodList.findViewById(R.id.contentDiv);
		layout.removeAllViews();
		// payMethodGroup is reassigned on each call, so payWithCheckCode reads the group built
		// last.
		payMethodGroup = new RadioGroup(methodList.getContext());
		layout.addView(payMethodGroup);
		
		RadioButton rb = null;
		for (int i = 0;i<ApiClient.bankAccounts.size();i++) {
			JSONObject bankAcct = ApiClient.bankAccounts.getJSONObject(i);
			RadioButton rButton = new RadioButton(this);
			// The tag carries acctId, which payWithCheckCode later sends under the acctCode
			// parameter.
			rButton.setTag(bankAcct.getString("acctId"));
			rButton.setText(bankAcct.getString("acctName") + "-" + bankAcct.getString("acctCode"));
			if (i==0) {
				rb = rButton;
			}
			payMethodGroup.addView(rButton);
		}
		if (rb != null) {
			rb.performClick();	
		}
	}
	
	
	
	/**
	 * Requests an SMS pay check code for the order, unless ApiClient.offline is set, in which case
	 * the offline dialog appears instead. The loading dialog is shown on start and hidden on end.
	 * On a SUCCESS ret the SMS button is disabled, and nothing in this class enables it again;
	 * otherwise the server message is toasted.
	 */
	final void sendPayCheckSms() {
		if (ApiClient.offline) {
			ActivityDialogHelper adh = new ActivityDialogHelper(this);
			adh.showOfflineDialog();
		} else {
			RequestParams request = new RequestParams("apiName", "zd.order.payCheckSms.send");
			request.put("sessionId", ApiClient.sessionId);
			request.put("pickOrderId", orderInfo.getString("orderId"));
			request.put("type", "payCheckCode");
			ApiClient.httpClient.post(ApiClient.baseUrl +"/api", request, new JsonCallback() {
				public void onRequestStart() {
					loadingDialog.show();
					Log.d("HTTP", "Request start");
				}
				
				public void onSuccess(JSONObject jsonObject) {
					 Log.d("HTTP", jsonObject.getString("message"));
					 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
						 findViewById(R.id.getsmsbtn).setEnabled(false);
						 Toast.makeText(MyOrderDetailActivity.this, "验证码已发送!", Toast.LENGTH_LONG).show();
					 } else {
						 Toast.makeText(MyOrderDetailActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						 
					 }	
				}
				
				 public void onFailure(Throwable error) {
					 Log.d("HTTP", error.toString());
				 }
				 
				 public void onRequestEnd() {
					loadingDialog.hide();
				 }
			 });
		}
	}
	
	/**
	 * Reached from the negative button of showConfirmDialog. It sends the cancel request with the
	 * session and a fixed "tights" flag, and closes the screen on a SUCCESS ret.
	 */
	final void cancelPickOrder() {
		RequestParams request = new RequestParams("apiName", "zd.order.make.pickOrder.can");
		request.put("sessionId", ApiClient.sessionId);
		request.put("tights", "false");
		ApiClient.httpClient.post(ApiClient.baseUrl +"/api", request, new JsonCallback() {
			public void onRequestStart() {
				 Log.d("HTTP", "Request start");
			}
			
			public void onSuccess(JSONObject jsonObject) {
				 Log.d("HTTP", jsonObject.getString("message"));
				 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
					 finish();
				 } else {
					 Toast.makeText(MyOrderDetailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				 }	
			}
			
			 public void onFailure(Throwable error) {
				 Log.d("HTTP", error.toString());
			 }
			 
			 public void onRequestEnd() {
			 }
		 });
	}

	/**
	 * Builds the pay request from the checked bank button's tag, the order id, the typed SMS code
	 * and the coupon choice, and posts it with ApiClient.getHttpClient(70). Coupons are sent only
	 * when the box is checked and a cashCouponList was received; otherwise the count is "0" and
	 * the list is "[]". Success opens showPaySuccess, a failed ret toasts the server message, and
	 * a network failure toasts a fixed message.
	 */
	final void payWithCheckCode() {
		int radioId = this.payMethodGroup.getCheckedRadioButtonId();
		System.out.println("...................." + radioId);
		// getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) gives
		// null, which stops the payment here.
		RadioButton rButton = (RadioButton) findViewById(R.id.order_detail_payMethod_layout_comm).findViewById(radioId);
		if (rButton == null) {
			Toast.makeText(this, "请选择银行卡!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams request = new RequestParams("apiName", "zd.order.with.checkCode.pay");
		request.put("channel", "2");
		request.put("sessionId", ApiClient.sessionId);
		request.put("acctCode", rButton.getTag().toString());
		request.put("pickOrderId", orderInfo.getString("orderId"));
		// Appending "" turns the Editable into plain text, so an empty field sends an empty code.
		request.put("smsCheckCode", smsCodeEdit.getText() + "");
		if (couponCheckBox.isChecked()) {
			if (cashCouponArray == null) {
				request.put("cashCouponAll", "0");
				request.put("cashCouponJSONList", "[]");
			} else {
				// cashCouponCount matches cashCouponArray here, since both were set from the same
				// non-null response.
				request.put("cashCouponAll", cashCouponCount + "");
				request.put("cashCouponJSONList", JSONArray.toJSONString(cashCouponArray, SerializerFeature.WriteTabAsSpecial));
			}
		} else {
			request.put("cashCouponAll", "0");
			request.put("cashCouponJSONList", "[]");
		}
		ApiClient.getHttpClient(70).post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			 public void onRequestStart() {
				 Log.d("HTTP", "Request start");
				 loadingDialog.show();
			 }
			 
			 public void onSuccess(JSONObject jsonObject) {
				 Log.d("HTTP", jsonObject.getString("message"));
				 // The loader is hidden here and in onFailure, not in the empty onRequestEnd, so
				 // it is cleared on both outcomes.
				 loadingDialog.hide();
				 if(ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
					 showPaySuccess();
				 } else {
					 Toast.makeText(MyOrderDetailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				 }	
			 }
			 
			 public void onFailure(Throwable error) {
				 Log.d("HTTP", error.toString());
				 loadingDialog.hide();
				 Toast.makeText(MyOrderDetailActivity.this, "付款请求失败!", Toast.LENGTH_SHORT).show();
			 }

			 public void onRequestEnd() {
			 }
		 });
	}
	
	/**
	 * Binds couponList to an OrderProductAdapter with the order_prodct_item row layout. Item
	 * clicks are received and ignored.
	 */
	private void initProductList() {
		productAdapter = new OrderProductAdapter(
			this,
			this,
			R.layout.order_prodct_item, 
			couponList
		);
		
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	/**
	 * Finds the widget fields and sets the starting state. Coupons start on, the coupon summary
	 * stays hidden until showCouponList runs, and the card and coupon-detail blocks are hidden.
	 */
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		productList = (ListView) findViewById(R.id.order_product_list);
		statusComment = (TextView) findViewById(R.id.detail_order_status_comment);
		orderIdComment = (TextView) findViewById(R.id.detail_order_id_number_comment);
		orderMoney = (TextView) findViewById(R.id.order_money_content);
		productMoney = (TextView) findViewById(R.id.product_money_content);
		couponContent = (TextView) findViewById(R.id.coupon_content);
		actualMoney = (TextView) findViewById(R.id.actural_money_content);
		addressDiv = findViewById(R.id.addressDiv);
		submitButton = (Button) findViewById(R.id.submitbtn);
		smsButton = (Button) findViewById(R.id.getsmsbtn);
		smsCodeEdit = (EditText) findViewById(R.id.smstext);
		orderMoneyView = (TextView) findViewById(R.id.ordermoney_v);
		accountView = (TextView) findViewById(R.id.account_v);
		unionView = (TextView) findViewById(R.id.union_v);
		balanceView = (TextView) findViewById(R.id.balance_v);
		couponCheckBox = (CheckBox) findViewById(R.id.wasUseCoupon);
		couponTitle = (TextView) findViewById(R.id.coupon_t);
		couponValue = (TextView) findViewById(R.id.coupon_v);
		// setChecked runs before initListeners attaches the change listener, so it starts no pay
		// detail request.
		couponCheckBox.setChecked(true);
		couponTitle.setVisibility(View.GONE);
		couponValue.setVisibility(View.GONE);
		
		findViewById(R.id.selectCardDiv).setVisibility(View.GONE);
		findViewById(R.id.lookCouponDiv).setVisibility(View.GONE);
		
	}
	
	/**
	 * Shown when the balance is below the order money. The positive button still goes on to
	 * payWithCheckCode, and the negative one cancels through cancelPickOrder.
	 */
	protected void showConfirmDialog(String comments) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(comments);
		builder.setTitle("温馨提示：");
		builder.setPositiveButton("续继付款", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyOrderDetailActivity.this.payWithCheckCode();
			}
		});
		
		builder.setNegativeButton("不买了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyOrderDetailActivity.this.cancelPickOrder();
			}
		});
		builder.create().show();
	}

	/**
	 * Wires the title button to close the screen, the submit and SMS buttons and the coupon
	 * checkbox, and creates the loading dialog used by the SMS and pay requests. The product list
	 * is set up last.
	 */
	protected void initListeners() {
		Button titleRightBtn = (Button) findViewById(R.id.titleRightButton);
		titleRightBtn.setText("去首页");
		titleRightBtn.setVisibility(View.VISIBLE);
		loadingDialog = DialogHelper.createLoadingDialog(this, false);
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderDetailActivity.this.finish();
			}
		});
		
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty money text means the detail response has not filled it yet.
				if (orderMoneyView.getText() == null || orderMoneyView.getText().equals("")) {
					Toast.makeText(MyOrderDetailActivity.this, "信息还未加载完整!", Toast.LENGTH_SHORT).show();
				}
				else {
					// 检查余额是否足够
					if (Long.parseLong(balanceView.getText().toString())>=
							Long.parseLong(orderMoneyView.getText().toString())) {
						// Reached when balance is at least the order money: balance 500 against
						// 300 pays at once, while 200 against 300 goes to the confirm dialog
						// below.
						payWithCheckCode();
					} else {
						MyOrderDetailActivity.this.showConfirmDialog("账户余额不足,是否准备好现款?");
					}
				}
			}
		});	
		
		this.smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderDetailActivity.this.sendPayCheckSms();
			}
			
		});
		
		couponCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle asks the server again, so cashCouponArray and the shown amounts
				// follow the new choice.
				MyOrderDetailActivity.this.requestPayDetail();
			}
		});
		
		initProductList();
	}
	
	/**
	 * Sets ApiClient.lastRefreshTime to 0, which makes MyOrderListActivity.onResume reload its
	 * in-month tab, because more than five minutes then count as passed. The OK button closes this
	 * screen.
	 */
	protected void showPaySuccess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("付款成功!");
		builder.setTitle("付款提示：");
		ApiClient.lastRefreshTime = 0;
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyOrderDetailActivity.this.finish();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// onResume runs each time the screen returns, so the detail is fetched again each time.
		String param = intent.getStringExtra("para");
		System.out.println("收到的参数是：" + param);
		if (param !=null) {
			orderInfo = JSONObject.parseObject(param);
			// A "para" extra that parses to null stops here. With no extra at all, the existing
			// orderInfo is reused.
			if (orderInfo == null) {
				return;
			}
		}
		requestOrderDetail();
	}
	
}
