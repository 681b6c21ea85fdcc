/*
 * Handles an NFC tap on a shelf label by sending it the unbind command, then updates the category
 * codes of the label's goods on the server. A tap reaches onNewIntent. If the label replies 9000
 * and a label id was read, three server calls run in a chain, each started from the previous one's
 * success callback. getBindGoodsInf loads the goods bound to the label into mBindGoodsMap, and
 * getBindList counts how many other labels carry each of those goods. updateCategoryCode then sets
 * the category code to 0 for goods left on fewer than two other labels. The map is the state these
 * steps share, so they must run in this order.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.sweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnBindActy extends BaseNfcManagerActy {
	private String TAG = "UnBindActy";

	private SweetAlertDialog dialog;
	/**
	 * Goods bound to the tapped label, keyed by goods id. The first getPr reply replaces it with a
	 * new map and fills it, and getBindList and updateCategoryCode then read and update it in
	 * place. A repeated id keeps only its last entry.
	 */
	public Map<String, PriceBind_Bean> mBindGoodsMap;
	/**
	 * Session id read from preference key "data" and added to every request URL as a ;jsessionid=
	 * path parameter.
	 */
	private String jsessionid;
	/**
	 * Server base URL from preference "shopweb_python_ip". Paths such as getPr are appended with
	 * no separator, so the stored value needs its own trailing slash.
	 */
	private String mPrismartUrl;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_unbind_nfc);
		initView();

		// Both values are read only here, so a changed preference is seen only when the activity
		// is created again.
		mPrismartUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
		jsessionid = PreferenceUtils.getPrefString(this, "data", "");
	}

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.icon_back); // 设置返回键
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setTitle(getResources().getString(R.string.solve));
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
	}

	/**
	 * Every tag delivered to this activity arrives here. The three NFC actions are handled alike,
	 * since their branches have empty bodies.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "nfc type===" + action);
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			;
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			;
		} else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			;
		}

		Log.i(TAG, "NFC");
		// Stores the tag intent as the activity's current intent before the exchange.
		setIntent(intent);

		// Any exception in the exchange, including a null reply, ends handling with an error toast.
		try {
			// Builds the unbind command and sends it over NFC. The reply status comes back as a
			// string.
			byte[] sendBuff = xModem.unbind();
			String result = sendEslIdNfcMessage(UnBindActy.this, intent, sendBuff);
			// Only status 9000 continues the chain. Any other reply ends handling silently, with
			// no toast.
			if (result.equals("9000")) {
				// Without a label id there is nothing to look up, so the chain stops here.
				if (TextUtils.isEmpty(NFCESLID)) {
					return;
				} else {
					Log.e(TAG, "NFCESLID = " + NFCESLID);
					getBindGoodsInf();
				}
			}
		} catch (Exception e) {
			MyApplication.vibrator.vibrate(200);
			ToastUtil.ToastMessage(UnBindActy.this,1009);
			e.printStackTrace();
		}

	}

	/**
	 * First server step: a GET to getPr for the goods bound to this label, filling mBindGoodsMap
	 * from the reply. The label id is converted by StringUtil.get_11_Eslid first, and ?bound=true
	 * follows the jsessionid path parameter.
	 */
	private void getBindGoodsInf() {
		String storeLabelAddress = StringUtil.get_11_Eslid(UnBindActy.this,
				NFCESLID);
		String getPrice_url = mPrismartUrl + "getPr/" + storeLabelAddress
                + ";jsessionid=" + jsessionid+ "?bound=true" ;
		try {
			HS_HttpUtils.get(UnBindActy.this,
					getPrice_url, new HS_HttpUtils.HttpCallback() {

						@Override
						public void onSuccess(String t) {
							closeProgressDialog();
							Logger.i(TAG, "getPr成功返回===" + t);
							mBindGoodsMap = new HashMap<>();
							try {
								JSONObject object = new JSONObject(t);
								JSONArray jsonArray;
								// Two status levels must both be 1001: the outer resultCode (1002
								// when absent) and the one inside data. The toast shows whichever
								// code failed. A missing data object throws and ends in the catch
								// below.
								int status = object.optInt("resultCode", 1002);
								if (status == 1001) {
									object = object.optJSONObject("data");
									status = object.optInt("resultCode");
									if (status == 1001) {
										jsonArray = object.optJSONArray("goods");
										// No bound goods means nothing to update, so getBindList
										// is not called.
										if (jsonArray == null || jsonArray.length() == 0)
											return;
										for (int i = 0; i < jsonArray.length(); i++) {
											PriceBind_Bean priceBind_bean = new PriceBind_Bean();
											// Each array entry wraps its goods under a key also
											// named goods. A wrong type throws ClassCastException,
											// which abandons the rest of the reply.
											JSONObject goods = (JSONObject) jsonArray
													.get(i);
											JSONObject data = (JSONObject) goods
													.get("goods");
											priceBind_bean.setSku(data.optString("sku"));
											priceBind_bean.setGoodsid(data
													.optString("id"));
											priceBind_bean
													.setLevel1CategoryCode(data.optInt(
															"level1CategoryCode"));
											mBindGoodsMap.put(priceBind_bean.getGoodsid(), priceBind_bean);//将商品id写进hashmap中
										}
										// Called only after the whole array is in the map, since
										// getBindList reads every entry.
										getBindList();
									} else {
										ToastUtil.ToastMessage(UnBindActy.this, object.optInt("resultCode"));
									}
								} else {
									ToastUtil.ToastMessage(UnBindActy.this, object.optInt("resultCode", 1002));
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onStart(Context c) {
							ShowProgressDialog(c, c.getString(R.string.query_ing));
						}

						@Override
						public void onError(Context c, String msg) {
							// Network failure: vibrates, shows message 1009 and dismisses the
							// progress dialog.
							MyApplication.vibrator.vibrate(200);
                            ToastUtil.ToastMessage(UnBindActy.this,1009);
							closeProgressDialog();
						}
					});
		} catch (Exception e) {
			MyApplication.vibrator.vibrate(200);
			ToastUtil.ToastMessage(UnBindActy.this,1009);
			e.printStackTrace();
		}
	}

	/**
	 * Second step: posts the ids of goods whose category code is non-zero back to getPr. For each
	 * reply entry on a label other than the tapped one, it adds one to that goods' bindEslCount
	 * and copies its current level1CategoryCode. Goods with code 0 are not sent, because
	 * updateCategoryCode skips them anyway.
	 */
	private void getBindList() {
		String url = mPrismartUrl + "getPr;jsessionid=" + jsessionid;
		Log.i(TAG, mPrismartUrl + "getPr");
		try {
			JSONArray arrJson = new JSONArray();
			JSONObject jb = null;
			boolean isNeedUpload = false;
			try {
				for (PriceBind_Bean pr : mBindGoodsMap.values()){
					if (pr.getLevel1CategoryCode() == 0)
						continue;
					jb = new JSONObject();
					jb.put("goodsId", pr.getGoodsid());
					arrJson.put(jb);
					isNeedUpload = true;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// When every goods has code 0, no request is made and updateCategoryCode never runs.
			if (!isNeedUpload) {
				Log.e("getBindList" , "no data === ");
				return;
			}
			Log.e("getPr" , "param = "+arrJson.toString()) ;
			HS_HttpUtils.post(UnBindActy.this,url,arrJson.toString(), new HS_HttpUtils.HttpCallback() {
				@Override
				public void onStart(Context c) {
					ShowProgressDialog(c, c.getString(R.string.query_ing));
				}

				@Override
				public void onSuccess(String t) {
					closeProgressDialog();
					Logger.i(TAG, "getPr成功返回===" + t);
					try {
						JSONObject object = new JSONObject(t);
						JSONArray array = null;
						int status = object.optInt("resultCode", 1002);
                        if (status == 1001) {
                            array = object.optJSONArray("data");
                            if (array == null || array.length() == 0)
                                return;
                            Logger.i(TAG, "data length =" + array.length());
                            for (int i = 0; i < array.length(); i++) {
                                object = (JSONObject) array.get(i);
                                status = object.optInt("resultCode");
                                if (status == 1001) {
                                    String goodsid = object.optString("id");
                                    PriceBind_Bean pr = mBindGoodsMap.get(goodsid);
                                    // Entries for the tapped label itself are ignored, using a
                                    // case-insensitive id compare, so bindEslCount counts only
                                    // other labels. Example: goods on the tapped label plus two
                                    // others ends with count 2.
                                    if (pr != null && !object.optString("eslId").equalsIgnoreCase(NFCESLID)) {
                                        pr.setBindEslCount(pr.getBindEslCount() + 1);
                                        JSONObject goods = (JSONObject) object
                                                .get("goods");
                                        // 更新商品的一级分类码
                                        int level1categorycode = goods
                                                .optInt("level1CategoryCode", -1);
                                        // A missing code becomes -1, which is non-zero, so
                                        // updateCategoryCode still treats the goods as having a
                                        // category.
                                        pr.setLevel1CategoryCode(level1categorycode);
                                    }
                                } else {
                                    // A failed entry shows its code but the loop goes on, and
                                    // updateCategoryCode still runs afterwards.
                                    ToastUtil.ToastMessage(UnBindActy.this, object.optInt("resultCode"));
                                }
                            }
                            updateCategoryCode();
                        } else{
							ToastUtil.ToastMessage(UnBindActy.this, object.optInt("resultCode"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Context c, String msg) {
					// Only dismisses the dialog, with no vibration or toast.
					closeProgressDialog();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Third step: posts to setGoodsListUpdate the goods whose level1CategoryCode is to become 0.
	 */
	private void updateCategoryCode() {
		String url = mPrismartUrl + "setGoodsListUpdate;jsessionid="
				+ jsessionid;
		JSONArray goodsarr = new JSONArray();
		JSONObject subgoods = null;
		boolean isNeedUpload = false;
		try {
			for (PriceBind_Bean pr : mBindGoodsMap.values()) {
				// Goods still on at least two other labels keep their code, and goods already at 0
				// need no change. Example: count 1 with code 5 is sent with 0, count 2 with code 5
				// is skipped, and count 0 with code -1 is sent.
				if (pr.getBindEslCount() >= 2 && pr.getLevel1CategoryCode() != 0)
					continue;
				if (pr.getLevel1CategoryCode() == 0)
					continue;
				subgoods = new JSONObject();
				subgoods.put("sku", pr.getSku());
				subgoods.put("id", pr.getGoodsid());
				subgoods.put("level1CategoryCode", 0);
				goodsarr.put(subgoods);
				isNeedUpload = true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!isNeedUpload) {
			Log.e("updateCategoryCode" , "nodata === ");
			return;
		}

		HS_HttpUtils.post(UnBindActy.this,url,goodsarr.toString(), new HS_HttpUtils.HttpCallback() {

			@Override
			public void onStart(Context c) {
			}

			@Override
			public void onSuccess(String t) {
				Log.i(TAG, "updateCategoryCode 返回===" + t);
				try {
					JSONObject result = new JSONObject(t);
					// A missing resultCode counts as 1005, the same code shown when the reply
					// cannot be parsed. On 1001 nothing is shown.
					int status = result.optInt("resultCode", 1005);
                    if (status != 1001) {
                        ToastUtil.ToastMessage(UnBindActy.this, status);
                        return;
                    }
				} catch (Exception e) {
					ToastUtil.ToastMessage(UnBindActy.this, 1005);
					e.printStackTrace();
				}
			}


			@Override
			public void onError(Context c, String msg) {
				// Network failure is only logged.
				Log.i(TAG, "Goods_Query失败===" + msg);
			}
		});
	}

}
