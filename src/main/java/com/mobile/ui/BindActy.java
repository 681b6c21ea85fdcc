/*
 * Binds a goods code to an electronic shelf label over NFC, then brings the goods'
 * level1CategoryCode values on the server in line with the new binding. A code typed and confirmed
 * with Enter, or scanned through Scancode_Acty, is looked up with Resquest_APIS.Goods_Query, and
 * queryGoods_Handler stores the goods it returns in goodsCodeSuccess, sku and goodsId. A tag
 * arriving in onNewIntent is written by sendNfcData only once the code in the field matches that
 * stored lookup; otherwise the intent is parked and the lookup runs first. A "9000" reply from the
 * tag starts two separate request chains. getBindList and updateCategoryCode set the new goods to
 * 1, while getBindGoodsInf, getBindListOldGoods and updateCategoryCodeOldGoods reset the goods the
 * label held before to 0 when few other labels hold them.
 */
package com.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindActy extends BaseNfcManagerActy {

    private String TAG = "ReadActy";
    private Toolbar toolbar;
    private EditText goodsCode;
    private ImageView sys;
    /**
     * Holds the tag intent from onNewIntent while a tap-started lookup runs, so the handler can
     * still write to that tag once the lookup succeeds.
     */
    private Intent mIntent;
    /**
     * Normalized code of the last lookup that returned goods. It is not cleared when the field is
     * emptied, so retyping that same code and tapping a tag writes without another lookup.
     */
    private String goodsCodeSuccess;
    /**
     * True only for lookups started by a tag tap; keyboard and scanner lookups set it false so
     * their success does not write to any tag.
     */
    private boolean isNfcSearchGoods = false;
    /**
     * sku and goodsId come from the first goods of the last successful lookup and feed getBindList
     * and updateCategoryCode; jsessionid is inserted into every request URL as the ;jsessionid=
     * path parameter.
     */
    private String sku, goodsId, jsessionid;
    /**
     * Base URL read in onCreate; request paths such as getPr are appended to it with no separator
     * added.
     */
    private String mPrismartUrl;
    //扫描二维码返回结果
    private String resultString = "";
    /**
     * Goods the tapped label was bound to, keyed by goods id; rebuilt from scratch by each
     * getBindGoodsInf reply and then read and updated by the two old-goods steps.
     */
    public  Map<String,PriceBind_Bean> mBindGoodsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_nfc);
        initView();
        mPrismartUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
        // The session value stored under the "data" preference; an empty default leaves the
        // jsessionid parameter blank.
        jsessionid = PreferenceUtils.getPrefString(this, "data", "");
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.bind));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        sys = (ImageView) findViewById(R.id.sys);
        sys.setOnClickListener(listener);

        goodsCode = (EditText) findViewById(R.id.goodsCodes);
        goodsCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter triggers a lookup, so one press queries once;
                // returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // The lookup runs 200 ms later and reads the field at that moment, normalized
                    // by StringUtil.getNewEanString.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNfcSearchGoods = false;
                            query_goods_type(StringUtil.getNewEanString(goodsCode.getText().toString().trim()));
                        }
                    }, 200);
                }
                return false;
            }
        });
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Keeps getIntent() pointing at the latest tag intent.
        setIntent(intent);
        // The tag is bound to the code currently in the field, not to anything carried by the
        // intent.
        String code = StringUtil.getNewEanString(goodsCode.getText().toString().trim());
        if (TextUtils.isEmpty(code)) {
            ToastUtil.makeLongText(BindActy.this, getResources().getString(R.string.input_sku));
            return;
        }
        // Example: the field holds 123 and the last successful lookup was 123, so the tag is
        // written at once; if it was 456 or none, the intent waits in mIntent and the write
        // happens only if the lookup returns goods.
        if (TextUtils.isEmpty(goodsCodeSuccess) || !goodsCodeSuccess.equals(code)) {
            mIntent = intent;
            isNfcSearchGoods = true;
            query_goods_type(code);
        } else {
            sendNfcData(intent, code);
        }
    }

    /**
     * 发送数据
     * @param intent
     * @param code
     */
    private void sendNfcData(Intent intent, String code) {
        // Both the numeric value and the digit count go to xModem.bind, so for "0012" the long is
        // 12 but the length 4 still records the leading zeros.
        int len = code.length();
        try {
            // Long.valueOf throws on non-digits or values beyond long range; the empty catch
            // swallows it, so nothing is written and the field is not cleared.
            long barcode = Long.valueOf(code);
            byte[] bindData = xModem.bind(barcode, len);
            StringUtils.printHex(bindData);
            Log.i(TAG, "绑定");
            String descStr = sendEslIdNfcMessage(this, intent, bindData);

            // Both follow-up chains start back to back without waiting for each other, and each
            // runs its own callbacks.
            if (descStr.equals("9000")) {    //返回9000表示绑定成功
                getBindList();
                getBindGoodsInf();    //根据价签eslId获取绑定的商品列表数据
            }
            // Reached whether or not the reply was 9000, so the field is cleared 200 ms later in
            // either case, ready for the next code.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goodsCode.setText("");
                }
            }, 200);
        } catch (Exception e) {
        }
    }

    /**
     * 扫码回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        // Only the result code 110 is checked, not the requestCode, matching what Scancode_Acty is
        // started with.
        if (resultCode == 110) {
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            // Non-numeric scans are rejected before the lookup; a numeric one is also placed in
            // the field so a following tag tap reads it.
            if (!resultString.isEmpty()) {
                if (isNumeric(resultString)) {
                    goodsCode.setText(resultString);
                    isNfcSearchGoods = false;
                    query_goods_type(StringUtil.getNewEanString(resultString));
                } else {
                    ToastUtil.makeLongText(BindActy.this, getResources().getString(R.string.sku_only_number));
                }
            }
        }
    }

    /**
     * 判断是否全部为数字
     */
    public boolean isNumeric(String str) {
        // The pattern allows zero digits, so "" counts as numeric (callers check emptiness first),
        // while "12a" fails because matches needs the whole string to fit.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    private void query_goods_type(String ean) {
        // Empty input or no network shows a toast and clears the field instead of querying.
        if (TextUtils.isEmpty(ean)) {
            ToastUtil.makeShortText(BindActy.this, getResources().getString(R.string.please_input_goodsnumber));
            setGoodidNulls();
            return;
        }
        if (!NetworkManager.isNetworkConnected(BindActy.this)) {
            ToastUtil.makeShortText(BindActy.this, getResources().getString(R.string.http_err_check));
            setGoodidNulls();
            return;
        }
        RootBean rootBean = new RootBean();
        Resquest_APIS aps = FactoryMethod.create_apis(this);
        // The reply is read from this same RootBean instance, which is handed to both the handler
        // and Goods_Query.
        queryGoods_Handler handler = new queryGoods_Handler(this, rootBean);
        // Kept on the handler so the success branch records exactly the code that was queried, not
        // whatever the field holds when the reply arrives.
        handler.queryEan = ean;
        aps.Goods_Query(BindActy.this, rootBean, ean, handler);
    }

    private void setGoodidNulls() {
        // Clears and refocuses the field after 50 ms; goodsCodeSuccess, sku and goodsId are left
        // as they were.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsCode.setText("");
                goodsCode.requestFocus();
                goodsCode.findFocus();
            }
        }, 50);

    }

    /**
     * Dispatches on the result code stored in the shared RootBean and never reads the Message:
     * 1009 and 1002 vibrate and clear the field, 1001 with goods records the lookup, and any other
     * code does nothing.
     */
    private class queryGoods_Handler extends Handler {
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private AlertDialog dialog;
        private String TAG = "queryGoods_Handler";
        private String queryEan;

        public queryGoods_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<>(activity);
            rootBeans = rootBean;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到rootBeans.getResultCode()" + rootBeans.getResultCode());
            // Used only as the toast context; being a weak reference, it can be null once the
            // activity is gone.
            Activity bind_acty = mActivity.get();
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(bind_acty, getResources().getString(R.string.http_err_check));
                setGoodidNulls();
                MyApplication.vibrator.vibrate(200);
            } else if (rootBeans.getResultCode() == 1001) {
                // A 1001 reply with a null or empty list changes nothing, so an earlier
                // goodsCodeSuccess stays in force.
                if (rootBeans.getDialoglist() != null && rootBeans.getDialoglist().size() > 0) {
                    // This is taken from the queried code, so a later tag tap with the same code
                    // in the field skips the lookup. Only the first returned goods supplies sku
                    // and goodsId.
                    goodsCodeSuccess = queryEan;
                    sku = ((PriceBind_Bean) rootBeans.getDialoglist().get(0)).getSku();
                    goodsId = ((PriceBind_Bean) rootBeans.getDialoglist().get(0)).getId();
                    // Writes only for tap-started lookups, to the intent parked by onNewIntent.
                    if (isNfcSearchGoods) {
                        sendNfcData(mIntent, goodsCodeSuccess);
                    }
                }
            } else if (rootBeans.getResultCode() == 1002) {
                MyApplication.vibrator.vibrate(200);
                setGoodidNulls();
                rootBeans.ToastMessage(bind_acty, rootBeans.getStatus());
            }
        }
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the scan icon is wired; the scanner's reply comes back through
            // onActivityResult.
            switch (v.getId()) {
                case R.id.sys:
                    Intent intent = new Intent(BindActy.this, Scancode_Acty.class);
                    startActivityForResult(intent, 110);
                    break;
            }

        }
    };



    /**
     * 查询当前商品绑定的电子价签列表信息
     */
    private void getBindList() {

        // Asks for every label bound to the newly bound goods, sending its single goodsId in a
        // JSON array; the result decides whether updateCategoryCode sets its level1CategoryCode to
        // 1.
        String url = mPrismartUrl + "getPr;jsessionid=" + jsessionid;
        Log.i(TAG, mPrismartUrl + "getPr");
        try {
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", goodsId);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("getPr", "param = " + jsonArray.toString());
            HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    BindActy.this.ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        // A reply without resultCode is treated as 1002 and goes to the error
                        // toast.
                        int statusCode = jsonObject.optInt("resultCode", 1002);

                        if (statusCode == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");

                            if (jsonArray == null || jsonArray.length() == 0) {
                                return;
                            }

                            Logger.i(TAG, "data length =" + jsonArray.length());
                            int bindCount = 0 , level1CategoryCode = -1;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                String eslId = jsonObject1.optString("eslId");
                                // An entry counts only when NFCESLID is set, the entry reports
                                // 1001, and its eslId differs from NFCESLID ignoring case, so the
                                // tapped label itself is never counted.
                                if (!TextUtils.isEmpty(NFCESLID) && jsonObject1.optInt("resultCode") == 1001
                                        && !eslId.equalsIgnoreCase(NFCESLID)) {
                                    bindCount++;
                                    JSONObject jsonObjectGoods = (JSONObject) jsonObject1.get("goods");
                                    // Overwritten on each counted entry, so the check below sees
                                    // the category of the last counted entry only.
                                    level1CategoryCode = jsonObjectGoods.optInt("level1CategoryCode" , -1);
                                }
                            }
                            // Example: entries for the tapped label and label E2 with category 0
                            // give bindCount 1 and category 0, so the update is sent; if E2
                            // reports 1, nothing is sent.
                            if(bindCount > 0 && level1CategoryCode != 1){
                                updateCategoryCode();
                            }
                        } else {
                            ToastUtil.ToastMessage(BindActy.this, jsonObject.optInt("resultCode"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将当前商品的level1CategoryCode更新为1
     */
    private void updateCategoryCode() {
        // Posts one record setting level1CategoryCode to 1 for the goods held in sku and goodsId.
        String url = mPrismartUrl + "setGoodsListUpdate;jsessionid=" + jsessionid;
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku",sku);
            jsonObject.put("id",goodsId);
            jsonObject.put("level1CategoryCode" , 1);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("updateCategoryCode", "param = " + jsonArray.toString());
        HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "updateCategoryCode 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without resultCode becomes 1005 and is reported through RootBean's
                    // status message; replies that fail to parse are dropped silently.
                    int statsCode = jsonObject.optInt("resultCode",1005);
                    if(statsCode != 1001){
                        RootBean bean = new RootBean();
                        bean.setResultCode(statsCode);
                        bean.ToastMessage(BindActy.this,bean.getStatus());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Context context, String msg) {
                Log.i(TAG, "updateCategoryCode失败===" + msg);
            }
        });
    }


    /**
     * 根据价签eslId获取绑定的商品列表数据
     */
    private void getBindGoodsInf() {
        // The tapped label id is converted by StringUtil.get_11_Eslid before going into the path,
        // and bound=true is appended after the session parameter.
        String eslId = StringUtil.get_11_Eslid(this, NFCESLID);
        String url = mPrismartUrl + "getPr/" + eslId + ";jsessionid=" + jsessionid +"?bound=true";
        try {
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    BindActy.this.ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    // Replaced before parsing, so a failed or non-1001 reply leaves the map empty
                    // rather than holding goods from an earlier label.
                    mBindGoodsMap = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int statuCode = jsonObject.optInt("resultCode", 1002);

                        if (statuCode == 1001) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            // The reply has two result codes, an outer one for the request and one
                            // inside data for the label; a failure at either level is shown as a
                            // toast of that code.
                            int statusEslCode = jsonObjectData.optInt("resultCode");
                            if (statusEslCode == 1001) {
                                JSONArray jsonArray = jsonObjectData.optJSONArray("goods");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PriceBind_Bean priceBind_bean = new PriceBind_Bean();
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        JSONObject jsonObjectGoods = (JSONObject) jsonObject1.get("goods");
                                        priceBind_bean.setSku(jsonObjectGoods.optString("sku"));
                                        priceBind_bean.setGoodsid(jsonObjectGoods.optString("id"));
                                        priceBind_bean.setLevel1CategoryCode(jsonObjectGoods.optInt("level1CategoryCode"));
                                        // Keyed by goods id, so the same goods listed twice yields
                                        // a single entry.
                                        mBindGoodsMap.put(priceBind_bean.getGoodsid(),priceBind_bean);
                                    }
                                    if (mBindGoodsMap.size() > 0){
                                        getBindListOldGoods();
                                    }
                                }
                            } else {
                                ToastUtil.ToastMessage(BindActy.this, jsonObjectData.optInt("resultCode"));
                            }
                        } else {
                            ToastUtil.ToastMessage(BindActy.this, jsonObject.optInt("resultCode"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    // Network failures and exceptions thrown while sending are both reported as
                    // code 1009 with a vibration.
                    MyApplication.vibrator.vibrate(200);
                    ToastUtil.ToastMessage(BindActy.this, 1009);
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            MyApplication.vibrator.vibrate(200);
            ToastUtil.ToastMessage(BindActy.this, 1009);
            e.printStackTrace();
        }
    }

    /**
     * 查询价签上原有商品绑定的价签数量
     */
    private void getBindListOldGoods() {
        // Counts, for each goods in mBindGoodsMap, the labels other than the tapped one that still
        // hold it.
        String url = mPrismartUrl + "getPr;jsessionid=" + jsessionid;
        Log.i(TAG, mPrismartUrl + "getPr");
        try {
            JSONArray jsonArray = new JSONArray();
            boolean isNeedUpload = false;
            try {
                Collection<PriceBind_Bean> values = mBindGoodsMap.values();
                for (PriceBind_Bean priceBind_bean : values) {
                    // Goods already at category 0 are left out because the last step would skip
                    // them anyway; if none remain, no request is sent at all.
                    if(priceBind_bean.getLevel1CategoryCode() != 0){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("goodsId", priceBind_bean.getGoodsid());
                        jsonArray.put(jsonObject);
                        isNeedUpload = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isNeedUpload) {
                Log.e("getBindList", "no data === ");
                return;
            }
            Log.e("getPr", "param = " + jsonArray.toString());
            HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    BindActy.this.ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int statusCode = jsonObject.optInt("resultCode", 1002);

                        if (statusCode == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");

                            if (jsonArray == null || jsonArray.length() == 0) {
                                return;
                            }

                            Logger.i(TAG, "data length =" + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                if (jsonObject1.optInt("resultCode") == 1001) {
                                    String id = jsonObject1.optString("id");
                                    PriceBind_Bean priceBind_bean = mBindGoodsMap.get(id);
                                    // An entry adds one to bindEslCount only if its goods is in
                                    // the map and its label is not the tapped one; its category is
                                    // then refreshed from the reply, -1 when absent.
                                    if(priceBind_bean != null && !jsonObject1.optString("eslId").equalsIgnoreCase(NFCESLID)){
                                        priceBind_bean.setBindEslCount(priceBind_bean.getBindEslCount()+1);
                                        JSONObject jsonObjectGoods = (JSONObject) jsonObject1.get("goods");
                                        priceBind_bean.setLevel1CategoryCode(jsonObjectGoods.optInt("level1CategoryCode" , -1));
                                    }
                                } else {
                                    // A failed entry shows its own toast and the loop goes on with
                                    // the remaining entries.
                                    ToastUtil.ToastMessage(BindActy.this, jsonObject1.optInt("resultCode"));
                                }
                            }
                            // Runs after the full loop even when some entries failed, so it works
                            // from the counts gathered for successful entries.
                            updateCategoryCodeOldGoods();
                        } else {
                            ToastUtil.ToastMessage(BindActy.this, jsonObject.optInt("resultCode"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将绑定价签少于2个的原有商品的level1CategoryCode更新为0
     */
    private void updateCategoryCodeOldGoods() {
        // Posts every qualifying goods in one array, each with level1CategoryCode 0.
        String url = mPrismartUrl + "setGoodsListUpdate;jsessionid=" + jsessionid;
        JSONArray jsonArray = new JSONArray();
        boolean isNeedUpload = false;
        try {
            Collection<PriceBind_Bean> values = mBindGoodsMap.values();
            for (PriceBind_Bean priceBind_bean : values) {
                // Example: a goods at category 1 now held by one other label (count 1) is reset to
                // 0, one held by two other labels keeps its category, and goods already at 0 are
                // skipped.
                if(priceBind_bean.getBindEslCount() < 2 && priceBind_bean.getLevel1CategoryCode() != 0){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku",priceBind_bean.getSku());
                    jsonObject.put("id",priceBind_bean.getGoodsid());
                    jsonObject.put("level1CategoryCode" , 0);
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When nothing qualifies, no request is sent.
        if(!isNeedUpload){
            Log.e("updateCategoryCode", "nodata === ");
            return;
        }
        HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "updateCategoryCode 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int statsCode = jsonObject.optInt("resultCode",1005);
                    if(statsCode != 1001){
                        // Unlike updateCategoryCode, the failure code goes straight to ToastUtil;
                        // a missing resultCode shows as 1005.
                        ToastUtil.ToastMessage(BindActy.this, statsCode);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Context context, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }
        });
    }

}
