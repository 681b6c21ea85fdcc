/*
 * Loads a paged list of goods from the store server's calendar query for a day count the user can
 * change, and shows how many weeks each entry is past a date taken from the server reply. onCreate
 * binds the views, installs the pull-to-refresh listener, attaches the adapter to the shared list
 * and requests the first page. Query builds the GET URL from preferences and from the field name
 * in app.UiJson. On result code 1001, queryAPSucess appends the beans and pageIndex grows by one;
 * other codes go to processResponse. Pull-to-refresh and the day dialog reset list, start and
 * pageIndex before querying, while loadMore derives start from pageIndex.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.OverdueAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.OverdueBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Overdue_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private TextView tv_title_days, tv_total;
    private ImageView img_time;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    private ArrayList<OverdueBean> list = new ArrayList();
    private OverdueAdapter adapter;
    private String field = "";
    /**
     * content holds the day limit as a negative number: the dialog stores the input negated and
     * the title shows Math.abs, so the default title reads 84. start is the offset sent to the
     * server and pageIndex counts pages that returned 1001.
     */
    private int start = 0, content = -84, pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_overdue);

        initView();
        Refresh();
        //listview
        adapter = new OverdueAdapter(Overdue_Acty.this, list);
        listview.setAdapter(adapter);
        Query(start);

        tv_title_days.setText("" + Math.abs(content));

    }


    /**
     * 下拉刷新
     */
    private void Refresh() {
        //下拉刷新
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped after the one-second delay, before the request
                        // starts. Clearing the list and zeroing start and pageIndex makes the new
                        // request fetch from offset 0 and replace the old rows.
                        pullToRefreshLayout.finishRefresh();
                        //更新数据
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        Query(start);
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // The offset follows the pages already loaded: after two successful pages
                        // pageIndex is 2, so start is 40, matching count=20 in Query. A failed or
                        // non-1001 reply leaves pageIndex unchanged, so the same offset is asked
                        // for again.
                        start = pageIndex * 20;
                        Query(start);
                    }
                }, 1000);
            }

        });
    }


    private void initView() {
        tv_title_days = (TextView) findViewById(R.id.tv_title_days);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTorefresLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);//设置导航栏图片
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.overdue));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        img_time = (ImageView) findViewById(R.id.img_time);
        img_time.setOnClickListener(listener);
        tv_total = (TextView) findViewById(R.id.tv_total);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTorefresLayout);
        listview = (ListView) findViewById(R.id.listview);

    }

    /**
     * 选择时限
     */
    private void timeSelect() {
        final EditText et = new EditText(this);
        et.setSingleLine();
        // The length filter and the digit-only key listener cap input at 9999, so Integer.parseInt
        // below stays in int range.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        et.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        new AlertDialog.Builder(this).setTitle(getString(R.string.overdue_days))
                .setView(et)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String input = et.getText().toString();
                        // An empty entry or the exact text "0" closes the dialog and leaves the
                        // day count and the list untouched.
                        if (input.isEmpty()) {
                            return;
                        }
                        if (!input.equals("0")) {
                            // For example, an input of 30 gives content -30, which is sent as
                            // content=-30 and shown as 30 in the title.
                            content = Integer.parseInt(input) * (-1);
                            Log.i(TAG, "content====" + content);
                        } else {
                            return;
                        }
                        tv_title_days.setText("" + Math.abs(content));

                        // The list and paging are reset so the new day count replaces the earlier
                        // results instead of appending to them.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        Query(start);
                    }
                })
                .setNegativeButton(getString(R.string.no), null).show();

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_time:
                    img_time.setEnabled(false);
                    timeSelect();
                    img_time.setEnabled(true);
                    break;
            }

        }
    };

    /**
     * 查询数据
     */
    private void Query(int start) {

        try {
            // field is read again on every query. If the lookup throws, the previous value stays
            // (empty at first) and the request still goes out. queryAPSucess also uses field as
            // the key for each entry's date.
            field = app.UiJson.getJSONObject("Overdue").getString("field");
        } catch (JSONException e) {
            e.printStackTrace();

        }


        if (NetworkManager.isNetworkConnected(this)) {
            // With the default content of -84 and start 20, the query reads
            // ?field=…&content=-84&period=DAY&start=20&count=20&bound=true&order=sku. The page
            // size of 20 must match the multiplier in loadMore.
            String parmarter = "?field=" + field + "&content=" + content + "&period=DAY&start=" + start
                    + "&count=20&bound=true&order=sku";
            // The URL joins the server base from preferences, the calendar path, the customer
            // store code, the store code, and ";jsessionid=" with the stored session value. Any
            // missing preference becomes an empty string.
            final String httpUrl = PreferenceUtils.getPrefString(Overdue_Acty.this, "shopweb_python_ip", "") + "goods/artcles/calendar/"
                    + PreferenceUtils.getPrefString(Overdue_Acty.this, "customerStoreCode", "") + "/"
                    + PreferenceUtils.getPrefString(Overdue_Acty.this, "storeCode", "") + ";jsessionid="
                    + PreferenceUtils.getPrefString(Overdue_Acty.this, "data", "") + parmarter;
            // the full URL carries the session id, so only the query part is logged
            Log.i(TAG, parmarter);
            HS_HttpUtils.get(this, httpUrl, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    //开始
                    ShowProgressDialog(Overdue_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String t) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Query成功返回===" + t);
                    try {
                        JSONObject object = new JSONObject(t);
                        // A reply without resultCode is treated as 1005, so it shows that code's
                        // message through processResponse.
                        int resultCode = object.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            // The page counts as loaded on 1001 even when resultSet turns out
                            // empty.
                            pageIndex += 1;
                            JSONObject dataObject = object.optJSONObject("data");
                            int total = dataObject.getInt("total");
                            // These values are not kept. getInt still throws if a key is absent,
                            // which lands in the catch below with the data-error toast.
                            dataObject.getInt("start");
                            dataObject.getInt("count");

                            tv_total.setText("" + total);

                            // timeMillis is the reference time from the server that each entry's
                            // date is measured against in days().
                            final Long timeMillis = dataObject.getLong("timeMillis");
                            JSONArray resultSetObject = dataObject.getJSONArray("resultSet");
                            // An empty page only shows the no-info toast and leaves the list as it
                            // was.
                            if (resultSetObject != null && resultSetObject.length() != 0) {
                                queryAPSucess(resultSetObject, timeMillis);
                            } else {
                                ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.no_info));
                            }

                        } else {
                            processResponse(resultCode);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing data object, shows the data-error
                        // message. The progress dialog is already closed at this point.
                        e.printStackTrace();
                        ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.http_data_err));
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);

                    ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        } else {
            // Without a network no request is made, and the timeout message is shown.
            ToastUtil.makeShortText(Overdue_Acty.this, getResources().getString(R.string.http_time_out));
        }

    }

    /**
     * Appends one bean per element of resultSet to the shared list, then refreshes the adapter
     * once for the whole page.
     */
    private void queryAPSucess(JSONArray resultSetObject, final Long timeMillis) {
        OverdueBean bean = null;
        for (int i = 0; i < resultSetObject.length(); i++) {
            bean = new OverdueBean();
            bean.setSku(resultSetObject.optJSONObject(i).optString("sku"));
            // Carriage returns and line feeds in the name become spaces, so each row shows the
            // name on one line.
            bean.setName(resultSetObject.optJSONObject(i).optString("itemName").replaceAll("\r|\n", " "));

            // The week count uses the entry's value stored under the configured field. optLong
            // yields 0 if that key is absent.
            bean.setWeekOverdue(days(timeMillis, resultSetObject.optJSONObject(i).optLong(field)));
            //bindEsls
            if (resultSetObject.optJSONObject(i).has("bindEsls")) {
                JSONArray bindEslsObject = resultSetObject.optJSONObject(i).optJSONArray("bindEsls");
                if (bindEslsObject != null) {
                    for (int s = 0; s < bindEslsObject.length(); s++) {
                        // Each bound ESL entry is stored in its string form on the bean.
                        bean.getEslidArr().add(bindEslsObject.opt(s).toString());
                    }
                }
            }

            list.add(bean);
        }

        //listview
        adapter.notifyDataSetChanged();

    }

    /**
     * 首次陈列日期超过兑现时间显示周数
     */
    private String days(Long timeMillis, Long lastUpdateDate) {
        //差值
        Long value = Long.valueOf(timeMillis - lastUpdateDate);
        // The millisecond difference is turned into days and then weeks, rounded up. A 10-day gap
        // gives 10/7 ≈ 1.43, which becomes 2. A gap of -3 days gives ceil(-0.43), which is 0.
        long day = (long) Math.ceil(value / 86400000d / 7);

        return "" + day;
    }


    /**
     * Maps a non-1001 result code from the server to a toast message. Codes 1007 and 1008 also
     * send the user back to the login screen.
     */
    public void processResponse(int resultCode) {
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            // Codes 1006 and 1009 share one message.
            case 1009:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.shopwep_1007));

                // After 200 ms the login screen is opened and this activity finishes, so pressing
                // back does not return here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Overdue_Acty.this, Login_Acty.class));

                        finish();
                    }
                }, 200);

                break;
            // Any code not listed falls back to the timeout message.
            default:
                ToastUtil.makeShortText(Overdue_Acty.this,
                        getResources().getString(R.string.http_time_out));
                break;
        }
    }

}
