/*
 * Looks up one goods item by ID or barcode, which is typed and confirmed with Enter or scanned,
 * shows its details, lets the user pick a place of origin and posts that origin back to the shop
 * server. A lookup posts the code to the server; a single match is shown at once, several open a
 * pick-list dialog, and the chosen item is stored in mPriceBindBean. Showing an item also loads
 * its stored origin into mOriginString, which the origin dialog can then replace. Submit needs a
 * non-empty mOriginString and a selected item, and sends them as a one-element JSON array. Both
 * requests build their URL from a stored server address and session value.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.infterfaces.DialogSure;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.dialog.ChoiceOriginDialog;
import com.mobile.view.popwindow.OriginName_Popwindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产地修改
 */

public class OriginChangeActy extends BaseMyActivity {
    private String TAG = "OperationActy"; //log日志tag
    private Context mContext;

    private LinearLayout mOriginNameShowLayout;//产地名称选择布局
    private LinearLayout mOriginNameChoiceLayout;//产地名称输入框布局
    private EditText mOriginNameInput;//产地名称输入框

    private EditText mGoodsEdit;//商品ID输入框
    private LinearLayout mGoodsInformationLayout;//商品信息显示布局
    private TextView mTextID;
    private TextView mTextBarcode;
    private TextView mTextName;
    private TextView mOriginNameView;//产地信息显示

    /**
     * Result list of the last lookup. The pick-list click handler indexes into it by position, so
     * it must still hold the list the dialog was built from.
     */
    private List<PriceBind_Bean> goodsInformaticaBean;
    /**
     * Item that submit sends. It is set by a single-match lookup or a pick from the list, and set
     * to null when a lookup returns a non-success code.
     */
    private PriceBind_Bean mPriceBindBean;//选中的价签商品信息
    private AlertDialog mGoodsChoiceDialog;
    private OriginName_Popwindow mOriginNamePopWindow;//产地信息popwindow
    private ChoiceOriginDialog mChoiceOriginDialog;//产地信息dialog
    /**
     * Origin sent as placeOfOrigin on submit. The origin dialog's callback writes it, and
     * showEslInformation overwrites it each time an item is shown, so a choice made before a
     * lookup is replaced by the item's stored origin.
     */
    private String mOriginString;//产地

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_origin_change);
        mContext = OriginChangeActy.this;
        initView();
        //产地点击事件
        findViewById(R.id.goods_origin_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. Its callback only stores the chosen text and
                // displays it, and leaves the selected goods untouched.
                mChoiceOriginDialog = new ChoiceOriginDialog(OriginChangeActy.this, new DialogSure() {
                    @Override
                    public void sure(String result) {
                        mOriginString = result;
                        mOriginNameView.setText(mOriginString);
                    }
                });
                mChoiceOriginDialog.show();
            }
        });

        //产地名称输入监听
        mOriginNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field instead of the Editable argument, which holds the same text
                // here. The text is trimmed before it goes to the popup, and the popup is only
                // updated once one has been assigned.
                String mAfterStr = mOriginNameInput.getText().toString().trim();
                if (mOriginNamePopWindow != null) {
                    mOriginNamePopWindow.setTextChange(mAfterStr);
                }
            }
        });
    }


    /**
     * Binds the views and wires the back, Enter-key, scan and submit handlers. onCreate must call
     * it before adding the text listener, because it assigns mOriginNameInput.
     */
    private void initView() {
        mOriginNameShowLayout = (LinearLayout) findViewById(R.id.goods_origin_name_layout);
        mOriginNameChoiceLayout = findViewById(R.id.goods_origin_name_input_layout);
        mOriginNameInput = findViewById(R.id.origin_name_edit);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();

            }
        });
        mGoodsEdit = findViewById(R.id.right_edi2);
        //商品ID输入监听回车键
        mGoodsEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a lookup, so the matching key-up does not
                // start a second one.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The lookup runs 200 ms later and reads the field at that moment, so text
                    // that arrives together with the Enter is already in place. Returning false
                    // lets the EditText handle the key as well.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //商品ID或条码
                            query_goods_type(StringUtil.getNewEanString(mGoodsEdit.getText().toString().trim()));
                        }
                    }, 200);
                }
                return false;
            }
        });
        findViewById(R.id.bind_sys_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner gets type 1 and request code 110. onActivityResult runs a lookup on
                // the scanned text when it receives resultCode 110 with type 1.
                Intent intent = new Intent(OriginChangeActy.this, Scancode_Acty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });
        findViewById(R.id.origin_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty origin is checked first. With an origin but no selected item, the tap
                // does nothing and shows no message.
                if(TextUtils.isEmpty(mOriginString)){
                    ToastUtil.makeShortText(OriginChangeActy.this,getResources().getString(R.string.choice_origin_error));
                    return;
                }
                if(mPriceBindBean!=null){
                    updateGoodsPromoFlag(mPriceBindBean.getSku(),mPriceBindBean.getId());
                }
            }
        });
        mGoodsInformationLayout = (LinearLayout) findViewById(R.id.goods_information_layout);
        mTextID = (TextView) findViewById(R.id.goods_id);
        mTextBarcode = (TextView) findViewById(R.id.goods_barcode);
        mTextName = (TextView) findViewById(R.id.goods_name);
        mOriginNameView = findViewById(R.id.goods_origin_spinner);
    }

    //清空输入id信息
    private void setGoodidNulls() {
        // Clearing is posted 50 ms later so it runs after the current handling. Focus then returns
        // to the ID field, ready for the next entry or scan.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsEdit.setText("");
                mGoodsEdit.requestFocus();
                mGoodsEdit.findFocus();//获取EditText焦点
            }
        }, 50);
    }

    /**
     * 根据sku或id获取商品信息
     */
    private void query_goods_type(final String goodId) {
        // The URL is the stored server address, then the endpoint name, then the stored session
        // value as a ;jsessionid path parameter. When nothing is stored, each part becomes an
        // empty string.
        String shopInfo_url = PreferenceUtils.getPrefString(OriginChangeActy.this, "shopweb_python_ip", "") +
                "getGoodsByIdOrBarcode;jsessionid=" + PreferenceUtils.getPrefString(OriginChangeActy.this, "data", "");
        JSONObject jsonObject = new JSONObject();
        try {
            // Putting a string into a fresh object is not expected to throw. If it did, the
            // request would be sent without the code.
            jsonObject.put("code", goodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HS_HttpUtils.post(OriginChangeActy.this, shopInfo_url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) { //成功前调用
                ShowProgressDialog(c, c.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i(TAG, "query_goods_type 返回===" + data);
                try {
                    JSONObject jsonobject = new JSONObject(data);
                    // A response without resultCode is treated as 1005. Only 1001 counts as
                    // success, and every other value is passed to ToastUtil.ToastMessage.
                    int status = jsonobject.optInt("resultCode", 1005);
                    if (status == 1001) {
                        String goodsData = jsonobject.optString("data");
                        goodsInformaticaBean = JSON.parseArray(goodsData, PriceBind_Bean.class);
                        // An empty list shows nothing and keeps the previously selected goods. Any
                        // parsing exception is reported below, and the input is still cleared
                        // afterwards.
                        if (goodsInformaticaBean.size() == 1) {
                            mPriceBindBean = goodsInformaticaBean.get(0);
                            showEslInformation(mPriceBindBean);
                        } else if (goodsInformaticaBean.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle(mContext.getResources().getString(R.string.please_choose_one));
                            View ll = LayoutInflater.from(mContext).inflate(R.layout.ac_price_dialog_item, null);
                            ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
                            // The adapter gets a copy of the list in the same order, so the
                            // position of a tapped row matches the index into
                            // goodsInformaticaBean.
                            DialogAdapter2 diadapter = new DialogAdapter2(mContext, new ArrayList<>(goodsInformaticaBean));
                            lv.setAdapter(diadapter);
                            builder.setView(ll);
                            //点击返回
                            builder.setNegativeButton(mContext.getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            setGoodidNulls();
                                        }
                                    });
                            mGoodsChoiceDialog = builder.create();
                            // Back and outside taps do not close the dialog. It closes only
                            // through the No button or by picking a row.
                            mGoodsChoiceDialog.setCancelable(false);
                            mGoodsChoiceDialog.show();
                            // The listener is attached after show(), which still works because
                            // rows can only be tapped later. Picking a row replaces mPriceBindBean
                            // and reloads the shown details and origin.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    mGoodsChoiceDialog.dismiss();
                                    mPriceBindBean = goodsInformaticaBean.get(position);
                                    showEslInformation(mPriceBindBean);
                                }
                            });
                        }
                    } else {
                        // On a failed lookup the previous item's details are hidden and the
                        // previously selected goods are cleared for submit.
                        mGoodsInformationLayout.setVisibility(View.GONE);
                        mPriceBindBean = null;
                        ToastUtil.ToastMessage(OriginChangeActy.this, status);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "query_goods_type parse error", e);
                    ToastUtil.ToastMessage(OriginChangeActy.this, 1005);
                }
                // Runs after every success response, whatever its status, so the ID field is
                // emptied even while the pick-list dialog is still open.
                setGoodidNulls();
            }

            @Override
            public void onError(Context c, String msg) {
                // On a transport failure the ID field is cleared as well, but the shown item and
                // the selection stay.
                closeProgressDialog();
                setGoodidNulls();
                Log.i(TAG, "Goods_Query失败===" + msg);
                ToastUtil.makeShortText(OriginChangeActy.this, msg);
            }
        });
    }



    //更新商品属性
    private void updateGoodsPromoFlag(final String sku, final String id) {
        String shopInfo_url = PreferenceUtils.getPrefString(OriginChangeActy.this, "shopweb_python_ip", "") +
                "setGoodsListUpdate;jsessionid=" + PreferenceUtils.getPrefString(OriginChangeActy.this, "data", "");
        // The body is an array holding one object. For example, sku S1, id 7 and origin A give
        // [{"sku":"S1","id":"7","placeOfOrigin":"A"}].
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku",sku);
            jsonObject.put("id",id);
            jsonObject.put("placeOfOrigin", mOriginString);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        Log.e("updateGoodsPromoFlag", "param = " + jsonArray.toString());
        HS_HttpUtils.post(OriginChangeActy.this, shopInfo_url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) { //成功前调用
                ShowProgressDialog(c, c.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i(TAG, "updateGoodsPromoFlag 返回===" + data);
                try {
                    JSONObject jsonobject = new JSONObject(data);
                    // Uses the same default and success rule as the lookup. On success the details
                    // are hidden and the ID field is cleared, while mPriceBindBean and
                    // mOriginString keep their values.
                    int status = jsonobject.optInt("resultCode", 1005);
                    if (status == 1001) {
                        ToastUtil.makeShortText(OriginChangeActy.this, getResources().getString(R.string.esl_update_success));
                        mGoodsInformationLayout.setVisibility(View.GONE);
                        setGoodidNulls();
                    } else {
                        // A non-success code is shown through a RootBean created only to carry the
                        // status.
                        RootBean rootBean = new RootBean();
                        rootBean.setResultCode(status);
                        rootBean.ToastMessage(OriginChangeActy.this, rootBean.getResultCode());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "updateGoodsPromoFlag parse error", e);
                    ToastUtil.ToastMessage(OriginChangeActy.this, 1005);
                }
            }

            // On failure the progress dialog closes and the message is shown. Input and selection
            // stay as they are, so the user can submit again.
            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                Log.i(TAG, "Goods_Query失败===" + msg);
                ToastUtil.makeShortText(OriginChangeActy.this, msg);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose resultCode is 110 are handled here; the request code is not checked.
        if (resultCode == 110) {
            // A missing type gives -1 and shows the scan error. Any type other than 1 is ignored
            // without a message.
            int resulttype = data.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(OriginChangeActy.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            String resultString = data.getStringExtra("resultString");
            if (resulttype == 1){
                query_goods_type(StringUtil.getNewEanString(resultString));
            }
        }
    }

    /**
     * Returns early on null. Each empty text field is set to an empty string, so no text from a
     * previous item remains on screen.
     */
    private void showEslInformation(PriceBind_Bean goodsInformaticaBean) {
        if (goodsInformaticaBean == null) {
            return;
        }
        mGoodsInformationLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(goodsInformaticaBean.getFreshItemCode())) {
            mTextID.setText(goodsInformaticaBean.getFreshItemCode());
        } else {
            mTextID.setText("");
        }
        if (!TextUtils.isEmpty(goodsInformaticaBean.getEan())) {
            mTextBarcode.setText(goodsInformaticaBean.getEan());
        } else {
            mTextBarcode.setText("");
        }
        if (!TextUtils.isEmpty(goodsInformaticaBean.getItemName())) {
            mTextName.setText(goodsInformaticaBean.getItemName());
        } else {
            mTextName.setText("");
        }
        // For an item with no stored origin, mOriginString is cleared. Submit then shows the
        // choose-origin message until the user picks an origin.
        if (!TextUtils.isEmpty(goodsInformaticaBean.getPlaceOfOrigin())) {
            mOriginString = goodsInformaticaBean.getPlaceOfOrigin();
            mOriginNameView.setText(mOriginString);
        } else {
            mOriginString = "";
            mOriginNameView.setText("");
        }
    }
}
