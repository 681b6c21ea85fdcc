/*
 * Shows the store's goods whose promo flag the server reports as zero, and lets staff flash, clear
 * or re-mark their electronic shelf labels. The list is fetched in getOOSListData and backs the
 * adapter through mDataList. Clicking a row's action sends rsrvTxt7 1 for that goods, then sets
 * default page 0 on its labels and drops the row. Entering a label id or goods code sends rsrvTxt7
 * 3, looks up the bound labels (getPr), sets them to default page 2 and reloads the list. Each
 * step starts the next from its HTTP success callback, and mBindGoodsMap carries the goods or
 * label ids from one step to the next.
 */
package com.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.adapter.DialogAdapter2;
import com.mobile.adapter.OOSListAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.MyApplication;
import com.mobile.bean.OOSListData;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.ItemClick;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OosListManage_Acty extends BaseMyActivity {
    private String TAG = OosListManage_Acty.class.getSimpleName();
    private Context mContext;

    private TextView mItemsNumber;
    private EditText mEslEditText;
    private ListView mListView;

    private OOSListAdapter mOOSListAdapter;
    /**
     * Backing list shared with mOOSListAdapter; it is mutated in place (clear/addAll/remove) and
     * the adapter is notified each time, so it must never be reassigned.
     */
    private List<OOSListData> mDataList = new ArrayList<>();

    private AlertDialog dialog;
    /**
     * Working set for the current operation, keyed by goods id; getBindList reuses it keyed by
     * label id with null values. Each flow clears or replaces it before filling it, so only one
     * operation's data is held at a time.
     */
    public Map<String, PriceBind_Bean> mBindGoodsMap = new HashMap<>();

    /**
     * Base server URL and session id are read once here. Request URLs append the path, then
     * ";jsessionid=" and the session id before any query string.
     */
    private String mPrismartUrl;
    private String jsessionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oos_list_manage);
        mContext = this;

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mPrismartUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
        jsessionid = PreferenceUtils.getPrefString(this, "data", "");

        mItemsNumber = (TextView) findViewById(R.id.check_item_count);
        mEslEditText = (EditText) findViewById(R.id.esl_edittext);
        mListView = (ListView) findViewById(R.id.movement_listview);
        mOOSListAdapter = new OOSListAdapter(this, mDataList, new ItemClick() {
            @Override
            public void click(int position) {
                // Builds a one-entry working set for the clicked row, with goods id
                // "clientCode/storeCode/sku" (for example "C1/S2/12345").
                OOSListData oosListData = mDataList.get(position);
                mBindGoodsMap.clear();
                PriceBind_Bean bb = new PriceBind_Bean();
                bb.setSku(oosListData.getSku());
                bb.setGoodsid(MyApplication.getInstance().getClientCode() + "/" + MyApplication.getInstance().getStoreCode() + "/" + oosListData.getSku());
                // promoFlag 0 is compared with the target value 1 in updatePromoFlag, so this
                // entry always differs and is always uploaded.
                bb.setPromoFlag(0);
                mBindGoodsMap.put(bb.getGoodsid(), bb);

                // On success, updatePromoFlag sets the row's labels to default page 0 and removes
                // the row at this position, so the position must still point at the same row when
                // the response arrives.
                updatePromoFlag(1, position);
            }

            @Override
            public void done(int position) {

            }
        });
        mListView.setAdapter(mOOSListAdapter);
        // A plain tap on a row only asks whether to flash that row's labels.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLightDialog(position, false);
            }
        });
        mEslEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to ACTION_DOWN only, so one Enter press (down plus up) runs a single
                // query. Returning false leaves the key to the EditText's normal handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    query_esl_type(mEslEditText.getText().toString().trim());
                }
                return false;
            }
        });

        // The list loads once at creation; later reloads happen only after a page-2 default-page
        // update succeeds.
        getOOSListData();
    }

    /**
     * Routes the trimmed input. Empty input or no network shows a message and clears the field;
     * otherwise StringUtil.stringIsLabel decides between a label lookup (getPr by label) and a
     * goods lookup by id or barcode.
     */
    private void query_esl_type(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.please_input_goodsnumber));
            setGoodidNulls();
            return;
        }
        if (NetworkManager.isNetworkConnected(mContext)) {
            if (StringUtil.stringIsLabel(inputString)) {//esl标签绑定商品
                getBindGoodsInf(inputString);
            } else {
                getGoodsInf(inputString);
            }
        } else {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_err_check));
            setGoodidNulls();
        }
    }

    /**
     * Clears the input and puts the cursor back for the next scan. It is posted with a 50 ms
     * delay, so it runs after the current key or callback handling has finished.
     */
    private void setGoodidNulls() {
        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                mEslEditText.setText("");
                mEslEditText.requestFocus();//获取焦点 光标出现
                mEslEditText.findFocus();//获取焦点 光标出现
            }
        };
        handler.postDelayed(run, 50);
    }

    /**
     * Looks up goods by id or barcode. One match goes straight to dealGoodsData, several open a
     * chooser, and none or any failure shows code 1009 or the server code.
     */
    private void getGoodsInf(String ean) {
        String url = mPrismartUrl + "getGoodsByIdOrBarcode;" + "jsessionid=" + jsessionid + "?bound=" + true;
        Log.i(TAG, mPrismartUrl + "getGoodsByIdOrBarcode");
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", ean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HS_HttpUtils.post(mContext, url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "Goods_Query成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode defaults to 1002, so it takes the failure branch;
                        // only 1001 is treated as success.
                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONArray dateArr = jsonObject.optJSONArray("data");
                            // An empty result array returns early without clearing the input
                            // field, unlike the other failure paths.
                            if (dateArr.length() == 0) {
                                ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                                return;
                            }
                            ArrayList<PriceBind_Bean> dialist = new ArrayList<>();
                            for (int i = 0; i < dateArr.length(); i++) {
                                JSONObject jsonObject1 = dateArr.optJSONObject(i);
                                PriceBind_Bean bb = new PriceBind_Bean();
                                bb.setName(jsonObject1.optString("itemName"));
                                bb.setGoodsid(jsonObject1.optString("id"));
                                bb.setBarcode(jsonObject1.optString("ean"));
                                bb.setSku(jsonObject1.optString("sku"));
                                bb.setPromoFlag(jsonObject1.optInt("promoFlag"));
                                bb.setRsrvTxt7(jsonObject1.optInt("rsrvTxt7"));
                                dialist.add(bb);
                            }

                            // For example, 1 match calls dealGoodsData directly and 3 matches open
                            // the chooser; the empty case has already returned above.
                            if (dialist.size() == 1) {
                                dealGoodsData(dialist.get(0));
                            } else if (dialist.size() > 1) {
                                showChoiceGoodsDialog(dialist);
                            }
                        } else {
                            ToastUtil.ToastMessage(OosListManage_Acty.this, resultCode);
                            setGoodidNulls();
                        }
                    } catch (Exception e) {
                        ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                        setGoodidNulls();
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    Logger.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                    setGoodidNulls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setGoodidNulls();
        } finally {
            // Closes the progress dialog once the post call returns, in addition to the closes
            // done in the callbacks.
            closeProgressDialog();
        }
    }

    /**
     * Lets the user pick one goods from several matches. The dialog cannot be cancelled, so only
     * "no" (which clears the input) or tapping an item closes it, and the chosen item goes to
     * dealGoodsData.
     */
    private void showChoiceGoodsDialog(final ArrayList<PriceBind_Bean> dialist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.please_choose_one));
        LayoutInflater factory = LayoutInflater.from(mContext);
        View ll = factory.inflate(R.layout.ac_price_dialog_item, null);
        ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
        DialogAdapter2 diadapter = new DialogAdapter2(mContext, dialist);
        lv.setAdapter(diadapter);
        builder.setView(ll);
        builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                setGoodidNulls();
            }
        });
        // Stored in the field so the item listener set below can dismiss it; each chooser
        // overwrites the previous reference.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        //选则之后就刷新
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                dealGoodsData(dialist.get(position));
            }
        });
    }

    /**
     * Makes the chosen goods the only entry in the working set. If its rsrvTxt7 is not yet 3 it is
     * updated first; otherwise the flow goes straight to getBindList to find its labels.
     */
    private void dealGoodsData(PriceBind_Bean priceBind_bean) {
        mBindGoodsMap.clear();
        mBindGoodsMap.put(priceBind_bean.getGoodsid(), priceBind_bean);

        // Always true here, since exactly one entry was just put into the map.
        if (mBindGoodsMap.size() > 0) {
            if (priceBind_bean.getRsrvTxt7() != 3) {
                updatePromoFlagAndDefaultPage(3);
            } else {
                getBindList();
            }
        }
    }

    /**
     * Looks up the goods bound to a scanned label, normalised by StringUtil.get_11_Eslid. The
     * bound goods go into a fresh map that feeds updatePromoFlagAndDefaultPage(3).
     */
    private void getBindGoodsInf(String esl) {
        String eslId = StringUtil.get_11_Eslid(this, esl);
        String url = mPrismartUrl + "getPr/" + eslId + ";jsessionid=" + jsessionid + "?bound=true";
        try {
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Replaces the map rather than clearing it, so any earlier contents are
                        // dropped even when the lookup then fails.
                        mBindGoodsMap = new HashMap<>();
                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            // The reply is nested: the outer resultCode covers the request and
                            // data.resultCode covers the label lookup, and both must be 1001
                            // before goods are read.
                            int resultCodeChild = jsonObjectData.optInt("resultCode");
                            if (resultCodeChild == 1001) {
                                JSONArray jsonArray = jsonObjectData.optJSONArray("goods");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PriceBind_Bean priceBind_bean = new PriceBind_Bean();
                                        // Each element wraps the goods in its own "goods" object;
                                        // a missing one throws and lands in the catch, which shows
                                        // 1009.
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        JSONObject jsonObject2 = (JSONObject) jsonObject1.get("goods");
                                        priceBind_bean.setSku(jsonObject2.optString("sku"));
                                        priceBind_bean.setGoodsid(jsonObject2.optString("id"));
                                        priceBind_bean.setPromoFlag(jsonObject2.optInt("promoFlag"));
                                        priceBind_bean.setRsrvTxt7(jsonObject2.optInt("rsrvTxt7"));
                                        mBindGoodsMap.put(priceBind_bean.getGoodsid(), priceBind_bean);
                                    }
                                }
                            } else {
                                ToastUtil.ToastMessage(OosListManage_Acty.this, resultCodeChild);
                                setGoodidNulls();
                            }

                            // Reached even after an inner failure has already cleared the input,
                            // so an empty map clears it a second time. Note that if every bound
                            // goods already has rsrvTxt7 3, updatePromoFlagAndDefaultPage sends
                            // no update and goes straight to getBindList.
                            if (mBindGoodsMap.size() > 0) {
                                updatePromoFlagAndDefaultPage(3);
                            } else {
                                setGoodidNulls();
                            }
                        } else {
                            ToastUtil.ToastMessage(OosListManage_Acty.this, resultCode);
                            setGoodidNulls();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                        setGoodidNulls();
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    MyApplication.vibrator.vibrate(200);
                    ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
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

    /**
     * Asks the server which labels are bound to every goods id in the working set, posting
     * [{"goodsId":...}, ...]. It then refills the map with those label ids and sets them all to
     * default page 2.
     */
    private void getBindList() {
        String url = mPrismartUrl + "getPr;" + "jsessionid=" + jsessionid;
        Log.i(TAG, mPrismartUrl + "getPr");
        try {
            JSONArray jsonArray = new JSONArray();
            try {
                for (PriceBind_Bean priceBind_bean : mBindGoodsMap.values()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodsId", priceBind_bean.getGoodsid());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("getPr", "param = " + jsonArray.toString());
            HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    try {
                        // Cleared before parsing, so from here on the map holds label ids, not
                        // goods.
                        mBindGoodsMap.clear();
                        JSONObject jsonObject = new JSONObject(data);
                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                return;
                            }
                            Logger.i(TAG, "data length =" + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                if (jsonObject1.optInt("resultCode") == 1001) {
                                    String eslId = jsonObject1.optString("eslId");
                                    // Only the key is used afterwards, so the value is null. A
                                    // label shared by several goods appears once because map keys
                                    // are unique.
                                    mBindGoodsMap.put(eslId, null);
                                } else {
                                    ToastUtil.ToastMessage(OosListManage_Acty.this, jsonObject1.optInt("resultCode"));
                                    setGoodidNulls();
                                }
                            }

                            // For example, two goods bound to labels A and B give esllist {A, B};
                            // the order follows the HashMap and is not fixed. With no successful
                            // label nothing is sent.
                            if (mBindGoodsMap.size() > 0) {
                                String[] esllist = new String[mBindGoodsMap.size()];
                                int index = 0;
                                for (String code : mBindGoodsMap.keySet()) {
                                    esllist[index] = code;
                                    index++;
                                }
                                setDefaultPage(esllist, 2, 0);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                    setGoodidNulls();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Confirms before flashing. "Yes" flashes every label id of the tapped row; "no" does nothing.
     */
    private void showLightDialog(final int position, final boolean isAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.net_notice));
        builder.setMessage(getResources().getString(R.string.sure_flash_item));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getEsl_id already returns an array, so all labels of the row are flashed
                // together, passing 60 as time and 0 as color.
                String[] eslid = mDataList.get(position).getEsl_id();
                light(eslid, 60, 0);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    //闪灯
    private void light(String[] eslid, int time, int color) {
        // The result is not returned. aps.light fills rootBean and signals light_Handler, which
        // reads the result code from the same RootBean.
        if (NetworkManager.isNetworkConnected(mContext)) {
            RootBean rootBean = new RootBean();
            Resquest_APIS aps = FactoryMethod.create_apis(this);
            light_Handler handler = new light_Handler(this, rootBean);
            aps.light(this, rootBean, eslid, time, color, handler);
        } else {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_err_check));
        }
    }

    /**
     * Fetches the goods whose promo flag is zero for this store from the docking server, replaces
     * the list contents, updates the count and refreshes the adapter.
     */
    private void getOOSListData() {
        String python_ip = PreferenceUtils.getPrefString(OosListManage_Acty.this, "shopweb_python_ip", "");
        // Uses Utils.getDockingServerUrl on the stored base address instead of mPrismartUrl, and
        // sends no session id.
        String url = Utils.getDockingServerUrl(python_ip) + "article/queryPromoFlagIsZero?storeCode=" + MyApplication.getInstance().getStoreCode();
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(OosListManage_Acty.this, getResources().getString(R.string.loading));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("getOOSListData", "getOOSListData成功返回===" + data);
                try {
                    // The whole response must be a JSON array of OOSListData. If parsing fails the
                    // old list stays on screen, and "no data" is shown only if that list is empty.
                    List<OOSListData> dataList = JSON.parseArray(data, OOSListData.class);
                    mDataList.clear();
                    mDataList.addAll(dataList);
                    mItemsNumber.setText(String.valueOf(mDataList.size()));
                    mOOSListAdapter.notifyDataSetChanged();

                    if (mDataList.isEmpty()) {
                        ToastUtil.makeShortText(OosListManage_Acty.this, getResources().getString(R.string.nodata));
                    }
                } catch (Exception e) {
                    if (mDataList.isEmpty()) {
                        ToastUtil.makeShortText(OosListManage_Acty.this, getResources().getString(R.string.nodata));
                    }
                }
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                Log.i("getMovementData", "getOOSListData 失败===" + msg);
                ToastUtil.makeShortText(OosListManage_Acty.this, msg);
            }
        });
    }

    /**
     * Posts [{"eslId":..., "defaultPageId":"<page>"}] for every label. On success, page 0 removes
     * row `index` from the list and page 2 reloads the whole list; any other page only shows the
     * result.
     */
    private void setDefaultPage(String[] eslIdArray, final int page, final int index) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < eslIdArray.length; i++) {
                JSONObject object = new JSONObject();
                object.put("eslId", eslIdArray[i]);
                // The page number is sent as a string, for example "2", not as a number.
                object.put("defaultPageId", String.valueOf(page));
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reads the base URL and session id from preferences again instead of using the fields;
        // the keys are the same, so the values match.
        String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "setEslDefaultPage;jsessionid="
                + PreferenceUtils.getPrefString(this, "data", "");
        HS_HttpUtils.post(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                ShowProgressDialog(OosListManage_Acty.this, getResources().getString(R.string.loading));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("setDefaultPage", "onSuccess data = " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.optInt("resultCode", 1005);
                    if (status == 1001) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Only the first per-label result decides success, even when several
                        // labels were sent.
                        JSONObject object = (JSONObject) jsonArray.get(0);
                        int resultCode = object.optInt("resultCode");
                        if (resultCode == 1001) {
                            // Page 0 comes from the row-click flow, so `index` is that row's
                            // position; the count label is updated after the removal.
                            if (page == 0) {
                                mDataList.remove(index);
                                mItemsNumber.setText(String.valueOf(mDataList.size()));
                                mOOSListAdapter.notifyDataSetChanged();
                                ToastUtil.makeShortText(mContext, getResources().getString(
                                        R.string.esl_update_success));
                            } else if (page == 2) {
                                // Page 2 comes from the scan flow; reloading drops the goods that
                                // now have a nonzero flag from the list.
                                getOOSListData();
                                ToastUtil.makeShortText(mContext, getResources().getString(
                                        R.string.esl_update_success));
                            }
                        } else {
                            ToastUtil.ToastMessage(OosListManage_Acty.this, resultCode);
                        }
                    } else {
                        ToastUtil.ToastMessage(OosListManage_Acty.this, status);
                    }
                } catch (Exception e) {
                }
                // Runs after every success response, including parse failures that the empty catch
                // swallows, so the input is always reset.
                setGoodidNulls();
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                Log.i("onError", "失败==" + msg);
                setGoodidNulls();
            }
        });
    }

    /**
     * Sends the new rsrvTxt7 for each goods in the working set whose promoFlag differs from it,
     * then on success clears that row's labels via setDefaultPage(page 0). With nothing to send it
     * stops silently.
     */
    private void updatePromoFlag(final int rsrvTxt7, final int position) {
        String url = mPrismartUrl + "setGoodsListUpdate;" + "jsessionid=" + jsessionid;
        JSONArray jsonArray = new JSONArray();
        boolean isNeedUpload = false;
        try {
            for (PriceBind_Bean priceBind_bean : mBindGoodsMap.values()) {
                // Compares promoFlag with the rsrvTxt7 target, whereas
                // updatePromoFlagAndDefaultPage compares rsrvTxt7 with itself.
                if (priceBind_bean.getPromoFlag() != rsrvTxt7) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku", priceBind_bean.getSku());
                    jsonObject.put("id", priceBind_bean.getGoodsid());
                    jsonObject.put("rsrvTxt7", rsrvTxt7);
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                }
            }

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if (!isNeedUpload) {
            Log.e("updatePromoFlag", "nodata === ");
            return;
        }

        HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                ShowProgressDialog(OosListManage_Acty.this, getResources().getString(R.string.loading));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i(TAG, "updatePromoFlag 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.optInt("resultCode", 1005);
                    if (status == 1001) {
                        // The row's labels come from mDataList at the captured position, so
                        // removing or reloading rows before the reply would point at another row.
                        setDefaultPage(mDataList.get(position).getEsl_id(), 0, position);
                    } else {
                        ToastUtil.ToastMessage(OosListManage_Acty.this, status);
                    }
                } catch (Exception e) {
                    ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                }
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                Log.i(TAG, "Goods_Query失败===" + msg);
            }
        });
    }

    /**
     * Marks the working set's goods with the given rsrvTxt7 (3 from both scan paths) and then
     * always continues to getBindList, either after a successful update or directly when nothing
     * needed sending.
     */
    private void updatePromoFlagAndDefaultPage(final int rsrvTxt7) {
        String url = mPrismartUrl + "setGoodsListUpdate;" + "jsessionid=" + jsessionid;
        JSONArray jsonArray = new JSONArray();
        boolean isNeedUpload = false;
        try {
            for (PriceBind_Bean priceBind_bean : mBindGoodsMap.values()) {
                // Unlike updatePromoFlag, this compares rsrvTxt7 itself. Goods already at the
                // target value are skipped, and when none remain getBindList is called directly.
                if (priceBind_bean.getRsrvTxt7() != rsrvTxt7) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku", priceBind_bean.getSku());
                    jsonObject.put("id", priceBind_bean.getGoodsid());
                    jsonObject.put("rsrvTxt7", rsrvTxt7);
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                }
            }

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if (!isNeedUpload) {
            Log.e("updatePromoFlag", "nodata === ");
            getBindList();
            return;
        }

        HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                ShowProgressDialog(OosListManage_Acty.this, getResources().getString(R.string.loading));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i(TAG, "updatePromoFlag 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.optInt("resultCode", 1005);
                    // getBindList reads mBindGoodsMap, which still holds the goods ids at this
                    // point.
                    if (status == 1001) {
                        getBindList();
                    } else {
                        ToastUtil.ToastMessage(OosListManage_Acty.this, status);
                    }
                } catch (Exception e) {
                    ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                }
            }

            @Override
            public void onError(Context c, String msg) {
                closeProgressDialog();
                ToastUtil.ToastMessage(OosListManage_Acty.this, 1009);
                Log.i(TAG, "Goods_Query失败===" + msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls back() and then still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键监听
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the flash result for light(). The result code is read from the shared RootBean:
     * 1009 shows the network message and vibrates, 1001 shows success, 1002 vibrates and shows the
     * bean's status, and any other code is ignored.
     */
    private class light_Handler extends Handler {
        private RootBean rootBeans;
        private String TAG = "queryGoods_Handler";
        /**
         * Held weakly so a pending flash result does not keep a closed activity alive; bind_acty
         * may therefore be null when the message arrives.
         */
        private WeakReference<Activity> mActivity;

        public light_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<>(activity);
            rootBeans = rootBean;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到light_Handler rootBeans.getResultCode()" + rootBeans.getResultCode());
            Activity bind_acty = mActivity.get();
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(bind_acty, getResources().getString(R.string.http_err_check));
                MyApplication.vibrator.vibrate(200);
            } else if (rootBeans.getResultCode() == 1001) {
                ToastUtil.makeShortText(bind_acty, getResources().getString(R.string.light_succuee));
            } else if (rootBeans.getResultCode() == 1002) {
                MyApplication.vibrator.vibrate(200);
                rootBeans.ToastMessage(bind_acty, rootBeans.getStatus());
            }
        }
    }

    /**
     * Splits a comma-separated label string, for example "a,b" into {"a","b"}; String.split drops
     * trailing empty parts, so "a,b," also gives two items.
     */
    private String[] getEslArray(String eslString) {
        return eslString.split(",");
    }
}
