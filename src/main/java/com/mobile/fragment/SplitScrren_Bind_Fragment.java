/*
 * Binds a product, looked up by its goods code, to a price label on one of two screen positions.
 * The goods code is typed or scanned, and query_goods_type sends it to the goods query.
 * queryGoods_Handler then fills goods_name, goods_id, goods_sku and level1CategoryCode, offering a
 * chooser when several goods match. Entering or scanning the label id runs submitData, which
 * validates the input and builds mPriceBind_Bean; getBindGoodsInf then loads the goods already on
 * that label into mBindGoodsMap and calls upload to post the bind. After a successful bind,
 * follow-up queries set level1CategoryCode to 1 for the new goods if it now sits on more than one
 * label, and to 0 for earlier goods left on fewer than two.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter2;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.ui.Scancode_Acty;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state between steps lives in fields, so the steps must run in order: goods lookup, then
 * submitData, then getBindGoodsInf, then upload. Each later step reads what the earlier one
 * stored.
 */
public class SplitScrren_Bind_Fragment extends Base_MyFragment {
    private String TAG = "Price_Bind_Fragment";
    private View vv;
    private TextView message_tv;
    private Button back_btn;
    private Button bind_sys_btn2;
    private Button bind_sys_btn3;
    private EditText goodid_ed;//商品编码
    private TextView goodname_ed;//商品名称
    private EditText pricr_id;//价签id
    private Button uploading_btn;//绑定
    /**
     * shopweb_ip and jsessionid are read from preferences once in onCreateView. Every request URL
     * here is built as shopweb_ip + path + ";jsessionid=" + jsessionid.
     */
    private String shopweb_ip;
    private String jsessionid;
    /**
     * Created in submitData and read by getBindGoodsInf, upload, getBindList and
     * updateCategoryCode. It is not cleared after a bind, so the follow-up queries still see the
     * goods that was just bound.
     */
    private PriceBind_Bean mPriceBind_Bean;
    private long lastTime;
    /**
     * goods_sku, goods_id, goods_name and level1CategoryCode are set by queryGoods_Handler from
     * the chosen goods. upload clears the first three after a successful bind but leaves
     * level1CategoryCode as it is.
     */
    private String goods_sku = "";
    private String Unicode;
    private String ESLID;
    private String goods_id = "";
    /**
     * Normalized goods code of the last lookup. submitData compares the field's current value
     * against it to tell whether the code changed since the goods name was fetched.
     */
    private String goodnubmer = "";
    private String goods_name;
    private int level1CategoryCode = 0;

    //屏幕 选择
    private TextView mScreen1, mScreen2;
    private int mScreenPosition = 0;//屏幕位置 0：位置1 1：位置2
    /**
     * Kept from onAttach; queryGoods_Handler uses it to show the status toast for result code
     * 1002.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_split_price_bind, container, false);
        //关闭自动弹出软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        shopweb_ip = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "");
        jsessionid = PreferenceUtils.getPrefString(getActivity(), "data", "");
        Logger.i(TAG, "shopweb_ip== " + shopweb_ip);
        // A failure while wiring the views is only printed, and the inflated view is still
        // returned.
        try {
            initView(vv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vv;
    }

    private void initView(View vv) {
        message_tv = vv.findViewById(R.id.tv);
        message_tv.setText(getResources().getText(R.string.lbx_0_dbd));
        back_btn = vv.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(listener);
        back_btn.setText(getResources().getString(R.string.back));
        goodid_ed = vv.findViewById(R.id.right_edi2);
        goodname_ed = vv.findViewById(R.id.right_tv3);
        pricr_id = vv.findViewById(R.id.right_edi4);
        uploading_btn = vv.findViewById(R.id.ac_pricebin_uploading_btn);
        uploading_btn.setText(getResources().getString(R.string.sumbit));
        uploading_btn.setOnClickListener(listener);

        bind_sys_btn2 = vv.findViewById(R.id.bind_sys_btn2);
        bind_sys_btn3 = vv.findViewById(R.id.bind_sys_btn3);

        bind_sys_btn2.setOnClickListener(listener);
        bind_sys_btn3.setOnClickListener(listener);
        // The raw input type is set to numeric, so the on-screen keyboard for the goods code opens
        // in number mode.
        goodid_ed.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        //屏幕 选择
        mScreen1 = vv.findViewById(R.id.split_screen_1);
        mScreen2 = vv.findViewById(R.id.split_screen_2);
        mScreen1.setOnClickListener(listener);
        mScreen2.setOnClickListener(listener);


        // Enter on the goods code field, usually sent by a hardware scanner, starts the goods
        // lookup.
        goodid_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // The lookup runs 200 ms later, on a new Handler, so that the text
                            // from the key event has reached the field before it is read.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    query_goods_type();
                                }

                            }, 200);
                            // Returning false lets the EditText handle the Enter key as well.
                            return false;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // Enter on the label id field submits the bind after 200 ms. Hint() runs on every key
        // event, not only on Enter.
        pricr_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Hint();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitData();
                                }


                            }, 200);
                            return false;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });


    }//initview  end

    /**
     * One listener serves the back button, both screen selectors, both scan buttons and the submit
     * button, and switches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    // The keyboard is hidden after finish() is called, and any exception from that
                    // step is only printed.
                    getActivity().finish();
                    try {
                        if (getActivity().getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Selecting a screen only records mScreenPosition and swaps the two highlight
                // colours; upload sends the value as "position".
                case R.id.split_screen_1:
                    mScreenPosition = 0;
                    mScreen1.setBackgroundColor(getResources().getColor(R.color.main_color));
                    mScreen2.setBackgroundColor(getResources().getColor(R.color.e0e0));
                    break;

                case R.id.split_screen_2:
                    mScreenPosition = 1;
                    mScreen1.setBackgroundColor(getResources().getColor(R.color.e0e0));
                    mScreen2.setBackgroundColor(getResources().getColor(R.color.main_color));
                    break;

                // Opens the scanner with type 1, meaning a goods code. onActivityResult routes the
                // reply by the "type" extra the scanner sends back.
                case R.id.bind_sys_btn2:
                    Intent intent2 = new Intent(getActivity(), Scancode_Acty.class);
                    intent2.putExtra("type", 1);
                    startActivityForResult(intent2, 110);
                    break;
                // Scanning a label is refused until a goods code has been entered, because a label
                // scan submits the bind at once.
                case R.id.bind_sys_btn3:
                    Logger.i(TAG, "bind_sys_btn3==" + goodid_ed.getText().toString().trim());
                    if (goodid_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(getActivity(),
                                getResources().getString(R.string.please_input_goodsnumber));
                        goodid_ed.requestFocus();
                    } else {
                        Intent intent3 = new Intent(getActivity(), Scancode_Acty.class);
                        intent3.putExtra("type", 2);
                        startActivityForResult(intent3, 110);
                    }
                    break;

                case R.id.ac_pricebin_uploading_btn:
                    //上传数据
                    uploading_btn.setEnabled(false);//设置不可点击，防连点
                    submitData();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            uploading_btn.setEnabled(true);
                        }

                    }, 2000);
                    break;
            }
        }
    };

    /**
     * Checks the input in a fixed order and starts getBindGoodsInf only when every check passes.
     * Each failed check shows a toast, moves focus and plays the failure beep.
     */
    private void submitData() {
        String googsStr = StringUtil.getNewEanString(goodid_ed.getText().toString().trim());
        // If the normalized code differs from goodnubmer, the goods is looked up again instead of
        // bound. For example, after looking up "123", editing the field to "124" and pressing
        // submit only refreshes the name, and a second submit is needed to bind.
        if (!goodnubmer.equalsIgnoreCase(googsStr)) {
            //商品名字有改变
            Logger.i(TAG, "商品名字有改变");
            query_goods_type();
            playBee(false);
        } else if (googsStr.isEmpty()) {
            ToastUtil.makeLongText(getActivity(),
                    getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            playBee(false);
        } else if (goodname_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_get_goodsname));
            SetGoodidNulls();
            playBee(false);
        } else {
            String eslIdString = pricr_id.getText().toString().trim();
            if (eslIdString.isEmpty()) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid));
                SetPriceNull();
                playBee(false);
            } else if (!StringUtil.stringIsLabel(eslIdString)) {
                ToastUtil.makeLongText(getActivity(),
                        getResources().getString(R.string.please_input_priceid2));
                SetPriceNull();
                playBee(false);
            } else {

                // The keyboard is hidden before the network calls start, and only when the input
                // method reports itself active.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {// 隐藏软键盘
                    ((InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                Unicode = googsStr;
                ESLID = eslIdString;
                // The bean snapshots the validated code, label id and the goods fields from the
                // last lookup; later steps read only this bean, not the views.
                mPriceBind_Bean = new PriceBind_Bean();
                mPriceBind_Bean.setUnicode(googsStr);
                mPriceBind_Bean.setESLID(eslIdString);
                mPriceBind_Bean.setName(goods_name);
                mPriceBind_Bean.setGoodsid(goods_id);
                mPriceBind_Bean.setSku(goods_sku);
                // The button stays disabled until upload finishes, or until getBindGoodsInf fails,
                // and each of those paths re-enables it.
                uploading_btn.setEnabled(false);

                getBindGoodsInf();
            }
        }
    }

    /**
     * Clears the goods name view and returns focus to the goods code field, using the same 50 ms
     * delay as SetGoodidNulls.
     */
    public void onShow() {
        SetGoodidNulls();
    }

    private void query_goods_type() {
        // goodnubmer is updated before the empty check, so even a rejected call changes the value
        // submitData compares against.
        goodnubmer = StringUtil.getNewEanString(goodid_ed.getText().toString().trim());
        if (goodid_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(getActivity(),
                    getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            playBee(false);
        } else {
            // Without a network connection nothing is sent; the user gets a toast and focus
            // returns to the goods code field.
            if (NetworkManager.isNetworkConnected(getActivity())) {
                RootBean mRootBean = new RootBean();
                Resquest_APIS aps = FactoryMethod.create_apis(getActivity());
                // The handler reads the same RootBean that is handed to Goods_Query, so the
                // query's outcome reaches it through that shared object.
                queryGoods_Handler handler = new queryGoods_Handler(getActivity(), mRootBean);
                // The code may be shortened by isBarcodeGuide before it is sent, but goodnubmer
                // keeps the full normalized code.
                String SKU = isBarcodeGuide(goodnubmer);
                Logger.i(TAG, "SKU==" + SKU);
                aps.Goods_Query(getActivity(), mRootBean, SKU, handler);
            } else {
                ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                SetGoodidNulls();
            }
        }
    }

    /**
     * Shortens the code only when the "is_show_sku" preference is on, the code has exactly 13
     * characters, and its first character is one of the comma-separated entries in "sku_guide".
     * Every other input is returned unchanged.
     */
    private String isBarcodeGuide(String str) {//判断是不是需要截取sku
        if (PreferenceUtils.getPrefBoolean(getActivity(), "is_show_sku", false)) {
            if (str.length() == 13) {//条形码 是13位的
                // With the default list "2", the code "2012345678901" matches on its first
                // character and becomes "20123456". The code "6901234567890" does not match and is
                // returned whole.
                String[] as = PreferenceUtils.getPrefString(getActivity(), "sku_guide", "2").split(",");
                boolean isHave = false;
                for (int i = 0; i < as.length; i++) {
                    if (as[i].equals(str.substring(0, 1))) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    return str.substring(0, 8);
                } else {
                    return str;
                }
            } else {
                return str;
            }

        } else {
            return str;
        }

    }

    //查询绑定关系
    private void getBindList() {
        // Asks the server for the labels bound to the goods in mPriceBind_Bean, counts them into
        // the bean, and then runs updateCategoryCode. Only upload calls it, after a successful
        // bind.
        String url = shopweb_ip + "getPr;jsessionid=" + jsessionid;
        Log.i(TAG, shopweb_ip + "getPr");
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("goodsId", mPriceBind_Bean.getGoodsid());
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("getPr", "param = " + jsonArray.toString());
            // This post is the only one here that passes an extra argument, 60, to
            // HS_HttpUtils.post.
            HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), 60, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    try {
                        JSONObject jsonObjectall = new JSONObject(data);
                        int resultCode;
                        // A reply without resultCode counts as 1002, so it is ignored the same way
                        // as a failure code.
                        resultCode = jsonObjectall.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONArray jsonArray1 = jsonObjectall.optJSONArray("data");
                            // An empty or missing data array returns early, so updateCategoryCode
                            // is not reached.
                            if (jsonArray1 == null || jsonArray1.length() == 0) {
                                return;
                            }
                            Logger.i(TAG, "data length =" + jsonArray1.length());
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
                                int result = jsonObject1.optInt("resultCode");
                                // Each entry with resultCode 1001 adds one to the bean's bind
                                // count. For example, three entries with two of them at 1001 raise
                                // the count by two.
                                if (result == 1001 && mPriceBind_Bean != null) {
                                    mPriceBind_Bean.setBindEslCount(mPriceBind_Bean.getBindEslCount() + 1);
                                    JSONObject goodsjson = (JSONObject) jsonObject1.get("goods");
                                    // level1CategoryCode is overwritten by each successful entry,
                                    // so the last one wins; a goods object without the field gives
                                    // -1.
                                    mPriceBind_Bean.setLevel1CategoryCode(goodsjson.optInt("level1CategoryCode", -1));
                                }

                            }
                            // Runs only after every entry has been counted, because its decision
                            // depends on the final count.
                            updateCategoryCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts level1CategoryCode 1 for the bound goods when the bean's bind count is above 1 and the
     * code is not already 1. Otherwise it returns without a request.
     */
    private void updateCategoryCode() {
        String url = shopweb_ip + "setGoodsListUpdate;jsessionid=" + jsessionid;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        boolean isNeedUpload = false;
        try {
            // For example, a count of 2 with code 0 sends {"sku", "id", "level1CategoryCode": 1}.
            // A count of 1, or a code already at 1, sends nothing.
            if (mPriceBind_Bean.getBindEslCount() > 1 && mPriceBind_Bean.getLevel1CategoryCode() != 1) {
                jsonObject = new JSONObject();
                jsonObject.put("sku", mPriceBind_Bean.getSku());
                jsonObject.put("id", mPriceBind_Bean.getGoodsid());
                jsonObject.put("level1CategoryCode", 1);
                jsonArray.put(jsonObject);
                isNeedUpload = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isNeedUpload) {
            Log.e("updateCategoryCode", "nodata ===");
            return;
        }
        Log.e("updateCategoryCode", "param = " + jsonArray.toString());
        HS_HttpUtils.post(getActivity(), url, jsonArray.toString(),
                new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        Log.i(TAG, "updateCategoryCode 返回===" + data);
                        try {
                            JSONObject jsonStatus = new JSONObject(data);
                            // Any code other than 1001, including the default 1005 when the field
                            // is absent, is shown through RootBean's toast. A reply that is not
                            // JSON is ignored.
                            int status = jsonStatus.optInt("resultCode", 1005);
                            if (status != 1001) {
                                RootBean mRootBean = new RootBean();
                                mRootBean.setResultCode(status);
                                mRootBean.ToastMessage(getActivity(), mRootBean.getStatus());
                            }
                        } catch (Exception e) {
                        }


                    }

                    @Override
                    public void onError(Context c, String msg) {
                        Log.i(TAG, "Goods_Query失败===" + msg);
                    }
                });

    }

    /**
     * Switches the window to hidden soft input only when its mode is unspecified, and leaves any
     * other mode as it is.
     */
    private void Hint() {//隐藏软键盘
        if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Fetches the goods currently bound to the label in mPriceBind_Bean, stores them in
     * mBindGoodsMap, and then calls upload.
     */
    private void getBindGoodsInf() {
        // The label id is passed through StringUtil.get_11_Eslid both here and in upload, so the
        // lookup and the bind use the same form of the id.
        String eslId = StringUtil.get_11_Eslid(getActivity(), mPriceBind_Bean.getESLID());
        String url = shopweb_ip + "getPr/" + eslId + ";jsessionid=" + jsessionid + "?bound=true";
        try {
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    // The map is reset before parsing, so a reply that is not JSON leaves it empty.
                    mBindGoodsMap = new HashMap<String, PriceBind_Bean>();
                    try {
                        JSONObject jsonObjectall = new JSONObject(data);
                        int resultCode;
                        resultCode = jsonObjectall.optInt("resultCode", 1002);
                        // Only a top-level and a nested resultCode of 1001 fill the map; any other
                        // code leaves it empty.
                        if (resultCode == 1001) {
                            JSONObject jsonObjectData = jsonObjectall.optJSONObject("data");
                            // If the reply has no "data" object, this line throws, the exception
                            // is caught below with a failure beep, and upload still runs with an
                            // empty map.
                            int result = jsonObjectData.optInt("resultCode");
                            if (result == 1001) {
                                JSONArray jsonArray1 = jsonObjectData.optJSONArray("goods");
                                if (jsonArray1 == null || jsonArray1.length() == 0) {
                                    //没有绑定商品
                                } else {
                                    //需要解绑的商品
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        PriceBind_Bean bean = new PriceBind_Bean();
                                        JSONObject jsonObject = (JSONObject) jsonArray1.get(i);

                                        // Each array element wraps its goods in a "goods" object,
                                        // and only sku, id and level1CategoryCode are kept from
                                        // it.
                                        JSONObject jsonObjectGood = (JSONObject) jsonObject.get("goods");
                                        bean.setSku(jsonObjectGood.optString("sku"));
                                        bean.setGoodsid(jsonObjectGood.optString("id"));
                                        bean.setLevel1CategoryCode(jsonObjectGood.optInt("level1CategoryCode"));
                                        // The map is keyed by goods id, so two entries for the
                                        // same goods keep only the later one.
                                        mBindGoodsMap.put(bean.getGoodsid(), bean);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        playBee(false);
                    }
                    // upload runs after every successful response, whether or not parsing
                    // succeeded. A failed lookup therefore does not block the bind; it only leaves
                    // the old goods untouched.
                    upload();
                }

                @Override
                public void onError(Context c, String msg) {
                    // On a transport failure the bind is not attempted; the button is re-enabled
                    // and the user gets the 1009 message, a vibration and the failure beep.
                    uploading_btn.setEnabled(true);
                    MyApplication.vibrator.vibrate(200);
                    ToastUtil.ToastMessage(getActivity(), 1009);
                    playBee(false);
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            // An exception while starting the request gets the same handling as onError, except
            // that no progress dialog is closed.
            uploading_btn.setEnabled(true);
            MyApplication.vibrator.vibrate(200);
            ToastUtil.ToastMessage(getActivity(), 1009);
            playBee(false);
            e.printStackTrace();
        }
    }

    /**
     * Posts a one-element array {eslId, goodsId, position}. The bind counts as done only when both
     * the top-level resultCode and the first data element's resultCode are 1001.
     */
    private void upload() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            JSONArray array = new JSONArray();
            try {
                JSONObject obj = new JSONObject();
                obj.put("eslId", StringUtil.get_11_Eslid(getActivity(), mPriceBind_Bean.getESLID()));
                obj.put("goodsId", mPriceBind_Bean.getGoodsid());
                // position is mScreenPosition: 0 for the first screen, 1 for the second, as chosen
                // in the click listener.
                obj.put("position", mScreenPosition);
                array.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String url = shopweb_ip + "bind;jsessionid=" + jsessionid;
            HS_HttpUtils.post(getActivity(), url, array.toString(), new HS_HttpUtils.HttpCallback() {

                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Log.i(TAG, "Bing成功返回===" + data);
                    try {
                        JSONObject obj = new JSONObject(data);
                        int status = obj.optInt("resultCode");
                        // A failing top-level status is shown through ToastUtil.ToastMessage with
                        // that code, followed by a vibration and the failure beep.
                        if (status == 1001) {
                            JSONArray arr = obj.optJSONArray("data");
                            // An empty data array with status 1001 shows nothing and gives no
                            // beep; only the button is re-enabled below.
                            if (arr == null || arr.length() <= 0) {

                            } else {
                                final JSONObject jsonObject = arr.getJSONObject(0);
                                int result = jsonObject.optInt("resultCode");
                                if (result == 1001) {
                                    ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.esl_update_success));
                                    playBee(true);
                                    // The goods fields and goodnubmer are cleared at once. The
                                    // views are cleared 200 ms later, and the goods code text is
                                    // selected rather than erased so the next scan replaces it.
                                    goods_name = "";
                                    goods_sku = "";
                                    goods_id = "";
                                    goodnubmer = "";
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            goodname_ed.setText("");
                                            pricr_id.setText("");
                                            goodid_ed.requestFocus();
                                            goodid_ed.findFocus();
                                            goodid_ed.selectAll();
                                        }

                                    }, 200);
                                    // level1CategoryCode here is the field from the last lookup,
                                    // so a goods already marked 1 skips the count query.
                                    if (level1CategoryCode != 1) {
                                        getBindList(); //绑定一张，查询绑定信息
                                    }
                                    // Goods that were on this label before the bind are
                                    // re-counted, so their category code can be reset if they are
                                    // now on fewer than two labels.
                                    if (mBindGoodsMap.size() > 0) {
                                        getBindListOldGoods();
                                    }
                                } else {
                                    ToastUtil.ToastMessage(getActivity(), result);
                                    MyApplication.vibrator.vibrate(200);
                                    playBee(false);
                                }

                            }
                        } else {
                            ToastUtil.ToastMessage(getActivity(), status);
                            MyApplication.vibrator.vibrate(200);
                            playBee(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(getActivity(),
                                getResources().getString(R.string.http_err_check));
                        MyApplication.vibrator.vibrate(200);
                        playBee(false);
                    }
                    // Reached after every onSuccess path, including the parse-failure branch, so
                    // the button is always re-enabled once a reply arrives.
                    uploading_btn.setEnabled(true);

                }

                @Override
                public void onError(Context c, String msg) {
                    Log.i(TAG, "绑定失败===" + msg);
                    uploading_btn.setEnabled(true);
                    closeProgressDialog();
                    playBee(false);
                    ToastUtil.makeShortText(getActivity(),
                            getResources().getString(R.string.http_err_check));
                    MyApplication.vibrator.vibrate(200);
                }
            });

        } else {
            // Offline, no bind is sent; focus goes back to the goods code field after 50 ms.
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            playBee(false);
            uploading_btn.setEnabled(true);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    goodid_ed.setFocusableInTouchMode(true);
                    goodid_ed.requestFocusFromTouch();
                    goodid_ed.requestFocus();
                }

            }, 50);
        }
    }

    /**
     * Goods id to bean for the goods found on the label before the bind. It is rebuilt by each
     * getBindGoodsInf reply and read by getBindListOldGoods and updateCategoryCodeOldGoods.
     */
    public Map<String, PriceBind_Bean> mBindGoodsMap;

    //查询原绑定关系
    private void getBindListOldGoods() {
        // Re-counts labels for the previously bound goods. Only goods whose level1CategoryCode is
        // not 0 are queried, and the request is skipped if none qualify.
        String url = shopweb_ip + "getPr;jsessionid=" + jsessionid;
        Log.i(TAG, shopweb_ip + "getPr");
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            boolean isNeedUpload = false;
            try {
                for (PriceBind_Bean bean : mBindGoodsMap.values()) {
                    // Goods already at 0 are left out, since updateCategoryCodeOldGoods only
                    // changes goods whose code is not 0.
                    if (bean.getLevel1CategoryCode() != 0) {
                        jsonObject = new JSONObject();
                        jsonObject.put("goodsId", bean.getGoodsid());
                        jsonArray.put(jsonObject);
                        isNeedUpload = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isNeedUpload) {
                Log.e("getBindListOldGoods", "no data === ");
                return;
            }
            HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr  getBindListOldGoods成功返回===" + data);
                    try {
                        JSONObject jsonObjectall = new JSONObject(data);
                        int resultCode;
                        resultCode = jsonObjectall.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONArray jsonArray1 = jsonObjectall.optJSONArray("data");
                            if (jsonArray1 == null || jsonArray1.length() == 0) {
                                return;
                            }
                            Logger.i(TAG, "data length =" + jsonArray1.length());
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
                                int result = jsonObject1.optInt("resultCode");
                                if (result == 1001) {
                                    // Results are matched back to the map by the entry's "id"; an
                                    // id missing from the map is skipped.
                                    String id = jsonObject1.optString("id");
                                    PriceBind_Bean bean1 = mBindGoodsMap.get(id);
                                    if (bean1 != null) {
                                        bean1.setBindEslCount(bean1.getBindEslCount() + 1);
                                        JSONObject goodsjson = (JSONObject) jsonObject1.get("goods");
                                        bean1.setLevel1CategoryCode(goodsjson.optInt("level1CategoryCode", -1));
                                    }
                                }
                            }
                            // Runs after the whole array is processed, so each bean's count is
                            // final before the reset decision.
                            updateCategoryCodeOldGoods();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts level1CategoryCode 0 for every earlier goods with a bind count below 2 and a code
     * other than 0, all in one request. With no such goods it sends nothing.
     */
    private void updateCategoryCodeOldGoods() {
        String url = shopweb_ip + "setGoodsListUpdate;jsessionid=" + jsessionid;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        boolean isNeedUpload = false;
        try {
            for (PriceBind_Bean bean : mBindGoodsMap.values()) {
                // For example, a goods with count 1 and code 1 is reset to 0. One with count 3
                // keeps its code.
                if (bean.getBindEslCount() < 2 && bean.getLevel1CategoryCode() != 0) {
                    jsonObject = new JSONObject();
                    jsonObject.put("sku", bean.getSku());
                    jsonObject.put("id", bean.getGoodsid());
                    jsonObject.put("level1CategoryCode", 0);
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isNeedUpload) {
            Log.e("updateCategoryCode", "updateCategoryCodeOldGoods nodata === ");
            return;
        }
        HS_HttpUtils.post(getActivity(), url, jsonArray.toString(),
                new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        Log.i(TAG, "updateCategoryCode 返回===" + data);
                        try {
                            JSONObject jsonStatus = new JSONObject(data);
                            int status = jsonStatus.optInt("resultCode", 1005);
                            if (status != 1001) {
                                // Unlike updateCategoryCode, a failing status here goes straight
                                // to ToastUtil.ToastMessage, and a reply that is not JSON is
                                // ignored.
                                ToastUtil.ToastMessage(getActivity(), status);
                            }
                        } catch (Exception e) {
                        }


                    }

                    @Override
                    public void onError(Context c, String msg) {
                        Log.i(TAG, "Goods_Query失败===" + msg);
                    }
                });

    }


    /**
     * Handles the scanner's reply. It checks resultCode, not requestCode, against 110 and routes
     * by the "type" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (resultCode == 110) {
            resulttype = data.getIntExtra("type", -1);
            // A reply without a type is treated as a failed scan and only shows a toast.
            if (resulttype == -1) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.scan_err), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            // A scanned goods code is written into the field and looked up at once, as if Enter
            // had been pressed.
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                goodid_ed.setText(resultString);
                query_goods_type();
            } else if (resulttype == 2) {
                Log.i(TAG, "价签");
                pricr_id.setText(resultString);
                submitData();
            }

        }
    }

    int total_num;
    int ok_num;

    /**
     * Handles the Goods_Query reply by reading the shared RootBean: 1009 means a network failure,
     * 1001 fills the goods fields, and 1002 clears the name. Other codes do nothing.
     */
    private class queryGoods_Handler extends Handler {//判断有没有多个商品名称
        private AlertDialog dialog;
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private String TAG = "queryGoods_Handler";

        public queryGoods_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<Activity>(activity);
            this.rootBeans = rootBean;
        }


        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到");
            Logger.i(TAG, "收到rootBeans.getResultCode()" + rootBeans.getResultCode());
            // The dialog is built on the activity held by the WeakReference, while the toasts use
            // getActivity().
            final Activity bind_acty = mActivity.get();
            // On a network failure the goods code stays in the field, selected so that the next
            // scan replaces it.
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(getActivity(),
                        getResources().getString(R.string.http_err_check));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goodid_ed.requestFocus();
                        goodid_ed.findFocus();
                        goodid_ed.selectAll();
                    }

                }, 200);
                playBee(false);
                MyApplication.vibrator.vibrate(200);
                return;
            }
            if (rootBeans.getResultCode() == 1001) {
                if (rootBeans.getDialoglist() != null) {
                    // More than one match opens a chooser. Exactly one is taken directly, and a
                    // 1001 reply with an empty or missing list changes nothing.
                    if (rootBeans.getDialoglist().size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(bind_acty);
                        builder.setTitle(bind_acty.getString(R.string.please_choose_one));
                        View ll = LayoutInflater
                                .from(bind_acty)
                                .inflate(R.layout.ac_price_dialog_item,
                                        null);

                        ListView lv = ll.findViewById(R.id.price_bind_lv);
                        DialogAdapter2 diadapter = new DialogAdapter2(bind_acty, rootBeans.getDialoglist());
                        lv.setAdapter(diadapter);
                        builder.setView(ll);
                        builder.setNegativeButton(bind_acty
                                .getResources()
                                .getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 取消退出
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                goodid_ed.requestFocus();
                                                goodid_ed.findFocus();
                                                goodid_ed.selectAll();
                                            }

                                        }, 50);
                                    }
                                });

                        dialog = builder.create();
                        // The chooser cannot be dismissed with back; the user must either pick a
                        // goods or press the negative button, which only returns focus to the
                        // goods code.
                        dialog.setCancelable(false);
                        dialog.show();
                        lv.setOnItemClickListener(
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent,
                                            View view,
                                            int position, long id) {
                                        Logger.i(TAG,
                                                "点击了==="
                                                        + rootBeans
                                                        .getDialoglist()
                                                        .get(position)
                                                        .getName());
                                        // The picked item's name, id, sku and category code are
                                        // copied into the fields that submitData snapshots into
                                        // mPriceBind_Bean.
                                        goods_name = rootBeans.getDialoglist().get(position).getName();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                goodname_ed.setText(goods_name);
                                            }
                                        });
                                        // The dialog is dismissed after the fields are set, and
                                        // focus moves to the label field 200 ms later, ready for
                                        // the label scan.
                                        goods_id = rootBeans.getDialoglist().get(position).getId();
                                        goods_sku = rootBeans.getDialoglist().get(position).getSku();
                                        level1CategoryCode = rootBeans.getDialoglist().get(position).getLevel1CategoryCode();
                                        Logger.i(TAG, "点击了goods_id===" + rootBeans.getDialoglist().get(position).getId());
                                        dialog.dismiss();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                pricr_id.requestFocus();
                                                pricr_id.findFocus();
                                            }
                                        }, 200);

                                    }
                                });
                    } else if (rootBeans.getDialoglist().size() == 1) {
                        // A single match fills the same fields as a pick from the chooser, and the
                        // label field is focused and selected.
                        PriceBind_Bean dialogBean = rootBeans.getDialoglist().get(0);
                        goods_name = dialogBean.getName();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                goodname_ed.setText(goods_name);
                            }
                        });
                        goods_id = rootBeans.getDialoglist().get(0).getId();
                        goods_sku = rootBeans.getDialoglist().get(0).getSku();
                        level1CategoryCode = rootBeans.getDialoglist().get(0).getLevel1CategoryCode();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pricr_id.requestFocus();
                                pricr_id.findFocus();
                                pricr_id.selectAll();
                            }

                        }, 200);
                    }
                }
            } else if (rootBeans.getResultCode() == 1002) {
                // No goods found: the name view is cleared after 200 ms and the status text is
                // shown through the activity saved in onAttach.
                MyApplication.vibrator.vibrate(200);
                playBee(false);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goodname_ed.setText("");
                        goodid_ed.requestFocus();
                        goodid_ed.findFocus();
                        goodid_ed.selectAll();
                    }

                }, 200);
                rootBeans.ToastMessage(activity, rootBeans.getStatus());
                Logger.i(TAG, "rootBeans.getStatus()==" + rootBeans.getStatus());
            }
        }
    }

    /**
     * Last scanner result, kept from onActivityResult; resulttype is 1 for a goods code and 2 for
     * a label id.
     */
    private String resultString = "";
    private int resulttype;

    /**
     * Clears only the goods name view, not the goods code text, and refocuses the code field after
     * 50 ms.
     */
    private void SetGoodidNulls() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goodname_ed.setText("");
                goodid_ed.requestFocus();
                goodid_ed.findFocus();
            }

        }, 50);
    }

    /**
     * Clears the label id text and refocuses that field after 50 ms.
     */
    private void SetPriceNull() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pricr_id.setText("");
                pricr_id.setFocusable(true);
                pricr_id.requestFocus();
                pricr_id.findFocus();
            }

        }, 50);
    }

}
