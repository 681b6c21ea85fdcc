/*
 * Lets the user look up a goods item by a typed code (submitted with Enter) or a scanned one,
 * shows its name, unit and two editable prices, and sends the edited prices back to a server.
 * eanOrSkuQuery fills a GoodsQueryBean and signals queryGoods_Handler, which stores the chosen
 * item in mPriceBindBean and fills the panel. The submit button then sends that item either as a
 * PUT to an allstar proxy or as a POST to setGoodsListUpdate, depending on the inherited model
 * value. After each outcome, setGoodidNulls clears the inputs and returns focus to the SKU field
 * for the next lookup.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.infterfaces.MyOnItemClickListener;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceChangeActy extends BaseMyActivity {
	private String TAG = "OperationActy";
	private EditText sku_ed;
	private AlertDialog mGoodsChoiceDialog;
	private Context mContext;
	private String mOriginString;
	/**
	 * Last item picked by a query. It stays null until the first lookup succeeds, and submit does
	 * nothing while it is null. setGoodidNulls does not reset it, so a later submit still targets
	 * this item.
	 */
	private GoodsBean mPriceBindBean;
	private LinearLayout mGoodsInformationLayout;
	private EditText mPrice1Edit, mPrice2Edit;
	private TextView mTextUnit,mTextName;
	private List<PriceBind_Bean> goodsInformaticaBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_price_change);
		mContext = this;
		initView();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HintWindow();
				finish();
			}
		});
		toolbar.setTitle(getResources().getString(R.string.change_price));
		toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
		sku_ed = (EditText) findViewById(R.id.right_edi2);
		sku_ed.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one Enter press starts one query rather than one
				// for the key-down and one for the key-up. Returning false lets the EditText still
				// do its default key handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					queryGoods();
				}
				return false;
			}
		});
		findViewById(R.id.bind_sys_btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentScan = new Intent(PriceChangeActy.this, Scancode_Acty.class);
				// Type 1 is the value onActivityResult requires before it puts the scanned text
				// into the SKU field.
				intentScan.putExtra("type", 1);
				startActivityForResult(intentScan, 110);
			}
		});
		findViewById(R.id.origin_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mPrice1Str = mPrice1Edit.getText().toString().trim();
				String mPrice2Str = mPrice2Edit.getText().toString().trim();
				// Rejected only when both prices are blank, so one price may be left empty. The
				// allstar path then omits it, while the other path sends it as an empty string.
				if (mPrice1Str.isEmpty() && mPrice2Str.isEmpty()) {
					ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.price_error));
					return;
				}
				if (mPriceBindBean != null) {
					// Compared case-insensitively, so "Allstar" or "ALLSTAR" also select the PUT
					// request.
					if (model.equalsIgnoreCase("allstar"))
						AllstarUpdateGoodsPrice(mPriceBindBean);
					else
						updateGoodsPrice(mPriceBindBean.getSku(), mPriceBindBean.getId());
				}
			}
		});
		mGoodsInformationLayout = findViewById(R.id.goods_information_layout);
		mPrice1Edit = findViewById(R.id.price1_edit);
		mPrice2Edit =  findViewById(R.id.price2_edit);
		mTextUnit = findViewById(R.id.unit_text);
		mTextName = findViewById(R.id.goods_name);
	}

	private void setGoodidNulls() {
		// Runs 50 ms later. It clears only the inputs: the goods panel stays visible and
		// mPriceBindBean keeps its item.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPrice1Edit.setText("");
				mPrice2Edit.setText("");
				sku_ed.setText("");
				sku_ed.requestFocus();
				sku_ed.findFocus();
			}
		}, 50);
	}

	private boolean skuCheck() {
		// Text made only of whitespace counts as empty. In that case the user gets a toast, the
		// fields are cleared and sound 1005 plays.
		if (sku_ed.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
			setGoodidNulls();
			sound(1005);
			return false;
		}
		return true;
	}

	private void queryGoods() {
		if (skuCheck()) {
			String mSkuStr = sku_ed.getText().toString().trim();
			GoodsQueryBean mShopListBean = new GoodsQueryBean();
			// The handler holds this same bean and reads its result code and list, so the query
			// must fill the bean before it signals the handler.
			eanOrSkuQuery(this, mSkuStr, mShopListBean, new queryGoods_Handler(mShopListBean));
		}
	}

	private void AllstarUpdateGoodsPrice(GoodsBean goodsBean) {
		String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "proxy/allstar/";
		String orgid = CUSTOMERSTORECODE;
		String shopid = STORECODE;
		// The stored host prefix is followed by the proxy path, then the org and shop codes. For
		// example, a prefix "H/" with codes C1 and S1 gives
		// "H/proxy/allstar/v2/pda/article/C1/S1".
		final String requrl = url + "v2/pda/article/" + orgid + "/" + shopid;
		JSONObject param = new JSONObject();
		try {
			param.put("articleId", goodsBean.getSku());
			param.put("articleName", goodsBean.getName());
			param.put("command", "UPDATE");
			JSONObject attribute = new JSONObject();
			String mPrice1Str = mPrice1Edit.getText().toString().trim();
			// Only non-empty prices go into attribute. For example, price1 "9.90" with a blank
			// price2 gives {"price1":"9.90"}.
			if (!mPrice1Str.isEmpty())
				attribute.put("price1", mPrice1Str);
			String mPrice2Str = mPrice2Edit.getText().toString().trim();
			if (!mPrice2Str.isEmpty())
				attribute.put("price2", mPrice2Str);
			param.put("attribute", attribute);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("updateGoodsPromoFlag", "param = " + param.toString());
		HS_HttpUtils.put(PriceChangeActy.this, requrl, param.toString(), new HS_HttpUtils.HttpCallback() {
			@Override
			public void onStart(Context context) {
				ShowProgressDialog(PriceChangeActy.this, context.getString(R.string.query_ing));
			}

			@Override
			public void onSuccess(String t) {
				closeProgressDialog();
				Log.i(TAG, "updateGoodsPromoFlag 返回===" + t);
				try {
					JSONObject obj = new JSONObject(t);
					String resultcode = obj.optString("resultCode", "");
					// This path reads resultCode as a string and passes it on as a string, while
					// updateGoodsPrice reads it as an int.
					if(resultcode.equals("1001")){
						ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.shopwep_1001));
						mGoodsInformationLayout.setVisibility(View.GONE);
					}else{
						processResponse(PriceChangeActy.this, resultcode);
					}
					// The inputs are cleared after either branch, but not when parsing throws, so
					// the user's input stays after a bad response.
					setGoodidNulls();
				} catch (Exception e) {
					ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.http_time_out));
				}
			}

			@Override
			public void onError(Context context, String errorMessage) {
				closeProgressDialog();
				Log.i(TAG, "updateGoodsPromoFlag 返回===" + errorMessage);
				ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.http_time_out));
			}
		});
	}

	private void updateGoodsPrice(String goodsSku, String goodsid) {
		// Appends the session id, taken from the "data" preference, as a ";jsessionid=" path
		// parameter.
		String URL2 = URL + "setGoodsListUpdate" + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
		// The body is an array holding one object, and it carries both prices even when one is
		// blank.
		JSONArray param = new JSONArray();
		try {
			JSONObject jsonOb = new JSONObject();
			jsonOb.put("sku", goodsSku);
			jsonOb.put("id", goodsid);
			jsonOb.put("price1", mPrice1Edit.getText().toString().trim());
			jsonOb.put("price2", mPrice2Edit.getText().toString().trim());
			param.put(jsonOb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("updateGoodsPromoFlag", "param = " + param.toString());
		HS_HttpUtils.post(PriceChangeActy.this, URL2, param.toString(), new HS_HttpUtils.HttpCallback() {
			@Override
			public void onStart(Context context) {
				ShowProgressDialog(PriceChangeActy.this, context.getString(R.string.query_ing));
			}

			@Override
			public void onSuccess(String t) {
				closeProgressDialog();
				Log.i(TAG, "updateGoodsPromoFlag 返回===" + t);
				try {
					JSONObject obj = new JSONObject(t);
					// A response without resultCode counts as 1005 and goes to processResponse.
					int resultCode = obj.optInt("resultCode", 1005);
					if (resultCode == 1001) {
						ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.shopwep_1001));
						mGoodsInformationLayout.setVisibility(View.GONE);
						setGoodidNulls();
					} else {
						processResponse(PriceChangeActy.this, resultCode);
						setGoodidNulls();
					}
				} catch (Exception e) {
					ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.http_time_out));
				}
			}
			@Override
			public void onError(Context context, String errorMessage) {
				closeProgressDialog();
				Log.i(TAG, "Goods_Query失败===" + errorMessage);
				ToastUtil.makeShortText(PriceChangeActy.this, getResources().getString(R.string.http_time_out));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branches on the result code the scanner returns, 110; the request code is not
		// checked.
		if (resultCode == 110) {
			int type = data.getIntExtra("type", -1);
			// A missing "type" extra reads as -1 and shows the scan error.
			if (type == -1) {
				Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
				return;
			}
			String resultString = data.getStringExtra("resultString");
			// A type-1 scan with non-empty text behaves like typing the code and pressing Enter.
			if (type == 1 && !resultString.isEmpty()) {
				sku_ed.setText(resultString);
				queryGoods();
			}
		}
	}

	/**
	 * Empty or null fields are set to "" so values from the previously shown item do not remain on
	 * screen.
	 */
	private void showEslInformation(GoodsBean bean) {
		if (bean == null)
			return;
		mGoodsInformationLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(bean.getUnit()))
			mTextUnit.setText(bean.getUnit());
		else
			mTextUnit.setText("");
		if (!TextUtils.isEmpty(bean.getPrice1()))
			mPrice1Edit.setText(bean.getPrice1());
		else
			mPrice1Edit.setText("");
		if (!TextUtils.isEmpty(bean.getPrice2()))
			mPrice2Edit.setText(bean.getPrice2());
		else
			mPrice2Edit.setText("");
		if (!TextUtils.isEmpty(bean.getName()))
			mTextName.setText(bean.getName());
		else
			mTextName.setText("");
	}

	/**
	 * Receives the signal that a query has finished and reads the outcome from the GoodsQueryBean
	 * passed into its constructor, not from the Message.
	 */
	private class queryGoods_Handler extends Handler {
		private GoodsQueryBean bean;

		public queryGoods_Handler(final GoodsQueryBean mBean) {
			this.bean = mBean;
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "收到queryGoods_Handler" + msg);
			int resultcode = bean.getResultCode();
			if (resultcode == 1001) {
				final ArrayList<GoodsBean> list = bean.getDataList();
				if (list != null && list.size() > 0) {
					// A single match is taken at once. With several matches, selectGoods lets the
					// user pick one, and until a pick is made mPriceBindBean keeps its previous
					// item.
					if (list.size() == 1) {
						mPriceBindBean = list.get(0);
						showEslInformation(mPriceBindBean);
					} else {
						selectGoods(list, PriceChangeActy.this, sku_ed, new MyOnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parnet, View view, int position, long id) {
								mPriceBindBean = list.get(position);
								showEslInformation(mPriceBindBean);
							}
						});
					}
				} else{
					// A 1001 result with a null or empty list hides the panel and still passes
					// 1001 to processResponse.
					mGoodsInformationLayout.setVisibility(View.GONE);
					processResponse(PriceChangeActy.this, resultcode);
					setGoodidNulls();
				}
			} else {
				processResponse(PriceChangeActy.this, resultcode);
				setGoodidNulls();
			}
		}
	}
}
