/*
 * Shows the store's end-of-life articles and lets staff scan an EAN to jump to a row, flash a
 * row's shelf labels, and move those labels onto a replacement article. The list is loaded once
 * from the docking server into mDataList, which the adapter reads directly. Choosing a replacement
 * stores it on the row and posts the pairing to the docking server. Submitting a row then runs a
 * chain: getBindList, then bindEslToPrismart, then deleteBindToDockServer. Each step starts only
 * after the previous one reports resultCode 1001.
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.adapter.EndOfLifeAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.MyApplication;
import com.mobile.bean.EndOfLifeData;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.InputGoods;
import com.mobile.infterfaces.ItemClick;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;
import com.mobile.view.dialog.InputGoodsDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShowProgressDialog, closeProgressDialog and back are not declared here, so they come from
 * BaseMyActivity. Every network callback below closes the progress dialog before it inspects the
 * response.
 */
public class EndofLife_Acty extends BaseMyActivity {

    /**
     * Rows displayed by mEndOfLifeAdapter. The adapter is built on this same list instance, so the
     * list is always cleared and refilled in place, never reassigned, and each edit is followed by
     * notifyDataSetChanged.
     */
    private List<EndOfLifeData> mDataList = new ArrayList<>();
    private TextView mTitle;
    private EditText mEanEditView;
    /**
     * Shows the current row count; it is rewritten after loading and after a row is removed.
     */
    private TextView mItemsNumber;
    private TextView mAllLight;
    private ListView mListView;
    private Context mContext;
    private EndOfLifeAdapter mEndOfLifeAdapter;
    private InputGoodsDialog mInputGoodsDialog;
    /**
     * Maps a label id to the position value returned by getPr for the old article. It is cleared
     * at the start of every getPr response and read by bindEslToPrismart to decide whether each of
     * the row's labels may be rebound.
     */
    public Map<String, Integer> mBindGoodsMap = new HashMap<String, Integer>();
    /**
     * True only when the stored language code is exactly nl. It sets the title size and is also
     * handed to the adapter.
     */
    private boolean isNLLanguege = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endoflife);
        mContext = this;
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
        mTitle = (TextView) findViewById(R.id.eof_title);
        mEanEditView = (EditText) findViewById(R.id.ean_edittext);
        mItemsNumber = (TextView) findViewById(R.id.check_item_count);
        mAllLight = (TextView) findViewById(R.id.endoflife_all_light);
        mListView = (ListView) findViewById(R.id.endoflife_listview);
        // Dutch is detected by the stored language code. Its title uses 22sp instead of 26sp.
        isNLLanguege = PreferenceUtils.getPrefString(this, "language", "").equals("nl");
        if (!isNLLanguege) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
        } else if (isNLLanguege) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        }

        // 数据源
        mEndOfLifeAdapter = new EndOfLifeAdapter(this, mDataList, new ItemClick() {

            @Override
            public void click(int position) {
                showLightDialog(position,false);
            }

            @Override
            public void done(int position) {
                // 提交
                EndOfLifeData endOfLifeData = mDataList.get(position);
                // A row can be submitted only after a replacement has been picked in
                // InputGoodsDialog. bindEslToDockServer clears the new sku again if the docking
                // server rejects the pairing, so such a row falls into the nobind toast.
                if (!TextUtils.isEmpty(endOfLifeData.getNew_goods_sku())){
                    // Both ids use the form client/store/sku. For example, client C1, store S7 and
                    // sku 1234 give C1/S7/1234, and that string is what getPr receives as goodsId.
                    String oldGoodsId = MyApplication.getInstance().getClientCode() + "/" + MyApplication.getInstance().getStoreCode() +"/" + endOfLifeData.getSku();
                    String newGoodsId = MyApplication.getInstance().getClientCode() + "/" + MyApplication.getInstance().getStoreCode() +"/" + endOfLifeData.getNew_goods_sku();
                    getBindList(endOfLifeData,oldGoodsId,newGoodsId,position);
                }else {
                    ToastUtil.makeLongText(EndofLife_Acty.this,R.string.nobind_notify);
                }
            }
        },isNLLanguege);
        mListView.setAdapter(mEndOfLifeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap on the row itself opens the article input dialog. The picked article is
                // written onto the row before the docking server answers, and bindEslToDockServer
                // reverts the four new-goods fields if that request fails.
                mInputGoodsDialog = new InputGoodsDialog(EndofLife_Acty.this, new InputGoods() {
                    @Override
                    public void goods(PriceBind_Bean priceBind_bean) {
                        EndOfLifeData endOfLifeData = mDataList.get(position);
                        endOfLifeData.setNew_goods_code(priceBind_bean.getFreshItemCode());
                        endOfLifeData.setNew_goods_ean(priceBind_bean.getBarcode());
                        endOfLifeData.setNew_goods_name(priceBind_bean.getName());
                        endOfLifeData.setNew_goods_sku(priceBind_bean.getSku());
                        bindEslToDockServer(endOfLifeData);
                    }
                });
                mInputGoodsDialog.show();
            }
        });
        mEanEditView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener also receives ACTION_UP. Acting only on ACTION_DOWN means one Enter
                // press runs one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!searchGoodsEan(mEanEditView.getText().toString().trim())){
                        ToastUtil.makeLongText(EndofLife_Acty.this,R.string.eof_not_find_notify);
                    }
                    // The Handler is bound to the main thread, so the posted clear runs after this
                    // listener returns. The field is emptied and refocused for the next scan
                    // whether or not the code was found.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mEanEditView.setText("");
                            mEanEditView.requestFocus();
                            mEanEditView.findFocus();
                        }
                    };
                    handler.postDelayed(runnable, 50);
                }
                // Returning false leaves the key event unconsumed, so the EditText's own handling
                // still runs.
                return false;
            }
        });
        mAllLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is checked here as well as in showLightDialog, so an empty list never
                // opens the confirmation.
                if (!mDataList.isEmpty()){
                    showLightDialog(0,true);
                }
            }
        });
        // The list is fetched once per creation of the activity; nothing here reloads it later.
        getEndofLifeData();
    }

    /**
     * Asks for confirmation, then flashes the labels of one row, or of every row when isAll is
     * true. position is ignored in the isAll case.
     */
    private void showLightDialog(final int position, final boolean isAll) {
        // An empty list returns without showing a dialog, which also keeps mDataList.get(position)
        // from being reached.
        if(mDataList.isEmpty())return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.net_notice));
        builder.setMessage(getResources().getString(R.string.sure_flash_item));

        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] eslid;
                        if (isAll){
                            // Flattens every row's label ids in row order. For example, rows with
                            // [A, B] and [C] give [A, B, C]; duplicate ids are kept.
                            List<String> esllist = new ArrayList<>();
                            for (int i =0;i<mDataList.size();i++){
                                String[] ids = mDataList.get(i).getEsl_id();
                                for (int j = 0;j<ids.length;j++){
                                    esllist.add(ids[j]);
                                }
                            }
                            eslid = new String[esllist.size()];
                            for (int i = 0;i<esllist.size();i++){
                                eslid[i] = esllist.get(i);
                            }
                        }else {
                            eslid = mDataList.get(position).getEsl_id();
                        }
                        // The values 60 and 0 are forwarded unchanged as the flash and light
                        // arguments of the request.
                        light(eslid, 60, 0);
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create();
        // Not cancelable, so the dialog closes only through yes or no.
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * ESL灯闪
     *
     * @param eslid
     * @param flash
     * @param light
     */
    private void light(String[] eslid, int flash, int light) {
        // Without a connection no request is made and only a toast is shown.
        if (NetworkManager.isNetworkConnected(mContext)) {
            // The same RootBean instance is handed to aps.light and to the handler. light_Handler
            // reads the result code from it and from nothing else.
            RootBean rootBean = new RootBean();
            Resquest_APIS aps = FactoryMethod
                    .create_apis(this);
            light_Handler queryGoods_Handler = new light_Handler(this, rootBean);
            aps.light(this, rootBean, eslid, flash, light, queryGoods_Handler);
        } else {
            ToastUtil.makeShortText(mContext,getResources().getString(R.string.http_err_check));
        }
    }

    /**
     * 获取 GetEndofLifeData
     */
    private void getEndofLifeData() {
        // The docking-server base comes from the stored shopweb_python_ip passed through
        // Utils.getDockingServerUrl. getBindList and bindEslToPrismart instead append to the
        // stored value as is.
        String baseUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip","");
        baseUrl = Utils.getDockingServerUrl(baseUrl);
        String url = baseUrl+"article/End-of-life?storeCode="+ MyApplication.getInstance().getStoreCode();
        Log.e("getEndofLifeData",url);
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(EndofLife_Acty.this,getResources().getString(R.string.loading));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("getEndofLifeData", "getEndofLifeData成功返回===" + data);
                try {
                    // On success the parsed rows replace the list contents. If parsing throws, the
                    // catch below leaves the previous contents untouched and shows nodata only
                    // when the list was already empty.
                    List <EndOfLifeData> dataList = JSON.parseArray(data, EndOfLifeData.class);
                    mDataList.clear();
                    mDataList.addAll(dataList);
                    mItemsNumber.setText(String.valueOf(mDataList.size()));
                    mEndOfLifeAdapter.notifyDataSetChanged(); // 更新 listView
                    if (mDataList.isEmpty()){
                        ToastUtil.makeShortText(EndofLife_Acty.this,getResources().getString(R.string.nodata));
                    }
                } catch (Exception e) {
                    if (mDataList.isEmpty()){
                        ToastUtil.makeShortText(EndofLife_Acty.this,getResources().getString(R.string.nodata));
                    }
                }
            }

            @Override
            public void onError(Context context, String msg) {
                closeProgressDialog();
                Log.i("getEndofLifeData", "Goods_Query失败===" + msg);
                ToastUtil.makeShortText(EndofLife_Acty.this, msg);
            }
        });
    }

    /**
     * Turns the RootBean result code of a light request into feedback. For 1009 it shows a
     * network-error toast and vibrates for 200 ms; for 1001 it shows a success toast; for 1002 it
     * vibrates and shows the bean's status. Any other code produces nothing.
     */
    private class light_Handler extends Handler {
        private String TAG = "queryGoods_Handler";
        /**
         * Only a weak reference to the activity is held, so a pending message does not keep the
         * activity alive by this field.
         */
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private AlertDialog dialog;

        public light_Handler(Activity activity, RootBean rootBeans) {
            mActivity = new WeakReference<>(activity);
            this.rootBeans = rootBeans;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到light_Handler rootBeans.getResultCode()"
                    + rootBeans.getResultCode());
            Activity bind_acty = mActivity.get();

            if (rootBeans.getResultCode() == 1009) {

                ToastUtil.makeShortText(bind_acty,
                        getResources().getString(R.string.http_err_check));
                MyApplication.vibrator.vibrate(200);
                return;
            }
            if (rootBeans.getResultCode() == 1001) {
                ToastUtil.makeShortText(bind_acty, getResources().getString(R.string.light_succuee));
            } else if (rootBeans.getResultCode() == 1002) {
                MyApplication.vibrator.vibrate(200);
                rootBeans.ToastMessage(bind_acty, rootBeans.getStatus());
            }
        }

    }

    /**
     * 动态库请求
     *
     * @param endOfLifeData
     * @param oldGoodsId
     * @param newGoodsId
     * @param position
     */
    private void getBindList(EndOfLifeData endOfLifeData, String oldGoodsId, String newGoodsId, int position) {
        String baseUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip","");
        // The session id stored under the data preference is appended as a ;jsessionid= path
        // parameter. bindEslToPrismart builds its URL the same way.
        String url = baseUrl + "getPr;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");

        try {
            // The request body is a one-element array, for example [{"goodsId":"C1/S7/1234"}],
            // asking which labels currently show the old article.
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", oldGoodsId);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("getPr","param = " +jsonArray.toString());
            HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context,context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i("getPr", "getPr成功返回===" + data);
                    try {
                        mBindGoodsMap.clear();
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode counts as 1002, which falls into the failure toast
                        // below.
                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            // 成功
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // 绑定数据不为空时。判断绑定数据是否绑定成功
                            if (jsonArray != null && jsonArray.length() != 0) {
                                Logger.i("getPr", "data length =" + jsonArray.length());
                                // 判断绑定是否成功
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = (JSONObject) jsonArray.get(i);
                                    if (item.optInt("resultCode") ==  1001) {
                                        String eslId = item.optString("eslId");
                                        // This loop-local position shadows the method parameter
                                        // only inside the loop. After the loop, position again
                                        // means the row index passed in, and that index is what
                                        // bindEslToPrismart receives.
                                        int position = item.optInt("position");
                                        // 存储绑定标签。以及 绑定商品在界面位置
                                        mBindGoodsMap.put(eslId,position);
                                    }else {
                                        ToastUtil.ToastMessage(EndofLife_Acty.this,item.optInt("resultCode"));
                                    }
                                }
                                // When no item succeeded, the map stays empty and the chain stops
                                // here with only the per-item toasts.
                                if (mBindGoodsMap.size()>0){
                                    bindEslToPrismart(endOfLifeData,newGoodsId,position);
                                }
                                // A top-level code other than 1001, or a missing or empty data
                                // array, is reported below.
                                return;
                            }
                            ToastUtil.ToastMessage(EndofLife_Acty.this, 1009);
                        } else {
                            ToastUtil.ToastMessage(EndofLife_Acty.this, resultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                    ToastUtil.makeShortText(EndofLife_Acty.this, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 将标签绑定到新品，全部成功后删除对接服务器上的绑定记录
     * @param endOfLifeData
     * @param newGoodsId
     * @param position
     */
    private void bindEslToPrismart(final EndOfLifeData endOfLifeData, String newGoodsId, final int position) {
        // Rebinds every label of the row to the new article. The request is sent only if each
        // label was reported by getPr, and on full success the docking-server pairing is deleted.
        String baseUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip","");
        String url = baseUrl + "bind;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        JSONArray array = new JSONArray();
        try {

            //旧品和新品的绑定
            for (int i = 0; i < endOfLifeData.getEsl_id().length; i++) {
                JSONObject obj = new JSONObject();
                obj.put("eslId", endOfLifeData.getEsl_id()[i]);
                obj.put("goodsId", newGoodsId);
                Integer goodsPosition = mBindGoodsMap.get(endOfLifeData.getEsl_id()[i]);
                if (goodsPosition == null) {
                    ToastUtil.ToastMessage(EndofLife_Acty.this, 1009);
                    return;
                }
                // The position reported by getPr is sent one lower. For example, 3 becomes 2,
                // while 0 or a negative value leaves the position key out entirely.
                if (goodsPosition>0){
                    obj.put("position", goodsPosition -1);
                }
                array.put(obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        HS_HttpUtils.post(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(EndofLife_Acty.this,getResources().getString(R.string.sumbit_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("bindEslToPrismart", "bindEslToPrismart成功返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing resultCode is read as 1005, which ends in the generic toast
                    // branch.
                    int status = jsonObject.optInt("resultCode", 1005);
                    // Codes 1007 and 1008 share one message and stop the chain.
                    if (status == 1007 || status == 1008) {
                        ToastUtil.makeShortText(EndofLife_Acty.this,getResources().getString(R.string.shopwep_1007));
                    } else if (status ==1001){
                        int resultState = 1009;
                        boolean isAllSuccess = true;
                        if (jsonObject.optJSONArray("data") == null || jsonObject.optJSONArray("data").length() == 0) {
                            ToastUtil.ToastMessage(EndofLife_Acty.this,1009);
                            return;
                        } else {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // Stops at the first item whose code is not 1001, and that code is
                            // what gets shown. For example, codes 1001, 1003, 1004 report 1003.
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject oo = jsonArray.getJSONObject(k);
                                if (oo.optInt("resultCode") != 1001) {
                                    resultState = oo.optInt("resultCode");
                                    isAllSuccess = false;
                                    break;
                                }
                            }
                        }
                        if (!isAllSuccess) {
                            ToastUtil.ToastMessage(EndofLife_Acty.this, resultState);
                            return;
                        }
                        // 绑定成功后
                        deleteBindToDockServer(endOfLifeData,position);
                    } else {
                        ToastUtil.ToastMessage(EndofLife_Acty.this, status);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Context context, String msg) {
                closeProgressDialog();
                Log.i("bindEslToPrismart", "bindEsl失败===" + msg);
                ToastUtil.makeShortText(EndofLife_Acty.this, msg);
            }
        });
    }

    /**
     * 将新旧商品的绑定关系提交到对接服务器
     *
     * @param endOfLifeData
     */
    private void bindEslToDockServer(final EndOfLifeData endOfLifeData) {
        //发送到对接服务器
        String baseUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
        // Posts the old and new article for this one row as a single-item list, for example
        // {"storeCode":"S7","items":[{"oldGoodsSku":"1234","newGoodsSku":"5678",...}]}.
        baseUrl = Utils.getDockingServerUrl(baseUrl);
        String url = baseUrl+"article/postBindItems";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("oldGoodsSku", endOfLifeData.getSku());
            obj.put("oldGoodsEan", endOfLifeData.getEan());
            obj.put("newGoodsSku",endOfLifeData.getNew_goods_sku());
            obj.put("newGoodsEan",endOfLifeData.getNew_goods_ean());
            obj.put("newGoodsName",endOfLifeData.getNew_goods_name());
            obj.put("newGoodsCode",endOfLifeData.getNew_goods_code());
            array.put(obj);
            jsonObject.put("storeCode",MyApplication.getInstance().getStoreCode());
            jsonObject.put("items",array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HS_HttpUtils.post(this, url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(EndofLife_Acty.this,getResources().getString(R.string.sumbit_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("bindEslToDockServer", "bindEslToDockServer成功返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = jsonObject.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        // 成功
                        ToastUtil.makeShortText(EndofLife_Acty.this, getResources().getString(R.string.esl_update_success));
                        // The row already carries the new article, so refreshing the adapter is
                        // enough to show it.
                        mEndOfLifeAdapter.notifyDataSetChanged();
                    } else {
                        // Rejection clears the replacement so the row reads as unbound again; done
                        // then refuses it with the nobind toast.
                        endOfLifeData.setNew_goods_sku("");
                        endOfLifeData.setNew_goods_name("");
                        endOfLifeData.setNew_goods_ean("");
                        endOfLifeData.setNew_goods_code("");
                        ToastUtil.ToastMessage(EndofLife_Acty.this, resultCode);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Context context, String msg) {
                // A failed request reverts the row the same way as a rejected one.
                endOfLifeData.setNew_goods_sku("");
                endOfLifeData.setNew_goods_name("");
                endOfLifeData.setNew_goods_ean("");
                endOfLifeData.setNew_goods_code("");
                closeProgressDialog();
                Log.i("bindEslToDockServer", "bindEsl失败===" + msg);
                ToastUtil.makeShortText(EndofLife_Acty.this, msg);
            }
        });
    }

    /***
     * 删除对接服务器上的新旧商品绑定记录，成功后从列表中移除
     * @param endOfLifeData
     * @param position
     */
    private void deleteBindToDockServer(final EndOfLifeData endOfLifeData, final int position) {
        //发送到对接服务器
        String baseUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
        baseUrl = Utils.getDockingServerUrl(baseUrl);
        // The store code plus the old and new sku identify the pairing that is deleted once the
        // labels have been rebound.
        String url = baseUrl+ "article/deleteBindItems?storeCode=" + MyApplication.getInstance().getStoreCode()
                + "&oldGoodsSku=" + endOfLifeData.getSku() + "&newGoodsSku=" + endOfLifeData.getNew_goods_sku();

        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(EndofLife_Acty.this,getResources().getString(R.string.sumbit_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("deleteBindToDockServer", "deleteBindToDockServer成功返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int resultCode = jsonObject.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        // 成功
                        ToastUtil.makeShortText(EndofLife_Acty.this, getResources().getString(R.string.esl_update_success));
                        // listview 数据删除
                        mDataList.remove(position);
                        mEndOfLifeAdapter.notifyDataSetChanged();
                        mItemsNumber.setText(String.valueOf(mDataList.size()));
                    } else {
                        // On a non-1001 reply the row stays in the list, although its labels were
                        // already rebound by bindEslToPrismart.
                        ToastUtil.ToastMessage(EndofLife_Acty.this, resultCode);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Context context, String msg) {
                closeProgressDialog();
                Log.i("bindEsl", "bindEsl失败===" + msg);
                ToastUtil.makeShortText(EndofLife_Acty.this, msg);
            }
        });

    }

    /**
     * Scanning EAN
     *
     * @param ean
     */
    private boolean searchGoodsEan(String ean) {
        // Scans rows in order and scrolls to the first row whose old EAN list, then new EAN list,
        // contains the scanned code. It returns false when no row matches.
        for (int i = 0; i <mDataList.size(); i ++) {
            EndOfLifeData endOfLifeData = mDataList.get(i);
            if (!TextUtils.isEmpty(endOfLifeData.getEan())) {
                // EAN fields may hold several codes separated by commas, and each piece must equal
                // the scan exactly. For example, 111,222 matches 222, but 111, 222 does not,
                // because that piece keeps its leading space.
                String[] eanArray = endOfLifeData.getEan().split(",");
                for (int j = 0; j < eanArray.length; j++) {
                    if (eanArray[j].equals(ean)) {
                        mListView.setSelection(i);
                        return true;
                    }
                }
            }

            if (!TextUtils.isEmpty(endOfLifeData.getNew_goods_ean())) {
                String[] eanArray = endOfLifeData.getNew_goods_ean().split(",");
                for (int j = 0; j < eanArray.length; j++) {
                    if (eanArray[j].equals(ean)) {
                        mListView.setSelection(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After back() runs, the key event is still passed to the superclass, so its default back
        // handling also applies.
        if (keyCode == 4)  // KEYCODE_BACK
        {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
