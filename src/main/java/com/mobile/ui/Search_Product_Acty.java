/*
 * Lets the user look up a product by typing a code, pressing Enter, tapping search or scanning a
 * barcode, and then opens a detail or list screen. Input from the keyboard, the search button, the
 * scan result or a "sku" extra goes through queryGoods or queryGoodsByMohu. These build a
 * GoodsQueryBean and a queryProduct_Handler that share that bean, then start the inherited query.
 * When the handler's message arrives, it reads the bean and opens one product, opens a list, or
 * reports the code and resets the input field.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

/**
 * 查询商品
 */

public class Search_Product_Acty extends BaseMyActivity {
    private Button btn_sys; // 扫一扫

    private Button search_btn;
    /**
     * goods_id is only ever reset to "" in this class; goodnubmer holds the trimmed input, and
     * after goodsNumber it holds the normalized code that is sent with the query.
     */
    private String goods_id = "", goodnubmer = "";
    private EditText sku_ed; // 输入商号的输入框
    private LinearLayout sku_clean_ll;
    private Button sku_clean_btn;
    private String TAG = "Search_Acty";
    private boolean isOne = true;
    /**
     * When set to "Search_GroupList_Acty" by the "activity" extra, this screen finishes itself
     * after it opens a result screen, so Back skips it.
     */
    private String actyTag = "";

    private String resultString = "";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_product);
        actyTag = "";
        initView();
        Intent intent = getIntent();
        final String sku = intent.getStringExtra("sku");
        LogUtil.i(TAG, "sku==" + sku);
        if (intent.hasExtra("activity"))
            actyTag = intent.getStringExtra("activity");
        // The 100 ms delay matters: initView posts a 50 ms runnable that clears the field, and
        // both run on the same main looper. So the preset sku is written after that clear and is
        // not wiped by it.
        if (sku != null && !sku.isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard(sku_ed);
                    sku_ed.setText(sku);
                    queryGoods();
                }
            }, 100);
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_product));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        btn_sys = (Button) findViewById(R.id.btn_sys);
        btn_sys.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Search_Product_Acty.this, Scancode_Acty.class);
                intent.putExtra("type", 1);
                // Request code 110 is the one onActivityResult checks; type 1 asks the scanner for
                // a plain code that it later returns under "type".
                startActivityForResult(intent, 110);
            }
        });
        search_btn = findViewById(R.id.bind_search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOne = false;
                queryGoodsByMohu();

            }
        });
        sku_ed = (EditText) findViewById(R.id.ed_sku);
        sku_ed.setOnKeyListener(new View.OnKeyListener() {

            // Hint() runs for every key event. Returning false lets the EditText still process the
            // key, so typing works normally.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Hint();
                // Checking only ACTION_DOWN means one Enter press starts a single query instead of
                // two, one for down and one for up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    isOne = true;
                    queryGoods();
                }
                return false;
            }
        });

        sku_clean_btn = findViewById(R.id.sku_clean_btn);
        sku_clean_ll = findViewById(R.id.sku_clean_ll);

        sku_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deferring the clear to the looper lets the current click finish first; the
                // container and the button do the same thing, so either one can be tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_ed.setText("");
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                    }
                }, 50);
            }
        });
        sku_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_ed.setText("");
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                    }
                }, 50);
            }
        });

        sku_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    skuFous();
            }
        });
        sku_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuFous();
            }
        });
        // Runs once after setup: clears any leftover text, selects the field and shows the
        // keyboard so the user can type or scan right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goods_id = "";
                sku_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
                showInput(sku_ed);
            }
        }, 50);

    }

    /**
     * 根据SKU 查询商品
     */
    private void queryGoods() {

        // The empty check below uses the trimmed text, so input made only of spaces counts as
        // empty and plays sound 1005 without sending a request.
        goodnubmer = sku_ed.getText().toString().trim();
        if (sku_ed.getText().toString().trim().isEmpty()) {// SKU 为空
            ToastUtil.makeShortText(Search_Product_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);

        } else {// 查询商品
            if (NetworkManager.isNetworkConnected(Search_Product_Acty.this)) {
                GoodsQueryBean bean = new GoodsQueryBean();
                // The bean is handed both to the query and to the handler; the handler reads the
                // result from this same instance, so each query needs a new pair.
                queryProduct_Handler responseHandler = new queryProduct_Handler(bean);
                goodnubmer = goodsNumber(goodnubmer);
                String querType = "plu";
                // The type is chosen from the normalized code. If StringUtil.isNumeric accepts it,
                // for example 6901234, it stays "plu"; something like AB-12 switches it to "sku".
                if (!StringUtil.isNumeric(goodnubmer)) {
                    querType = "sku";
                }
                goodsQuery2(Search_Product_Acty.this, querType, goodnubmer, 0, bean, responseHandler);
            } else {
                ToastUtil.makeShortText(Search_Product_Acty.this, getResources().getString(R.string.http_time_out));
                SetGoodidNulls();
            }
        }
    }

    /**
     * Same checks and type choice as queryGoods, but it calls the inherited goodsQuery with an
     * extra empty string instead of goodsQuery2; only the search button uses it.
     */
    private void queryGoodsByMohu() {

        goodnubmer = sku_ed.getText().toString().trim();
        if (sku_ed.getText().toString().trim().isEmpty()) {// SKU 为空
            ToastUtil.makeShortText(Search_Product_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);

        } else {// 查询商品
            if (NetworkManager.isNetworkConnected(Search_Product_Acty.this)) {
                GoodsQueryBean bean = new GoodsQueryBean();
                queryProduct_Handler responseHandler = new queryProduct_Handler(bean);
                goodnubmer = goodsNumber(goodnubmer);
                String querType = "plu";
                if (!StringUtil.isNumeric(goodnubmer)) {
                    querType = "sku";
                }
                goodsQuery(Search_Product_Acty.this, querType, goodnubmer, 0, bean, responseHandler, "");
            } else {
                ToastUtil.makeShortText(Search_Product_Acty.this, getResources().getString(R.string.http_time_out));
                SetGoodidNulls();
            }
        }
    }

    /**
     * 处理查询商品结果的Handler
     */
    private class queryProduct_Handler extends Handler {
        private GoodsQueryBean bean;

        /**
         * Created through the no-argument Handler constructor on the main thread, so handleMessage
         * runs there and can update views directly.
         */
        public queryProduct_Handler(final GoodsQueryBean goodsBean) {
            bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到" + msg);
            hideKeyboard(sku_ed);
            // Only 1001 is treated as success. An empty list under 1001 is reported through
            // processResponse with 1005, and the input is kept selected. Any other code is passed
            // to processResponse and the field is cleared.
            int result = bean.getResultCode();
            if (result == 1001) {
                ArrayList<GoodsBean> list = bean.getDataList();
                if (list.size() > 0) {
                    sound(1001);
                    // One match goes straight to the detail screen; two or more go to Goods_Acty,
                    // which gets the bean's paging data and the list.
                    if (list.size() == 1) {
                        GoodsBean tpa = list.get(0);
                        setDataToView(tpa);
                    } else {
                        gotoGoodsList(bean);
                    }

                } else {
                    processResponse(Search_Product_Acty.this, 1005);
                    SetGoodidNulls();// 没有查询到商品
                }
            } else {// 提示报错
                processResponse(Search_Product_Acty.this, result);
                skuNullFous();
            }
        }
    }

    /**
     * 查询到商品---跳转到详情页
     */
    private void setDataToView(final GoodsBean tpa) {
        Intent intent = new Intent();
        intent.setClass(Search_Product_Acty.this, Search_Product_Info_Acty.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", tpa);
        intent.putExtras(bundle);
        startActivity(intent);

        // Unlike gotoGoodsList, this checks actyTag for null before comparing.
        if (actyTag != null && actyTag.equals("Search_GroupList_Acty"))
            finish();
    }

    /**
     * 如果有多个商品，查询出多个结果---跳转到商品列表页面
     */
    private void gotoGoodsList(GoodsQueryBean bean) {
        Intent intent = new Intent();
        intent.setClass(Search_Product_Acty.this, Goods_Acty.class);
        // total, start, count, goodsNumber, ruleStr and duplicateSeed are passed with the list,
        // and "input" carries the raw field text, not the normalized code.
        intent.putExtra("total", bean.getTotal());
        intent.putExtra("start", bean.getStart());
        intent.putExtra("count", bean.getCount());
        intent.putExtra("goodsNumber", bean.getQueryGoodsNumber());
        intent.putExtra("ruleStr", bean.getRuleStr());
        intent.putExtra("input", sku_ed.getText().toString().trim());
        intent.putExtra("acty", "Search_Product_Acty");
        intent.putExtra("duplicateSeed", bean.getDuplicateSeed());
        Bundle bundle = new Bundle();
        bundle.putSerializable("arr", bean.getDataList());
        intent.putExtras(bundle);
        startActivity(intent);

        if (actyTag.equals("Search_GroupList_Acty"))
            finish();

    }

    /**
     * 清空商品信息，重新选择
     */
    private void SetGoodidNulls() {
        // Keeps the text but selects all of it, so the next scan or keystroke replaces the bad
        // code instead of appending to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goods_id = "";
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 50);
    }

    /**
     * The 100 ms delay lets the touch or focus change that triggered it finish before the text is
     * selected.
     */
    private void skuFous() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }

    /**
     * Unlike SetGoodidNulls, this empties the field; it runs after an error result code.
     */
    private void skuNullFous() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goods_id = "";
                sku_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 50);
    }

    /**
     * 扫一扫条码回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, for example when the scanner is cancelled without data, is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 110) {
            type = data.getIntExtra("type", -1);
            // A missing "type" extra gives -1 and shows the scan error. Any type other than 1 and
            // -1 is stored but starts no query.
            if (type == -1) {
                Toast.makeText(Search_Product_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            if (type == 1) {
                sku_ed.setText(resultString);
                queryGoods();
                return;
            }

        } else if (resultCode == 999) {
            GoodsBean tpa = (GoodsBean) data.getSerializableExtra("bean");
            setDataToView(tpa);
        } else if (resultCode == 1005) {// 没有查询到该商品
            ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
            SetGoodidNulls();
        }
    }
}
