/*
 * Runs a screen that binds a goods code to a label ID in two steps. First a goods code, typed and
 * confirmed with Enter or scanned, is looked up through Goods_Query. queryGoods_Handler then
 * stores the chosen item's name, id, sku and category code in shared fields. Next a label ID is
 * typed or scanned, and submitData validates both inputs and copies them into mPriceBind_Bean.
 * That starts a chain of calls: getBindGoodsInf reads the goods already on that label into
 * mBindGoodsMap, upload posts the binding, and on success the new and old goods get their
 * bound-label counts and category codes refreshed. submitData only proceeds when goodnubmer still
 * matches the goods field, so a lookup must have run for the code being submitted.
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

public class Bind_Fragment extends Base_MyFragment {
    private View vv;
    private TextView message_tv;
    private Button back_btn;
    private EditText goodid_ed, pricr_id;
    private CheckBox mExtraCheckbox;
    private TextView goodname_ed;
    private String TAG = "Price_Bind_Fragment";
    private Button uploading_btn, bind_sys_btn2, bind_sys_btn3;
    private Activity activity;
    private String jsessionid;
    /**
     * goodnubmer holds the normalized goods code of the last lookup, and submitData compares the
     * field against it. goods_sku and goods_id start as "" and goods_name starts as null, so a
     * bean built before any lookup carries those values.
     */
    private String goodnubmer = "", goods_name, Unicode, ESLID, goods_sku = "", goods_id = "";
    private String shopweb_ip;
    private PriceBind_Bean mPriceBind_Bean;
    /**
     * Copied from the chosen lookup result and read by upload, which skips getBindList when it
     * equals 1. It starts at 0 and is not reset after a successful bind.
     */
    private int level1CategoryCode = 0;
    /**
     * Keyed by goods id and rebuilt on every successful getBindGoodsInf response, so a repeated id
     * keeps only the last entry. upload, getBindListOldGoods and updateCategoryCodeOldGoods read
     * it afterwards.
     */
    public Map<String, PriceBind_Bean> mBindGoodsMap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so queryGoods_Handler can pass it to RootBean.ToastMessage in the 1002 branch.
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_price_bind, container, false);
        // Starts with the soft keyboard hidden. Hint() only switches the mode back to this when it
        // reads exactly STATE_UNCHANGED.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both preferences are read again each time the view is created. Every request URL is
        // built as shopweb_ip + path + ";jsessionid=" + jsessionid.
        shopweb_ip = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "");
        jsessionid = PreferenceUtils.getPrefString(getActivity(), "data", "");
        Logger.i(TAG, "shopweb_ip== " + shopweb_ip);
        // Any exception from wiring the views is printed and swallowed, so the inflated view is
        // still returned.
        try {
            initView(vv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vv;
    }

    /**
     * Clears only the displayed name and moves focus to the goods field; the typed goods code and
     * label ID are left as they are.
     */
    public void onShow() {
        SetGoodidNulls();
    }

    private void initView(View vv) {
        message_tv = vv.findViewById(R.id.tv);
        back_btn = (Button) vv.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(listener);
        back_btn.setText(getResources().getString(R.string.back));
        goodid_ed = vv.findViewById(R.id.right_edi2);
        goodname_ed = (TextView) vv.findViewById(R.id.right_tv3);
        pricr_id = vv.findViewById(R.id.right_edi4);
        uploading_btn = (Button) vv.findViewById(R.id.ac_pricebin_uploading_btn);
        uploading_btn.setText(getResources().getString(R.string.sumbit));
        uploading_btn.setOnClickListener(listener);
        bind_sys_btn2 = (Button) vv.findViewById(R.id.bind_sys_btn2);
        bind_sys_btn3 = (Button) vv.findViewById(R.id.bind_sys_btn3);
        bind_sys_btn2.setOnClickListener(listener);
        bind_sys_btn3.setOnClickListener(listener);
        //数字输入
        goodid_ed.setRawInputType(2);
        mExtraCheckbox = vv.findViewById(R.id.bind_extra_checkbox);
        mExtraCheckbox.setChecked(false);
        // Only the ACTION_DOWN of Enter triggers a lookup, so one key press sends one query. It
        // runs 200 ms later so the field text is settled first. Returning false lets the key event
        // continue to the default handling.
        goodid_ed.setOnKeyListener(new View.OnKeyListener() {//输入完毕后，按下回车键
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
        pricr_id.setOnKeyListener(new View.OnKeyListener() {//输入完毕后，按下回车键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every key event on the label field, before the Enter check.
                Hint();
                // Enter on the label field submits after 200 ms, the same way the goods field
                // triggers a lookup.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitData();
                        }
                    }, 200);
                }
                return false;
            }
        });

    }

    private void submitData() {
        // Normalized with the same StringUtil.getNewEanString call as query_goods_type, so it can
        // be compared with goodnubmer.
        String googsStr = StringUtil.getNewEanString(goodid_ed.getText().toString().trim());
        // Checked first: if the code was edited after the last lookup, a new lookup runs and this
        // submit stops, so the user must submit again. For example, a lookup for "123" followed by
        // an edit to "124" re-queries "124". The comparison ignores case.
        if (!goodnubmer.equalsIgnoreCase(googsStr)) {
            Logger.i(TAG, "商品名字有改变");
            query_goods_type();
            playBee(false);
            return;
        }
        // Reached with an empty field only when goodnubmer is also empty, because a non-empty
        // goodnubmer sends the empty field to query_goods_type above.
        if (googsStr.isEmpty()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            playBee(false);
            return;
        }
        // The name is filled only by queryGoods_Handler, so an empty name means no lookup result
        // has been applied yet.
        if (goodname_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_get_goodsname));
            SetGoodidNulls();
            playBee(false);
            return;
        }

        //电子标签号输入
        String eslIdString = pricr_id.getText().toString().trim();
        if (eslIdString.isEmpty()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid));
            SetPriceNull();
            playBee(false);
            return;
        }
        // The label ID must pass StringUtil.stringIsLabel; on failure the label field is cleared
        // and refocused.
        if (!StringUtil.stringIsLabel(eslIdString)) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid2));
            SetPriceNull();
            playBee(false);
            return;
        }

        // Hides the keyboard when the input method reports it is active, before the network chain
        // shows its progress dialog.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Snapshot of the current inputs and lookup fields. The later async steps read
        // mPriceBind_Bean rather than the fields, so clearing goods_name, goods_sku and goods_id
        // after a bind does not affect getBindList or updateCategoryCode.
        Unicode = googsStr;
        ESLID = eslIdString;
        mPriceBind_Bean = new PriceBind_Bean();
        mPriceBind_Bean.setUnicode(googsStr);
        mPriceBind_Bean.setESLID(eslIdString);
        mPriceBind_Bean.setName(goods_name);
        mPriceBind_Bean.setGoodsid(goods_id);
        mPriceBind_Bean.setSku(goods_sku);
        mPriceBind_Bean.setExtra(mExtraCheckbox.isChecked());
        // Disabled before the network chain starts and re-enabled after 2 s, as in the click
        // handler, so the Enter-key and scan paths also get it back.
        uploading_btn.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploading_btn.setEnabled(true);
            }
        }, 2000);
        // Starts the chain getBindGoodsInf → upload → follow-up updates; none of the later steps
        // runs without this first GET.
        getBindGoodsInf();
    }

    /**
     * 查询商品名称
     */
    private void query_goods_type() {
        // Assigned before the empty and network checks, so goodnubmer follows the field even when
        // no request is sent.
        goodnubmer = StringUtil.getNewEanString(goodid_ed.getText().toString().trim());//商品编号

        if (goodid_ed.getText().toString().trim().isEmpty()) {//为空
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            return;
        }
        // When offline, nothing is requested and the earlier lookup fields keep their values.
        if (NetworkManager.isNetworkConnected(getActivity())) {//网络正常
            RootBean rootBean = new RootBean();
            Resquest_APIS apis = FactoryMethod.create_apis(getActivity());
            // rootBean is shared by the API call and the handler: Goods_Query fills it and the
            // handler reads its result code and dialog list when the message arrives.
            queryGoods_Handler handler = new queryGoods_Handler(getActivity(), rootBean);
            // The code that is sent may be shortened by isBarcodeGuide, while goodnubmer keeps the
            // full normalized code for the change check.
            String SKU = isBarcodeGuide(goodnubmer);
            Logger.i(TAG, "SKU==" + SKU);
            apis.Goods_Query(getActivity(), rootBean, SKU, handler);//查询商品
        } else {
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            SetGoodidNulls();
        }


    }

    /**
     * 13位条码且首位在sku_guide中时，取前8位作为SKU
     */
    private String isBarcodeGuide(String str) {
        // The code is shortened only when the is_show_sku preference is true, the code has exactly
        // 13 characters, and its first character equals one of the comma-separated sku_guide
        // entries (default "2"). Then the first 8 characters are returned. Example:
        // "2123456789012" becomes "21234567", while "6901234567890" is returned unchanged. Entries
        // are compared exactly, so " 2" with a space would not match.
        if (PreferenceUtils.getPrefBoolean(getActivity(), "is_show_sku", false)) {
            if (str.length() == 13) {
                String[] guides = PreferenceUtils.getPrefString(getActivity(), "sku_guide", "2").split(",");
                boolean isHave = false;
                for (int i = 0; i < guides.length; i++) {
                    if (guides[i].equals(str.substring(0, 1))) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    return str.substring(0, 8);
                }
                return str;
            }
            return str;
        }
        return str;
    }

    /**
     * Reacts to the lookup result codes 1009, 1001 and 1002; any other code leaves the screen
     * unchanged. The activity is held through a WeakReference and is used to build the choice
     * dialog.
     */
    private class queryGoods_Handler extends Handler {
        private String TAG = "queryGoods_Handler";
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private AlertDialog dialog;

        public queryGoods_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<Activity>(activity);
            rootBeans = rootBean;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到");
            Logger.i(TAG, "收到rootBeans.getResultCode()" + rootBeans.getResultCode());
            Activity bind_acty = mActivity.get();
            // On 1009 it shows the network error, selects the goods code so the next entry
            // replaces it, vibrates and calls playBee(false).
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodid_ed.requestFocus();
                        goodid_ed.findFocus();
                        goodid_ed.selectAll();
                    }
                }, 200);
                MyApplication.vibrator.vibrate(200);
                playBee(false);
                return;
            }
            // On 1001 with more than one item, a choice dialog is shown; with exactly one, that
            // item is applied directly. With a null or empty list, nothing changes and the earlier
            // goods fields remain.
            if (rootBeans.getResultCode() == 1001) {
                //返回值为一个集合 1个 2个 大于2个
                //1个 直接赋值   大于1  弹框选择
                if (rootBeans.getDialoglist() != null) {
                    if (rootBeans.getDialoglist().size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(bind_acty);
                        builder.setTitle(bind_acty.getString(R.string.please_choose_one));
                        LayoutInflater mInflater = LayoutInflater.from(bind_acty);
                        View dialogView = mInflater
                                .inflate(R.layout.ac_price_dialog_item, null);
                        ListView listView = (ListView) dialogView.findViewById(R.id.price_bind_lv);
                        DialogAdapter2 dialogAdapter = new DialogAdapter2(bind_acty, rootBeans.getDialoglist());
                        listView.setAdapter(dialogAdapter);
                        builder.setView(dialogView);
                        // The negative button only closes the dialog and refocuses the goods
                        // field; no goods fields are changed.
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
                        // The dialog cannot be cancelled with back or an outside tap, so it closes
                        // only through the negative button or by picking an item.
                        dialog.setCancelable(false);
                        dialog.show();

                        // position indexes the same dialog list that DialogAdapter2 was built
                        // from, so the clicked row maps to the item whose fields are copied.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.i(TAG, "点击了===" + ((PriceBind_Bean) rootBeans.getDialoglist().get(position)).getName());
                                goods_name = ((PriceBind_Bean) rootBeans.getDialoglist().get(position)).getName();
                                // The name view is updated on a later pass of the message loop,
                                // while the id, sku and category code are written at once.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        goodname_ed.setText(goods_name);
                                    }
                                });

                                goods_id = ((PriceBind_Bean) rootBeans.getDialoglist().get(position)).getId();
                                goods_sku = ((PriceBind_Bean) rootBeans.getDialoglist().get(position)).getSku();
                                // Stored for upload, which skips the new-goods follow-up when this
                                // value is 1.
                                level1CategoryCode = ((PriceBind_Bean) rootBeans.getDialoglist().get(position)).getLevel1CategoryCode();
                                Logger.i(TAG, "点击了goods_id===" + ((PriceBind_Bean) rootBeans.getDialoglist().get(position)).getId());

                                // The dialog is dismissed before focus moves, and the 200 ms delay
                                // lets the label field take focus after the dialog is gone.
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
                        // Same assignments as a dialog pick, plus selectAll on the label field so
                        // a scan or typed ID replaces any old text.
                        PriceBind_Bean dialogBean = (PriceBind_Bean) rootBeans.getDialoglist().get(0);
                        goods_name = dialogBean.getName();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                goodname_ed.setText(goods_name);
                            }
                        });

                        goods_id = ((PriceBind_Bean) rootBeans.getDialoglist().get(0)).getId();
                        goods_sku = ((PriceBind_Bean) rootBeans.getDialoglist().get(0)).getSku();
                        level1CategoryCode = ((PriceBind_Bean) rootBeans.getDialoglist().get(0)).getLevel1CategoryCode();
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
                // On 1002 it vibrates, calls playBee(false), clears the name after 200 ms and
                // shows the message from RootBean for its status.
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
     * A single listener shared by the four buttons, which dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    // Keyboard hiding sits in try/catch so an exception there does not escape the
                    // click handler after finish().
                    getActivity().finish();
                    try {
                        if (getActivity().getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ac_pricebin_uploading_btn:
                    // submitData also disables the button and posts its own 2 s re-enable, so a
                    // click posts two re-enable runnables.
                    uploading_btn.setEnabled(false);
                    submitData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploading_btn.setEnabled(true);
                        }
                    }, 2000);
                    break;
                case R.id.bind_sys_btn2:
                    // Starts a goods-code scan with type 1 and request 110; the result comes back
                    // through onActivityResult.
                    Intent intent2 = new Intent(getActivity(), Scancode_Acty.class);
                    intent2.putExtra("type", 1);
                    startActivityForResult(intent2, 110);

                    break;
                case R.id.bind_sys_btn3:
                    Logger.i(TAG, "bind_sys_btn3==" + goodid_ed.getText().toString().trim());
                    // A label scan is only allowed once a goods code is present, because
                    // onActivityResult submits right after a type 2 scan.
                    if (goodid_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
                        goodid_ed.requestFocus();
                    } else {
                        Intent intent3 = new Intent(getActivity(), Scancode_Acty.class);
                        intent3.putExtra("type", 2);
                        startActivityForResult(intent3, 110);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets STATE_HIDDEN only when the window's whole softInputMode value equals STATE_UNCHANGED;
     * any other value, including one combined with adjust flags, is left as it is.
     */
    private void Hint() {
        //隐藏软键盘
        if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Last scan text and type, written by onActivityResult before they are applied to a field.
     */
    private String resultString = "";
    private int resulttype;

    /**
     * 绑定之前 查询一下 price解析
     */
    private void getBindGoodsInf() {
        //用esl ID 获取已绑定的商品信息
        String eslId = StringUtil.get_11_Eslid(getActivity(), mPriceBind_Bean.getESLID());
        // Path form is getPr/<eslId>;jsessionid=<id>?bound=true, using the label ID converted by
        // StringUtil.get_11_Eslid, the same conversion upload uses.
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
                    // Replaced before parsing, so goods from an earlier label never carry over.
                    // When parsing fails or a result code is not 1001, the map stays empty and
                    // upload still runs without the old-goods follow-up.
                    mBindGoodsMap = new HashMap<>();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing resultCode defaults to 1002, so it is handled like any other
                        // non-1001 code.
                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            // Both the top-level and the nested data.resultCode must be 1001
                            // before the goods array is read.
                            int ResultCode2 = jsonObjectData.optInt("resultCode");
                            if (ResultCode2 == 1001) {
                                JSONArray jsonArray = jsonObjectData.optJSONArray("goods");
                                if (!(jsonArray == null || jsonArray.length() == 0)) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        //ESLID 绑定信息
                                        PriceBind_Bean priceBind_bean = new PriceBind_Bean();
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        //商品的id和sku
                                        JSONObject jsonObject2 = (JSONObject) jsonObject1.get("goods");
                                        priceBind_bean.setSku(jsonObject2.optString("sku"));
                                        priceBind_bean.setGoodsid(jsonObject2.optString("id"));
                                        // The category code read here decides later whether this
                                        // old goods item is re-queried (non-zero) and possibly
                                        // reset to 0.
                                        priceBind_bean.setLevel1CategoryCode(jsonObject2.optInt("level1CategoryCode"));
                                        mBindGoodsMap.put(priceBind_bean.getGoodsid(), priceBind_bean);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        playBee(false);

                    }
                    // upload runs after both successful and failed parsing, but never after
                    // onError.
                    upload();

                }

                @Override
                public void onError(Context c, String msg) {
                    MyApplication.vibrator.vibrate(200);
                    playBee(false);
                    ToastUtil.ToastMessage(getActivity(), 1009);
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            MyApplication.vibrator.vibrate(200);
            ToastUtil.ToastMessage(getActivity(), 1009);
            playBee(false);
            e.printStackTrace();
        }
    }

    /**
     * 提交绑定，成功后蜂鸣并更新商品状态
     */
    private void upload() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            // Payload is an array with one object. For example, with the checkbox checked it is
            // [{"eslId":<converted id>,"goodsId":<id>,"extra":{"vertical":1}}]; unchecked gives
            // "vertical":0.
            JSONArray array = new JSONArray();
            try {
                JSONObject obj = new JSONObject();
                obj.put("eslId", StringUtil.get_11_Eslid(getActivity(), mPriceBind_Bean.getESLID()));
                obj.put("goodsId", mPriceBind_Bean.getGoodsid());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("vertical", mPriceBind_Bean.isExtra() ? 1 : 0);
                obj.put("extra", jsonObject);
                array.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = shopweb_ip + "bind;jsessionid=" + jsessionid;
            HS_HttpUtils.post(getActivity(), url, array.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {

                    closeProgressDialog();
                    Log.i(TAG, "Bind成功返回===" + data);
                    try {
                        JSONObject obj = new JSONObject(data);
                        int status = obj.optInt("resultCode");
                        // Both the top-level resultCode and data[0].resultCode must be 1001. A
                        // missing or empty data array produces no toast and no beep.
                        if (status == 1001) {
                            JSONArray arr = obj.optJSONArray("data");
                            if (arr != null && arr.length() > 0) {
                                JSONObject jsonObject = arr.getJSONObject(0);
                                int result = jsonObject.optInt("resultCode");
                                if (result == 1001) {
                                    playBee(true);
                                    ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.esl_update_success));
                                    // goodnubmer is cleared while the goods text stays selected,
                                    // so submitting again with the same code fails the change
                                    // check and runs a fresh lookup first.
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
                                    // The two follow-ups are independent: new goods are counted
                                    // unless the chosen category code was 1, and the label's
                                    // previous goods are checked only when getBindGoodsInf found
                                    // any. Both read mPriceBind_Bean and mBindGoodsMap, which the
                                    // field clears above do not touch.
                                    if (level1CategoryCode != 1) {
                                        getBindList();
                                    }
                                    if (mBindGoodsMap.size() > 0) {
                                        getBindListOldGoods();
                                    }
                                } else {
                                    // Every non-1001 result beeps and vibrates, and the fields are
                                    // kept so the user can retry.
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
                        ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                        MyApplication.vibrator.vibrate(200);
                        playBee(false);
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    Log.i(TAG, "绑定失败===" + msg);
                    closeProgressDialog();
                    ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                    MyApplication.vibrator.vibrate(200);
                    playBee(false);
                }
            });
        } else {//网络异常
            // When offline, nothing is posted; only focus returns to the goods field, with touch
            // focus enabled so it can be taken.
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            playBee(false);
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
     * 获取商品已绑定的价签数 及更新商品分类状态
     */
    private void getBindList() {
        // Posts [{"goodsId":<id>}] to getPr with the extra argument 60 and counts the labels the
        // response returns for that goods item.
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
                        JSONObject jsonObject = new JSONObject(data);

                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (!(jsonArray == null || jsonArray.length() == 0)) {
                                Logger.i(TAG, "data length =" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    int resultCode2 = jsonObject1.optInt("resultCode");

                                    // Each element with resultCode 1001 adds one to bindEslCount
                                    // and overwrites the category code, so the last matching
                                    // element decides it, or -1 if it has none. Example: three
                                    // elements, two of them with 1001, add 2 to the count.
                                    if (resultCode2 == 1001 && mPriceBind_Bean != null) {
                                        mPriceBind_Bean.setBindEslCount(mPriceBind_Bean.getBindEslCount() + 1);

                                        JSONObject jsonObject2 = (JSONObject) jsonObject1.get("goods");
                                        mPriceBind_Bean.setLevel1CategoryCode(jsonObject2.optInt("level1CategoryCode", -1));

                                    }
                                }
                                // Runs whenever data is non-empty, even if no element matched.
                                // updateCategoryCode then decides from the count whether to post.
                                updateCategoryCode();
                            }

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
     * 修改商品状态
     */
    private void updateCategoryCode() {
        String url = shopweb_ip + "setGoodsListUpdate;jsessionid=" + jsessionid;

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        boolean isNeedUpload = false;
        try {
            // Posts category 1 only when more than one label is counted and the category is not
            // already 1. Example: count 2 with category 0 sends
            // {"sku","id","level1CategoryCode":1}, while a count of 1 sends nothing.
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

        HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "updateCategoryCode 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing resultCode defaults to 1005, so it is reported like any other
                    // non-1001 code.
                    int rescode = jsonObject.optInt("resultCode", 1005);
                    if (rescode != 1001) {
                        // A RootBean is built only to turn the code into its status message for
                        // the toast.
                        RootBean rootBean = new RootBean();
                        rootBean.setResultCode(rescode);
                        rootBean.ToastMessage(getActivity(), rootBean.getStatus());
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Context c, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }
        });

    }

    /**
     * 获取价签以前绑定商品的价签数 及更新商品分类状态
     */
    private void getBindListOldGoods() {
        String url = shopweb_ip + "getPr;jsessionid=" + jsessionid;
        Log.i(TAG, shopweb_ip + "getPr");
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            boolean isNeedUpload = false;
            try {
                // Only old goods whose category code is non-zero are queried, since only those can
                // need a reset to 0. A code of -1 also counts as non-zero.
                for (PriceBind_Bean priceBind_bean : mBindGoodsMap.values()) {
                    if (priceBind_bean.getLevel1CategoryCode() != 0) {
                        jsonObject = new JSONObject();
                        jsonObject.put("goodsId", priceBind_bean.getGoodsid());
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
                        JSONObject jsonObject = new JSONObject(data);

                        int resultCode = jsonObject.optInt("resultCode", 1002);
                        if (resultCode == 1001) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (!(jsonArray == null || jsonArray.length() == 0)) {
                                Logger.i(TAG, "data length =" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    int resultCode2 = jsonObject1.optInt("resultCode");

                                    // Response elements are matched back to the map through their
                                    // "id"; ids not in the map are skipped, and each match adds
                                    // one to that item's count and replaces its category code.
                                    if (resultCode2 == 1001) {
                                        String id = jsonObject1.optString("id");
                                        PriceBind_Bean priceBind_bean1 = mBindGoodsMap.get(id);
                                        if (priceBind_bean1 != null) {
                                            priceBind_bean1.setBindEslCount(priceBind_bean1.getBindEslCount() + 1);
                                            JSONObject jsonObject2 = (JSONObject) jsonObject1.get("goods");
                                            priceBind_bean1.setLevel1CategoryCode(jsonObject2.optInt("level1CategoryCode", -1));
                                        }
                                    }
                                }
                                // Runs whenever data is non-empty. Goods that had no match keep
                                // the count and category from getBindGoodsInf.
                                updateCategoryCodeOldGoods();
                            }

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
     * 修改商品状态
     */
    private void updateCategoryCodeOldGoods() {
        String url = shopweb_ip + "setGoodsListUpdate;jsessionid=" + jsessionid;

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        boolean isNeedUpload = false;
        try {

            // Resets the category to 0 for old goods with fewer than two counted labels and a
            // non-zero category. Example: an item with category 1 and a count of 1 is reset, while
            // a count of 2 is left alone.
            for (PriceBind_Bean priceBind_bean : mBindGoodsMap.values()) {
                if (priceBind_bean.getBindEslCount() < 2) {
                    if (priceBind_bean.getLevel1CategoryCode() != 0) {
                        jsonObject = new JSONObject();
                        jsonObject.put("sku", priceBind_bean.getSku());
                        jsonObject.put("id", priceBind_bean.getGoodsid());
                        jsonObject.put("level1CategoryCode", 0);
                        jsonArray.put(jsonObject);
                        isNeedUpload = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isNeedUpload) {
            Log.e("updateCategoryCode", "updateCategoryCodeOldGoods nodata === ");
            return;
        }
        HS_HttpUtils.post(getActivity(), url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "updateCategoryCode 返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Same default of 1005 as updateCategoryCode, but the code is passed straight
                    // to ToastUtil.ToastMessage.
                    int rescode = jsonObject.optInt("resultCode", 1005);
                    if (rescode != 1001) {
                        ToastUtil.ToastMessage(getActivity(), rescode);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Context c, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);

        // The branch is chosen by resultCode 110, not by the request code. A type of -1, meaning
        // the extra is missing, only shows the scan error.
        if (resultCode == 110) {
            resulttype = data.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            // A type 1 scan fills the goods field and starts a lookup; a type 2 scan fills the
            // label field and submits at once.
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                goodid_ed.setText(resultString);
                query_goods_type();
            } else if (resulttype == 2) {
                Log.i(TAG, "价签");
                pricr_id.setText(resultString);
                //扫描价签后直接提交
                submitData();
            }
        }


    }

    /**
     * Clears only the name view, not the typed code. The 50 ms delay lets the update run after the
     * current event has been handled.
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
     * Clears and refocuses the label field after 50 ms, leaving the goods fields untouched so only
     * the label needs to be entered again.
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
