/*
 * Shows a paged list of price tags that are bound to goods, fetched twenty at a time by a POST
 * whose JSON body carries the bind filter and paging values. onCreate finds the views, installs
 * the pull-to-refresh listener, binds the adapter to the shared list and then loads offset 0. The
 * success callback reads the reply's data array directly and appends rows through querySucess.
 * Other result codes go to processResponse, which may send the user to the login screen. The
 * fields start and pageIndex form the same paging scheme as the low-battery screen: refresh resets
 * both, and load-more computes start as pageIndex times 20.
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
import com.mobile.adapter.BindEslCountAdapter;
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

public class BindEsl_Count_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private TextView tv_total;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    /**
     * The adapter receives this same list object in onCreate; rows are only added or cleared in
     * place, each time followed by notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<>();
    private BindEslCountAdapter adapter;
    /**
     * Offset written into the request body as "start"; reset on refresh and derived from pageIndex
     * on load-more.
     */
    private int start=0;
    /**
     * Counts non-empty pages since the last refresh; advanced only when a reply has rows.
     */
    private int pageIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bindesl_count);
        initView();

        // The listener only fires after a gesture and a 1000 ms delay, so the adapter created
        // below exists by then.
        initRefresh();

        adapter=new BindEslCountAdapter(this,list);
        listview.setAdapter(adapter);

        // Initial load at offset 0.
        Query(start);
    }

    /**
     *刷新
     */
    private void initRefresh(){
        //刷新
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        pullToRefreshLayout.finishRefresh();
                        // The visible list is emptied before the counters reset and page one is
                        // requested again.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start=0;
                        pageIndex=0;
                        Query(start);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束加载
                        pullToRefreshLayout.finishLoadMore();
                        // Example: after three successful pages, start is 60. An empty page does
                        // not advance pageIndex.
                        start=pageIndex*20;
                        Query(start);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        tv_total=findViewById(R.id.tv_total);
        pullToRefreshLayout=findViewById(R.id.pullTorefresLayout);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.assigned_esl));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        pullToRefreshLayout =findViewById(R.id.pullTorefresLayout);
        listview=findViewById(R.id.listview);
    }
    /**
     * 查询已绑定的价签，每页20条
     */
    private void Query(int start) {
        if (NetworkManager.isNetworkConnected(this)) {
            // Unlike the low-battery request, no query string follows the session value, because
            // paging travels in the body. That is why the log mask can cover everything to the end
            // of the string.
            String path = PreferenceUtils.getPrefString(this,"shopweb_python_ip","")
                    +"getEslsWithGood;jsessionid="+PreferenceUtils.getPrefString(this,"data","");
            // 日志中隐藏会话ID
            Log.i(TAG, path.replaceAll(";jsessionid=.*", ";jsessionid=***"));

            try{
                // Body example for the third page:
                // {"bindStatus":"bind","start":40,"count":20,"goodsColumns":"*"}.
                JSONObject json=new JSONObject();
                json.put("bindStatus","bind");
                json.put("start",start);
                json.put("count",20);
                json.put("goodsColumns","*");
                LogUtil.i(TAG,"参数==="+json.toString());

                // The JSON is sent as text in the POST body.
                HS_HttpUtils.post(this, path,json.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(BindEsl_Count_Acty.this,getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG,"绑定价签返回==="+data);

                        try{
                            JSONObject json_object = new JSONObject(data);
                            // A missing resultCode is treated as 1005.
                            int resultCode = json_object.optInt("resultCode", 1005);
                            if (resultCode == 1001) {

                                // Here data is itself the array of rows. If it is absent or not an
                                // array, the exception is caught below and the data-error message
                                // is shown.
                                JSONArray resultSet=json_object.getJSONArray("data");
                                // An empty page shows the no-info toast and leaves the list and
                                // counters as they were.
                                if (resultSet == null || resultSet.length() == 0) {
                                    ToastUtil.makeShortText(BindEsl_Count_Acty.this, getResources().getString(R.string.no_info));
                                }else{
                                    // Counted only for a non-empty page, so an empty page keeps
                                    // the offset.
                                    pageIndex++;
                                    querySucess(resultSet);
                                }
                            } else {
                                processResponse(resultCode);
                            }
                        }catch (Exception e){
                            // Parse failures show the data-error message here, not the time-out
                            // message used for network errors.
                            ToastUtil.makeShortText(BindEsl_Count_Acty.this, getResources().getString(R.string.http_data_err));
                        }
                    }

                    @Override
                    public void onError(Context context, String errorMsg) {
                        closeProgressDialog();
                        LogUtil.i(TAG,"Goods_Query失败==="+errorMsg );
                        ToastUtil.makeShortText(BindEsl_Count_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * Turns each row into an EslBean. eslId is read from the row itself, while name and sku come
     * from its nested goods object when that object is present.
     */
    private void querySucess(JSONArray resultSet) {
        for(int i=0; i<resultSet.length(); i++){
            JSONObject jsonObject=resultSet.optJSONObject(i);
            EslBean eslBean=new EslBean();
            eslBean.setEslid(jsonObject.optString("eslId"));

            // A row whose goods is missing or not an object takes the else branch instead of
            // reading from goods.
            if(jsonObject.optJSONObject("goods") != null){
                eslBean.setName(jsonObject.optJSONObject("goods").optString("itemName"));
                eslBean.setSku(jsonObject.optJSONObject("goods").optString("sku"));
            }else{
                eslBean.setName(jsonObject.optString(""));
                eslBean.setSku(jsonObject.optString(""));
            }
            list.add(eslBean);
        }
        // One notify after the whole page is appended redraws the list once.
        adapter.notifyDataSetChanged();
    }

    /**
     * 异常返回
     */
    public void processResponse(int resultCode) {
        // Same mapping as the low-battery screen: 1006 and 1009 share a message, 1007 and 1008
        // share another and lead to login, and any other code shows the time-out text.
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms the login screen opens and this activity finishes, removing it from
                // the back stack.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        startActivity(new Intent(BindEsl_Count_Acty.this, Login_Acty.class));
                        finish();
                    }

                }, 200);


                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
                break;
        }
    }
}
