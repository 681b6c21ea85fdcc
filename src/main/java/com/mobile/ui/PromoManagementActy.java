/*
 * Looks up a product from a typed or scanned code, shows its name, SKU, price and promo type, and
 * sends a promo update for it to the shop server. A code that StringUtil recognises as a label
 * goes to getBindGoodsInf, which asks for the product bound to that label. Any other code is
 * normalised as an EAN and goes to getGoodsInformation, which may return several matches for the
 * user to pick from. Both lookups store the chosen product in mPriceBindBean and display it
 * through showEslInformation. The submit button then calls updateGoodsPromoAndPrice with that
 * product's SKU and id. Every request URL is the stored server address plus an endpoint plus the
 * stored session id.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.adapter.DialogAdapter2;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoManagementActy extends BaseMyActivity {

    private String TAG = "OperationActy";
    private Context mContext;
    private EditText mGoodsEdit;//商品/label输入框
    private LinearLayout mGoodsInformationLayout;
    private EditText mGoodsPrice;
    private TextView mGoodsName;
    private TextView mGoodsSku;

    private TextView mPromoShow;//商品Promo类型
    private AlertDialog mGoodsChoiceDialog;
    /**
     * The match list from the last barcode lookup; positions clicked in the choice dialog index
     * straight into it.
     */
    private List<PriceBind_Bean> goodsInformaticaBean;

    private int mChoicePromoType;
    /**
     * The product currently on screen, which the submit button reads. It stays null until a lookup
     * succeeds, so submitting before then does nothing.
     */
    private PriceBind_Bean mPriceBindBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_promo_management);
        mContext = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        mGoodsEdit = (EditText) findViewById(R.id.right_edi2);
        // Only an Enter key-down starts a lookup. Returning false lets the EditText still handle
        // the key normally.
        mGoodsEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String input = mGoodsEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(input)) {
                        // Label codes are sent to the label lookup as typed; everything else is
                        // first passed through getNewEanString.
                        if (StringUtil.stringIsLabel(input)) {
                            getBindGoodsInf(input);
                        } else {
                            getGoodsInformation(StringUtil.getNewEanString(input));
                        }
                    }
                }
                return false;
            }
        });
        findViewById(R.id.bind_sys_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PromoManagementActy.this, Scancode_Acty.class);
                // The scanner is opened with type 1, and onActivityResult only acts on results
                // that come back with type 1 and result code 110.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });
        findViewById(R.id.origin_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against submitting before any product has been loaded.
                if (mPriceBindBean != null) {
                    updateGoodsPromoAndPrice(mPriceBindBean.getSku(), mPriceBindBean.getId());
                }
            }
        });

        mGoodsInformationLayout = (LinearLayout) findViewById(R.id.goods_information_layout);
        mGoodsName = (TextView) findViewById(R.id.goods_name);
        mGoodsSku = (TextView) findViewById(R.id.goods_sku);
        mGoodsPrice = (EditText) findViewById(R.id.goods_price);
        mPromoShow = (TextView) findViewById(R.id.prommo_type_show_view);
    }

    /**
     * Clears the code field and gives it focus, ready for the next scan. The 50 ms postDelayed
     * defers the reset until the current key event or network callback has finished, rather than
     * doing it in the middle of that work.
     */
    private void setGoodidNulls() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsEdit.setText("");
                mGoodsEdit.requestFocus();
                mGoodsEdit.findFocus();
            }
        }, 50);
    }

    /**
     * Posts {"code": code} to getGoodsByIdOrBarcode. A progress dialog is shown in onStart and
     * closed in both onSuccess and onError, and the code field is cleared in every outcome.
     */
    private void getGoodsInformation(String code) {
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "getGoodsByIdOrBarcode" + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HS_HttpUtils.post(this, url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(context, context.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String str) {
                closeProgressDialog();
                Log.i(TAG, "query_goods_type 返回===" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A response with no resultCode defaults to 1005, so it takes the failure
                    // branch below. Only 1001 is treated as success.
                    int status = jsonObject.optInt("resultCode", 1005);
                    if (status == 1001) {
                        String goodsData = jsonObject.optString("data");
                        goodsInformaticaBean = JSON.parseArray(goodsData, PriceBind_Bean.class);
                        // One match is shown directly, and two or more open a picker. An empty
                        // list matches neither branch, so nothing is shown, though the field is
                        // still cleared below.
                        if (goodsInformaticaBean.size() == 1) {
                            mPriceBindBean = goodsInformaticaBean.get(0);
                            showEslInformation(mPriceBindBean);
                        } else if (goodsInformaticaBean.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getResources().getString(R.string.please_choose_one));
                            View ll = LayoutInflater.from(mContext).inflate(R.layout.ac_price_dialog_item,
                                    null);
                            ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
                            // The adapter gets a copy of the list, and its item positions line up
                            // with goodsInformaticaBean, which the click handler reads.
                            DialogAdapter2 diadapter = new DialogAdapter2(mContext, new ArrayList<>(goodsInformaticaBean));
                            lv.setAdapter(diadapter);

                            builder.setView(ll);
                            builder.setNegativeButton(mContext.getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            setGoodidNulls();
                                        }
                                    });
                            mGoodsChoiceDialog = builder.create();
                            // The dialog cannot be dismissed with Back, so the user must either
                            // pick an item or press the negative button, which clears the field.
                            mGoodsChoiceDialog.setCancelable(false);
                            mGoodsChoiceDialog.show();

                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    mGoodsChoiceDialog.dismiss();
                                    mPriceBindBean = goodsInformaticaBean.get(position);
                                    showEslInformation(mPriceBindBean);
                                }
                            });
                        }
                    } else {
                        // On a non-success code the product panel is hidden and the code is turned
                        // into a toast message.
                        mGoodsInformationLayout.setVisibility(View.GONE);
                        ToastUtil.ToastMessage(PromoManagementActy.this, status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed body, such as one that is not JSON or has a data field that
                    // cannot be parsed, shows the fixed 1009 message.
                    ToastUtil.ToastMessage(PromoManagementActy.this, 1009);
                }
                // This runs after every parsed response, even while the choice dialog is still
                // open.
                setGoodidNulls();
            }

            @Override
            public void onError(Context c, String errMessage) {
                closeProgressDialog();
                setGoodidNulls();
                Log.i(TAG, "Goods_Query失败===" + errMessage);
                ToastUtil.makeShortText(PromoManagementActy.this, errMessage);
            }
        });
    }

    /**
     * Turns the label code into an ESL id with get_11_Eslid and GETs getPr/<eslId> with
     * bound=true. The reply is nested: an outer resultCode, then data.resultCode, then
     * data.goods[0].goods holding the product.
     */
    private void getBindGoodsInf(String esl) {
        //标签查商品信息
        String eslId;
        eslId = StringUtil.get_11_Eslid(this, esl);
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "getPr/" + eslId + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "") + "?bound=true";
        try {
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String str) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // A missing outer resultCode defaults to 1002, which is not 1001, so it is
                        // reported through ToastMessage.
                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            // If data is absent, the call on it throws and lands in the catch
                            // below, which only prints the trace.
                            int resultCodeChild = jsonObjectData.optInt("resultCode");
                            if (resultCodeChild == 1001) {
                                JSONArray jsonArray = jsonObjectData.optJSONArray("goods");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    // Only the first binding is used, even if the label is bound
                                    // to more than one product.
                                    JSONObject goodsObj = (JSONObject) ((JSONObject) jsonArray.get(0)).get("goods");
                                    mPriceBindBean = JSON.parseObject(goodsObj.toString(), PriceBind_Bean.class);
                                    showEslInformation(mPriceBindBean);
                                } else {
                                    // A successful reply with no goods means the label has no
                                    // product bound, so the user sees the unbind_esl message.
                                    ToastUtil.makeShortText(PromoManagementActy.this, getResources().getString(R.string.unbind_esl));
                                    setGoodidNulls();
                                }
                            } else {
                                ToastUtil.ToastMessage(PromoManagementActy.this, resultCodeChild);
                                setGoodidNulls();
                            }
                        } else {
                            ToastUtil.ToastMessage(PromoManagementActy.this, resultCode);
                            setGoodidNulls();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setGoodidNulls();
                }

                @Override
                public void onError(Context c, String errMessage) {
                    ToastUtil.makeShortText(PromoManagementActy.this, errMessage);
                    closeProgressDialog();
                    setGoodidNulls();
                }
            });
        } catch (Exception e) {
            MyApplication.vibrator.vibrate(200);
            ToastUtil.ToastMessage(this, 1009);
            e.printStackTrace();
            setGoodidNulls();
        }
    }

    //更新promo状态和价格信息
    private void updateGoodsPromoAndPrice(String sku, String id) {
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                "setGoodsListUpdate" + ";jsessionid=" + PreferenceUtils.getPrefString(this,
                "data", "");
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku", sku);
            jsonObject.put("id", id);
            jsonObject.put("promoFlag", 1);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "updateGoodsPromoAndPrice param = " + jsonArray.toString());
        HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(context, context.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String str) {
                closeProgressDialog();
                Log.i(TAG, "updateGoodsPromoAndPrice 返回===" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.optInt("resultCode", 1005);
                    // On success the product panel is hidden and the field cleared. On failure
                    // both are left as they are, so the same product can be submitted again.
                    if (status == 1001) {
                        ToastUtil.makeShortText(PromoManagementActy.this, getResources().getString(R.string.esl_update_success));
                        mGoodsInformationLayout.setVisibility(View.GONE);
                        setGoodidNulls();
                    } else {
                        // A non-success status is wrapped in a RootBean so its own ToastMessage
                        // can turn the code into a message.
                        RootBean rootBean = new RootBean();
                        rootBean.setResultCode(status);
                        rootBean.ToastMessage(PromoManagementActy.this, rootBean.getStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.ToastMessage(PromoManagementActy.this, 1009);
                }
            }

            @Override
            public void onError(Context c, String errMessage) {
                closeProgressDialog();
                Log.i(TAG, "updateGoodsPromoAndPrice失败===" + errMessage);
                // On a network error the panel and field are kept, so the user can retry the
                // submit.
                ToastUtil.makeShortText(PromoManagementActy.this, errMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code the scanner returns, 110, not on the request code.
        if (resultCode == 110) {
            // A missing type extra yields -1, which is reported as a scan error.
            int resulttype = data.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
            } else {
                String resultString = data.getStringExtra("resultString");
                // Scan results are routed the same way as Enter in the code field: labels go to
                // the label lookup, anything else is normalised as an EAN.
                if (resulttype == 1 && !TextUtils.isEmpty(resultString)) {
                    if (StringUtil.stringIsLabel(resultString)) {
                        getBindGoodsInf(resultString);
                    } else {
                        getGoodsInformation(StringUtil.getNewEanString(resultString));
                    }
                }
            }
        }
    }

    /**
     * Fills the product panel from a bean and makes it visible; a null bean leaves the screen
     * unchanged.
     */
    private void showEslInformation(PriceBind_Bean goodsInformaticaBean) {
        if (goodsInformaticaBean == null) {
            return;
        }
        mGoodsInformationLayout.setVisibility(View.VISIBLE);
        // Empty fields are set to "" explicitly, so text from the previously shown product never
        // stays on screen.
        if (!TextUtils.isEmpty(goodsInformaticaBean.getItemName())) {
            mGoodsName.setText(goodsInformaticaBean.getItemName());
        } else {
            mGoodsName.setText("");
        }
        if (!TextUtils.isEmpty(goodsInformaticaBean.getSku())) {
            mGoodsSku.setText(goodsInformaticaBean.getSku());
        } else {
            mGoodsSku.setText("");
        }
        if (!TextUtils.isEmpty(goodsInformaticaBean.getPrice2())){
            mGoodsPrice.setText(goodsInformaticaBean.getPrice2());
        } else {
            mGoodsPrice.setText("");
        }

        // Flags 0 and 1 both read "Normal", and 2 to 5 map to named promo types; for example, flag
        // 3 shows "Percentage Off". Any other value leaves the previous promo text in place.
        if ((goodsInformaticaBean.getPromoFlag() == 0) || goodsInformaticaBean.getPromoFlag() == 1) {
            mPromoShow.setText("Normal");
        } else {
            if (goodsInformaticaBean.getPromoFlag() == 2) {
                mPromoShow.setText("Van Voor");
            } else if (goodsInformaticaBean.getPromoFlag() == 3) {
                mPromoShow.setText("Percentage Off");
            } else if (goodsInformaticaBean.getPromoFlag() == 4) {
                mPromoShow.setText("Fixed Price");
            } else if (goodsInformaticaBean.getPromoFlag() == 5) {
                mPromoShow.setText("Amount Off");
            }
        }
    }
}
