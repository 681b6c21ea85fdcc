/*
 * Keeps a list of price-tag IDs to unbind, adds IDs typed into a field (on Enter) or scanned, and
 * submits them to the server in one request. Each accepted ID is first looked up with a getPr POST
 * for its goods sku and id, then put at the top of the list. That list is mirrored to the host
 * activity and saved as a JSON array in the solve_bing_list preference, so it is restored on
 * reopening. Submitting builds a payload whose shape depends on the ShopWeb+Python preference and
 * sends it through Resquest_APIS.Unbind to UnBind_Handler, which removes entries that were unbound
 * and keeps failed ones with the server message in bak. For unbound entries the fragment then
 * queries getPr by goods id and, where a goods has fewer than two matching records, posts
 * level1CategoryCode 0 for it.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.ui.Scancode_Acty;
import com.mobile.ui.SolveBind_Acty;
import com.mobile.ui.UnBind_List_Acty;
import com.mobile.util.JSONReader;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolveBind_Fragment extends Base_MyFragment {

    /**
     * Set in onAttach and used as the Context for preferences, toasts and dialogs; some paths use
     * getActivity() instead.
     */
    private Activity activity;
    private String TAG = "SolveBind_Fragment";

    private Button back_btn;
    private Button btn;


    private TextView message_tv;
    private Button uploading_btn;
    private EditText price_id;

    /**
     * Pending entries, newest first; created in onCreateView, and changes are pushed to the host
     * through setHostList.
     */
    private ArrayList<PriceBind_Bean> list;
    private View vv;


    private long lastTime;
    /**
     * Read from the pricetag_type preference (default "2"): "0" uses IDs as typed, "1" converts
     * with get_6_Eslid and "2" with get_11_Eslid when submitting and when matching failures.
     */
    private String pricrTag_type = "";

    /**
     * Type extra from the scan result; only 1 puts the scanned text into the ID field.
     */
    private int type;

    int ok_num;
    /**
     * total_num holds the list size when an unbind reply is handled, so success and failure counts
     * can be derived after entries are removed.
     */
    int total_num;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_solvebind, container, false);
        // Starts with the soft keyboard hidden although the ID field can take focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView(vv);
        // 获取价签类型标识
        pricrTag_type = PreferenceUtils.getPrefString(activity, "pricetag_type", "2");
        // submitSuccessList is created here too, so the unbind handler can clear and fill it
        // without a null check.
        list = new ArrayList<PriceBind_Bean>();
        submitSuccessList = new ArrayList<>();
        //JSONArray转为List对象
        String dataStr = PreferenceUtils.getPrefString(activity, "solve_bing_list", "");
        // An empty string means nothing is saved, for example after the back dialog's Yes; the
        // keys read below are those written by queryDataSuccessAddData and the unbind handler.
        if (!dataStr.equals("")) {
            try {
                JSONArray arr = new JSONArray(dataStr);
                Logger.i(TAG, "arr==" + arr);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = new JSONObject(arr.getString(i));
                    PriceBind_Bean bb = new PriceBind_Bean();
                    // getString throws when eSLID or bak is missing, which jumps to the catch and
                    // ends loading; entries read before it stay in list but setHostList is
                    // skipped. sku and goodsid use optString and become empty when absent.
                    bb.setESLID(obj.getString("eSLID"));
                    bb.setBak(obj.getString("bak"));
                    bb.setSku(obj.optString("sku"));
                    bb.setGoodsid(obj.optString("goodsid"));


                    list.add(bb);
                }
                //更新Fragment界面数据
                setHostList(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Shows the pending count, e.g. 3 restored entries put 3 between the lbx and zanweifu
        // texts.
        message_tv.setText(getResources().getString(R.string.lbx) + list.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.djb));
        return vv;
    }

    /** Hands the list to the activity hosting this fragment, SolveBind_Acty or UnBind_List_Acty. */
    private void setHostList(ArrayList<PriceBind_Bean> list) {
        // Any host other than SolveBind_Acty is cast to UnBind_List_Acty, so the fragment must sit
        // in one of these two activities.
        if (activity instanceof SolveBind_Acty) {
            ((SolveBind_Acty) activity).setList(list);
        } else {
            ((UnBind_List_Acty) activity).setList(list);
        }
    }

    /**
     * Wires back, scan and submit to the shared listener and makes the ID field run addDates on
     * Enter.
     */
    private void initView(View vv) {
        back_btn = (Button) vv.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(listener);
        back_btn.setText(getResources().getString(R.string.back));
        message_tv = (TextView) vv.findViewById(R.id.tv);
        message_tv.setText(getResources().getString(R.string.lbx_0_djb));
        TextView t1 = (TextView) vv.findViewById(R.id.left_tv);
        t1.setText(getResources().getString(R.string.price_id));
        btn = (Button) vv.findViewById(R.id.btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(listener);
        price_id = (EditText) vv.findViewById(R.id.right_edi);

        uploading_btn = (Button) vv.findViewById(R.id.ac_price_solve_uploading_btn);
        uploading_btn.setText(getResources().getString(R.string.sumbit));
        uploading_btn.setOnClickListener(listener);
        price_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 66 is KeyEvent.KEYCODE_ENTER; only ACTION_DOWN triggers, so one press
                // adds one ID, and returning false lets the EditText process the key as well.
                if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    addDates();
                }
                return false;
            }
        });
    }

    /**
     * One listener for the three buttons, told apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:

                    //List如果为空则不弹框提示直接返回主页
                    if (list != null && list.size() == 0) {
                        // An empty list leaves with no prompt; a non-empty one goes through
                        // ShowDiaolog, which decides whether the saved list is kept.
                        getActivity().finish();
                        try {
                            if (getActivity().getCurrentFocus() != null) { // 有焦点时隐藏虚拟键盘
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ShowDiaolog();
                    }
                    break;
                case R.id.btn:
                    // Opens the scanner with type 1; the answer arrives in onActivityResult, which
                    // tests the result code 110, not this request code.
                    Intent intent = new Intent(activity, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                    break;
                case R.id.ac_price_solve_uploading_btn:
                    // Submit is disabled for 2000 ms so taps in that window cannot call solve
                    // again; it is re-enabled whatever the outcome.
                    uploading_btn.setEnabled(false);
                    solve();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploading_btn.setEnabled(true);
                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Validates the field and, if it passes, starts the goods lookup; the entry is only added from
     * that lookup's success callback. Checks run in order: non-empty, letters or digits only, then
     * for types other than "0" an allowed length and a non-empty get_11_Eslid result, then the
     * list cap. Each rejection except the cap clears the field through SetPrice_Null.
     */
    private void addDates() {
        if (price_id.getText().toString().trim().isEmpty()) {
            ToastUtil.makeLongText(activity, getResources().getString(R.string.please_input_priceid));
            SetPrice_Null();
            return;
        }

        if (!StringUtil.is_alphanumeric(price_id.getText().toString().trim())) {
            ToastUtil.makeLongText(activity, getResources().getString(R.string.please_input_letters_or_numbers));
            SetPrice_Null();
            return;
        }
        //判断价签位数
        if (pricrTag_type.equals("0")) {
            //不需转换
        } else {
            // Allowed lengths after trimming are 6, 11 and 18; e.g. a 10-character ID is refused
            // here with a toast.
            if (price_id.getText().toString().trim().length() != 6
                    && price_id.getText().toString().trim().length() != 11
                    && price_id.getText().toString().trim().length() != 18) {
                ToastUtil.makeLongText(activity, getResources().getString(R.string.please_input_priceid2));
                SetPrice_Null();
                return;
            }

            // An empty conversion result refuses the ID, for type "1" as well as "2"; this method
            // shows no toast for this case, it only clears the field.
            if (StringUtil.get_11_Eslid(activity, price_id.getText().toString().trim()).equals("")) {
                SetPrice_Null();
                return;
            }
        }

        // Mode "ShopWeb" allows 200 entries (size 199 still passes, 200 is refused); any other
        // mode allows 50. Hitting the cap keeps the typed text in the field.
        if (!PreferenceUtils.getPrefString(activity, "ShopWeb+Python", "").equals("ShopWeb")) {
            if (list != null && list.size() > 49) {
                ToastUtil.makeLongText(activity, getResources().getString(R.string.binding_upper));
                return;
            }
        } else {
            if (list != null && list.size() > 199) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.binding_upper));
                return;
            }
        }


        // The ID is stored trimmed but not converted; the 6- or 11-character form is produced only
        // in solve and in the handler's matching.
        PriceBind_Bean bean = new PriceBind_Bean();
        bean.setESLID(price_id.getText().toString().trim());
        bean.setBak("");
        getBindGoodsInf(bean);
    }

    /**
     * 根据价签ID查询数据,查询成功则添加到List
     *
     * @param bean
     */
    private void queryDataSuccessAddData(PriceBind_Bean bean) {
        // Duplicates are found case-insensitively, so "ab12cd" matches "AB12CD"; a duplicate gets
        // a toast and is not added, yet the list is still re-saved and the field cleared.
        boolean ishave = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getESLID().equalsIgnoreCase(bean.getESLID())) {
                    ToastUtil.makeLongText(activity, getResources().getString(R.string.list_isexists));
                    ishave = false;
                }
            }
            if (ishave) {
                // Index 0 puts the newest ID first on screen.
                list.add(0, bean);
                message_tv.setText(getResources().getString(R.string.lbx) + list.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.djb));
                setHostList(list);
            }

            // Rewrites the whole list into solve_bing_list on every call, serialising each bean
            // with fastjson; onCreateView reads this preference back.
            JSONArray arr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                PriceBind_Bean bb = list.get(i);
                JSON jj = (JSON) JSON.toJSON(bb);
                Logger.i(TAG, "jjj==" + jj.toString());
                arr.put(jj);
            }
            PreferenceUtils.setPrefString(activity, "solve_bing_list", arr + "");

            //清除输入内容
            SetPrice_Null();
        }
    }


    /**
     * Clears the ID field and gives it focus 200 ms later through a Handler on the calling thread
     * rather than at once.
     */
    private void SetPrice_Null() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                price_id.setText("");
                price_id.setFocusable(true);
                price_id.requestFocus();
                price_id.findFocus();
            }
        }, 200);
    }

    /**
     * 提交解绑数据
     */
    private void solve() {
        // Offline, a toast is shown and after 200 ms the ID field is cleared and refocused;
        // nothing is sent and the list is kept.
        if (NetworkManager.isNetworkConnected(activity)) {
            // An empty list is refused before any payload is built.
            if (list == null || list.size() == 0) {
                ToastUtil.makeLongText(activity, getResources().getString(R.string.please_addto_list));
                return;
            }

            JSONArray arr = new JSONArray();
            // The ShopWeb+Python preference picks the format: "ShopWeb" sends a plain JSON array,
            // "ShopWeb+Python" or "Python" a framed string; any other value leaves the payload as
            // the empty string, which is still passed to unbindSubmit.
            String query = PreferenceUtils.getPrefString(activity, "ShopWeb+Python", "");
            String response = "";
            if (query.equals("ShopWeb"))
            {
                //解绑
                try {

                    // Each entry becomes {"eslId": id} with id converted by tag type; for a type
                    // outside "0" to "2" the object stays empty.
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject obj = new JSONObject();
                        PriceBind_Bean bean = list.get(i);
                        String ESL = bean.getESLID();
                        if (pricrTag_type.equals("0")) {
                            obj.put("eslId", ESL);
                        } else if (pricrTag_type.equals("1")) {
                            obj.put("eslId", StringUtil.get_6_Eslid(activity, ESL));
                        } else if (pricrTag_type.equals("2")) {
                            obj.put("eslId", StringUtil.get_11_Eslid(activity, ESL));
                        }
                        arr.put(obj);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSONException part-way leaves the array with the objects put before it.
                response = arr.toString();
            } else if (query.equals("ShopWeb+Python") || query.equals("Python")) {
                //解绑
                for (int i = 0; i < list.size(); i++) {
                    JSONObject obj = new JSONObject();
                    PriceBind_Bean bean = list.get(i);
                    // bean2 carries the converted ID in ESLID and the typed ID in ExtESLID, both
                    // the same for type "0"; the handler matches failures against either form.
                    PriceBind_Bean bean2 = new PriceBind_Bean();
                    bean2.setBak("");
                    String ESL = bean.getESLID();
                    if (pricrTag_type.equals("0")) {
                        bean2.setESLID(ESL);
                        bean2.setExtESLID(ESL);
                    } else if (pricrTag_type.equals("1")) {
                        bean2.setExtESLID(ESL);
                        Logger.i(TAG, "转为6字符的==" + StringUtil.get_6_Eslid(activity, ESL));
                        bean2.setESLID(StringUtil.get_6_Eslid(activity, ESL));
                    } else if (pricrTag_type.equals("2")) {
                        bean2.setExtESLID(ESL);
                        Logger.i(TAG, "转为11字符的==" + StringUtil.get_11_Eslid(activity, ESL));
                        bean2.setESLID(StringUtil.get_11_Eslid(activity, ESL));
                    }
                    // Fills obj from bean2 through JSONReader, so the field names sent come from
                    // that helper.
                    JSONReader.ObjectTojson(obj, bean2);
                    arr.put(obj);

                }

                // Frames the array between DATASTART08 plus the entry count as formatted by
                // Utils.intTostring, and 0X0000DATAEND.
                response = "DATASTART08" + Utils.intTostring(list.size()) + arr.toString() + "0X0000DATAEND";
            }
            Logger.i(TAG, "请求的" + response);
            unbindSubmit(response);

        } else {
            ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    price_id.setFocusable(true);
                    price_id.setFocusableInTouchMode(true);
                    price_id.requestFocus();
                    price_id.requestFocusFromTouch();
                    price_id.setText("");
                }
            }, 200);
        }

    }

    /**
     * 提交解绑请求
     */
    private void unbindSubmit(String param) {
        // The same RootBean goes to the API call and to the handler; the handler reads the result
        // code and data list from it, so the call must fill this object before it messages the
        // handler.
        RootBean rootBean = new RootBean();
        Resquest_APIS aps = FactoryMethod.create_apis(activity);
        UnBind_Handler handler = new UnBind_Handler(activity, rootBean);
        aps.Unbind(activity, rootBean, param, handler);
    }

    /**
     * Entries the last reply confirmed as unbound; refilled by UnBind_Handler and read by
     * getBindList and updateCategoryCode.
     */
    public ArrayList<PriceBind_Bean> submitSuccessList;

    /**
     * Built in getBindList, sku to bean, to count matching getPr records per sku; beans sharing a
     * sku share one key, so only the later one is counted.
     */
    public Map<String, PriceBind_Bean> mBindMoreCountMap;

    /**
     * 通过价签ID获取商品信息
     *
     * @param priceBind_bean
     */
    private void getBindGoodsInf(final PriceBind_Bean priceBind_bean) {
        // Base address from shopweb_python_ip, then the getPr endpoint with the session id from
        // the data preference appended after ;jsessionid=.
        String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getPr;jsessionid=" + PreferenceUtils.
                getPrefString(getActivity(), "data", "");
        // The logged URL has everything after ;jsessionid= replaced by ***, so the session id is
        // not written to the log.
        Log.i(TAG, url.replaceAll(";jsessionid=.*$", ";jsessionid=***"));

        // The request holds the one typed ID: [{"eslId": id}].
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eslId", priceBind_bean.getESLID());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Log.e("getPr", "param = " + jsonArray.toString());
            HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context c) {
                    ShowProgressDialog(c, c.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode reads as 1002, so only an explicit 1001 at the top
                        // and on the first data element copies goods.sku and goods.id into the
                        // bean.
                        if (jsonObject.optInt("resultCode", 1002) == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                JSONObject jsonObject1;
                                jsonObject1 = (JSONObject) jsonArray.get(0);
                                if (jsonObject1.optInt("resultCode") == 1001) {
                                    JSONObject jsonObject2 = (JSONObject) jsonObject1.get("goods");
                                    priceBind_bean.setSku(jsonObject2.optString("sku"));
                                    priceBind_bean.setGoodsid(jsonObject2.optString("id"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after every successful HTTP reply, even when the codes are not 1001 or
                    // parsing throws, so the ID is added anyway, just with empty sku and goodsid.
                    queryDataSuccessAddData(priceBind_bean);
                }

                @Override
                public void onError(Context c, String msg) {
                    // On a transport error the ID is not added; the phone vibrates for 200 ms and
                    // message 1009 is shown, the code UnBind_Handler also treats as a network
                    // failure.
                    MyApplication.vibrator.vibrate(200L);//手机震动
                    ToastUtil.ToastMessage(getActivity(), 1009);
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            // A failure thrown while starting the request is reported the same way as onError.
            MyApplication.vibrator.vibrate(200L);//手机震动
            ToastUtil.ToastMessage(getActivity(), 1009);
            e.printStackTrace();
        }
    }

    /**
     * Goods ids already placed in the getBindList request, so each one is sent once.
     */
    public Map<String, String> mGoodsIdIsHaveMap;

    /**
     * Asks getPr for the records of each goods behind the entries just unbound, counts per sku the
     * records that come back with resultCode 1001, and then calls updateCategoryCode. Called only
     * when submitSuccessList is non-empty.
     */
    private void getBindList() {
        String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getPr;jsessionid=" + PreferenceUtils.
                getPrefString(getActivity(), "data", "");
        Log.i(TAG, url.replaceAll(";jsessionid=.*$", ";jsessionid=***"));
        JSONArray jsonArray = new JSONArray();
        boolean isNeedUpload = false;
        try {

            mGoodsIdIsHaveMap = new HashMap<>();
            for (int i = 0; i < submitSuccessList.size(); i++) {
                PriceBind_Bean priceBind_bean = submitSuccessList.get(i);
                // Skips entries without goods id and ids already added; e.g. three unbound tags of
                // goods 17 and one of goods 20 send [{"goodsId":"17"},{"goodsId":"20"}].
                if (!TextUtils.isEmpty(priceBind_bean.getGoodsid()) && TextUtils.isEmpty(mGoodsIdIsHaveMap.get(priceBind_bean.getGoodsid()))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodsId", priceBind_bean.getGoodsid());
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                    mGoodsIdIsHaveMap.put(priceBind_bean.getGoodsid(), priceBind_bean.getGoodsid());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // When no entry has a goods id nothing is sent and updateCategoryCode is not reached.
            if (!isNeedUpload) {
                Log.e("getBindList", "no data === ");
                return;
            }
            Log.e("getPr", "param = " + jsonArray.toString());
            // This call passes an extra argument of 60 that the other posts here do not.
            HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), 60, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context c) {
                    ShowProgressDialog(c, c.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG, "getPr成功返回===" + data);

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optInt("resultCode", 1002) == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // An empty data array returns here, so updateCategoryCode is not
                            // called.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                return;
                            }

                            Logger.i(TAG, "data length =" + jsonArray.length());

                            // Each unbound bean with a sku starts at count 0, so counts from an
                            // earlier submit do not carry over.
                            mBindMoreCountMap = new HashMap<>(submitSuccessList.size());

                            for (PriceBind_Bean priceBind_bean : submitSuccessList) {
                                if (!TextUtils.isEmpty(priceBind_bean.getSku())) {
                                    priceBind_bean.setBindEslCount(0); // 初始化数量
                                    mBindMoreCountMap.put(priceBind_bean.getSku(), priceBind_bean);
                                }
                            }

                            // Each element with resultCode 1001 whose goodsSku is a submitted sku
                            // adds one to that bean and records goods.level1CategoryCode, or -1 if
                            // that key is absent; e.g. two such elements for sku S leave its count
                            // at 2.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                if (jsonObject1.optInt("resultCode") == 1001) {
                                    String sku = jsonObject1.optString("goodsSku");
                                    PriceBind_Bean priceBind_bean = mBindMoreCountMap.get(sku);
                                    if (priceBind_bean != null) {
                                        priceBind_bean.setBindEslCount(priceBind_bean.getBindEslCount() + 1);
                                        priceBind_bean.setLevel1CategoryCode(((JSONObject) jsonObject1.get("goods")).optInt("level1CategoryCode", -1));
                                    }
                                }
                            }

                            // Must follow the counting above, since it selects beans by those
                            // counts.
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
     * Posts level1CategoryCode 0 to setGoodsListUpdate for each unbound entry with fewer than two
     * counted records and a category code other than 0. It shows no progress dialog, and a failure
     * is only logged or toasted.
     */
    private void updateCategoryCode() {
        String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "setGoodsListUpdate;jsessionid=" + PreferenceUtils.
                getPrefString(getActivity(), "data", "");

        JSONArray jsonArray = new JSONArray();
        boolean isNeedUpload = false;
        try {
            for (int i = 0; i < submitSuccessList.size(); i++) { // update level category code
                PriceBind_Bean priceBind_bean = submitSuccessList.get(i);
                // Example: count 1 with code 5 is sent, count 2 is skipped, and code -1 from a
                // reply without the key is sent because only 0 is excluded.
                if (priceBind_bean.getBindEslCount() < 2 && priceBind_bean.getLevel1CategoryCode() != 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku", priceBind_bean.getSku());
                    jsonObject.put("id", priceBind_bean.getGoodsid());
                    jsonObject.put("level1CategoryCode", 0);
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!isNeedUpload) {
            Log.e("updateCategoryCode", "nodata === ");
            return;
        }
        Log.e("updateCategoryCode", "param = " + jsonArray.toString());

        HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) {
            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "updateCategoryCode 返回===" + data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without resultCode counts as 1005; any code but 1001 is shown
                    // through RootBean's message for that code, and parse errors are ignored.
                    int resultCode = jsonObject.optInt("resultCode", 1005);
                    if (resultCode != 1001) {
                        RootBean rootBean = new RootBean();
                        rootBean.setResultCode(resultCode);
                        rootBean.ToastMessage(getActivity(), rootBean.getStatus());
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
     * Asks whether to discard the pending list before leaving; both answers finish the activity.
     */
    private void ShowDiaolog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.system_prompt));
        builder.setMessage(getResources().getString(R.string.areyou_isnull));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Yes empties the saved list so the next opening starts with nothing; No leaves
                // solve_bing_list as it is, so onCreateView restores it.
                PreferenceUtils.setPrefString(activity, "solve_bing_list", "");
                activity.finish();
                try {
                    if (getActivity().getCurrentFocus() != null) { // 有焦点时隐藏虚拟键盘
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.finish();
                try {
                    if (getActivity().getCurrentFocus() != null) { // 有焦点时隐藏虚拟键盘
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Last scanned text, put in the ID field when the scan type is 1.
     */
    private String resultString = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tests the result code 110 sent back by the scanner, not requestCode; any other result
        // code, such as a cancelled scan's, is ignored.
        if (resultCode == 110) {
            type = data.getIntExtra("type", -1);
            // A result without a type extra gives -1 and a scan error toast.
            if (type == -1) {
                Toast.makeText(activity, getResources().getString(R.string.scan_err), 1).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            Logger.i(TAG, TAG + "===" + resultString);
            if (type == 1) {
                // Scanned text goes through the same addDates checks as typed input.
                price_id.setText(resultString);
                addDates();
            }
        }
    }

    /**
     * 解绑商品Handler
     */
    private class UnBind_Handler extends Handler {
        /**
         * The RootBean shared with aps.Unbind; its result code and data list are read when the
         * message arrives.
         */
        private RootBean rootBeans;
        private String TAG = "Bind_Handler";
        private WeakReference<Activity> mActivity;
        private ArrayList<PriceBind_Bean> dialist;

        public UnBind_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<Activity>(activity);
            this.rootBeans = rootBean;
        }

        /**
         * Branches on the result code: 1009 is a network error that leaves the list as it is, 1001
         * means the request was processed with failures listed in the data list, 1002 shows the
         * server status message, and other codes do nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            if (rootBeans.getResultCode() == 1009)
            {
                ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
                MyApplication.vibrator.vibrate(200);//手机震动
                return;
            }
            if (rootBeans.getResultCode() == 1001) {
                submitSuccessList.clear();
                // Taken before any entry is removed, so it still equals the number submitted.
                total_num = list.size();
                Log.i(TAG, "rootBeans.getDataList().size()==" + rootBeans.getDataList().size());

                //如果返回的 Data 为空，则认为解绑成功
                //修改UI提示，删除List相关内容。更新Sharepreference
                if (rootBeans.getDataList().size() == 0) {
                    // An empty data list means every entry was unbound: all of them move to
                    // submitSuccessList and the list is emptied.
                    submitSuccessList.addAll(list);
                    list.clear();

                    message_tv.setText(getResources().getString(R.string.lbx) + list.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.succeed) + total_num + getResources().getString(R.string.fail_0));
                    setHostList(list);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                        }
                    }, 2 * 1000);
                    Logger.i(TAG, "更新UI完毕");
                    // Loops over the empty data list, so "[]" is saved and the next opening starts
                    // with no entries.
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < rootBeans.getDataList().size(); i++) {
                        PriceBind_Bean bb = rootBeans.getDataList().get(i);
                        JSON jj = (JSON) JSON.toJSON(bb);
                        arr.put(jj);
                    }
                    PreferenceUtils.setPrefString(activity, "solve_bing_list", arr + "");

                } else {
                    // Taken here but used only after the loops below; those only call setBak and
                    // never add or remove, so the iterator stays valid.
                    Iterator<PriceBind_Bean> iters = list.iterator();
                    for (int i = 0; i < rootBeans.getDataList().size(); i++) {
                        Log.i(TAG, "list.get(j)==" + rootBeans.getDataList().get(i).getESLID());
                        Log.i(TAG, "list.get(j)==" + rootBeans.getDataList().get(i).getBak());
                    }
                    // Every bak is cleared first, so only entries the server reports as failed
                    // carry a message afterwards.
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setBak("");
                    }
                    // Matches each returned failure to local entries by the 6-character
                    // conversion, the ID as typed, or the returned ExtESLID, all case-insensitive;
                    // the else branch does the same with the 11-character conversion for types "0"
                    // and "2". E.g. local "ab12cd" matches a returned ExtESLID "AB12CD".
                    if (pricrTag_type.equals("1")) {
                        //6字符
                        for (int i = 0; i < rootBeans.getDataList().size(); i++) {
                            PriceBind_Bean ben = rootBeans.getDataList().get(i);
                            for (int j = 0; j < list.size(); j++) {
                                if (StringUtil.get_6_Eslid(activity, list.get(j).getESLID()).equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
                                    Log.i(TAG, "list.get(j)==" + list.get(j).getESLID() + "   ben.getExtESLID()" + ben.getExtESLID());
                                    list.get(j).setBak(ben.getBak());
                                }
                            }
                        }
                    } else {
                        //11字符
                        for (int i = 0; i < rootBeans.getDataList().size(); i++) {
                            PriceBind_Bean ben = rootBeans.getDataList().get(i);
                            for (int j = 0; j < list.size(); j++) {
                                if (StringUtil.get_11_Eslid(activity, list.get(j).getESLID()).equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
                                    Log.i(TAG, "list.get(j)==" + list.get(j).getESLID() + "   ben.getExtESLID()" + ben.getExtESLID());
                                    list.get(j).setBak(ben.getBak());
                                }
                            }
                        }
                    }
                    // Entries still without a message were not reported as failed, so they count
                    // as unbound and are collected for the goods follow-up.
                    for (PriceBind_Bean priceBind_bean : list) {
                        if (priceBind_bean.getBak().equals("")) {
                            submitSuccessList.add(priceBind_bean);
                        }
                    }

                    // Removes those same entries, leaving only failures, each with its server
                    // message in bak.
                    while (iters.hasNext()) {
                        //没解绑成功则提示服务器返回错误，需要删除的就移除掉
                        if (iters.next().getBak().equals("")) {
                            iters.remove();
                        }

                    }
                    // Both counts come from the failed entries left in the list. Example: 10
                    // submitted and 3 of them failed show 7 succeeded and 3 failed.
                    int ok_numm = total_num - list.size();
                    // After the removal this equals list.size().
                    int fail_num = total_num - ok_numm;
                    message_tv.setText(getResources().getString(R.string.lbx) + fail_num + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.succeed) + ok_numm + getResources().getString(R.string.fail) + fail_num);
                    setHostList(list);
                    Logger.i(TAG, "更新UI完毕");
                    // The saved list becomes the remaining local list, as shown on screen.
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        PriceBind_Bean bb = list.get(i);
                        JSON jj = (JSON) JSON.toJSON(bb);
                        arr.put(jj);
                    }
                    PreferenceUtils.setPrefString(activity, "solve_bing_list", arr + "");
                }

                // The goods follow-up runs only when at least one entry was unbound.
                if (submitSuccessList.size() > 0) {
                    getBindList();
                }
            } else if (rootBeans.getResultCode() == 1002) {
                // Vibrates and shows the message for the status held in the RootBean.
                MyApplication.vibrator.vibrate(200);//手机震动
                rootBeans.ToastMessage(activity, rootBeans.getStatus());

            }
        }
    }
}
