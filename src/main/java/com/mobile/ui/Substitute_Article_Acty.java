/*
 * Shows a list of goods fetched from the server 20 rows at a time, with pull-down to reload from
 * the first row and pull-up to add the next page. onCreate sets up the views and the adapter, then
 * requests the first page. The refresh listener resets or advances the row offset and calls Query,
 * which posts a JSON filter. On result code 1001, Query hands the returned array to querySucess,
 * which appends EslBean rows to the list the adapter shows. Other codes go to processResponse for
 * a toast, and 1007 or 1008 also opens Login_Acty; start and pageIndex hold the paging state
 * between calls.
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
import com.mobile.adapter.SubstituteArticleAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Substitute_Article_Acty extends BaseMyActivity {

    private String TAG = "Search_Acty";

    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    private SubstituteArticleAdapter adapter;
    /**
     * The adapter gets this list by reference. Rows are appended by querySucess and removed on
     * refresh, and each change is followed by notifyDataSetChanged so the ListView redraws.
     */
    private ArrayList<EslBean> list = new ArrayList<>();
    private TextView tv_total;

    /**
     * Row offset of the next request: 0 for the first page or after a refresh, otherwise set by
     * loadMore.
     */
    private int start = 0;
    /**
     * Number of pages received since the last reset. It goes up on every 1001 reply, even one
     * whose array is empty, and loadMore turns it into the next offset.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_article);
        initView();
        initRefresh();

        // The adapter has to exist before Query runs, because querySucess calls
        // notifyDataSetChanged on it.
        adapter = new SubstituteArticleAdapter(Substitute_Article_Acty.this, list);
        listview.setAdapter(adapter);

        Query(start, true);
    }

    /**
     * Pull-down runs refresh, and pull-up runs loadMore. Each posts its work one second later on a
     * new Handler and ends its own animation before querying.
     */
    private void initRefresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
//                下拉刷新数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
                        // The rows and both counters are cleared before the reload is sent, so the
                        // list stays empty until the first page comes back.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        Query(start, true);
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
//                上拉加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        // The offset is the number of pages received times the page size of 20.
                        // For example, after two successful pages pageIndex is 2, so start becomes
                        // 40.
                        start = pageIndex * 20;
                        Query(start, false);
                    }
                }, 1000);

            }
        });
    }

    private void initView() {

        tv_total = findViewById(R.id.tv_total);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTorefresLayout);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Substitute_Article_Acty.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.substitute_aritlces));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTorefresLayout);
        listview = (ListView) findViewById(R.id.listview);

    }


    /**
     * Builds the filter request and posts it. start is sent as the row offset and count is fixed
     * at 20, matching the multiplier used by loadMore.
     */
    private void Query(int start, boolean isClean) {
        if (NetworkManager.isNetworkConnected(this)) {
            // The endpoint is the stored server prefix followed by the path, with the stored
            // session value appended as a jsessionid path parameter. A missing preference adds an
            // empty string.
            String URL = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "queryAllGoods;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
            Log.i(TAG, URL);
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("start", start);
                jsonObject.put("count", 20);

                // The three expressions are all joined with AND: rsrvTxt9 IS_NOT with no value,
                // rsrvTxt9 NOT_EQUALS "0", and lastBindTime IS with no value.
                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("field", "rsrvTxt9");
                jsonObject1.put("op", "IS_NOT");
                jsonObject1.put("logicOp", "AND");

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("field", "rsrvTxt9");
                jsonObject2.put("op", "NOT_EQUALS");
                jsonObject2.put("value", "0");
                jsonObject2.put("logicOp", "AND");

                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("field", "lastBindTime");
                jsonObject3.put("op", "IS");
                jsonObject3.put("logicOp", "AND");

                jsonArray.put(jsonObject1);
                jsonArray.put(jsonObject2);
                jsonArray.put(jsonObject3);

                jsonObject.put("expressionList", jsonArray);

                LogUtil.i(TAG, "参数===" + jsonObject.toString());

                HS_HttpUtils.post(Substitute_Article_Acty.this, URL, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context c) {
                        // The progress dialog opened here is closed in both onSuccess and onError,
                        // and again in onDestroy.
                        ShowProgressDialog(Substitute_Article_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String result) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "返回===" + result);
                        try {
                            JSONObject data = new JSONObject(result);
                            // A reply with no resultCode defaults to 1005, so it goes to
                            // processResponse and shows the 1005 message instead of being read as
                            // rows.
                            int resultCode = data.optInt("resultCode", 1005);
                            if (resultCode == 1001) {
                                // pageIndex goes up before the array is checked, so an empty page
                                // still moves the next loadMore offset forward by 20.
                                pageIndex++;
                                // getJSONArray throws if the reply has no "data" array, and the
                                // catch below then shows the data error text.
                                JSONArray jsonArray = data.getJSONArray("data");
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    ToastUtil.makeShortText(Substitute_Article_Acty.this, getResources().getString(R.string.no_info));
                                } else {
                                    querySucess(jsonArray);
                                }
                            } else {
                                processResponse(resultCode);
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(Substitute_Article_Acty.this, getResources().getString(R.string.http_data_err));
                        }
                    }

                    @Override
                    public void onError(Context c, String errorMsg) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + errorMsg);
                        ToastUtil.makeShortText(Substitute_Article_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no network connection, the timeout text shown for a failed request appears here
            // as well, and no request is made.
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * Appends one EslBean per array element, copying itemName, sku and rsrvTxt9, and fills the
     * bean's price2 description from the price3Description key. optString gives an empty string
     * for an absent key. An element that is not an object makes jsonObject null, and the resulting
     * exception is caught in onSuccess, which shows the data error text.
     */
    private void querySucess(JSONArray result) {
        for (int i = 0; i < result.length(); i++) {
            JSONObject jsonObject = result.optJSONObject(i);
            EslBean substitution_bean = new EslBean();
            substitution_bean.setName(jsonObject.optString("itemName"));
            substitution_bean.setSku(jsonObject.optString("sku"));
            substitution_bean.setRsrvTxt9(jsonObject.optString("rsrvTxt9"));
            substitution_bean.setPrice2Description(jsonObject.optString("price3Description"));
            list.add(substitution_bean);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a result code other than 1001 into a toast. 1006 and 1009 share one message, and 1007
     * and 1008 share another. Any code not listed falls back to the timeout text.
     */
    public void processResponse(int ResultCode) {
        switch (ResultCode) {
            case 1005:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1002:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // For 1007 or 1008, after a 200 ms delay the login screen is started and this one
                // is finished, so the toast is shown before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(Substitute_Article_Acty.this, Login_Acty.class));
                        finish();
                    }
                }, 200);
                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog here so it is not left on a destroyed activity while a request is
        // still in flight.
        closeProgressDialog();
        super.onDestroy();
    }
}
