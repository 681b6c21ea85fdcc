/*
 * Lets a user look up one goods item by a typed or scanned number, shows its name, SKU, internal
 * code and barcode, and saves an edited place of origin back to the server. A lookup runs
 * queryGoods, which hands one fresh GoodsQueryBean both to eanOrSkuQuery and to a change_Handler;
 * the handler reads that bean and either fills the form through setGoodsValue or opens the
 * selectGoods chooser. The origin is typed into origin_autotv or picked from a popup over the
 * fixed originArray names. Submitting runs edit, which needs a loaded goods_id and then sends the
 * update through allstarEdit or prismartEdit, chosen by the model field. The fields goods_id and
 * SKU are the shared state that links a lookup to the later save.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.CustomAutoCompleteView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryOrigin_Acty extends BaseMyActivity {
    private String TAG = "Bind_Acty";
    /**
     * goods_id is empty until a lookup or a pick loads an item, and edit treats an empty value as
     * not loaded and runs a lookup instead of saving. SKU is sent by both save methods, goodnubmer
     * holds the last looked-up number, and originField is the JSON key used both to read the
     * origin in setGoodsValue and to write it in the save payloads.
     */
    private String goods_id = "", goods_name, goodnubmer = "", SKU = "", originField = "", originName = "";

    private TextView goodname_ed, tv_barcode, tv_internal;
    private Button bind_sys_btn2, btn_submit, search_btn;
    private EditText sku_ed;
    Toolbar toolbar;
    private AlertDialog dialog;
    private Button sku_clean_btn;
    private LinearLayout sku_clean_ll;
    /**
     * Type extra of the last scan result; -1 when the result carried none.
     */
    private int resulttype;
    /**
     * list backs the origin popup; initData puts the same GoodsBean objects into both lists, one
     * per originArray entry, in array order.
     */
    private ArrayList<GoodsBean> list = new ArrayList<>();
    private ArrayList<GoodsBean> bList = new ArrayList<>();

    private ImageView origin_img;
    private AutoCompleteTextView origin_autotv;

    /**
     * Fixed names offered as origin choices; each string is copied as it stands into a GoodsBean
     * name and, once picked, into origin_autotv, from which the saved origin is read.
     */
    private String[] originArray = {
            "AFGHANISTAN",
            "SOUTH AFRICA",
            "ALBANIA",
            "ALGERIA",
            "GERMANY",
            "ANDORRA",
            "ANGOLA",
            "ANGUILLA",
            "ANTARCTIC",
            "ANTIGUA AND BARBUDA",
            "SAUDI ARABIA",
            "ARGENTINA",
            "ARMENIA",
            "ARUBAI",
            "AUSTRALIA",
            "AUSTRIA",
            "AZERBAIJAN",
            "BAHAMAS",
            "BAHRAIN",
            "BANGLADESH",
            "BARBADOS",
            "BELARUS",
            "BELGIUM",
            "BELIZE",
            "BENIGN",
            "BERMUDA",
            "BHUTAN",
            "BOLIVIA",
            "BONAIRE",
            " ST EUSTACHE AND SABA",
            "BOSNIA AND HERZEGOVINA",
            "BOTSWANA",
            "BOUVET",
            " ISLAND",
            "BRAZIL",
            "BRUNEI DARUSSALAM",
            "BULGARIA",
            "BURKINA FASO",
            "BURUNDIA",
            "CAYMAN ISLANDS",
            "CAMBODIA",
            "Cameroon",
            "CANADA",
            "CENTRAL AFRICA",
            "CHILI",
            "CHINA",
            "CHRISTMAS ILE",
            "CYPRUS",
            "COLOMBIA",
            "COMOROUS",
            "CONGO",
            "KOREA",
            "COSTA RICA",
            "IVORY COAST",
            "CROATIA",
            "CUBA",
            "CURACAO",
            "DENMARK",
            "DJIBOUTI",
            "DOMINICA",
            "EGYPT",
            "EL SALVADOR",
            "UNITED ARAB EMIRATES",
            "ECUADOR",
            "ERITREAA",
            "SPAIN",
            "ESTONIA",
            "UNITED STATES",
            "ETHIOPIA",
            "FEROE ISLANDS",
            "FIJIA",
            "FINLAND",
            "FRANCE (West Indies)",
            "FRANCE (Corsica)",
            "FRANCE",
            "GABON",
            "GAMBIA",
            "GEORGIA",
            "GHANA",
            "GIBRALTAR",
            "GREECE",
            "GREENLAND",
            "GUADELOUPE",
            "GUAM",
            "GUATEMALA",
            "GUERNESEY",
            "GUINEA BISSAU",
            "EQUATORIAL GUINEA",
            "GUINEA",
            "GUYANA",
            "FRENCH GUIANA",
            "HAITI",
            "HONDURAS",
            "HONG KONG",
            "HUNGARY",
            "ISLE OF MAN",
            "COCOS ISLANDS",
            "COOKS ISLANDS",
            "FALKLAND ISLANDS",
            "SOLOMON ISLANDS",
            "BRITISH VIRGINISLANDS",
            "VIRGIN ISLANDS OF THE UNITED STATES",
            "INDIA",
            "INDONESIA",
            "IRAN",
            "IRAQ",
            "IRELAND",
            "ICELAND",
            "ISRAEL",
            "ITALY",
            "JAMAICA",
            "JAPAN",
            "JORDAN",
            "KAZAKHSTAN",
            "KENYA",
            "KYRGHIZISTAN",
            "KIRIBATIA",
            "KUWAIT",
            "LAOS",
            "LESOTHO",
            "LATVIA",
            "LEBANON",
            "LIBERIA",
            "LIBYA",
            "LIECHTENSTEIN",
            "LITHUANIA",
            "LUXEMBOURG",
            "MACAO",
            "MACEDONIA",
            "MADAGASCAR",
            "MALAYSIA",
            "MALAYSIA",
            "MALDIVES",
            "MALI",
            "MALTA",
            "MOROCCO",
            "MARSHALL ISLANDS",
            "MARTINIQUE",
            "MAURITIUS",
            "MAURITANIA",
            "MAYOTTE",
            "MEXICO",
            "MONACO",
            "MONGOLIA",
            "MONTENEGRO",
            "MONTSERRAT",
            "MOZAMBIQUE",
            "MYANMAR",
            "NAMIBIA",
            "NAURU",
            "NEPAL",
            "NICARAGUA",
            "NIGER",
            "NIGERIA",
            "NEW",
            "NORFOLK ISLAND",
            "NORWAY",
            "NEW CALEDONIA",
            "NEW ZEALAND",
            "OMAN",
            "UGANDA",
            "UZBEKISTAN",
            "PAKISTAN",
            "PALAOS",
            "PALESTINE",
            "PANAMA",
            "PAPUA NEW GUINEA",
            "PARAGUAY",
            "NETHERLANDS",
            "PERU",
            "PHILIPPINES",
            "PITCAIRN",
            "POLAND",
            "FRENCH POLYNESIA",
            "PORTO RICOE",
            "PORTUGAL",
            "QATAR",
            "DRC",
            "DOMINICAN REPUBLIC",
            "CZECH REPUBLIC",
            "ROMANIA",
            "UNITED KINGDOM",
            "RUSSIAN FEDERATION",
            "RWANDA",
            "WESTERN SAHARA",
            "SAINT BARTHOLOME",
            "SAINT KITTS AND NEVIS",
            "SAN MARINO",
            "SAINT PIERRE ET MIQUELON",
            "SAINT VINCENT AND THE GRENADINES",
            "ST LUCIA",
            "AMERICAN SAMOA",
            "SAMOA",
            "SAO TOME AND PRINCIPLE",
            "SENEGAL",
            "SERBIA",
            "SEYCHELLES",
            "SIERRA LEONE",
            "SINGAPORE",
            "SLOVAKIA",
            "SLOVENIA",
            "SOMALIA",
            "SUDAN",
            "SRI LANKA",
            "SWEDEN",
            "SWISS",
            "SURINAME",
            "SVALBARD AND ILE JAN MAYEN",
            "SWAZILAND",
            "SYRIA",
            "TAJIKISTAN",
            "TAIWAN",
            "TANZANIA",
            "TASMANIA",
            "CHAD",
            "FRENCH SOUTHERN COUNTRIES",
            "THAILAND",
            "TIMOR LESTE",
            "TOKELAU",
            "TONGA",
            "TRINIDAD AND TOBAGO",
            "TUNISIA",
            "TURKMENISTAN",
            "TURKEY",
            "TUVALU",
            "UKRAINE",
            "URUGUAY",
            "VANUATU",
            "VATICAN",
            "VIETNAM",
            "SEE PACKAGING",
            "WALLIS AND FUTUNA",
            "YEMEN",
            "ZAMBIA",
            "ZIMBABWE",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_info);
        // originField has to be set before any lookup fills the form, because setGoodsValue and
        // both save methods use it as the JSON key; initData then fills the origin list that the
        // popup wired in initView reads.
        originField = "placeOfOrigin";
        initData();
        initView();
    }

    private void initData() {
        // list is cleared first, while bList is only appended to, so with N names in originArray
        // both hold N entries after the single call from onCreate.
        list.clear();
        for (int i = 0; i < originArray.length; i++) {
            GoodsBean bean = new GoodsBean();
            bean.setName(originArray[i]);
            list.add(bean);
            bList.add(bean);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow hides the keyboard from the tapped view before it closes the
                // screen.
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.origin));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        origin_autotv = (AutoCompleteTextView) findViewById(R.id.origin_autotv);
        origin_img = (ImageView) findViewById(R.id.origin_img);
        // The arrow image opens the popup chooser over the full origin list; a pick in it writes
        // into origin_autotv.
        origin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(list, origin_autotv);
            }
        });

        search_btn = (Button) findViewById(R.id.bind_search_btn);
        search_btn.setOnClickListener(listener);

        tv_barcode = (TextView) findViewById(R.id.tv_barcode);
        tv_internal = (TextView) findViewById(R.id.tv_internal);

        sku_ed = (EditText) findViewById(R.id.ed_sku);
        goodname_ed = (TextView) findViewById(R.id.tv_goodsname);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);

        bind_sys_btn2 = (Button) findViewById(R.id.bind_sys_btn2);
        bind_sys_btn2.setOnClickListener(listener);
        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of an Enter press starts a lookup, so one press queries
                // once. The query runs 200 ms later on the UI thread, after the current key event
                // has been handled, and returning false lets the EditText still handle the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            queryGoods();
                        }
                    }, 200);    //延时200毫秒
                }
                return false;
            }
        });

        sku_clean_btn = (Button) findViewById(R.id.sku_clean_btn);
        sku_clean_ll = (LinearLayout) findViewById(R.id.sku_clean_ll);
        // Clears the whole form, origin included, and resets goods_id so that the next submit must
        // look the item up again; the reset runs 50 ms after the tap.
        sku_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tv_internal.setText("");
                        tv_barcode.setText("");
                        goodname_ed.setText("");
                        origin_autotv.setText(""); // 清空
                        sku_ed.setText(""); // 清空
                        goods_id = "";
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                    }
                }, 50);
            }
        });
        // A narrower reset than the layout above: only the number, the name and goods_id are
        // cleared, while barcode, internal code and the typed origin stay on screen.
        sku_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sku_ed.setText("");
                        goodname_ed.setText("");
                        goods_id = "";
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                    }
                }, 50);
            }
        });
        // On start the number field is emptied and focused and the soft keyboard is raised through
        // showInput, 50 ms after the views are wired.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goods_id = "";
                sku_ed.setText(""); // 清空
                sku_ed.requestFocus();
                sku_ed.findFocus();
                showInput(sku_ed);
            }
        }, 50);
    }

    /**
     * Refocuses the number field and selects its text 100 ms later, so the next typed or scanned
     * number replaces the old one.
     */
    private void skuFous() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }

    /**
     * Shared click handler that dispatches on view id; initView attaches it to the search, submit
     * and scan buttons.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn: {
                    finish();
                    break;
                }
                case R.id.bind_search_btn: {
                    search_btn.setEnabled(false);
                    search_btn.setEnabled(true);
                    break;
                }
                case R.id.btn_submit: {
                    // Submit is disabled for 2 s, so taps in that window are ignored; the timer
                    // re-enables it whatever edit did.
                    btn_submit.setEnabled(false);
                    edit();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);    //延时2秒
                    break;
                }
                case R.id.bind_sys_btn2: { // 扫描
                    // Opens the scanner with type 1 under request 110; onActivityResult then puts
                    // a type 1 result into the number field and queries it.
                    Intent intent = new Intent(CountryOrigin_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);

                    break;
                }
                case R.id.bind_sys_btn3: { // 采集
                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
                    // A type 2 scan needs a number already entered; with an empty field it shows a
                    // hint and refocuses instead.
                    if (sku_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(CountryOrigin_Acty.this, getResources().getString(R.string.input_goods_number));
                        sku_ed.requestFocus();
                        return;
                    }

                    Intent intent = new Intent(CountryOrigin_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 110);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void showSelectDialog(ArrayList<GoodsBean> list, final AutoCompleteTextView tv) {
        // Shows a focusable popup centred in the toolbar's window, with a CustomAutoCompleteView
        // over the given list. Picking an item writes its name into tv, while the other two
        // callbacks only close the popup, so a value typed freely into the popup leaves tv
        // unchanged.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_autocomplete, null);
        CustomAutoCompleteView view1 = (CustomAutoCompleteView) view.findViewById(R.id.CustomAutoCompleteView);
        view1.setAdapter(new CustomAutoCompleteView.GoodsListAdapter(CountryOrigin_Acty.this, list));
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);
        view1.setOnValueSelectedListener(new CustomAutoCompleteView.onValueSelectedListener() {
            @Override
            public void onIteamSelected(GoodsBean selectedItem) {
                LogUtil.i(TAG, "selectedValue===" + selectedItem.getName());
                tv.setText(selectedItem.getName());
                popupWindow.dismiss();
            }

            @Override
            public void onValueSelected(String selectedValue) {
                popupWindow.dismiss();
            }

            @Override
            public void closePop() {
                popupWindow.dismiss();
            }
        });

    }

    private void enter(ArrayList<GoodsBean> dataList, GoodsQueryBean bean) {
        // One hit is used directly. With several, if isPluArticleEan accepts the typed number
        // against the hits, getSkuByGoods picks the matching one; failing that, the full hit list
        // opens in Goods_Acty.
        if (dataList.size() == 1) {// 唯一确定商品
            setGoodsValue(dataList.get(0));
        } else { // 不确定
            //判断是否为ean吗，sku
            if (isPluArticleEan(sku_ed.getText().toString().trim(), dataList)) {
                GoodsBean bean2 = getSkuByGoods(sku_ed.getText().toString().trim(), dataList);
                setGoodsValue(bean2);
                return;
            }
            gotoGoodsList(bean);
        }
    }

    // 跳转商品列表
    private void gotoGoodsList(GoodsQueryBean bean) {
        // Passes the query's paging and rule data, the typed input and the current hits to
        // Goods_Acty under request 999; a pick returned with result code 999 reaches setGoodsValue
        // through onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, Goods_Acty.class);
        intent.putExtra("total", bean.getTotal());
        intent.putExtra("start", bean.getStart());
        intent.putExtra("count", bean.getCount());
        intent.putExtra("ruleStr", bean.getRuleStr());
        intent.putExtra("goodsNumber", bean.getQueryGoodsNumber());
        intent.putExtra("input", sku_ed.getText().toString().trim());
        intent.putExtra("duplicateSeed", bean.getDuplicateSeed());
        Bundle bundle = new Bundle();
        bundle.putSerializable("arr", bean.getDataList());
        intent.putExtras(bundle);
        startActivityForResult(intent, 999);
    }

    private void setGoodsValue(final GoodsBean bean) {
        goods_name = bean.getName();
        // A null name or the literal text "null" shows as empty.
        if (goods_name == null || goods_name.equalsIgnoreCase("null")) {
            goods_name = "";
        }
        // The name and SKU texts are written 100 ms later, while goods_id and SKU below are set at
        // once, so a save can follow right away.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goodname_ed.setText(goods_name);
                sku_ed.setText(bean.getSku());
            }
        }, 100);    //延时100毫秒

        goods_id = bean.getId();
        SKU = bean.getSku();

        // Internal code, barcode and origin come from the bean's JSON string, each trimmed and
        // cleared when its key is absent; for example {"ean":" 123 "} shows barcode 123 and blanks
        // the other two. If the string fails to parse, those three keep their previous text while
        // goods_id and SKU already point at the new item.
        try {
            JSONObject jo = new JSONObject(bean.getJsonStr());
            if (jo.has("freshItemCode")) {
                tv_internal.setText(jo.getString("freshItemCode").trim());
            } else {
                tv_internal.setText("");
            }
            if (jo.has("ean")) {
                tv_barcode.setText(jo.getString("ean").trim());
            } else {
                tv_barcode.setText("");
            }
            if (jo.has(originField)) {
                origin_autotv.setText(jo.getString(originField).trim());
            } else {
                origin_autotv.setText("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "goods_name===" + goods_name);
        LogUtil.i(TAG, "goods_id===" + goods_id);

    }

    // 模糊查询
    private void queryGoodsByMohu() {
        // Alternative lookup through goodsQuery from offset 0. An empty field gives a hint, clears
        // the displayed item and plays sound 1005, as in queryGoods, but this path leaves the
        // barcode text in place.
        goodnubmer = sku_ed.getText().toString().trim();

        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;
        }

        goods_id = "";
        tv_internal.setText("");
        goodname_ed.setText("");

        if (NetworkManager.isNetworkConnected(this)) {
            GoodsQueryBean bean = new GoodsQueryBean();
            change_Handler handler = new change_Handler(bean);
            String flag = "plu";
            // The number goes through goodsNumber first; the flag is "plu" only when
            // StringUtil.isNumeric accepts the result, otherwise "sku".
            goodnubmer = goodsNumber(goodnubmer);

            if (!StringUtil.isNumeric(goodnubmer)) {
                flag = "sku";
            }
            goodsQuery(this, flag, goodnubmer, 0, bean, handler, "");
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }


    private void queryGoods() {
        // Main lookup. With an empty field it shows a hint, clears the displayed item and plays
        // sound 1005. Otherwise it blanks the displayed item and resets goods_id, and when offline
        // it only shows the timeout text.
        goodnubmer = sku_ed.getText().toString().trim();

        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;
        }

        goods_id = "";
        tv_internal.setText("");
        tv_barcode.setText("");
        goodname_ed.setText("");

        if (NetworkManager.isNetworkConnected(this)) {
            // The same GoodsQueryBean goes to the query and to the handler, which reads the result
            // from it rather than from the message.
            GoodsQueryBean resultBean = new GoodsQueryBean();
            goodnubmer = goodsNumber(goodnubmer);
            change_Handler handler = new change_Handler(resultBean);
            eanOrSkuQuery(this, goodnubmer, resultBean, handler);
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs it. handleMessage ignores the
     * message content and reads only the shared bean, so the query must fill the bean before it
     * sends a message.
     */
    private class change_Handler extends Handler {
        private GoodsQueryBean bean;
        public change_Handler(final GoodsQueryBean goodsBean) {
            bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {
            int resultCode = bean.getResultCode();
            // Code 1001 with hits fills the form for a single hit or opens selectGoods for
            // several; 1001 with no hits, or any other code, goes to processResponse and clears
            // the displayed item.
            if (resultCode == 1001) {
                ArrayList<GoodsBean> dataList = bean.getDataList();
                if (dataList == null || dataList.size() <= 0) {
                        processResponse(CountryOrigin_Acty.this, resultCode);
                        SetGoodidNulls();
                        return;
                }
                if (dataList.size() == 1) {// 唯一确定商品
                    setGoodsValue(dataList.get(0));
                } else { // 不确定
                    selectGoods(dataList);
                }
            } else {
                processResponse(CountryOrigin_Acty.this, resultCode);
                SetGoodidNulls();
            }

        }
    }

    /**
     * Save entry point. With a typed number but no loaded item it runs queryGoods instead, so the
     * user has to submit again once the lookup has filled goods_id. With "allstar" as model the
     * update goes through allstarEdit; any other value goes through prismartEdit.
     */
    private void edit() {

        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;
        }

        if (goods_id.isEmpty()) {
            queryGoods();
            return;
        }

        if (model.equals("allstar")) {
            allstarEdit();
        } else {
            prismartEdit();
        }
    }

    /**
     * Sends a one-element JSON array by PUT to the prefix stored under "shopweb_python_ip",
     * followed by the article path, CUSTOMERSTORECODE, STORECODE and "batch". The element is an
     * UPDATE keyed by SKU rather than goods_id, for example
     * [{"command":"UPDATE","articleId":"A1","attribute":{"placeOfOrigin":"FRANCE"}}]. When offline
     * nothing is sent and no message is shown.
     */
    private void allstarEdit() {
        if (NetworkManager.isNetworkConnected(this)) {
            String url = PreferenceUtils.getPrefString(CountryOrigin_Acty.this, "shopweb_python_ip", "")
                    + "proxy/allstar/v2/pda/article/"
                    + CUSTOMERSTORECODE + "/"
                    + STORECODE + "/"
                    + "batch";

            JSONArray ja = new JSONArray();
            try {
                JSONObject jo = new JSONObject();
                jo.put("command", "UPDATE");
                jo.put("articleId", SKU);

                JSONObject attribute = new JSONObject();
                attribute.put(originField, getOrigin());
                jo.put("attribute", attribute);

                ja.put(jo);
                LogUtil.i(TAG, "编辑参数==" + ja.toString());

                HS_HttpUtils.put(CountryOrigin_Acty.this, url, ja.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String arg0) {
                        LogUtil.i(TAG, "编辑返回" + arg0);
                        try {
                            JSONObject jo = new JSONObject(arg0);
                            // The code is read as text with "" as its default, so a reply without
                            // a code takes the failure branch.
                            String resultCode = jo.optString("resultCode", "");
                            // On "1001" the whole form, origin included, is reset 200 ms later for
                            // the next item; other codes reset everything except the typed origin
                            // and then go to processResponse.
                            if (resultCode.equals("1001")) {
                                ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.shopwep_1001));
                                sound(1001);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tv_internal.setText("");
                                        tv_barcode.setText("");
                                        goodname_ed.setText("");
                                        origin_autotv.setText(""); // 清空
                                        sku_ed.setText(""); // 清空
                                        goods_id = "";
                                        sku_ed.requestFocus();
                                        sku_ed.findFocus();
                                        sku_ed.selectAll();
                                    }
                                }, 200);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tv_internal.setText("");
                                        tv_barcode.setText("");
                                        goodname_ed.setText("");
                                        sku_ed.setText(""); // 清空
                                        goods_id = "";
                                        sku_ed.requestFocus();
                                        sku_ed.findFocus();
                                        sku_ed.selectAll();
                                    }
                                }, 200);
                                processResponse(CountryOrigin_Acty.this, resultCode);

                            }
                        } catch (Exception e) {
                            // A reply that is not JSON is reported with the timeout text.
                            ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.http_time_out));
                        }

                    }

                    @Override
                    public void onError(Context ctx, String msg) {
                        // A transport error is only logged; the form and goods_id stay as they
                        // were, so the user can submit again.
                        LogUtil.i(TAG, "编辑失败" + msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * POSTs a one-element array to URL plus "setGoodsListUpdate", with the session id stored under
     * "data" appended after ";jsessionid=". The element carries origin, goods_id and SKU, for
     * example [{"placeOfOrigin":"ITALY","id":"17","sku":"A1"}]. When offline nothing is sent.
     */
    private void prismartEdit() {
        if (NetworkManager.isNetworkConnected(this)) {
            String url = URL + "setGoodsListUpdate" + ";jsessionid="
                    + PreferenceUtils.getPrefString(CountryOrigin_Acty.this, "data", "");

            JSONArray ja = new JSONArray();
            JSONObject jo;
            try {
                jo = new JSONObject();
                jo.put(originField, getOrigin());
                jo.put("id", goods_id);
                jo.put("sku", SKU); // 添加sku

                ja.put(jo);
                LogUtil.i(TAG, "编辑参数==" + ja.toString());

                HS_HttpUtils.post(CountryOrigin_Acty.this, url, ja.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String arg0) {
                        LogUtil.i(TAG, "编辑返回" + arg0);
                        try {
                            JSONObject json = new JSONObject(arg0);
                            // A missing or non-numeric code defaults to 1005, so such a reply
                            // lands in the 1005 reset below.
                            int resultCode = json.optInt("resultCode", 1005);
                            if (resultCode == 1001) {
                                ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.shopwep_1001));
                                sound(1001);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tv_internal.setText("");
                                        tv_barcode.setText("");
                                        goodname_ed.setText("");
                                        origin_autotv.setText("");
                                        sku_ed.setText("");
                                        goods_id = "";
                                        sku_ed.requestFocus();
                                        sku_ed.findFocus();
                                        sku_ed.selectAll();
                                    }
                                }, 200);

                            } else {
                                // Every code other than 1001 goes to processResponse; only 1005
                                // also clears the displayed item and the number, and even then
                                // goods_id and the typed origin stay set.
                                processResponse(CountryOrigin_Acty.this, resultCode);

                                if (resultCode == 1005) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            tv_internal.setText("");
                                            tv_barcode.setText("");
                                            goodname_ed.setText("");
                                            sku_ed.setText("");
                                            sku_ed.requestFocus();
                                            sku_ed.findFocus();
                                            sku_ed.selectAll();
                                        }
                                    }, 200);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(CountryOrigin_Acty.this, getResources().getString(R.string.http_time_out));

                        }
                    }

                    @Override
                    public void onError(Context ctx, String msg) {
                        LogUtil.i(TAG, "编辑失败" + msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取产地
    private String getOrigin() {
        // Whatever is in the origin field, trimmed; it need not be one of the originArray names,
        // and an empty field sends an empty origin.
        return origin_autotv.getText().toString().trim();
    }

    /**
     * Text of the last scan result.
     */
    private String resultString = "";

    /**
     * Branches on the result code, not the request code, and ignores a null intent. Code 110
     * carries a scan: a missing type extra (-1) shows the scan error, type 1 puts the text into
     * the number field and queries it, and other types are only stored. Code 999 carries a chosen
     * GoodsBean under "bean" that fills the form as a direct hit would; 1005 shows its message and
     * clears the displayed item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (data == null) return;
        if (resultCode == 110) {
            resulttype = data.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(CountryOrigin_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);

            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                sku_ed.setText(resultString);
                queryGoods();
            }
        }else if (resultCode == 999) {
            GoodsBean bean = (GoodsBean) data.getSerializableExtra("bean");
            setGoodsValue(bean);
        }else if (resultCode == 1005) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
            SetGoodidNulls();
        }
    }

    /**
     * Forgets the loaded item 50 ms later: goods_id and the three read-only displays are cleared
     * and focus returns to the number field. The number text and the typed origin are kept, so the
     * user can correct and retry.
     */
    private void SetGoodidNulls() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goods_id = "";
                tv_internal.setText("");
                tv_barcode.setText("");
                goodname_ed.setText("");

                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);
    }

    /**
     * 商品选择框
     *
     * @param dialist 候选商品
     */
    private void selectGoods(ArrayList<GoodsBean> dialist) {
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through the
        // negative button, which just refocuses and selects the number, or through a row tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.please_choose_one));
        View view = LayoutInflater.from(this).inflate(R.layout.ac_price_dialog_item, null);
        ListView lv = (ListView) view.findViewById(R.id.price_bind_lv);
        lv.setAdapter(new DialogAdapter(this, dialist));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                        sku_ed.selectAll();
                    }
                }, 50);

            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
                // A row tap closes the dialog and loads that item; setGoodsValue sets goods_id
                // again from the same bean and also sets SKU and the display fields.
                dialog.dismiss();
                goods_name = dialist.get(position).getName();
                goods_id = dialist.get(position).getId();
                setGoodsValue(dialist.get(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
