/*
 * Runs the screen that pairs electronic price labels with goods: the user enters or scans a goods
 * code, a lookup fills in the goods name, id and sku, and entering or scanning a label id adds a
 * pending binding to `list`. `list` is saved under "bing_list" after each change and restored in
 * `onCreateView`. `Upload` sends every pending binding, either as a ShopWeb JSON array or as a
 * framed message for the Python modes, and `Bind_Handler` keeps only the entries the server
 * rejected. The goods of the accepted entries then go to `getBindList`, which counts labels per
 * sku and lets `updateCategoryCode` post a category change for goods bound to more than one label.
 * A label can only be added after a lookup for the current goods code, because `addDates` reads
 * `goods_id`, `goods_name` and `goods_sku` from the last lookup.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mobile.R;
import com.mobile.adapter.DialogAdapter2;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.http.Socket_Therd;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.ui.Bind_list_Acty;
import com.mobile.ui.Scancode_Acty;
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

/**
 * About: 绑定页
 */
public class Price_Bind_Fragment extends Base_MyFragment {

    /**
     * Only shown, and only required by `addDates`, when `is_show` is true; otherwise every binding
     * gets bsid "-1".
     */
    private EditText id_ed;//绑定ID 基站ID

    /**
     * Set in `onAttach`; both response handlers use it for the toast they show on result code
     * 1002.
     */
    private Activity activity;
    /**
     * Created in `initView` and stopped in `onDestroyView`; no request in this class is added to
     * it directly.
     */
    private RequestQueue mQueue;
    /**
     * Status line; after each change it is rebuilt from string resources plus the pending count,
     * and after an upload plus the success and failure counts.
     */
    private TextView message_tv;
    private View vv;
    private Button back_btn;
    private String TAG = "Price_Bind_Fragment";
    private EditText goodid_ed;//商品编号
    private EditText goodname_ed;//商品名字
    private EditText pricr_id;//电子标签编码
    private Button bind_sys_btn2;//扫码商品编号
    private Button bind_sys_btn3;//扫码价卡
    private EditText huojia_ed;//货架
    /**
     * Its checked state is stored on each new bean as the extra flag, which the ShopWeb upload
     * sends as "vertical" 1 or 0.
     */
    private CheckBox mExtraCheckbox;
    private AlertDialog dialog;
    /**
     * Read at start but not used; the HTTP calls read "shopweb_python_ip" from preferences again
     * each time.
     */
    private String shopweb_ip;
    /**
     * Host and port for `SendOythone_Name`; the port falls back to 8080 when no "socket_port"
     * preference exists.
     */
    private String socket_ip;
    private int socket_prot;
    /**
     * Controls whether the base-station row is shown and whether `addDates` requires it; ShopWeb
     * mode forces it to false and saves that.
     */
    private boolean is_show;
    /**
     * The name, sku and id come from the last goods lookup, are set by `queryGoods_Handler`, and
     * are copied into each bean by `addDates`. Only a 1009 lookup result clears the name and id.
     */
    private String goods_name;
    private String goods_sku = "";
    private String goods_id = "";
    /**
     * Pending bindings, newest first because `addDates` inserts at index 0. The list is mirrored
     * into `Bind_list_Acty` and written to "bing_list" whenever it changes.
     */
    public ArrayList<com.mobile.bean.PriceBind_Bean> list;
    /**
     * Built in the `getBindList` callback and keyed by sku, so when two submitted beans share a
     * sku, only the later one collects the count.
     */
    public Map<String, com.mobile.bean.PriceBind_Bean> mBindMoreCountMap;
    /**
     * Mode string from the preference key "ShopWeb+Python"; the code compares it with "ShopWeb",
     * "ShopWeb+Python" and "Python", and the default "" matches none of them.
     */
    private String type_str = "";
    /**
     * Sets the label-id lengths `addDates` accepts, the id conversion `Upload` applies, and which
     * conversion `Bind_Handler` uses to match failed ids.
     */
    private String pricetag_type = "";
    /**
     * Used as a seen-set so `getBindList` sends each goods id once.
     */
    public Map<String, String> mGoodsIdIsHaveMap;
    /**
     * When true, the shelf row is shown, Enter on it moves focus to the label field, and each bean
     * carries the shelf text as esl_shelfid.
     */
    private boolean is_show_hj;
    int ok_num;
    /**
     * Set to the list size when a 1001 upload response arrives, before rejected entries are
     * separated out; the success and failure counts are based on it.
     */
    int total_num;
    /**
     * Entries the last upload accepted; cleared at every 1001 response and read by `getBindList`
     * and `updateCategoryCode`.
     */
    public ArrayList<com.mobile.bean.PriceBind_Bean> submitSuccessList;
    /**
     * Trimmed field text captured by `addDates` just before it builds the new bean.
     */
    private String bsid;
    private String Unicode;
    private String ESLID;
    /**
     * Base-station row; hidden in ShopWeb mode and whenever `is_show` is false.
     */
    private LinearLayout bind_line_ll;
    private Button uploading_btn;

    /**
     * 通讯句柄  上传&下载数据用
     */
    private Handler h1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Second handler for `Socket_Therd`; like `h1`, it adds no handling of its own.
     */
    private Handler h2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps the host activity for the handlers' toasts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_price_bind, container, false);
        // Keeps the soft keyboard closed when the screen opens; scanner input does not need it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        socket_ip = PreferenceUtils.getPrefString(getActivity(), "socket_ip", "");
        shopweb_ip = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "");
        // Port 8080 is used when "socket_port" was never saved.
        socket_prot = PreferenceUtils.getPrefInt(getActivity(), "socket_port", 8080);

        // The base-station field is shown by default.
        is_show = PreferenceUtils.getPrefBoolean(getActivity(), "is_show_bts", true);//是否显示基站编码
        pricetag_type = PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "2");//价签位数 0 不转换 1 转6位 2 转11位
        // The key is literally "ShopWeb+Python", but its value is the mode name, so this call also
        // returns "ShopWeb" or "Python".
        type_str = PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "");
        is_show_hj = PreferenceUtils.getPrefBoolean(getActivity(), "is_show_hj", false);
        // ShopWeb bindings carry no base station, so the flag is turned off and also saved, which
        // hides the row on later visits too.
        if (type_str.equals("ShopWeb")) {
            is_show = false;
            PreferenceUtils.setPrefBoolean(getActivity(), "is_show_bts", false);
        }
        Logger.i(TAG, "is_show 基站==" + is_show);
        Logger.i(TAG, "socket_ip==" + socket_ip + "     shopweb_ip== " + shopweb_ip + "    socket_prot==" + socket_prot);
        Logger.i(TAG, "位数==" + pricetag_type);
        /**
         *   计入待绑定List
         */
        list = new ArrayList<com.mobile.bean.PriceBind_Bean>();
        submitSuccessList = new ArrayList<com.mobile.bean.PriceBind_Bean>();
        // Pending labels survive restarts in "bing_list". In ShopWeb and ShopWeb+Python modes goodsid
        // comes from the saved "goodsid" key, otherwise from "unicode". Missing keys fall back to "" or false. On
        // a JSONException the entries read before it are kept and the rest are dropped.
        String dataStr = PreferenceUtils.getPrefString(getActivity(), "bing_list", "");
        Logger.i(TAG, "dataStr==" + dataStr);
        if (!dataStr.equals("")) {
            try {
                JSONArray arr = new JSONArray(dataStr);
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is read as a string and parsed again, so an element can be a
                    // nested object or object text; an element that is not object text throws and
                    // ends the restore.
                    JSONObject obj = new JSONObject(arr.getString(i));
                    PriceBind_Bean bb = new PriceBind_Bean();
                    bb.setESLID(obj.optString("eSLID"));
                    bb.setBsid(obj.optString("bsid"));
                    bb.setBak(obj.optString("bak"));
                    if (type_str.equals("ShopWeb") || type_str.equals("ShopWeb+Python")) {
                        bb.setGoodsid(obj.optString("goodsid"));
                    } else {
                        bb.setGoodsid(obj.optString("unicode"));
                    }
                    if (obj.has("esl_shelfid")) {//只有保存了货架ID时才设置
                        bb.setEsl_shelfid(obj.optString("esl_shelfid"));
                    }
                    bb.setUnicode(obj.optString("unicode"));
                    bb.setName(obj.optString("name"));
                    // Entries saved without "isExtra" come back with the flag false.
                    bb.setExtra(obj.optBoolean("isExtra"));
                    bb.setSku(obj.optString("sku"));
                    list.add(bb);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        ((Bind_list_Acty) getActivity()).setList(list);

        /**
         *  初始化控件
         */
        try {
            // An exception during view setup is only logged, and the remaining setup after the
            // failing step is skipped.
            initView(vv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the restored pending count, for example 3 when three saved bindings were read
        // back.
        message_tv.setText(getResources().getString(R.string.lbx) + list.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.dbd));
        return vv;
    }

    /**
     * Fills `list` with generated sample bindings; it is not called anywhere in this class.
     */
    private void test200() {
        try {
            String[] number = {"5c83fb", "112233", "5c83f3", "5c83fa", "5c83fc", "5c83a6", "5c8400", "5c83f6", "5c83f7",
                    "5c83f4", "5c83f9", "5c83ff", "5c83f2", "5c83fe", "5c8443", "5c8411", "5c8432", "5c8431", "5c8401",
                    "5c8433", "5c8408", "5c8386", "5c843d", "5c8388", "5c8399", "5c8385", "5c8383", "5c838d", "5c8440",
                    "5c838c"};
            int num = 300000;
            int num222 = 300170;
            // Adds 170 entries whose ESLID, shelf id and unicode run from 300001 to 300170 and
            // whose names run from 1 to 170.
            for (int i = 1; i < 171; i++) {
                PriceBind_Bean bb = new PriceBind_Bean();
                bb.setESLID("" + (num + i));
                bb.setBak("");
                bb.setGoodsid("3/###/" + (num + i));
                bb.setEsl_shelfid("" + (num + i));
                bb.setUnicode("" + (num + i));
                bb.setBsid("");
                bb.setName("" + (i));
                list.add(bb);
            }
            for (int j = 0; j <= number.length + 1; j++) {
                PriceBind_Bean bb = new PriceBind_Bean();
                bb.setESLID("" + (number[j]));
                bb.setBak("");
                bb.setGoodsid("3/###/" + (num222 + j));
                bb.setEsl_shelfid("" + (number[j]));
                bb.setUnicode("" + (number[j]));
                bb.setBsid("");
                bb.setName("" + (num222 + j));
                list.add(bb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views, chooses which rows to show for the mode, and sets up the Enter-key chain:
     * goods code Enter starts a lookup, shelf Enter moves to the label field, and label Enter runs
     * `addDates`.
     */
    private void initView(View vv) {
        /** 绑定页 界面结构  基站编码 商品编号 商品名称 扫码按钮 价签ID**/
        bind_line_ll = (LinearLayout) vv.findViewById(R.id.bind_ll_01);
        LinearLayout huojia_ll = (LinearLayout) vv.findViewById(R.id.huojia_ll);
        huojia_ed = (EditText) vv.findViewById(R.id.right_edi5);
        // ShopWeb mode hides the base-station row and the other modes hide the shelf row; the
        // `is_show_hj` and `is_show` checks further down set the final visibility of both rows.
        if (type_str.equals("ShopWeb")) {
            bind_line_ll.setVisibility(View.GONE);
        } else {
            huojia_ll.setVisibility(View.GONE);
        }
        //        0个未上传,1个上传成功,1个上传失败
        message_tv = (TextView) vv.findViewById(R.id.tv);
        // Temporary status text; `onCreateView` replaces it with the restored count once setup
        // returns.
        message_tv.setText(getResources().getText(R.string.lbx_0_dbd));
        back_btn = (Button) vv.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(listener);
        back_btn.setText(getResources().getString(R.string.back));

        /******基站编码**/
        id_ed = (EditText) vv.findViewById(R.id.right_edi1);
        TextView left_tv5 = (TextView) vv.findViewById(R.id.left_tv5);
        left_tv5.setText(getResources().getString(R.string.goods_shelves));

        /******商品编号**/
        TextView t2 = (TextView) vv.findViewById(R.id.left_tv2);
        t2.setText(getResources().getString(R.string.goods_id));//商品编号
        goodid_ed = (EditText) vv.findViewById(R.id.right_edi2);

        /******商品名称**/
        TextView t3 = (TextView) vv.findViewById(R.id.left_tv3);
        t3.setText(getResources().getString(R.string.goods_name));
        goodname_ed = (EditText) vv.findViewById(R.id.right_tv3);

        /******价签ID**/
        TextView t4 = (TextView) vv.findViewById(R.id.left_tv4);
        t4.setText(getResources().getString(R.string.price_id));
        pricr_id = (EditText) vv.findViewById(R.id.right_edi4);
        uploading_btn = (Button) vv.findViewById(R.id.ac_pricebin_uploading_btn);
        uploading_btn.setText(getResources().getString(R.string.sumbit));
        uploading_btn.setOnClickListener(listener);
        // The queue is kept in `mQueue` so `onDestroyView` can stop it.
        mQueue = Volley.newRequestQueue(getActivity());
        bind_sys_btn2 = (Button) vv.findViewById(R.id.bind_sys_btn2);
        bind_sys_btn3 = (Button) vv.findViewById(R.id.bind_sys_btn3);
        bind_sys_btn2.setOnClickListener(listener);
        bind_sys_btn3.setOnClickListener(listener);
        // Only the content type is changed, so a numeric keypad appears but text from a scanner or
        // other keys is still accepted.
        goodid_ed.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        if (is_show_hj) {
            huojia_ll.setVisibility(View.VISIBLE);
            huojia_ed.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Focus moves 200 ms after Enter goes down, after the current key event
                        // has been handled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pricr_id.requestFocus();
                                pricr_id.findFocus();
                                pricr_id.selectAll();
                            }
                        }, 200);
                    }
                    // Returning false leaves the key to the EditText's own handling.
                    return false;
                }
            });
        } else {
            huojia_ll.setVisibility(View.GONE);
        }
        mExtraCheckbox = (CheckBox) vv.findViewById(R.id.bind_extra_checkbox);
        mExtraCheckbox.setChecked(false);
        // `type_str` is unchanged since `onCreateView`, so this repeats the ShopWeb override made
        // there.
        if (type_str.equals("ShopWeb")) {
            is_show = false;
            PreferenceUtils.setPrefBoolean(getActivity(), "is_show_bts", false);
        }
        if (is_show) {//是否显示基站编号
            bind_line_ll.setVisibility(View.VISIBLE);
            TextView t1 = (TextView) vv.findViewById(R.id.left_tv1);
            t1.setText(getResources().getString(R.string.bts_id));
            // Enter on an empty base-station field shows a warning, clears the field and keeps
            // focus there; a non-empty field is left alone.
            id_ed.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (id_ed.getText().toString().trim().isEmpty()) {
                            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.btsid_not_null));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    id_ed.setText("");
                                    id_ed.requestFocus();
                                    id_ed.findFocus();
                                }
                            }, 200);
                            return false;
                        }
                    }
                    return false;
                }
            });
            id_ed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The warning appears only when the text is exactly 8 characters long; input
                    // is not cut off, and a 9th character brings no further warning.
                    if(s.length()==8){
                        ToastUtil.makeShortText(getActivity(),"基站长度不能大于8位");
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            bind_line_ll.setVisibility(View.GONE);
        }

        /**
         *  输入商品编码监听事件
         */
        goodid_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query_goods_type();
                        }
                    }, 200);
                }
                return false;
            }
        });

        /**
         * 价签ID输入监听  回车后添加到列表
         */
        pricr_id.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Hint();
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addDates();
                        }
                    }, 200);
                }
                return false;
            }
        });

    }


    /**
     * 按钮点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ac_pricebin_uploading_btn://提交上传
                    // The button is disabled for 2000 ms to block repeated taps; it becomes active
                    // again after that time whether or not the upload has answered.
                    uploading_btn.setEnabled(false);
                    Upload();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploading_btn.setEnabled(true);
                        }
                    }, 2000);
                    break;

                case R.id.bind_sys_btn2://扫码商品ID
                    // Scanner type 1 means goods code; `onActivityResult` reads the type back from
                    // the result intent rather than from request code 110.
                    Intent intent = new Intent(getActivity(), Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                    break;

                case R.id.bind_sys_btn3://扫码价卡
                    Logger.i(TAG, "bind_sys_btn3==" + goodid_ed.getText().toString().trim());
                    // Scanning a label needs a goods code first, because `addDates` will look that
                    // code up or use it.
                    if (goodid_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
                        goodid_ed.requestFocus();
                    } else {
                        Intent intents = new Intent(getActivity(), Scancode_Acty.class);
                        intents.putExtra("type", 2);
                        startActivityForResult(intents, 110);
                    }
                    break;

                case R.id.back_btn://
                    // With nothing pending the screen closes at once. With pending bindings a
                    // dialog asks whether to clear them: Yes empties "bing_list", and No keeps it
                    // so `onCreateView` restores the list next time.
                    if (list != null && list.size() == 0) {//在不发送数据的情况下 退出界面 不保存
                        getActivity().finish();
                        try {
                            if (getActivity().getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {//在有数据的情况下退出 询问是否清除缓存
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.system_prompt));
                        builder.setMessage(getResources().getString(R.string.areyou_isnull));
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                PreferenceUtils.setPrefString(getActivity(), "bing_list", "");
                                getActivity().finish();
                                try {
                                    if (getActivity().getCurrentFocus() != null) {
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
                                getActivity().finish();
                                try {
                                    if (getActivity().getCurrentFocus() != null) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.create().show();
                    }
                    break;

            }
        }
    };


    /**
     * 提取商品详情接口
     */
    private void query_goods_type() {
        goodnubmer = StringUtil.getNewEanString(goodid_ed.getText().toString().trim());
        if (goodid_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            return;
        }
        Logger.i(TAG, "type_str==" + type_str);
        // Without a network the lookup is skipped, the name is cleared and focus goes back to the
        // goods code.
        if (NetworkManager.isNetworkConnected(getActivity())) {
            RootBean rootBean = new RootBean();
            Resquest_APIS aps = FactoryMethod.create_apis(getActivity());
            // The API call fills `rootBean`, and the handler reads that shared object rather than
            // the message it receives.
            queryGoods_Handler handler = new queryGoods_Handler(getActivity(), rootBean);
            // The code sent may be shortened to 8 characters; see `isBarcodeGuide`.
            String SKU = isBarcodeGuide(goodnubmer);
            Logger.i(TAG, "SKU==" + SKU);
            aps.Goods_Query(getActivity(), rootBean, SKU, handler);
        } else {
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            SetGoodidNulls();

        }

    }

    /**
     * Only when "is_show_sku" is on and the code has 13 characters does it check the first
     * character against the comma list "sku_guide" (default "2"). On a match it returns the first
     * 8 characters, for example "2001234567890" becomes "20012345"; any other input comes back
     * unchanged. The local `is_show` is separate from the field.
     */
    private String isBarcodeGuide(String str) {//13位 GTIN 起始字符 判断
        Boolean is_show = PreferenceUtils.getPrefBoolean(getActivity(), "is_show_sku", false);//是否开启 GTIN
        if (is_show) {
            if (str.length() == 13) {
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
            }
            return str;
        }
        return str;
    }

    private void getBindList() {
        // 提交申请
        String url = "";
        // The URL is the server base, then the endpoint and the session value saved under "data".
        url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getPr;jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");
        Log.i(TAG, url);
        try {
            JSONArray jsonArray = new JSONArray();
            try {
                mGoodsIdIsHaveMap = new HashMap<>();
                for (int i = 0; i < submitSuccessList.size(); i++) {
                    PriceBind_Bean priceBind_bean = submitSuccessList.get(i);
                    // A goods id not yet in the map gives null, which `isEmpty` treats as empty,
                    // so it is added once. For example, ids A, A, B give
                    // [{"goodsId":"A"},{"goodsId":"B"}].
                    if (TextUtils.isEmpty(mGoodsIdIsHaveMap.get(priceBind_bean.getGoodsid()))) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("goodsId", priceBind_bean.getGoodsid());
                        jsonArray.put(jsonObject);
                        mGoodsIdIsHaveMap.put(priceBind_bean.getGoodsid(), priceBind_bean.getGoodsid());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("getPr", "param = " + jsonArray.toString());
            HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), 60, new HS_HttpUtils.HttpCallback() {

                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    Logger.i(TAG,"getPr成功返回==="+data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply without "resultCode" counts as 1002 and is ignored.
                        int status = jsonObject.optInt("resultCode", 1002);
                        switch (status) {
                            case 1001:
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // An empty or missing data array leaves the counts untouched and
                                // skips the category update.
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    Logger.i(TAG,"data length ="+jsonArray.length());
                                    // Counts are reset to 0 first, so every returned entry with
                                    // code 1001 whose goodsSku matches adds one to that sku's
                                    // bean.
                                    mBindMoreCountMap = new HashMap<>(submitSuccessList.size());
                                    for (PriceBind_Bean priceBind_bean : submitSuccessList) {
                                        priceBind_bean.setBindEslCount(0);
                                        mBindMoreCountMap.put(priceBind_bean.getSku(), priceBind_bean);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A data element that is not an object, or has no "goods"
                                        // object, throws; the exception is logged and
                                        // `updateCategoryCode` is skipped.
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        int code = jsonObject1.optInt("resultCode");
                                        if (code == 1001) {
                                            String sku = jsonObject1.optString("goodsSku");
                                            PriceBind_Bean priceBind_bean = mBindMoreCountMap.get(sku);
                                            if (priceBind_bean != null) {
                                                priceBind_bean.setBindEslCount(priceBind_bean.getBindEslCount() + 1);
                                                // A missing level1CategoryCode is stored as -1, so
                                                // `updateCategoryCode` treats that sku as not yet
                                                // set to 1.
                                                priceBind_bean.setLevel1CategoryCode(((JSONObject) jsonObject1.get("goods")).optInt("level1CategoryCode", -1));
                                            }
                                        }
                                    }
                                    updateCategoryCode();
                                }
                                break;
                            default:
                                break;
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
     * Picks each accepted bean counted on more than one label whose category code is not 1, and
     * posts its sku and id with level1CategoryCode 1. For example, count 2 with code -1 is sent;
     * count 2 with code 1 and count 1 are not.
     */
    private void updateCategoryCode() {
        String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "setGoodsListUpdate;jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");
        JSONArray jsonArray = new JSONArray();
        boolean isNeedUpload = false;
        try {
            for (int i = 0; i < submitSuccessList.size(); i++) {
                PriceBind_Bean priceBind_bean = submitSuccessList.get(i);
                if (priceBind_bean.getBindEslCount() > 1 && priceBind_bean.getLevel1CategoryCode() != 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku", priceBind_bean.getSku());
                    jsonObject.put("id", priceBind_bean.getGoodsid());
                    jsonObject.put("level1CategoryCode", 1);
                    jsonArray.put(jsonObject);
                    isNeedUpload = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a qualifying bean no request is sent.
        if (!isNeedUpload) {
            Log.e("updateCategoryCode", "nodata ===");
            return;
        }
        Log.e("updateCategoryCode", "param = " + jsonArray.toString());
        HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG,"updateCategoryCode 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without "resultCode" is treated as 1005; any code except 1001 is
                    // passed to `RootBean` to show its message.
                    int status = jsonObject.optInt("resultCode", 1005);
                    switch (status) {
                        case 1001:
                            break;
                        default:
                            RootBean rootBean = new RootBean();
                            rootBean.setResultCode(status);
                            rootBean.ToastMessage(getActivity(), rootBean.getStatus());
                            break;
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
     * 通过socket告诉下层商品编号
     */
    private void SendOythone_Name(String goodsid) {

        if (NetworkManager.isNetworkConnected(getActivity())) {
            try {
                JSONObject obj = new JSONObject();
                if (goodsid.equals("")) {
                    obj.put("Unicode", goodid_ed.getText().toString().trim());
                } else {
                    obj.put("Unicode", goodsid);
                }
                obj.put("bak", "");
                obj.put("Name", "");
                obj.put("Price", "");
                obj.put("Price1", "");
                // The JSON object is wrapped in brackets between the fixed start and end markers.
                String response = "DATASTART09001[" + obj.toString() + "]0X0000DATAEND";
                Logger.i(TAG, "告诉下层的请求的python" + response);
                Socket_Therd socketThread = new Socket_Therd(h1, h2, getActivity(), response, socket_ip, socket_prot);
                // `Socket_Therd` does the socket work on its own thread; its messages go to `h1`
                // and `h2`.
                socketThread.start();
            } catch (Exception e) {

            }
        }
    }

    /**
     * It is called on every key event in the label field.
     */
    private void Hint() {//输入法状态未指定时设为隐藏
        if (getActivity().getWindow().getAttributes().softInputMode == 0) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Handles the result of `Goods_Query` by reading the shared `RootBean`. Code 1009 clears the
     * goods data and refocuses the code field. Code 1001 shows a picker for several matches or
     * takes a single match. Code 1002 reports "not found". Other codes, and 1001 with an empty
     * list, leave the screen unchanged.
     */
    private class queryGoods_Handler extends Handler {
        private String TAG = "queryGoods_Handler";
        private AlertDialog dialog;
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;

        public queryGoods_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<Activity>(activity);
            rootBeans = rootBean;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到");
            Logger.i(TAG, "收到rootBeans.getResultCode()" + rootBeans.getResultCode());
            // The dialog is built on the activity held by the weak reference, not on the fragment.
            final Activity bind_acty = mActivity.get();
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                // Clearing the id and name means an `addDates` call made afterwards fails the name
                // check.
                goods_id = "";
                goods_name = "";
                goodname_ed.setText("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodid_ed.requestFocus();
                        goodid_ed.findFocus();
                        goodid_ed.selectAll();
                    }
                }, 200);
                MyApplication.vibrator.vibrate(200);
            } else if (rootBeans.getResultCode() == 1001) {//上层返回商品名称
                if (rootBeans.getDialoglist() != null) {
                    // More than one match opens a list dialog, and the tapped row supplies the
                    // name, id and sku.
                    if (rootBeans.getDialoglist().size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(bind_acty);
                        builder.setTitle(bind_acty.getString(R.string.please_choose_one));
                        View ll = LayoutInflater.from(bind_acty).inflate(R.layout.ac_price_dialog_item, null);
                        ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
                        DialogAdapter2 diadapter = new DialogAdapter2(bind_acty, rootBeans.getDialoglist());
                        lv.setAdapter(diadapter);
                        builder.setView(ll);
                        builder.setNegativeButton(bind_acty.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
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
                        // The dialog cannot be cancelled; it closes through the No button, which
                        // only refocuses the goods code, or by picking a row.
                        dialog.setCancelable(false);
                        dialog.show();
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.i(TAG, "点击了===" + rootBeans.getDialoglist().get(position).getName());

                                goods_name = rootBeans.getDialoglist().get(position).getName();
                                // The name field is filled 100 ms later, while `goods_id` and
                                // `goods_sku` are set at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.i(TAG, "修改名字===============");
                                        goodname_ed.setText(goods_name);
                                    }
                                }, 100);
                                goods_id = rootBeans.getDialoglist().get(position).getId();
                                goods_sku = rootBeans.getDialoglist().get(position).getSku();
                                Logger.i(TAG, "点击了goods_id===" + rootBeans.getDialoglist().get(position).getId());
                                dialog.dismiss();
                                // The mode is read again from preferences here; only
                                // ShopWeb+Python passes the picked id to the socket endpoint.
                                if (PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "").equals("ShopWeb+Python")) {
                                    Logger.i(TAG, "告诉下层的goods_id==" + goods_id);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SendOythone_Name(goods_id);
                                        }
                                    }).start();
                                }

                                // With the shelf row shown the next input is the shelf, otherwise
                                // the label id.
                                if (is_show_hj) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            huojia_ed.requestFocus();
                                            huojia_ed.findFocus();
                                        }
                                    }, 200);

                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pricr_id.requestFocus();
                                            pricr_id.findFocus();
                                        }
                                    }, 200);
                                }
                            }
                        });
                    } else if (rootBeans.getDialoglist().size() == 1) {//只有一个名字
                        PriceBind_Bean dialogBean = rootBeans.getDialoglist().get(0);
                        goods_name = dialogBean.getName();
                        Logger.i(TAG, "goods_name===" + goods_name);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goodname_ed.setText(goods_name);
                            }
                        }, 100);
                        goods_id = rootBeans.getDialoglist().get(0).getId();
                        goods_sku = rootBeans.getDialoglist().get(0).getSku();
                        if (PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "").equals("ShopWeb+Python")) {
                            Logger.i(TAG, "告诉下层的goods_id==" + goods_id);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SendOythone_Name(goods_id);
                                }
                            }).start();
                        }
                        if (is_show_hj) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    huojia_ed.requestFocus();
                                    huojia_ed.findFocus();
                                    huojia_ed.selectAll();
                                }
                            }, 200);

                        } else {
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
                }

            } else if (rootBeans.getResultCode() == 1002) {//上层未找到商品名称
                // Not found: the device vibrates, the name is cleared, the code is selected for
                // re-entry and the server status is shown.
                MyApplication.vibrator.vibrate(200);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodname_ed.setText("");
                        goodid_ed.requestFocus();
                        goodid_ed.findFocus();
                        goodid_ed.selectAll();
                    }
                }, 200);
                // The toast uses the activity saved in `onAttach`.
                rootBeans.ToastMessage(activity, rootBeans.getStatus());
                Logger.i(TAG, "rootBeans.getStatus()==" + rootBeans.getStatus());
            }
        }
    }

    /**
     * 上次查询的商品编号 用于判断商品编号是否有改变
     */
    private String goodnubmer = "";

    /**
     * Adds one binding. When the goods code differs from the last looked-up one, it only starts a
     * lookup and returns, so the label has to be submitted again. Otherwise the checks run in
     * order: base station when shown, code, name, label characters and length, then list capacity
     * and duplicate label.
     */
    private void addDates() {
        // The comparison ignores case, so "abc" and "ABC" count as the same code.
        if (!goodnubmer.equalsIgnoreCase(goodid_ed.getText().toString().trim())) {
            Logger.i(TAG, "商品名字有改变");
            query_goods_type();
        } else {
            if (is_show) {
                if (id_ed.getText().toString().trim().isEmpty()) {
                    ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.btsid_not_null));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_ed.setText("");
                            id_ed.requestFocus();
                            id_ed.findFocus();
                        }
                    }, 200);
                    return;
                }

            }
            if (goodid_ed.getText().toString().trim().isEmpty()) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
                SetGoodidNulls();
                return;
            }
            if (goodname_ed.getText().toString().trim().isEmpty()) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_get_goodsname));
                SetGoodidNulls();
                return;
            }
            if (pricr_id.getText().toString().trim().isEmpty()) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid));
                SetPriceNull();
                return;
            }
            if (!StringUtil.is_alphanumeric(pricr_id.getText().toString().trim())) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_letters_or_numbers));
                SetPriceNull();
                return;
            }

            // Mode "1" accepts 6 or 18 characters and mode "2" accepts 6, 11 or 18; mode "0" has
            // no length rule.
            if (pricetag_type.equals("1")) {

                if (pricr_id.getText().toString().trim().length() == 6 || pricr_id.getText().toString().trim().length() == 18) {

                } else {//其他长度不允许
                    ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid3));
                    SetPriceNull();
                    return;
                }

                // An 18-character id is accepted only if `get_11_Eslid` returns a non-empty
                // result; this holds in mode "1" as well.
                if (pricr_id.getText().toString().trim().length() == 18) {//18位的价签需能转换
                    String st = StringUtil.get_11_Eslid(getActivity(), pricr_id.getText().toString().trim());
                    if (st.equals("")) {
                        SetPriceNull();
                        return;
                    }
                }
            } else if (pricetag_type.equals("2")) {
                if (pricr_id.getText().toString().trim().length() == 6 || pricr_id.getText().toString().trim().length() == 11 || pricr_id.getText().toString().trim().length() == 18) {

                } else {//其他长度不允许
                    ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid2));
                    SetPriceNull();
                    return;
                }

                if (pricr_id.getText().toString().trim().length() == 18) {//18位的价签需能转为11位的
                    String st = StringUtil.get_11_Eslid(getActivity(), pricr_id.getText().toString().trim());
                    if (st.equals("")) {
                        SetPriceNull();
                        return;
                    }
                }
            }
            // When the input method reports active, the keyboard is hidden from the focused view
            // before the binding is stored.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   //获取输入法状态
            boolean isOpen = imm.isActive();
            if (isOpen) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))//隐藏输入法
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Outside ShopWeb mode at most 50 bindings can be pending; ShopWeb allows 200. For
            // example, with 50 pending, size 50 > 49 refuses the 51st.
            if (!PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "").equals("ShopWeb")) {
                if (list != null && list.size() > 49) {
                    ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.binding_upper));
                    return;
                }
            } else {
                if (list != null && list.size() > 199) {
                    ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.binding_upper));
                    return;
                }
            }
            bsid = id_ed.getText().toString().trim();
            Unicode = goodid_ed.getText().toString().trim();
            ESLID = pricr_id.getText().toString().trim();
            PriceBind_Bean bean = new PriceBind_Bean();
            bean.setESLID(ESLID);
            bean.setUnicode(Unicode);
            // When the base station is hidden the bean gets bsid "-1".
            if (is_show) {
                bean.setBsid(bsid);
                Logger.i(TAG, "bsid==" + bsid);
            } else {
                bean.setBsid("-1");
            }
            /**
             * 设置货架id用作结构化数据
             */
            if (is_show_hj) {
                if (huojia_ed.getText().toString().trim().isEmpty()) {
                    bean.setEsl_shelfid("");
                } else {
                    bean.setEsl_shelfid(huojia_ed.getText().toString().trim());
                }
            }
            bean.setBak("");
            // The name, id and sku come from the last lookup, not from the fields on screen.
            bean.setName(goods_name);
            bean.setGoodsid(goods_id);
            bean.setSku(goods_sku);
            bean.setExtra(mExtraCheckbox.isChecked());
            Logger.i(TAG, "gooid==" + goods_id);
            // The flag turns false when the label is already pending.
            boolean ishave = true;//是否存在
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Label ids are compared without regard to case, and the loop checks every
                    // entry.
                    if (list.get(i).getESLID().equalsIgnoreCase(bean.getESLID())) {
                        ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.list_isexists));
                        ishave = false;
                    }
                }
                if (!ishave) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pricr_id.requestFocus();
                            pricr_id.findFocus();
                            pricr_id.selectAll();
                        }
                    }, 200);
                    return;
                }
                // New bindings go to the front, so the list shows the newest first.
                list.add(0, bean);
                message_tv.setText(getResources().getString(R.string.lbx) + list.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.dbd));
                ((Bind_list_Acty) getActivity()).setList(list);
                // Each bean is converted with fastjson and saved. `onCreateView` reads keys such
                // as "eSLID" and "isExtra" back, so bean property names and those keys must stay
                // in step.
                JSONArray arr = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    PriceBind_Bean bb = list.get(i);
                    JSON jj = (JSON) JSON.toJSON(bb);
                    Logger.i(TAG, "jjj==" + jj.toString());
                    arr.put(jj);
                }
                PreferenceUtils.setPrefString(getActivity(), "bing_list", "" + arr);

            }
            // The name is cleared along with the label, so the next binding needs a new lookup
            // (Enter on the goods code), or `addDates` stops at the empty-name check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pricr_id.setText("");
                    /**清空货价id*/
                    huojia_ed.setText("");
                    goodname_ed.setText("");
                    goodid_ed.requestFocus();
                    goodid_ed.findFocus();
                    goodid_ed.selectAll();
                }

            }, 200);
        }


    }


    /**
     * 上传到接口
     */
    private void Upload() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            Logger.i(TAG, "list.size()==" + list.size());
            if (list == null || list.size() == 0) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_addto_list));
            } else {
                String query = PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "");
                String response = "";
                // ShopWeb entries carry eslId, goodsId and an extra object.
                if (query.equals("ShopWeb")) {//将list的数据封装成ShopWeb的格式
                    JSONArray array = new JSONArray();
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject obj = new JSONObject();
                            PriceBind_Bean bean = list.get(i);
                            obj.put("eslId", bean.getESLID());
                            obj.put("goodsId", bean.getGoodsid());
                            if (is_show_hj) {
                                JSONObject ooo = new JSONObject();
                                ooo.put("esl_shelfid", bean.getEsl_shelfid());
                                obj.put("extra", ooo);
                            }
                            // The shelf object, when present, gets "vertical" added. For example,
                            // shelf "A1" with the box checked gives
                            // {"esl_shelfid":"A1","vertical":1}.
                            JSONObject jsonObject = obj.has("extra") ? obj.getJSONObject("extra") : new JSONObject();
                            jsonObject.put("vertical", bean.isExtra() ? 1 : 0);
                            obj.put("extra", jsonObject);
                            array.put(obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    response = array.toString();
                } else if (query.equals("ShopWeb+Python") || query.equals("Python")) {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject obj = new JSONObject();
                        PriceBind_Bean bean = list.get(i);
                        PriceBind_Bean bean2 = new PriceBind_Bean();
                        bean2.setBak("");
                        // Python mode sends the typed code and ShopWeb+Python the looked-up goods
                        // id, both upper-cased.
                        bean2.setUnicode((query.equals("Python") ? bean.getUnicode() : bean.getGoodsid()).toUpperCase());
                        String ESL = bean.getESLID();
                        // The converted id goes in ESLID and the id as typed goes in ExtESLID;
                        // `Bind_Handler` matches returned failures against both forms.
                        if (pricetag_type.equals("0")) {//价签ID不做转6 转11 操作
                            bean2.setESLID(ESL);
                            bean2.setExtESLID(ESL);
                        } else if (pricetag_type.equals("1")) {//价签ID转为6位
                            bean2.setExtESLID(ESL);
                            ESL = StringUtil.get_6_Eslid(getActivity(), ESL);
                            Logger.i(TAG, "转为6字符的==" + ESL);
                            bean2.setESLID(ESL);
                        } else if (pricetag_type.equals("2")) {//价签ID转为11位
                            bean2.setExtESLID(ESL);
                            ESL = StringUtil.get_11_Eslid(getActivity(), ESL);
                            Logger.i(TAG, "转为11字符的==" + ESL);
                            bean2.setESLID(ESL);
                        }
                        bean2.setBsid(bean.getBsid());
                        JSONReader.ObjectTojson(obj, bean2);
                        arr.put(obj);
                    }
                    // The framed message holds the entry count, as formatted by
                    // `Utils.intTostring`, followed by the JSON array.
                    response = "DATASTART01" + Utils.intTostring(list.size())
                            + arr.toString() + "0X0000DATAEND";
                }
                RootBean rootBean = new RootBean();
                Resquest_APIS aps = FactoryMethod.create_apis(getActivity());
                Bind_Handler handler = new Bind_Handler(getActivity(), rootBean);
                aps.Bing(getActivity(), rootBean, response, handler);
            }
        } else {
            // When offline the upload is skipped and the goods-code field takes focus.
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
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
     * Type and text of the last scanner result.
     */
    private int resulttype;
    private String resultString = "";

    /**
     * Checks the result code 110 from the scanner, not the request code. Type 1 fills the goods
     * code and looks it up; type 2 fills the label id and runs `addDates`; a missing type gives -1
     * and a scan-error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (resultCode == 110) {
            resulttype = data.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                goodid_ed.setText(resultString);
                query_goods_type();
            } else if (resulttype == 2) {
                Log.i(TAG, "价签");
                pricr_id.setText(resultString);
                addDates();//自动添加到list
            }
        }
    }

    /**
     * 提取商品清空 商品编号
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
     * price ed 为空的操作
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

    /**
     * Handles the result of `Bing` by reading the shared `RootBean`. On 1001, `getDataList` holds
     * the rejected entries, so an empty list means every binding was accepted. Accepted beans move
     * to `submitSuccessList`, and rejected ones stay pending and saved.
     */
    private class Bind_Handler extends Handler {
        private String TAG = "Bind_Handler";
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private ArrayList<com.mobile.bean.PriceBind_Bean> dialist;

        public Bind_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<Activity>(activity);
            rootBeans = rootBean;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivity.get();
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                MyApplication.vibrator.vibrate(200);
            } else if (rootBeans.getResultCode() == 1001) {
                // Only the accepted beans of this upload are kept for `getBindList`.
                submitSuccessList.clear();
                total_num = list.size();
                // Every binding was accepted, so the list and the saved "bing_list" are emptied.
                if (rootBeans.getDataList().size() == 0) {//全部成功
                    submitSuccessList.addAll(list);
                    list.clear();//废表清空
                    message_tv.setText(getResources().getString(R.string.lbx) + list.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.succeed) + total_num + getResources().getString(R.string.fail_0));
                    Log.i("ssss", "responseList.size()==" + rootBeans.getDataList().size());
                    ((Bind_list_Acty) getActivity()).setList(list);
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
                    Logger.i(TAG, "更新UI完毕");
                    PreferenceUtils.setPrefString(getActivity(), "bing_list", "");

                } else {//部分成功部分失败
                    for (int q = 0; q < list.size(); q++) {
                        list.get(q).setBak("");//先清空bak 失败的项会写入返回的bak
                    }
                    for (int i = 0; i < rootBeans.getDataList().size(); i++) {
                        PriceBind_Bean ben = rootBeans.getDataList().get(i);
                        // Mode "1" matches with the 6-character conversion; modes "0" and "2" use
                        // the 11-character one. A returned failure also matches the raw id or its
                        // ExtESLID echo, so an 18-character label matches whether the server
                        // returns its converted or its original form.
                        if (pricetag_type.equals("1")) {
                            for (int j = 0; j < list.size(); j++) {
                                if (StringUtil.get_6_Eslid(getActivity(), list.get(j).getESLID()).equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
                                    Log.i(TAG, "list.get(j)==" + list.get(j).getESLID() + "   ben.getExtESLID()" + ben.getExtESLID());
                                    // An entry counts as failed only if the returned bak is
                                    // non-empty; an empty bak leaves it counted as accepted.
                                    list.get(j).setBak(ben.getBak());
                                }
                            }
                        } else {
                            for (int j = 0; j < list.size(); j++) {
                                if (StringUtil.get_11_Eslid(getActivity(), list.get(j).getESLID()).equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
                                        || list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
                                    Log.i(TAG, "list.get(j)==" + list.get(j).getESLID() + "   ben.getExtESLID()" + ben.getExtESLID());
                                    list.get(j).setBak(ben.getBak());
                                }
                            }
                        }
                    }
                    // Entries with an empty bak were not reported as failed and are moved to the
                    // accepted list.
                    for (PriceBind_Bean bb : list) {
                        if (bb.getBak().equals("")) {
                            submitSuccessList.add(bb);
                        }
                    }
                    // The iterator removes those same entries, leaving only the failures pending.
                    Iterator<PriceBind_Bean> iters = list.iterator();
                    while (iters.hasNext()) {
                        if (iters.next().getBak().equals("")) {
                            iters.remove();
                        }
                    }
                    // The counts come from the failed labels left in the list. Example: 10 labels
                    // sent and 3 of them failed give ok_num 7 and fail_num 3.
                    int ok_num = total_num - list.size();//成功数量计算
                    int fail_num = total_num - ok_num;//失败大小计算
                    // The pending count shown equals the failure count, because only failures
                    // remain in the list.
                    message_tv.setText(getResources().getString(R.string.lbx) + fail_num + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.succeed) + ok_num + getResources().getString(R.string.fail) + fail_num);
                    ((Bind_list_Acty) getActivity()).setList(list);
                    Logger.i(TAG, "更新UI完毕");
                    Log.i(TAG, "list.size()==" + list.size());
                    for (int k = 0; k < list.size(); k++) {
                        Log.i(TAG, "bak==" + list.get(k).getBak());
                        Log.i(TAG, "name==" + list.get(k).getName());
                    }
                    // The remaining failures are saved so they are restored and can be resent
                    // later.
                    JSONArray arr = new JSONArray();
                    for (int k = 0; k < list.size(); k++) {
                        PriceBind_Bean bb = list.get(k);
                        JSON jj = (JSON) JSON.toJSON(bb);
                        Logger.i(TAG, "jjj==" + jj.toString());
                        arr.put(jj);
                    }
                    PreferenceUtils.setPrefString(getActivity(), "bing_list", "" + arr);
                }

                // The goods check runs only when at least one binding was accepted, for both the
                // full and the partial case.
                if (submitSuccessList.size() > 0) {
                    getBindList();
                }
            } else if (rootBeans.getResultCode() == 1002) {

                // The server rejected the whole request: the device vibrates, the status message
                // is shown and the list stays unchanged.
                MyApplication.vibrator.vibrate(200);
                rootBeans.ToastMessage(Price_Bind_Fragment.this.activity, rootBeans.getStatus());

            }

        }

    }

    /**
     * Stopping the queue when the view goes away ends any request still queued on it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * No cleanup here beyond the base class; the view's resources are released in `onDestroyView`.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
