/*
 * Lets an operator choose a display page for one or more electronic shelf labels and send that
 * choice to the server. A label id is typed, or returned by the scanner. It is checked against a
 * format, confirmed by a GET request and stored in eslist. The goods lookup in queryGoods instead
 * loads every label id bound to a SKU into the same list. The four check boxes set page, and the
 * submit button posts eslist with that page to one of two endpoints, chosen by whether page is 1.
 * After a successful post, cleanAll empties eslist and the inputs for the next label.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.MyOnItemClickListener;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuSwitchPageActy extends BaseMyActivity {
	private String TAG = SkuSwitchPageActy.class.getSimpleName();
	private Button sku_clean_btn, submit_btn;
	/**
	 * goods_id and sku are set from the chosen goods record and reset to empty by eslRule and
	 * cleanAll. goodnubmer keeps the last trimmed input so the query handler can pass it on to
	 * eslRule.
	 */
	private String goods_id = "", goods_name, sku = "", goodnubmer = "";
	/**
	 * Selected page index, 0 to 3, set by the four check boxes. It starts at 0, so without a
	 * click, submit posts a default-page change to page 0.
	 */
	private byte page = 0;
	/**
	 * Sent as page_time only by setEslControl; nothing here reassigns it.
	 */
	private String time = "300";
	private LinearLayout sku_clean_ll;
	LinearLayout all_ll;
	private EditText sku_ed;
	private TextView goodname_ed;

	private CheckBox checkbox_btn1, checkbox_btn2, checkbox_btn3, checkbox_btn4;
	/**
	 * Lets checkbox_checked keep a single selection. It is filled in onCreate after initView has
	 * looked the boxes up, since adding them earlier would store nulls.
	 */
	private ArrayList<CheckBox> ckList = new ArrayList<>();
	private Button bind_sys_btn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_sku_switchpage);
		initView();
		// The scan button is wired here, outside initView; its click opens the scanner activity.
		bind_sys_btn2 = (Button) findViewById(R.id.bind_sys_btn2);
		bind_sys_btn2.setOnClickListener(listener);
		ckList.add(checkbox_btn1);
		ckList.add(checkbox_btn2);
		ckList.add(checkbox_btn3);
		ckList.add(checkbox_btn4);
	}

	private void initView() {
		sku_clean_btn = (Button) findViewById(R.id.sku_clean_btn);
		sku_clean_ll = (LinearLayout) findViewById(R.id.sku_clean_ll);
		sku_clean_ll.setOnClickListener(listener);
		sku_clean_btn.setOnClickListener(listener);
		all_ll = (LinearLayout) findViewById(R.id.all_ll);
		submit_btn = ((Button) findViewById(R.id.btn_submit));
		submit_btn.setOnClickListener(listener);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				SkuSwitchPageActy.this.finish();
			}
		});
		toolbar.setTitle(getResources().getString(R.string.page_control));
		toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

		sku_ed = (EditText) findViewById(R.id.right_edi2);
		goodname_ed = (TextView) findViewById(R.id.right_tv3);

		// Raw input type 1 is InputType.TYPE_CLASS_TEXT, plain text entry.
		sku_ed.setRawInputType(1);
		/**
		 *
		 * 商品SKU输入框的监听
		 *
		 */
		sku_ed.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN keeps one press from submitting twice, once for each of the
				// down and up events. Returning false lets the EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					eslSubmit();
				}
				return false;
			}
		});
		checkbox_btn1 = (CheckBox) findViewById(R.id.checkbox_btn1);
		checkbox_btn2 = (CheckBox) findViewById(R.id.checkbox_btn2);
		checkbox_btn3 = (CheckBox) findViewById(R.id.checkbox_btn3);
		checkbox_btn4 = (CheckBox) findViewById(R.id.checkbox_btn4);

		checkbox_btn1.setOnClickListener(listener);
		checkbox_btn2.setOnClickListener(listener);
		checkbox_btn3.setOnClickListener(listener);
		checkbox_btn4.setOnClickListener(listener);
		// Clears both text fields and focuses the SKU box 200 ms after layout.
		SetGoodidNulls();
	}

	/**
	 * * 商品SKU输入查询
	 */

	private void sumbit() {
		// A blank box toasts and resets. The goods lookup runs only while no goods name is shown,
		// so a call after a successful lookup does nothing.
		if (sku_ed.getText().toString().trim().isEmpty()) {
			ToastUtil
					.makeLongText(
							SkuSwitchPageActy.this,
							getResources().getString(
									R.string.input_goods_number));
			SetGoodidNulls();
			return;
		}
		if (goodname_ed.getText().toString().trim().isEmpty()) {
			queryGoods();
		}
	}

	/**
	 * 设置商品名称显示控件内容
	 *
	 */
	private void setDataToView(GoodsBean bean) {
		// Copies the chosen record into the page fields and puts its SKU back into the input box.
		// The name display and the bound-label request wait 100 ms on a Handler for the current
		// thread's looper, so they run after the current message finishes.
		all_ll.setVisibility(View.VISIBLE);
		goods_name = bean.getName();
		goods_id = bean.getId();
		sku = bean.getSku();
		sku_ed.setText(sku);
		final String customerCode = bean.getCustomerStoreCode();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goodname_ed.setText(goods_name);
				skuExist(sku, customerCode);
			}
		}, 100);
	}

	/**
	 * 查询商品
	 */
	private void queryGoods() {
		// Both the blank check and the network check reset the fields on failure. eanOrSkuQuery
		// fills the query bean, and queryGoods_Handler reads it when its message arrives, so both
		// must share this one instance.
		goodnubmer = sku_ed.getText().toString().trim();
		if (sku_ed.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(SkuSwitchPageActy.this, getResources().getString(R.string.input_goods_number));
			SetGoodidNulls();
			return;
		}
		if (NetworkManager.isNetworkConnected(this)) {
			goodnubmer = sku_ed.getText().toString().trim();
			GoodsQueryBean bean = new GoodsQueryBean();
			queryGoods_Handler handler = new queryGoods_Handler(bean);
			eanOrSkuQuery(this, goodnubmer, bean, handler);
		} else {
			ToastUtil.makeShortText(SkuSwitchPageActy.this, getResources().getString(R.string.http_time_out));
			SetGoodidNulls();
		}
	}

	/**
	 * Ignores the message content and decides from the result code stored in the shared bean. Code
	 * 1001 with one record shows it directly, and 1001 with several opens a picker whose selection
	 * goes through setDataToView. Code 1001 with a null or empty list is reported as 1005, and
	 * every other code goes to processResponse. Both of those failure cases then clear the fields.
	 */
	private class queryGoods_Handler extends Handler {
		private GoodsQueryBean bean;

		public queryGoods_Handler(final GoodsQueryBean goodsBean) {
			bean = goodsBean;
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "收到queryGoods_Handler" + msg);

			int resultCode = bean.getResultCode();
			if (resultCode == 1001) {
				final ArrayList<GoodsBean> list = bean.getDataList();
				if (list != null && list.size() > 0) {
					if (list.size() == 1) {
						setDataToView(list.get(0));
					} else {
						selectGoods(list, SkuSwitchPageActy.this, sku_ed, new MyOnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								setDataToView(list.get(position));
							}
						});
					}
				} else if (resultCode == 1005) {
					eslRule(resultCode, goodnubmer);
				} else {
					processResponse(SkuSwitchPageActy.this, 1005);
					SetGoodidNulls();
				}
			} else {
				processResponse(SkuSwitchPageActy.this, resultCode);
				SetGoodidNulls();
			}
		}
	}

	/**
	 * 已知查找商品里set
	 */

	private ArrayList<String> eslist = new ArrayList<>();

	/**
	 * 判断商品是否存在亚索屏
	 */
	private void skuExist(String sku, String customerCode) {
		// The path is customer code, stored store code and SKU, with the stored session id
		// appended as a jsessionid matrix parameter. On 1001, an empty data array shows a blocking
		// alert whose OK clears the page. Otherwise eslist is replaced by every eslId in the
		// array. Other codes go to show1005.
		String url = URL + "getBindingEsls/"
				+ customerCode + "/"
				+ PreferenceUtils.getPrefString(this, "storeCode", "") + "/"
				+ sku + ";jsessionid="
				+ PreferenceUtils.getPrefString(this, "data", "");
		Log.i(TAG, url);
		HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "sku成功接口===" + data);
				try {
					JSONObject objectD = new JSONObject(data);
					int resultCode = objectD.optInt("resultCode");
					if (resultCode == 1001) {
						JSONArray array = objectD.optJSONArray("data");
						if (array == null || array.length() == 0) {
							alertMsg(getString(R.string.esl_update_status_601));
						} else {
							eslist.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								eslist.add(object.optString("eslId"));
							}
						}
					} else {
						show1005(resultCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Context c, String msg) {
				Log.i(TAG, "sku接口失败===" + msg);
				ToastUtil.makeShortText(SkuSwitchPageActy.this,
						getResources().getString(R.string.http_time_out));
				SetGoodidNulls();
			}
		});

	}

	/**
	 * 校验单个亚索屏是否存在
	 *
	 * @param inputEslid
	 */
	private void eslidExist(final String inputEslid) {
		// A 1001 response replaces eslist with the single esl_id returned by the server and shows
		// the page controls, so a later submit targets only that label. Any other code toasts and
		// clears everything through cleanAll.
		String url = URL + "cgi/api/esl/" + inputEslid + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
		Log.i(TAG, url);
		HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "价签是否存在成功接口===" + data);
				try {
					JSONObject objectD = new JSONObject(data);
					int resultCode = objectD.optInt("resultCode");
					if (resultCode == 1001) {
						JSONObject object = objectD.getJSONObject("data");
						String esl_id = object.optString("esl_id");
						eslist.clear();
						eslist.add(esl_id);
						all_ll.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.makeLongText(SkuSwitchPageActy.this, getResources().getString(R.string.shopwep_1006));
						cleanAll();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Context c, String msg) {
				Log.i(TAG, "sku接口失败===" + msg);
				ToastUtil.makeShortText(SkuSwitchPageActy.this,
						getResources().getString(R.string.http_time_out));
				SetGoodidNulls();
			}
		});

	}

	/**
	 * 校验亚索屏规则
	 *
	 */
	private void eslRule(int resultCode, String goodnubmer) {
		// Input that matches the label-id format is treated as a label rather than a SKU. An
		// 18-digit id is converted through StringUtil.get_11_Eslid, and the hex form is
		// upper-cased. The shown text, not the raw input, is what eslidExist checks.
		if (isEslid(goodnubmer)) {
			String id;
			if (goodnubmer.length() == 18) {
				id = StringUtil.get_11_Eslid(this, goodnubmer);
				goodname_ed.setText(id);
			} else {
				goodname_ed.setText(goodnubmer.toUpperCase());
			}
			// Clearing these keeps no earlier goods record attached to the label.
			goods_id = "";
			sku = "";

			eslidExist(goodname_ed.getText().toString().trim());
		} else {
			show1005(resultCode);
		}
	}

	private void eslSubmit() {
		// Entry point for typed and scanned input. Blank input only toasts and plays sound 1005,
		// without clearing; a bad format also clears the fields. For example, "0a-1B-2c-3D" goes
		// to eslidExist as typed, while "ABC" is rejected.
		String tmpid = sku_ed.getText().toString().trim();
		if (tmpid.isEmpty()) {
			ToastUtil.makeLongText(SkuSwitchPageActy.this, getResources().getString(R.string.please_input_eslid));
			sound(1005);
		} else {
			if (isEslid(tmpid)) {
				eslidExist(tmpid);
			} else {
				ToastUtil.makeLongText(SkuSwitchPageActy.this, getResources().getString(R.string.please_input_rule_eslid));
				SetGoodidNulls();
				sound(1005);
			}
		}
	}

	@Override
	public boolean isEslid(String eslidText) {
		boolean isEslid = false;
		// Accepts four two-digit hex groups joined by hyphens, in any letter case, or exactly 18
		// decimal digits. matches() needs the whole string to fit, so a 17-digit string or a
		// trailing space fails.
		String partten = "^(([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})|([0-9]{18}))$";//不区分大小写
		Pattern patten = Pattern.compile(partten);
		Matcher matcher = patten.matcher(eslidText);
		if (matcher.matches()) {
			isEslid = true;
		}
		return isEslid;
	}

	/**
	 * setCancelable(false) makes the user press OK, which is the only way this dialog triggers
	 * cleanAll.
	 */
	private void alertMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				cleanAll();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Code 1005 gets a modal alert and hides the page controls at once. Any other code goes to
	 * processResponse, and 200 ms later the two text fields are cleared while eslist and goods_id
	 * stay as they were.
	 */
	private void show1005(int resultCode) {
		if (resultCode == 1005) {
			alertMsg(getString(R.string.shopwep_1005));
			all_ll.setVisibility(View.GONE);
		} else {
			processResponse(this, resultCode);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goodname_ed.setText("");
					sku_ed.setText("");
					sku_ed.requestFocus();
					sku_ed.findFocus();
					sku_ed.selectAll();
				}
			}, 200);
		}
	}

	/**
	 * Resets all per-label state after 200 ms. Because eslist is emptied, a submit before the next
	 * lookup posts an empty array.
	 */
	private void cleanAll() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				all_ll.setVisibility(View.GONE);
				eslist.clear();
				goodname_ed.setText("");
				sku_ed.setText("");
				goods_id = "";
				sku = "";
				sku_ed.requestFocus();
				sku_ed.findFocus();
				sku_ed.selectAll();
			}
		}, 200);
	}

	private void submit() {
		// Page 1 goes to setEslControl with a display time; pages 0, 2 and 3 go to setDefaultPage.
		if (page == 1) {
			setEslControl();
		} else {
			setDefaultPage();
		}
	}

	/*
			切页
			 */
	private void setDefaultPage() {
		// Builds one object per stored label, with eslId and the page as a string. With two ids
		// and page 2, the body holds two objects, each with defaultPageId "2". A response without
		// resultCode is read as 1005.
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < eslist.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("eslId", eslist.get(i));
				object.put("defaultPageId", page + "");
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "切页参数==" + array.toString());
		String url = URL + "setEslDefaultPage;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
		HS_HttpUtils.post(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "切页参数返回==" + data);
				try {
					JSONObject objectD = new JSONObject(data);
					int resultCode = objectD.optInt("resultCode", 1005);
					if (resultCode == 1001) {
						ToastUtil.makeShortText(SkuSwitchPageActy.this, "Success");
						cleanAll();
					} else {
						processResponse(SkuSwitchPageActy.this, resultCode);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.makeShortText(SkuSwitchPageActy.this,
							getResources().getString(R.string.http_time_out));
				}
			}

			// Network errors are only logged here, while the lookup requests also toast and clear.
			@Override
			public void onError(Context c, String msg) {
				Log.i(TAG, "失败==" + msg);
			}
		});
	}


	private void setEslControl() {
		// Same flow as setDefaultPage, but each entry carries page_id and page_time. With page 1
		// and two ids, each object has page_id "1" and page_time "300".
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < eslist.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("eslId", eslist.get(i));
				object.put("page_id", page + "");
				object.put("page_time", time);
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "切页参数==" + array.toString());
		String url = URL + "setEslControl;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
		HS_HttpUtils.post(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "切页参数返回==" + data);
				try {
					JSONObject objectD = new JSONObject(data);
					int resultCode = objectD.optInt("resultCode", 1005);
					if (resultCode == 1001) {
						ToastUtil.makeShortText(SkuSwitchPageActy.this, "Success");
						cleanAll();
					} else {
						processResponse(SkuSwitchPageActy.this, resultCode);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.makeShortText(SkuSwitchPageActy.this,
							getResources().getString(R.string.http_time_out));
				}
			}

			@Override
			public void onError(Context c, String msg) {
				Log.i(TAG, "失败==" + msg);
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// One listener serves every clickable view, dispatching on the view id.
			switch (view.getId()) {
				case R.id.btn_submit:
					submit();
					break;
				case R.id.sku_clean_btn:
				case R.id.sku_clean_ll:
					// Resets both text fields and goods_id after 50 ms but leaves eslist and sku,
					// so labels found earlier can still be submitted.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							sku_ed.setText("");
							goodname_ed.setText("");
							goods_id = "";
							sku_ed.requestFocus();
							sku_ed.findFocus();

						}
					}, 50);
					break;
				case R.id.checkbox_btn1:
					// Each box sets page to its place in ckList, 0 to 3, and checkbox_checked then
					// makes it the only checked box. Clicking a box that is already checked leaves
					// it checked.
					page = 0;
					checkbox_checked(R.id.checkbox_btn1);
					break;
				case R.id.checkbox_btn2:
					page = 1;
					checkbox_checked(R.id.checkbox_btn2);
					break;
				case R.id.checkbox_btn3:
					page = 2;
					checkbox_checked(R.id.checkbox_btn3);
					break;
				case R.id.checkbox_btn4:
					page = 3;
					checkbox_checked(R.id.checkbox_btn4);
					break;
				case R.id.bind_sys_btn3:
					Log.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
					if (sku_ed.getText().toString().trim().isEmpty()) {
						ToastUtil.makeLongText(SkuSwitchPageActy.this,
								getResources().getString(R.string.input_goods_number));
						sku_ed.requestFocus();
						break;
					}
					// non-empty input falls through to open the scanner
				case R.id.bind_sys_btn2:

					// Starts the scanner with type 1 and request code 110; onActivityResult tests
					// the result code, not the request code, for 110.
					Intent it = new Intent(SkuSwitchPageActy.this, Scancode_Acty.class);
					it.putExtra("type", 1);
					startActivityForResult(it, 110);
					break;
				default:
					break;
			}
		}
	};
	private AlertDialog dialog;
	private int resulttype;
	private String resultString = "";

	/**
	 * The checked box gets white text and the others get the btn_color resource.
	 */
	private void checkbox_checked(int id) {
		for (int i = 0; i < ckList.size(); i++) {
			if (ckList.get(i).getId() == id) {
				ckList.get(i).setChecked(true);
				ckList.get(i).setTextColor(Color.parseColor(("#FFFFFF")));
			} else {
				ckList.get(i).setChecked(false);
				ckList.get(i)
						.setTextColor(
								getResources().getColor(R.color.btn_color));
			}
		}
	}

	/**
	 * 接收商品码返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "PriceBind   resultCode" + resultCode);
		// Only result code 110 is handled. A missing type extra, read as -1, shows a scan error. A
		// non-empty result string is put in the box and checked like typed input.
		if (resultCode == 110) {
			resulttype = data.getIntExtra("type", -1);
			if (resulttype == -1) {
				ToastUtil.makeShortText(SkuSwitchPageActy.this, getResources().getString(R.string.scan_err));
			} else {
				resultString = data.getStringExtra("resultString");
				if (!resultString.isEmpty()) {
					Log.i(TAG, "商品编码");
					sku_ed.setText(resultString);
					eslSubmit();
				}
			}
		}
	}

	/**
	 * Clears only the two text fields, after 200 ms, then focuses and selects the SKU box so the
	 * next entry replaces its text; eslist, goods_id and sku are kept.
	 */
	private void SetGoodidNulls() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goodname_ed.setText("");
				sku_ed.setText("");
				sku_ed.requestFocus();
				sku_ed.findFocus();
				sku_ed.selectAll();
			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		// Hides the soft keyboard for the SKU box before the base class runs its own teardown.
		hideKeyboard(sku_ed);
		super.onDestroy();
	}
}
