/*
 * Shows a paged list of labels the server reports as failed to update, 20 rows per request, from
 * the "esl/failure/<customerStoreCode>/<storeCode>" endpoint under the stored server base and
 * session. onCreate wires the pull-to-refresh listener and the adapter before the first Query(0),
 * because each reply is appended to the shared list and the adapter is then notified. Refresh
 * clears the list and resets both counters, while load-more asks for offset pageIndex * 20.
 * pageIndex grows only when a page holds rows. Non-success result codes become toasts, and
 * 1007/1008 send the user back to login.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.EslFailedAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateEsl_Failed_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private ListView listview;
    private EslFailedAdapter adapter;
    /**
     * Backing list shared with the adapter. Each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<>();
    /**
     * Offset sent as "start"; it is always recomputed from pageIndex before a load-more.
     */
    private int start = 0;
    /**
     * Count of non-empty pages received since the last refresh.
     */
    private int pageIndex = 0;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_fail_esl);
        initView();
        Refresh();
        // The adapter must exist before Query, since a reply calls adapter.notifyDataSetChanged.
        adapter = new EslFailedAdapter(UpdateEsl_Failed_Acty.this, list);
        listview.setAdapter(adapter);
        Query(start);
    }

    private void Refresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After 1000 ms the refresh animation is stopped, the list is emptied and paging
                // restarts from offset 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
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
                        // For example, after two non-empty pages pageIndex is 2 and start is 40.
                        // If the last page was empty, pageIndex is unchanged and the same offset
                        // is requested again.
                        start = pageIndex * 20;
                        Query(start);
                    }
                }, 1000);


            }
        });
    }

    private void initView() {
        tv_total = findViewById(R.id.tv_total);
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        //设置返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.update_failed_esl));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview = findViewById(R.id.listview);
    }

    private void Query(int index) {
        if (NetworkManager.isNetworkConnected(this)) {

            // The query string goes after the jsessionid segment, e.g.
            // "...;jsessionid=<session>?start=40&count=20".
            String count = "?start=" + index + "&count=" + 20;
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                    "esl/failure/" + PreferenceUtils.getPrefString(this, "customerStoreCode", "") + "/" +
                    PreferenceUtils.getPrefString(UpdateEsl_Failed_Acty.this, "storeCode", "") + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "")+count;
            Log.i(TAG, url);
            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(UpdateEsl_Failed_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String t) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "失败价签返回===" + t);
                    try {
                        JSONObject json = new JSONObject(t);
                        // A reply without resultCode is handled as 1005.
                        int resultCode = json.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            JSONObject data = json.optJSONObject("data");
                            // Missing "data", "total" or "resultSet" throws, and the broad catch
                            // shows the time-out message.
                            int total = data.getInt("total");
                            data.getInt("count");
                            // Shows the server's total, not the number of rows loaded so far.
                            tv_total.setText(total+"");
                            JSONArray results = data.getJSONArray("resultSet");

                                if (results == null || results.length() == 0) {

                                    ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.no_info));
                                } else {
                                    // Counted only for a non-empty page, so an empty page keeps
                                    // the offset.
                                    pageIndex++;
                                    queryAPSucess(results);
                                }
                        } else {
                            processResponse(resultCode);
                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.http_time_out));

                }

            });
        } else {
            ToastUtil.makeShortText(UpdateEsl_Failed_Acty.this, getResources().getString(R.string.http_time_out));
        }

    }

    /**
     * @desc 成功返回
     */
    private void queryAPSucess(JSONArray results) {

        // Each result row becomes one EslBean appended after the earlier pages, so load-more
        // extends the list rather than replacing it.
        for (int i = 0; i < results.length(); i++) {
            EslBean data = new EslBean();

            data.setSku(results.optJSONObject(i).optString("sku"));
            data.setName(results.optJSONObject(i).optString("itemName"));
            data.setEslid(results.optJSONObject(i).optString("eslId"));
            // The reason is kept as the server's integer code.
            data.setReason(results.optJSONObject(i).optInt("reason"));
            list.add(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps result codes to toast messages; 1009 reuses the 1006 text, and any unlisted code shows
     * the time-out text.
     */
    public void processResponse(int resultCode) {
        switch (resultCode) {
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms the login screen opens and this activity finishes, leaving the
                // toast visible first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(UpdateEsl_Failed_Acty.this, Login_Acty.class));
                        UpdateEsl_Failed_Acty.this.finish();
                    }
                }, 200);
                break;
            case 1006:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1005:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
                break;
            case 1004:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1003:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1002:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1002));
                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog left open by a pending query before the activity is
        // destroyed.
        closeProgressDialog();
        super.onDestroy();
    }
}
