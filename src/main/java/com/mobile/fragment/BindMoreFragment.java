/*
 * Builds a queue of shelf-label bindings, each pairing one ESL ID with up to eight goods looked up
 * on the server, and uploads the queue in one request. Each goods row in mLlParent is backed by
 * the GoodsTemp slot with the same index in mGoodsList. queryGoods fills a slot from the server
 * reply, and addDates turns the filled slots plus the ESL field into a PriceBind_Bean at the front
 * of bindList. bindList is saved as JSON under the preference "bing_list", restored in
 * onCreateView and passed to Bind_Acty after each change. Upload sends one object per filled goods
 * slot, and bind() keeps only the entries whose response items report failure.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.SkuForDeviceBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.ui.Bind_Acty;
import com.mobile.ui.Scancode_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls ShowProgressDialog, closeProgressDialog and processResponse, which this class does not
 * define, around every network request.
 */
public class BindMoreFragment extends Base_MyFragment {

    private String TAG = "BindMoreFragment";

    /**
     * Holds one inflated goods row per screen slot, and the row index is the slot index used by
     * getEtSku, getTvNameValue and mGoodsList. Every helper that reads a row needs that row to
     * exist here.
     */
    private LinearLayout mLlParent;
    private Button mBtBind;
    private RadioButton mRbH;
    private RadioButton mRbV;
    private EditText mEtEsl;
    /**
     * Rotate values stored on each bean and sent inside the "extra" object: "1" for vertical, "0"
     * for horizontal, as noted where addDates picks one.
     */
    private static final String VERTICAL = "1";
    private static final String HORIZONTAL = "0";
    /**
     * Set in bind() to the queue size before failed entries are pruned, so the success count can
     * be derived as total_num minus the number of entries left.
     */
    int total_num;
    /**
     * Kept in a field so the list item click in querySkuSuccess can dismiss the picker that was
     * created outside its listener.
     */
    private AlertDialog dialog;
    /**
     * Saved in onAttach and used by the network callbacks for toasts and processResponse.
     */
    private Activity activity;
    /**
     * mTypeStr is the "ShopWeb+Python" preference, which selects how goodsid is restored;
     * pricetag_type "1" makes bind() match failed IDs through the 6-character conversion, and any
     * other value uses the 11-character one.
     */
    private String mTypeStr = "", pricetag_type = "0";
    private TextView bindStatus;
    /**
     * Pending bindings, newest first because addDates inserts at index 0. Each change is mirrored
     * to the "bing_list" preference and to Bind_Acty.
     */
    public ArrayList<PriceBind_Bean> bindList = new ArrayList<>();
    /**
     * Eight slots created in initView, one per spinner choice, whether or not the matching row is
     * shown.
     */
    private List<GoodsTemp> mGoodsList;

    /**
     * ESL IDs starting with these prefixes get a fixed rotation in addDates, overriding the radio
     * buttons.
     */
    private static final String DEVICE_2130 = "2130";
    private static final String DEVICE_2137 = "2137";

    private static final String DEVICE_2180 = "2180";
    private static final String DEVICE_2187 = "2187";

    /**
     * True while the spinner is on its first entry. addDates copies it onto the bean, and Upload
     * then omits "position" for the first goods.
     */
    private boolean mIsFullScreen = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_price_bind, container, false);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Defaults to "0", so the 11-character matching in bind() is used unless the preference
        // says "1".
        pricetag_type = PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "0");// 位数
        mTypeStr = PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "");
        LogUtil.i(TAG, "位数==" + pricetag_type);
        String dataStr = PreferenceUtils.getPrefString(getActivity(), "bing_list", "");
        PriceBind_Bean bb;
        LogUtil.i(TAG, "dataStr==" + dataStr);
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONArray arr = new JSONArray(dataStr);
                for (int i = 0; i < arr.length(); i++) {
                    // Each array element is read as a string and parsed again into its own object.
                    JSONObject obj = new JSONObject(arr.getString(i));
                    bb = new PriceBind_Bean();
                    bb.setESLID(obj.optString("eSLID"));
                    bb.setBsid(obj.optString("bsid"));
                    bb.setBak(obj.optString("bak"));
                    // The keys match the ones written by JSON.toJSON in addDates and bind().
                    // Outside "ShopWeb" mode the goods ID is taken from "unicode", the first row's
                    // typed code, rather than from "goodsid".
                    if (obj.has("goodsid")) {
                        if (TextUtils.equals(mTypeStr, "ShopWeb")) {
                            bb.setGoodsid(obj.optString("goodsid"));
                        } else {
                            bb.setGoodsid(obj.optString("unicode"));
                        }
                        bb.setName(obj.optString("name"));
                        bb.setPosition(obj.optInt("position"));
                        // getString throws when "rotate" is absent. The catch below then ends the
                        // restore, so an entry that has "goodsid" but no "rotate" is dropped along
                        // with every entry after it.
                        bb.setRotate(obj.getString("rotate"));
                    }
                    if (obj.has("esl_shelfid")) {
                        bb.setEsl_shelfid(obj.optString("esl_shelfid"));
                    }
                    bb.setUnicode(obj.optString("unicode"));
                    if (obj.has("fullScreen")) {
                        bb.setFullScreen(obj.optBoolean("fullScreen"));
                    }

                    // Slots two to eight are restored only when their key was written, so the
                    // missing slots keep the bean's defaults.
                    if (obj.has("goodsId_2")) {
                        bb.setGoodsId_2(obj.optString("goodsId_2"));
                        bb.setGoodsName_2(obj.optString("goodsName_2"));
                        bb.setPosition_2(obj.optInt("position_2"));
                        bb.setRotate(obj.getString("rotate"));
                    }
                    if (obj.has("goodsId_3")) {
                        bb.setGoodsId_3(obj.optString("goodsId_3"));
                        bb.setGoodsName_3(obj.optString("goodsName_3"));
                        bb.setPosition_3(obj.optInt("position_3"));
                        bb.setRotate(obj.getString("rotate"));
                    }
                    if (obj.has("goodsId_4")) {
                        bb.setGoodsId_4(obj.optString("goodsId_4"));
                        bb.setGoodsName_4(obj.optString("goodsName_4"));
                        bb.setPosition_4(obj.optInt("position_4"));
                        bb.setRotate(obj.getString("rotate"));
                    }

                    if (obj.has("goodsId_5")) {
                        bb.setGoodsId_5(obj.optString("goodsId_5"));
                        bb.setGoodsName_5(obj.optString("goodsName_5"));
                        bb.setPosition_5(obj.optInt("position_5"));
                        bb.setRotate(obj.getString("rotate"));
                    }

                    if (obj.has("goodsId_6")) {
                        bb.setGoodsId_6(obj.optString("goodsId_6"));
                        bb.setGoodsName_6(obj.optString("goodsName_6"));
                        bb.setPosition_6(obj.optInt("position_6"));
                        bb.setRotate(obj.getString("rotate"));
                    }

                    if (obj.has("goodsId_7")) {
                        bb.setGoodsId_7(obj.optString("goodsId_7"));
                        bb.setGoodsName_7(obj.optString("goodsName_7"));
                        bb.setPosition_7(obj.optInt("position_7"));
                        bb.setRotate(obj.getString("rotate"));
                    }

                    if (obj.has("goodsId_8")) {
                        bb.setGoodsId_8(obj.optString("goodsId_8"));
                        bb.setGoodsName_8(obj.optString("goodsName_8"));
                        bb.setPosition_8(obj.optInt("position_8"));
                        bb.setRotate(obj.getString("rotate"));
                    }

                    Log.e("xxx", "本地存储的数据 " + i + " = " + bb.toString());
                    // Appending in stored order keeps the newest-first order that was saved.
                    bindList.add(bb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        ((Bind_Acty) getActivity()).setList(bindList);

        try {
            initView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the number of queued bindings, for example a count of 3 after restoring three
        // entries.
        bindStatus.setText(getResources().getString(R.string.lbx) + bindList.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.dbd));
        return view;
    }


    /**
     * Shared by the back, device-scan and bind buttons, which are told apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    // With nothing queued the screen just closes. Otherwise the user chooses
                    // whether to discard the queue: "yes" clears the saved preference, and "no"
                    // closes but leaves the queue to be restored next time.
                    if (bindList != null && bindList.size() == 0) {// 没有添加数据直接退出即可
                        BindMoreFragment.this.getActivity().finish();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.system_prompt));
                        builder.setMessage(getResources().getString(R.string.areyou_isnull));
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                PreferenceUtils.setPrefString(getActivity(), "bing_list", "");
                                BindMoreFragment.this.getActivity().finish();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                BindMoreFragment.this.getActivity().finish();
                            }
                        });
                        builder.create().show();
                    }
                    break;
                case R.id.bind_sys_btn3:
                    LogUtil.i(TAG, "设备扫描");
                    // These three checks must pass before scanning an ESL, so every shown row must
                    // have both a looked-up goods and a name.
                    if (checkFind()) {
                        ToastUtil.makeLongText(getActivity(), getString(R.string.toast_find_goods));
                        return;
                    }
                    if (checkGoodsSku()) {
                        ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
                        return;
                    }
                    if (checkGoodsName()) {
                        ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_get_goodsname));
                        return;
                    }
                    Intent intent2 = new Intent(getActivity(), Scancode_Acty.class);
                    // Type 9000 marks an ESL scan, and onActivityResult sends it to getDeviceCode.
                    // Row scans pass their row index as the type, from 0 to 7.
                    intent2.putExtra("type", 9000);
                    BindMoreFragment.this.startActivityForResult(intent2, 110);
                    break;
                case R.id.ac_pricebin_uploading_btn:
                    // Disables the bind button for two seconds so repeated taps do not send the
                    // queue again while the first request runs.
                    mBtBind.setEnabled(false);
                    Upload();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBtBind.setEnabled(true);
                        }
                    }, 2000);
                    break;
            }
        }
    };

    /**
     * Stores the result of one row's goods lookup. goodsSku is the server's sku, not the typed
     * text. info is the text that was typed when the lookup succeeded, and checkGoodsModify
     * compares it with the field to detect edits made after the lookup.
     */
    static class GoodsTemp {
        private String goodsName = "";
        private String goodsSku = "";
        private int position = -1;
        private String info = "";

        public GoodsTemp() {
        }

        public GoodsTemp(String goodsName, String goodsSku, String info, int position) {
            this.goodsName = goodsName;
            this.goodsSku = goodsSku;
            this.info = info;
            this.position = position;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsSku() {
            return goodsSku;
        }

        public void setGoodsSku(String goodsSku) {
            this.goodsSku = goodsSku;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    /**
     * Finds and wires the fixed views and the spinner. It adds no goods rows; the spinner's
     * selection callback creates them, starting with row 0.
     */
    private void initView(View view) {
        bindStatus = (TextView) view.findViewById(R.id.tv);
        // Placeholder status text, overwritten by onCreateView once the queue size is known.
        bindStatus.setText(getResources().getText(R.string.lbx_0_dbd));
        Button back_btn = (Button) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(listener);
        back_btn.setText(getResources().getString(R.string.back));

        TextView left_tv = (TextView) view.findViewById(R.id.left_tv4);
        left_tv.setText(R.string.text_priceId_or_bind_goods);
        mEtEsl = (EditText) view.findViewById(R.id.right_edi4);

        mBtBind = (Button) view.findViewById(R.id.ac_pricebin_uploading_btn);
        mBtBind.setText(getResources().getString(R.string.bind));
        mBtBind.setOnClickListener(listener);

        Button bind_sys_btn3 = (Button) view.findViewById(R.id.bind_sys_btn3);
        bind_sys_btn3.setOnClickListener(listener);

        // Handles Enter on the ESL field. The key is not consumed, so the field still processes
        // it. The checks and the lookup run 200 ms later, reading the field's text at that moment.
        mEtEsl.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reapplies the hidden soft-input mode on each key if the window mode has become
                // unspecified.
                Hint();
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            String code = mEtEsl.getText().toString().trim();
                            if (checkFind()) {
                                ToastUtil.makeLongText(getActivity(), getString(R.string.toast_find_goods));
                                return;
                            }
                            if (checkGoodsSku()) {
                                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
                                return;
                            }
                            if (checkGoodsName()) {
                                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_get_goodsname));
                                return;
                            }
                            // An empty ESL field shows a prompt and clears and refocuses the
                            // field. Any other text goes to getDeviceCode, which decides whether
                            // it is an ESL ID or a goods code.
                            if (mEtEsl.getText().toString().trim().isEmpty()) {
                                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid));
                                SetPriceNull();
                                return;
                            } else {
                                getDeviceCode(code);
                            }
                        }
                    }, 200);
                }
                return false;
            }
        });

        mLlParent = view.findViewById(R.id.ll_parent);
        TextView tvAdd = view.findViewById(R.id.tv_bind_add);
        tvAdd.setOnClickListener(listener);

        Spinner spAdd = view.findViewById(R.id.sp_bing_add);
        mRbH = view.findViewById(R.id.rb_bind_h);
        mRbV = view.findViewById(R.id.rb_bind_v);
        // Entry 0 means one full-screen goods. Entry n stands for n + 1 screens, so the number of
        // rows is always the selected position plus one.
        String[] spItem = new String[]{
                getString(R.string.text_full_screen),
                "2 " + getString(R.string.text_screen),
                "3 " + getString(R.string.text_screen),
                "4 " + getString(R.string.text_screen),
                "5 " + getString(R.string.text_screen),
                "6 " + getString(R.string.text_screen),
                "7 " + getString(R.string.text_screen),
                "8 " + getString(R.string.text_screen)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAdd.setAdapter(adapter);
        spAdd.setDropDownVerticalOffset(50);
        spAdd.setDropDownHorizontalOffset(10);
        spAdd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Adds or removes rows at the end to match. For example, going from one row to
                // position 3 adds rows 1, 2 and 3; going from three rows to position 1 removes row
                // 2 and clears slot 2. When the counts are already equal, neither loop runs.
                int num = position + 1;
                int childCount = mLlParent.getChildCount();
                if (num > childCount) {
                    for (int i = 0; i < num - childCount; i++) {
                        mLlParent.addView(createItem(childCount + i));
                    }
                } else if (position < childCount) {
                    for (int i = childCount; i > num; i--) {
                        mLlParent.removeViewAt(i - 1);
                        // The removed row's slot is cleared so addDates and the checks ignore it;
                        // the hidden slot's position becomes -1.
                        mGoodsList.get(i - 1).setGoodsSku("");
                        mGoodsList.get(i - 1).setGoodsName("");
                        mGoodsList.get(i - 1).setInfo("");
                        mGoodsList.get(i - 1).setPosition(-1);
                    }
                }
                // Row 0 exists by now because the first selection always adds it.
                getEtSku(0).requestFocus();
                getEtSku(0).findFocus();
                mIsFullScreen = position == 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Created after the listener is registered. It is ready before the spinner's first
        // selection callback runs, because that callback reads it when rows are removed.
        mGoodsList = new ArrayList<>();
        // Eight slots, one for each spinner entry, so a slot index never goes past the largest row
        // count.
        for (int i = 0; i < 8; i++) {
            mGoodsList.add(new GoodsTemp("", "", "", 0));
        }
    }

    /**
     * Inflates one goods row whose labels are numbered from 1. Its scan button and Enter key both
     * start a lookup for this row's index.
     */
    private View createItem(final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_goods, null, false);
        TextView tvSku = view.findViewById(R.id.tv_item_goods_sku);
        EditText etSku = view.findViewById(R.id.et_item_goods_sku);
        TextView tvName = view.findViewById(R.id.tv_item_goods_name);
        Button btScan = view.findViewById(R.id.bt_item_goods_scan);

        tvSku.setText(getString(R.string.goods_id) + (position + 1));
        tvName.setText(getString(R.string.goods_name) + (position + 1));

        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Scancode_Acty.class);
                // Passes the row index as the scan type, so onActivityResult can put the scanned
                // code into this same row.
                intent.putExtra("type", position);
                startActivityForResult(intent, 110);
            }
        });

        // Raw input type asks the keyboard for digits without restricting what may be pasted or
        // scanned into the field.
        etSku.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        etSku.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Runs 200 ms after Enter, so the lookup reads the field's text as it
                            // is then.
                            queryGoods(position);
                        }
                    }, 200);
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Validates and queues one binding built from the filled slots and the ESL field, then clears
     * the form. A row edited after its lookup is queried again instead, and the user has to
     * trigger the add a second time.
     */
    private void addDates() {
        int index = checkGoodsModify();
        if (index != -1) {
            LogUtil.i(TAG, "商品名字有改变");
            queryGoods(index);

            return;
        }

        // Read before the checks; the field may be rewritten below, so the bean reads it again
        // afterwards.
        String eslId = mEtEsl.getText().toString().trim();

        if (checkFind()) {
            ToastUtil.makeLongText(getActivity(), getString(R.string.toast_find_goods));
            return;
        }

        if (checkGoodsSku()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
            return;
        }

        if (checkGoodsName()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_get_goodsname));
            return;
        }

        if (eslId.isEmpty()) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_priceid));
            SetPriceNull();
            return;
        }
        // Non-alphanumeric input is rejected and the ESL field is cleared.
        if (!StringUtil.is_alphanumeric(eslId)) {
            ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_input_letters_or_numbers));
            SetPriceNull();
            return;
        }
        // A 6-character ID that judgeContainsStr accepts is replaced in the field by the
        // get_11_Eslid result, which is what the bean stores.
        if (eslId.length() == 6) {
            if (StringUtil.judgeContainsStr(eslId)) {
                String newID = StringUtil.get_11_Eslid(getActivity(), eslId);
                mEtEsl.setText(newID);
            }
        }

        // Hides the soft keyboard when it is shown. This uses the view that currently has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {//如果开启
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Caps the queue: once it holds 50 entries in non-"ShopWeb" mode, or 200 in "ShopWeb"
        // mode, further adds are refused.
        if (!PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "").equals("ShopWeb")) {
            if (bindList != null && bindList.size() > 49) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.binding_upper));
                return;
            }
        } else {
            if (bindList != null && bindList.size() > 199) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.binding_upper));
                return;
            }
        }

        // unicode is the first row's typed text, which may differ from the server sku stored in
        // the slot.
        String unicode = getEtSku(0).getText().toString().trim();
        String ESLID = mEtEsl.getText().toString().trim();

        PriceBind_Bean bean = new PriceBind_Bean();
        bean.setESLID(ESLID);
        bean.setUnicode(unicode);
        bean.setBak("");

        // Slots without a looked-up sku are skipped, so hidden or never-queried rows contribute
        // nothing.
        for (int i = 0; i < mGoodsList.size(); i++) {
            GoodsTemp goodsTemp = mGoodsList.get(i);
            if (TextUtils.isEmpty(goodsTemp.getGoodsSku())) {
                continue;
            }
            // Slot 0 fills the main goods fields. Each later slot n stores its index n as its
            // position and sets the main position to 0.
            switch (i) {
                case 0:
                    bean.setName(goodsTemp.goodsName);
                    bean.setGoodsid(goodsTemp.getGoodsSku());
                    break;
                case 1:
                    bean.setGoodsName_2(goodsTemp.goodsName);
                    bean.setGoodsId_2(goodsTemp.getGoodsSku());
                    bean.setPosition_2(i);
                    bean.setPosition(0);
                    break;
                case 2:
                    bean.setGoodsName_3(goodsTemp.goodsName);
                    bean.setGoodsId_3(goodsTemp.getGoodsSku());
                    bean.setPosition_3(i);
                    bean.setPosition(0);
                    break;
                case 3:
                    bean.setGoodsName_4(goodsTemp.goodsName);
                    bean.setGoodsId_4(goodsTemp.getGoodsSku());
                    bean.setPosition_4(i);
                    bean.setPosition(0);
                    break;

                case 4:
                    bean.setGoodsName_5(goodsTemp.goodsName);
                    bean.setGoodsId_5(goodsTemp.getGoodsSku());
                    bean.setPosition_5(i);
                    bean.setPosition(0);
                    break;
                case 5:
                    bean.setGoodsName_6(goodsTemp.goodsName);
                    bean.setGoodsId_6(goodsTemp.getGoodsSku());
                    bean.setPosition_6(i);
                    bean.setPosition(0);
                    break;
                case 6:
                    bean.setGoodsName_7(goodsTemp.goodsName);
                    bean.setGoodsId_7(goodsTemp.getGoodsSku());
                    bean.setPosition_7(i);
                    bean.setPosition(0);
                    break;
                case 7:
                    bean.setGoodsName_8(goodsTemp.goodsName);
                    bean.setGoodsId_8(goodsTemp.getGoodsSku());
                    bean.setPosition_8(i);
                    bean.setPosition(0);
                    break;
                default:
                    break;
            }
        }

        bean.setFullScreen(mIsFullScreen);
        // An ESL starting with 2130 is forced vertical and one starting with 2137 is forced
        // horizontal. Any other ESL follows the horizontal radio button.
        if (ESLID.startsWith(DEVICE_2130)) {
            bean.setRotate(VERTICAL);
        } else if (ESLID.startsWith(DEVICE_2137)) {
            bean.setRotate(HORIZONTAL);
        } else {
            bean.setRotate(mRbH.isChecked() ? HORIZONTAL : VERTICAL); // rotate，1是竖向0是横向
        }

        LogUtil.i(TAG, "PriceBind_Bean = " + bean.toString());

        boolean ishave = true;

        if (bindList != null) {
            for (int i = 0; i < bindList.size(); i++) {
                // Duplicates are compared case-insensitively, so "abc" and "ABC" count as the same
                // ESL.
                if (bindList.get(i).getESLID().equalsIgnoreCase(bean.getESLID())) {//不区分大小写比较字符串是否相等
                    ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.list_isexists));
                    ishave = false;
                }
            }
            if (!ishave) {
                // After a duplicate, the ESL text is selected after 200 ms so the next scan or
                // typed value replaces it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEtEsl.requestFocus();
                        mEtEsl.findFocus();
                        mEtEsl.selectAll();
                    }
                }, 200);
                return;
            }
            // New entries go to the front, which keeps the queue and its saved copy newest first.
            bindList.add(0, bean);
            bindStatus.setText(getResources().getString(R.string.lbx) + bindList.size() + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.dbd));

            ((Bind_Acty) getActivity()).setList(bindList);
            // The whole list is serialized again on every add, so the preference always holds the
            // full current queue.
            JSONArray arr = new JSONArray();
            for (int i = 0; i < bindList.size(); i++) {
                PriceBind_Bean bb = bindList.get(i);
                JSON jj = (JSON) JSON.toJSON(bb);
                LogUtil.i(TAG, "jjj==" + jj.toString());
                arr.put(jj);
            }
            PreferenceUtils.setPrefString(getActivity(), "bing_list", "" + arr);
            resetGoodsItem();
        }
    }

    /**
     * Empties the shown rows, resets all eight slots (position 0), clears the ESL field and
     * focuses row 0 for the next binding.
     */
    private void resetGoodsItem() {
        for (int i = 0; i < mLlParent.getChildCount(); i++) {
            getEtSku(i).setText("");

            getTvNameValue(i).setText("");
        }
        for (int i = 0; i < mGoodsList.size(); i++) {
            mGoodsList.get(i).setPosition(0);
            mGoodsList.get(i).setGoodsSku("");
            mGoodsList.get(i).setGoodsName("");
            mGoodsList.get(i).setInfo("");
        }
        mEtEsl.setText("");
        getEtSku(0).requestFocus();
        getEtSku(0).findFocus();
    }

    /**
     * 获取修改过的商品Id
     *
     * @return
     */
    private int checkGoodsModify() {
        for (int i = 0; i < mGoodsList.size(); i++) {
            GoodsTemp goodsTemp = mGoodsList.get(i);
            if (TextUtils.isEmpty(goodsTemp.getGoodsSku()))
                continue;

            String info = getEtSku(i).getText().toString().trim();
            if (!TextUtils.equals(info, goodsTemp.getInfo())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 检查是否有为查询到的商品Id
     *
     * @return
     */
    private boolean checkFind() {
        for (int i = 0, count = mLlParent.getChildCount(); i < count; i++) {
            EditText etSku = getEtSku(i);
            TextView tvName = getTvNameValue(i);

            boolean s1 = TextUtils.isEmpty(etSku.getText().toString().trim());
            boolean s2 = TextUtils.isEmpty(tvName.getText().toString().trim());
            if (s1 != s2)
                return true;
        }

        return false;
    }

    /**
     * 检查是否输入了商品Id
     *
     * @return
     */
    private boolean checkGoodsSku() {
        boolean status = true;
        for (int i = 0; i < mGoodsList.size(); i++) {
            GoodsTemp goodsTemp = mGoodsList.get(i);
            if (!TextUtils.isEmpty(goodsTemp.getGoodsSku())) {
                status = false;
                break;
            }
        }

        return status;
    }


    /**
     * 检查是否输入了商品名字
     *
     * @return
     */
    private boolean checkGoodsName() {
        boolean status = true;
        for (int i = 0; i < mGoodsList.size(); i++) {
            GoodsTemp goodsTemp = mGoodsList.get(i);
            if (!TextUtils.isEmpty(goodsTemp.getGoodsName())) {
                status = false;
                break;
            }
        }
        return status;
    }


    /**
     * position must be below mLlParent's child count, because getChildAt gives no view for a row
     * that does not exist.
     */
    private EditText getEtSku(int position) {
        View view = mLlParent.getChildAt(position);
        return view.findViewById(R.id.et_item_goods_sku);
    }

    /**
     * The same precondition on position applies as for getEtSku.
     */
    private TextView getTvNameValue(int position) {
        View view = mLlParent.getChildAt(position);
        return view.findViewById(R.id.tv_item_goods_name_value);
    }


    /**
     * Looks up the typed code for one row. A single match is saved to the slot, and several
     * matches open a picker in querySkuSuccess. A reply without resultCode counts as 1005. Any
     * code other than 1001 goes to processResponse, and 1005 also clears the shown name and
     * reselects the code.
     */
    private void queryGoods(final int goodsPosition) {

        final String goodsSku = getEtSku(goodsPosition).getText().toString().trim();
        Log.e("xxx", "goodsPosition = " + goodsPosition);
        if (TextUtils.isEmpty(goodsSku)) {
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_goodsnumber));
            return;
        }
        LogUtil.i(TAG, "type_str==" + mTypeStr);

        if (NetworkManager.isNetworkConnected(getActivity())) {
            // The URL is the saved server base plus the endpoint and the session value from the
            // "data" preference.
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getGoodsByIdOrBarcode;jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");
            Log.i(TAG, url);
            HS_HttpUtils.Goods_Query(getActivity(), url, goodsSku, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query成功返回===" + data);
                    JSONArray dateArr;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("resultCode", 1005);
                        if (status == 1001) {
                            dateArr = jsonObject.optJSONArray("data");
                            querySkuSuccess(dateArr, goodsPosition);

                        } else {
                            // Non-1001 codes are passed to processResponse. Only 1005 resets this
                            // row's field as well.
                            processResponse(activity, status);

                            if (status == 1005) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTvNameValue(goodsPosition).setText("");
                                        getEtSku(goodsPosition).requestFocus();
                                        getEtSku(goodsPosition).findFocus();
                                        getEtSku(goodsPosition).selectAll();
                                    }
                                }, 200);
                            }
                        }

                    } catch (Exception e) {
                        // Also catches the JSON parse error from a malformed reply.
                        ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
                }
            });
        } else {
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            // Offline: clears the row's name and refocuses its field, but keeps the typed code.
            SetGoodsIdNulls(goodsPosition);
        }

    }

    /**
     * 商品id查询成功功之后情况
     *
     * @param dateArr
     */
    private void querySkuSuccess(JSONArray dateArr, final int goodsPosition) {
        if (dateArr.length() == 0) {
            ToastUtil.makeShortText(getActivity(), getActivity().getString(R.string.goodsnumber_stay_query));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTvNameValue(goodsPosition).setText("");
                    getEtSku(goodsPosition).requestFocus();
                    getEtSku(goodsPosition).findFocus();
                    getEtSku(goodsPosition).selectAll();
                }
            }, 200);
        } else {
            PriceBind_Bean bb;
            final ArrayList<PriceBind_Bean> dialist = new ArrayList<>();

            // Only itemName, id, ean and sku are copied from each match. The sku later becomes the
            // slot's goods ID.
            for (int i = 0; i < dateArr.length(); i++) {
                bb = new PriceBind_Bean();
                bb.setName(dateArr.optJSONObject(i).optString("itemName"));
                bb.setId(dateArr.optJSONObject(i).optString("id"));
                bb.setBarcode(dateArr.optJSONObject(i).optString("ean"));
                bb.setSku(dateArr.optJSONObject(i).optString("sku"));
                dialist.add(bb);
            }
            if (dialist.size() > 1) {
                // several goods match: let the user pick one
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.please_choose_one));
                View ll = LayoutInflater.from(getActivity()).inflate(R.layout.ac_price_dialog_item, null);
                ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
                DialogAdapter diadapter = new DialogAdapter(getActivity(), dialist);
                lv.setAdapter(diadapter);
                builder.setView(ll);

                builder.setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getEtSku(goodsPosition).requestFocus();
                                getEtSku(goodsPosition).findFocus();
                                getEtSku(goodsPosition).selectAll();
                            }
                        }, 50);
                    }
                });
                // The dialog cannot be dismissed with Back or by tapping outside. It closes
                // through the "no" button, which leaves the slot unchanged, or through picking an
                // item.
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogUtil.i(TAG, "点击了===" + dialist.get(position).getName());
                        // The slot is saved before the dialog closes. Focus moves 200 ms later to
                        // the next row, or to the ESL field when this was the last row.
                        saveGoodsInfo(goodsPosition, dialist.get(position));
                        dialog.dismiss();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((goodsPosition + 1) < mLlParent.getChildCount()) {
                                    getEtSku(goodsPosition + 1).requestFocus();
                                    getEtSku(goodsPosition + 1).findFocus();
                                } else {
                                    mEtEsl.requestFocus();
                                    mEtEsl.findFocus();
                                }
                            }
                        }, 200);
                    }
                });
            } else if (dialist.size() == 1) {
                bb = dialist.get(0);

                saveGoodsInfo(goodsPosition, bb);

                // After the last shown row, focus jumps to the ESL field, so a code can be scanned
                // or typed straight after the goods.
                if ((goodsPosition + 1) < mLlParent.getChildCount()) {
                    getEtSku(goodsPosition + 1).requestFocus();
                    getEtSku(goodsPosition + 1).findFocus();
                } else {
                    mEtEsl.requestFocus();
                    mEtEsl.findFocus();
                }
            }
        }
    }

    /**
     * Records the match for a row. The server sku becomes the slot's goods ID, and the current
     * field text becomes info for checkGoodsModify.
     */
    private void saveGoodsInfo(int goodsPosition, PriceBind_Bean dialogBean) {
        getTvNameValue(goodsPosition).setText(dialogBean.getName());
        mGoodsList.get(goodsPosition).setGoodsName(dialogBean.getName());
        mGoodsList.get(goodsPosition).setGoodsSku(dialogBean.getSku());
        mGoodsList.get(goodsPosition).setPosition(goodsPosition);
        mGoodsList.get(goodsPosition).setInfo(getEtSku(goodsPosition).getText().toString().trim());
    }

    /**
     * Sets the hidden soft-input mode only while the window's mode is unspecified, so any other
     * mode already set is left alone.
     */
    private void Hint() {
        if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Sends the whole queue as one JSON array, with one object per filled goods slot of every
     * bean. For example, with merchantId "m1", storeCode "s1" and a full-screen bean whose goodsid
     * is "100", the object is eslId, goodsId "m1/s1/100" and extra {"rotate": ...}, with no
     * "position".
     */
    private void Upload() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            LogUtil.i(TAG, "list.size()==" + bindList.size());
            // bindList is already dereferenced by the log line above, so this check only stops an
            // empty queue.
            if (bindList == null || bindList.size() == 0) {
                ToastUtil.makeLongText(getActivity(), getResources().getString(R.string.please_addto_list));
                return;
            }

            JSONObject obj;
            JSONArray array = new JSONArray();

            String storeCode = PreferenceUtils.getPrefString(getActivity(), "storeCode", "");
            String merchantId = PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "");
            // Every goodsId is sent as "merchantId/storeCode/id", using the saved preferences.
            String sub = merchantId + "/" + storeCode + "/";
            try {
                for (int i = 0; i < bindList.size(); i++) {
                    obj = new JSONObject();
                    final PriceBind_Bean bean = bindList.get(i);
                    // 1是竖向，0是横
                    String rotate = bean.getRotate();
                    if (!TextUtils.isEmpty(bean.getGoodsid())) {
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsid());
                        // The first goods gets position 0 only in multi-screen bindings.
                        // Full-screen bindings send no position.
                        if (!bean.isFullScreen()) {
                            obj.put("position", 0);
                        }
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    // Slots two to eight send the position saved by addDates, which equals their
                    // slot index, from 1 to 7.
                    if (!TextUtils.isEmpty(bean.getGoodsId_2())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_2());
                        obj.put("position", bean.getPosition_2());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    if (!TextUtils.isEmpty(bean.getGoodsId_3())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_3());
                        obj.put("position", bean.getPosition_3());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    if (!TextUtils.isEmpty(bean.getGoodsId_4())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_4());
                        obj.put("position", bean.getPosition_4());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    if (!TextUtils.isEmpty(bean.getGoodsId_5())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_5());
                        obj.put("position", bean.getPosition_5());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    if (!TextUtils.isEmpty(bean.getGoodsId_6())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_6());
                        obj.put("position", bean.getPosition_6());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    if (!TextUtils.isEmpty(bean.getGoodsId_7())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_7());
                        obj.put("position", bean.getPosition_7());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }

                    if (!TextUtils.isEmpty(bean.getGoodsId_8())) {
                        obj = new JSONObject();
                        obj.put("eslId", bean.getESLID());
                        obj.put("goodsId", sub + bean.getGoodsId_8());
                        obj.put("position", bean.getPosition_8());
                        obj.put("extra", getExtraMap(rotate));
                        array.put(obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bind endpoint uses the same base URL and session suffix as the lookups.
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "bind;jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");

            LogUtil.i(TAG, "绑定传的参数===" + array.toString());
            HS_HttpUtils.Bing(getActivity(), url, array.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(context, context.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Bing成功返回===" + data);
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Here a missing resultCode reads as 0, not 1005, so it is passed to
                        // processResponse.
                        int status = obj.optInt("resultCode");
                        if (status == 1001) {
                            bind(obj);
                        } else {
                            processResponse(activity, status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                    }
                }

                @Override
                public void onError(Context c, String msg) {
                    LogUtil.i(TAG, "绑定失败===" + msg);
                    closeProgressDialog();
                    ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
                }
            });
        } else {
            // Offline: after a toast, row 0 takes focus, including through touch mode.
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getEtSku(0).setFocusableInTouchMode(true);
                    getEtSku(0).requestFocusFromTouch();
                    getEtSku(0).requestFocus();
                }
            }, 50);
        }
    }

    /**
     * Wraps rotate in the "extra" object. An empty or missing rotate is sent as "1" (vertical).
     */
    private JSONObject getExtraMap(String rotate) throws JSONException {
        if (TextUtils.isEmpty(rotate)) {
            rotate = "1";
        }
        JSONObject object = new JSONObject();
        object.put("rotate", rotate);
        return object;
    }


    /**
     * Reads the per-item results of an upload. Items whose resultCode is not 1001 become failure
     * records that hold the code in bak. If there are none, the whole queue is cleared. Otherwise
     * only the entries matched to a failure stay queued and saved. A missing or empty data array
     * shows an error and leaves the queue untouched.
     */
    private void bind(JSONObject obj) throws JSONException {

        ArrayList<PriceBind_Bean> responseList = new ArrayList<>();
        JSONObject oo;
        PriceBind_Bean bbb;
        if (obj.optJSONArray("data") != null && obj.optJSONArray("data").length() != 0) {
            JSONArray arr = obj.optJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                oo = arr.getJSONObject(i);
                if (oo.optInt("resultCode") != 1001) {
                    bbb = new PriceBind_Bean();
                    bbb.setBak("" + oo.optInt("resultCode"));
                    bbb.setESLID(oo.optString("eslId"));
                    responseList.add(bbb);

                }
            }

            int ok_numm, fail_num;
            // Worked example: 3 bindings of which 2 have failed response items show 1 succeeded
            // and 2 failed. total_num counts bindings, and failures count the bindings left.
            total_num = bindList.size();

            // Every item succeeded: the queue, the shared list and the saved preference are
            // emptied, and the form is reset after 200 ms.
            if (responseList.size() == 0) {// 全部绑定成功
                bindList.clear();
                bindStatus.setText(getResources().getString(R.string.lbx) + (bindList.size()) + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.succeed)
                        + total_num + getResources().getString(R.string.fail_0));
                Log.i("ssss", "responseList.size()==" + responseList.size());
                ((Bind_Acty) getActivity()).setList(bindList);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetGoodsItem();
                    }
                }, 200);
                LogUtil.i(TAG, "更新UI完毕");
                PreferenceUtils.setPrefString(getActivity(), "bing_list", "");
            } else {//部分绑定成功部分绑定失败
                for (int q = 0; q < bindList.size(); q++) {// 把所有的bak都赋值空，防止跟失败的相同
                    bindList.get(q).setBak("");
                }

                for (int i = 0; i < responseList.size(); i++) {
                    final PriceBind_Bean ben = responseList.get(i);
                    // A failure can match an entry by the converted form of its ID (6- or
                    // 11-character, chosen by pricetag_type), by its ID as is, or by the failure's
                    // extended ID, all compared case-insensitively. The matched entry gets the
                    // failure code in bak.
                    if (pricetag_type.equals("1")) {// 6位数
                        for (int j = 0; j < bindList.size(); j++) {
                            if (StringUtil.get_6_Eslid(getActivity(), bindList.get(j).getESLID()).equalsIgnoreCase(ben.getESLID())
                                    || bindList.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
                                    || bindList.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
                                Log.i(TAG, "list.get(j)==" + bindList.get(j).getESLID() + "   ben.getExtESLID()" + ben.getExtESLID());
                                bindList.get(j).setBak(ben.getBak());
                            }
                        }
                    } else {// 11位数
                        for (int j = 0; j < bindList.size(); j++) {
                            if (StringUtil.get_11_Eslid(getActivity(), bindList.get(j).getESLID()).equalsIgnoreCase(ben.getESLID())
                                    || bindList.get(j).getESLID().equalsIgnoreCase(ben.getESLID())
                                    || bindList.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
                                Log.i(TAG, "list.get(j)==" + bindList.get(j).getESLID() + "   ben.getExtESLID()" + ben.getExtESLID());
                                bindList.get(j).setBak(ben.getBak());
                            }
                        }
                    }
                }
                // Removes unmatched entries through the iterator, because removing inside a for
                // loop over bindList would skip elements.
                Iterator<PriceBind_Bean> iters = bindList.iterator();
                while (iters.hasNext()) {
                    if (iters.next().getBak().equals("")) {
                        iters.remove();
                    }
                }

                // For example, if 5 entries were sent and 2 stay, 3 count as succeeded and 2 as
                // failed. The status text then shows 2 still queued.
                fail_num = bindList.size();
                ok_numm = total_num - fail_num;

                bindStatus.setText(getResources().getString(R.string.lbx) + (fail_num) + getResources().getString(R.string.zanweifu) + getResources().getString(R.string.succeed) + ok_numm + getResources().getString(R.string.fail) + fail_num);
                ((Bind_Acty) getActivity()).setList(bindList);
                LogUtil.i(TAG, "更新UI完毕");
                Log.i(TAG, "list.size()==" + bindList.size());
                for (int i = 0; i < bindList.size(); i++) {
                    Log.i(TAG, "bak==" + bindList.get(i).getBak());
                    Log.i(TAG, "name==" + bindList.get(i).getName());
                }
                JSONArray arr2 = new JSONArray();
                for (int i = 0; i < bindList.size(); i++) {
                    PriceBind_Bean bb = bindList.get(i);
                    JSON jj = (JSON) JSON.toJSON(bb);
                    LogUtil.i(TAG, "jjj==" + jj.toString());
                    arr2.put(jj);
                }
                // Saves only the failed entries, so a later upload retries just those.
                PreferenceUtils.setPrefString(getActivity(), "bing_list", "" + arr2);
            }
        } else {
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
        }

    }

    /**
     * The type and code from the last scanner result.
     */
    private int resulttype;
    private String resultString = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (resultCode == 110) {
            resulttype = data.getIntExtra("type", -1);// 监听扫描的type
            if (resulttype == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
            } else {
                resultString = data.getStringExtra("resultString");// 扫描到码的字符串

                Log.i(TAG, "PriceBind  type===" + resulttype);
                Log.i(TAG, "PriceBind  resultString===" + resultString);

                if (resulttype == 9000) {
                    getDeviceCode(resultString);
                } else {
                    Log.i(TAG, "商品编码");
                    getEtSku(resulttype).setText(resultString);
                    queryGoods(resulttype);
                }
            }
        }
    }

    /**
     * Treats the input as an ESL ID when it has 18 characters, has 11 characters including "-", or
     * has 6 characters accepted by judgeContainsStr. Anything else, such as an 11-character code
     * without "-", is sent to the server as a goods code to find the ESL already bound to it.
     */
    private void getDeviceCode(String deviceCode) {
        if (deviceCode.length() == 18
                || (deviceCode.length() == 11 && deviceCode.contains("-"))
                || (deviceCode.length() == 6 && StringUtil.judgeContainsStr(deviceCode))) {
            Log.i(TAG, "价签");
            mEtEsl.setText(deviceCode);
            addDates();
        } else {
            if (NetworkManager.isNetworkConnected(getActivity())) {
                String storeCode = PreferenceUtils.getPrefString(getActivity(), "storeCode", "");
                String merchantId = PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "");
                // The path carries the merchant, store and code, followed by the session suffix.
                String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getBindingEsls/" +
                        merchantId + "/" + storeCode + "/" + deviceCode + ";jsessionid="
                        + PreferenceUtils.getPrefString(getActivity(), "data", "");
                Log.i(TAG, url);
                HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(context, context.getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "通过sku查询设备返回===" + data);
                        String dateArr;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.optInt("resultCode", 1005);
                            if (status == 1001) {
                                dateArr = jsonObject.getString("data");
                                // The data field is parsed with fastjson into SkuForDeviceBean
                                // objects.
                                List<SkuForDeviceBean> beans = com.alibaba.fastjson.JSONArray.parseArray(dateArr, SkuForDeviceBean.class);
                                // Only one bound ESL is accepted. None, or more than one, shows a
                                // message and selects the ESL text so it can be replaced.
                                if (beans.isEmpty()) {
                                    ToastUtil.makeShortText(getActivity(), getString(R.string.toast_no_bind_device));
                                    mEtEsl.requestFocus();
                                    mEtEsl.findFocus();
                                    mEtEsl.selectAll();

                                    return;
                                } else if (beans.size() != 1) {
                                    ToastUtil.makeShortText(getActivity(), getString(R.string.toast_bind_more_device));
                                    mEtEsl.requestFocus();
                                    mEtEsl.findFocus();
                                    mEtEsl.selectAll();

                                    return;
                                }

                                // The single bound ESL ID goes into the field, and addDates runs
                                // the usual validation and queueing.
                                mEtEsl.setText(beans.get(0).getEslId());
                                addDates();
                            } else {
                                processResponse(activity, status);

                                if (status == 1005) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mEtEsl.requestFocus();
                                            mEtEsl.findFocus();
                                            mEtEsl.selectAll();
                                        }
                                    }, 200);
                                }
                            }

                        } catch (Exception e) {
                            ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
                        }
                    }

                    @Override
                    public void onError(Context c, String msg) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);
                        ToastUtil.makeShortText(activity, getResources().getString(R.string.http_err_check));
                    }
                });
            } else {
                ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_err_check));
            }
        }
    }


    /**
     * After 50 ms, clears the row's shown name and focuses its code field.
     */
    private void SetGoodsIdNulls(final int goodsPosition) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getTvNameValue(goodsPosition).setText("");
                getEtSku(goodsPosition).requestFocus();
                getEtSku(goodsPosition).findFocus();
            }
        }, 50);
    }

    /**
     * After 50 ms, empties the ESL field and focuses it again.
     */
    private void SetPriceNull() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mEtEsl.setText("");
                mEtEsl.setFocusable(
                        true);
                mEtEsl.requestFocus();

                mEtEsl.findFocus();
            }
        }, 50);
    }

    /**
     * Lists ESL IDs in a single-choice dialog. Choosing one shows it in a toast, writes it to the
     * ESL field and runs addDates before the dialog closes.
     */
    private void moreBindList(final List<String> eslList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.text_esl_choose);
        final String[] esl = new String[eslList.size()];
        for (int i = 0; i < eslList.size(); i++) {
            esl[i] = eslList.get(i);
        }
        builder.setSingleChoiceItems(esl, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String eslId = eslList.get(which);
                        ToastUtil.makeLongText(getActivity(), eslId);

                        mEtEsl.setText(eslId);
                        addDates();
                        dialog.dismiss();
                    }
                });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
