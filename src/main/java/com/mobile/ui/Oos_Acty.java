/*
 * Lets the user look up a product by barcode or id, choose one match, and submit a flag for it set
 * by two radio buttons. Pressing key code 66 in the input schedules query_goods_type, which
 * normalises the code, calls the goods query endpoint and stores the chosen item's id and sku,
 * either directly for a single match or through the selectOne dialog. The submit button calls
 * edit, which refuses to send until goods_id has been set and then posts the item with rsrvInt3
 * taken from the left radio button. Both requests append the saved session id to the URL.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter2;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Oos_Acty extends BaseMyActivity {
	private String TAG = "Oos_Acty";
	private Button submit_btn;
	private Button back_btn;
	private EditText goodid_ed;
	private RadioButton radio_left;
	private RadioButton radio_right;
	private TextView name_tv;
	private AlertDialog dialog;
	/**
	 * goods_id and sku are set only from a query result or a list pick, and are cleared at the
	 * start of each query and after a successful update; an empty goods_id blocks submission.
	 */
	private String goods_id = "";
	private String sku = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_oos);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	private void initView() {
		radio_left = (RadioButton) findViewById(R.id.radio_left);
		radio_right = (RadioButton) findViewById(R.id.radio_right);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(listener);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(listener);
		name_tv = (TextView) findViewById(R.id.name_tv);
		goodid_ed = (EditText) findViewById(R.id.ed_sku);
		goodid_ed.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of code 66 schedules a query; returning false leaves the key
				// for the EditText's normal handling as well.
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
					/**
					 * 输入条码后延时200毫秒执行查询
					 */
					new Handler().postDelayed(new Runnable() {
						public void run() {
							query_goods_type();

						}
					}, 200);
				}
				return false;
			}

		});

	}

	private void edit() {

		// Both checks refocus the input through SetGoodidNulls and send nothing.
		if (goodid_ed.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(this,
					getResources().getString(R.string.please_input_goodsnumber));
			SetGoodidNulls();
			return;
		}
		// Typed text is not enough: a query must have filled goods_id first.
		if (goods_id.isEmpty()) {
			ToastUtil.makeShortText(this,
					getResources().getString(R.string.enter_query_goods));
			SetGoodidNulls();
			return;
		}

		try {

			JSONArray array = new JSONArray();
			JSONObject jsob = new JSONObject();
			jsob.put("id", goods_id);
			jsob.put("sku", sku);
			// The left radio button checked sends rsrvInt3 = 1, otherwise 0; the payload is a
			// one-element array holding id, sku and rsrvInt3.
			if (radio_left.isChecked()) {
				jsob.put("rsrvInt3", 1);
			} else {
				jsob.put("rsrvInt3", 0);
			}
			array.put(jsob);

			// The URL is the base from the shopweb_python_ip preference, then the endpoint, then
			// ";jsessionid=" and the saved "data" preference; the log line cuts the string at that
			// marker.
			String sever_ip = PreferenceUtils.getPrefString(this,
					"shopweb_python_ip", "")
					+ "setGoodsListUpdate;jsessionid="
					+ PreferenceUtils.getPrefString(this, "data", "");
			// 日志中不输出会话id
			Log.i(TAG, sever_ip.substring(0, sever_ip.indexOf(";jsessionid=")));
			HS_HttpUtils.post(this, sever_ip, array.toString(),
					new HS_HttpUtils.HttpCallback() {

						@Override
						public void onStart(Context c) {
							ShowProgressDialog(c,
									c.getString(R.string.sumbit_ing));
						}

						@Override
						public void onSuccess(String data) {
							closeProgressDialog();
							Log.i(TAG, "data==" + data);
							try {
								JSONObject json = new JSONObject(data);
								// A reply with no resultCode is ignored; 1001 shows the update
								// toast and, 100 ms later, clears the stored item, the name label
								// and the input and refocuses it for the next entry; other codes
								// go to processResponse.
								if (json.has("resultCode")) {
									int resultcode = json
											.optInt("resultCode");
									if (resultcode == 1001) {
										ToastUtil
												.makeShortText(
														Oos_Acty.this,
														getResources()
																.getString(
																		R.string.update_ok));
										new Handler().postDelayed(
												new Runnable() {

													@Override
													public void run() {
														goods_id = "";
														sku = "";
														name_tv.setText("");
														goodid_ed.setText("");
														goodid_ed
																.requestFocus();
														goodid_ed.findFocus();
													}
												}, 100);
									} else {
										processResponse(Oos_Acty.this,
												resultcode);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Context c, String data) {
							closeProgressDialog();
							ToastUtil
									.makeShortText(
											Oos_Acty.this,
											getResources()
													.getString(
															R.string.http_err_check));
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 按钮点击
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.submit_btn:
				submit_btn.setEnabled(false);
				edit();
				submit_btn.setEnabled(true);
				break;
			}
		}
	};
	/**
	 * Holds the normalised code from StringUtil.getNewEanString that is sent by the most recent
	 * query.
	 */
	private String goodnubmer = "";

	/**
	 * 查询商品
	 */
	private void query_goods_type() {
		// 获取商品
		goodnubmer = StringUtil.getNewEanString(goodid_ed.getText().toString()
				.trim());
		// The selection is cleared before any check, so a failed or still pending query cannot
		// leave the previous item ready to be submitted.
		goods_id = "";
		sku = "";

		// The emptiness check uses the raw trimmed text, not the normalised code.
		if (goodid_ed.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(this,
					getResources().getString(R.string.please_input_goodsnumber));
			SetGoodidNulls();
			return;
		}
		if (!NetworkManager.isNetworkConnected(this)) {
			ToastUtil.makeShortText(this,
					getResources().getString(R.string.http_err_check));
			SetGoodidNulls();
			return;
		}

		// 请求接口
		String sever_ip = PreferenceUtils.getPrefString(this,
				"shopweb_python_ip", "")
				+ "getGoodsByIdOrBarcode;jsessionid="
				+ PreferenceUtils.getPrefString(this, "data", "");
		// 日志中不输出会话id
		Log.i(TAG, sever_ip.substring(0, sever_ip.indexOf(";jsessionid=")));
		try {
			HS_HttpUtils.Goods_Query(this, sever_ip, goodnubmer,
					new HS_HttpUtils.HttpCallback() {
						@Override
						public void onStart(Context c) {
							ShowProgressDialog(c,
									c.getString(R.string.query_ing));
						}

						@Override
						public void onSuccess(String data) {
							closeProgressDialog();
							Logger.i(TAG, "Goods_Query成功返回===" + data);

							try {
								JSONObject json = new JSONObject(data);
								// A missing resultCode is treated as 1002, which is not 1001 and
								// so goes to processResponse.
								int resultCode = json.optInt("resultCode",
										1002);// 响应结果
								if (resultCode == 1001) {
									// 成功
									JSONArray array = json
											.optJSONArray("data");
									// An empty data array shows the goodsnumber_stay_query
									// message; a missing array makes length() throw, and the catch
									// below shows the same message.
									if (array.length() == 0) {
										ToastUtil.makeShortText(
												Oos_Acty.this,
												getString(R.string.goodsnumber_stay_query));
									} else {
										if (data.length() > 0) {
											ArrayList<PriceBind_Bean> dialist = new ArrayList<PriceBind_Bean>();
											// 解析json数据
											for (int i = 0; i < array.length(); i++) {
												PriceBind_Bean bb = new PriceBind_Bean();
												bb.setName(array.optJSONObject(
														i).optString("itemName"));
												bb.setId(array
														.optJSONObject(i)
														.optString("id"));
												bb.setSku(array
														.optJSONObject(i)
														.optString("sku"));
												dialist.add(bb);
											}
											// Two or more matches open selectOne; exactly one
											// match is applied after 50 ms, setting the name
											// label, goods_id and sku.
											if (dialist.size() > 1) {
												// 多条商品，需要选择
												selectOne(dialist);
											} else {
												new Handler()
														.postDelayed(
																new Runnable() {
																	public void run() {
																		name_tv.setText(dialist
																				.get(0)
																				.getName());
																		goods_id = dialist
																				.get(0)
																				.getId();
																		sku = dialist
																				.get(0)
																				.getSku();
																	}
																}, 50);
											}
										}
									}
								} else {
									processResponse(Oos_Acty.this, resultCode);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.makeShortText(
										Oos_Acty.this,
										getString(R.string.goodsnumber_stay_query));
							}
						}

						@Override
						public void onError(Context c, String data) {
							closeProgressDialog();
							Logger.i(TAG, "Goods_Query失败===" + data);
							ToastUtil.makeShortText(
									Oos_Acty.this,
									getResources().getString(
											R.string.http_err_check));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从多条商品中选择一个
	 */
	private void selectOne(final ArrayList<PriceBind_Bean> list) {
		// Lists the matches in a dialog that cannot be cancelled; picking a row dismisses it and
		// stores that item's id and sku at once, while the name label changes 100 ms later.
		// Choosing No leaves goods_id empty and refocuses the input with its text selected.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.please_choose_one)); // 设置提醒的title
		LayoutInflater inflater = LayoutInflater.from(this);
		View ll = inflater.inflate(R.layout.ac_price_dialog_item, null);
		ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
		DialogAdapter2 diadapter = new DialogAdapter2(Oos_Acty.this, list);
		lv.setAdapter(diadapter);
		builder.setView(ll);
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								goodid_ed.requestFocus();
								goodid_ed.findFocus();
								goodid_ed.selectAll();
							}
						}, 50);
					}
				});
		// The dialog is kept in a field so the row listener below can dismiss it.
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Logger.i(TAG, "点击了===" + list.get(position).getName());
				dialog.dismiss();
				final String goods_name = list.get(position).getName();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						name_tv.setText(goods_name);
					}
				}, 100);

				goods_id = list.get(position).getId();
				sku = list.get(position).getSku();
			}
		});
	}

	/**
	 * 清空数据
	 */
	private void SetGoodidNulls() {
		// After 50 ms this clears the name label and refocuses the input; the typed text, goods_id
		// and sku are left as they are.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				name_tv.setText("");
				goodid_ed.requestFocus();
				goodid_ed.findFocus();
			}
		}, 50);

	}
}
