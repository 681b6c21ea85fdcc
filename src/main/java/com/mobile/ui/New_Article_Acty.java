/*
 * Shows a paged list of goods fetched from a shop web service and lets the user pull down to
 * reload or pull up to load more. onCreate binds the views, wires the refresh callbacks and asks
 * for the first page. Query builds a JSON filter request and posts it, and on success querySucess
 * appends the rows to the list shared with the adapter. The counters start and pageIndex are
 * shared between the refresh callbacks and Query, so a reload must reset them before asking again.
 * Server error codes are turned into messages by processResponse, and some codes send the user to
 * the login screen.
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
import com.mobile.adapter.NewArticleAdapter;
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

public class New_Article_Acty extends BaseMyActivity {
    private String                      TAG            ="Search_Acty";
    private ListView                    listview;
    private TextView                    tv_total;
    private NewArticleAdapter           adapter;
    /**
     * Backing list handed to the adapter; rows are added and cleared in place, and
     * notifyDataSetChanged makes the ListView show the change.
     */
    private ArrayList<EslBean>          list           =new ArrayList<>();
    private PullToRefreshLayout         pullToRefreshLayout;
    /**
     * Offset of the first row to request; recomputed from pageIndex before each load-more.
     */
    private int                         start          =0;
    /**
     * Count of pages the server has answered with code 1001, whether or not they held rows; each
     * page is 20 rows.
     */
    private int                         pageIndex      =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_article);
        initView();
         initRefresh();
         // The adapter must exist before Query runs, since querySucess calls notifyDataSetChanged
         // on it.
         adapter =new NewArticleAdapter(this,list);
         listview.setAdapter(adapter);
          Query(start,true);
    }

    private void initRefresh() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Both callbacks wait one second on a Handler before acting, and stop the pull
                // indicator first so it does not stay visible while the request runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新结束
                        pullToRefreshLayout.finishRefresh();
                        // A reload throws away every loaded row and resets both counters, so the
                        // next request asks again from offset 0.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start=0;
                        pageIndex=0;
                        Query(start,true);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载完毕
                        pullToRefreshLayout.finishLoadMore();
                        // Offset of the next page, for example after two answered pages pageIndex
                        // is 2 and start becomes 40.
                        start=pageIndex*20;
                        Query(start,false);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        tv_total = findViewById(R.id.tv_total);
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);// 设置返回按钮图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources() .getString(R.string.new_aritlces));// 设置标题
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));// 设置标题字体色
        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        listview =findViewById(R.id.listview);
    }
    /**
     * Does nothing but show a message when there is no network; otherwise posts the query and
     * handles the answer in the callbacks.
     */
    private void Query(int startPos,final boolean isClean){
        if(NetworkManager.isNetworkConnected(this)) {
            String shopweb_python_ip= PreferenceUtils.getPrefString(this,"shopweb_python_ip","");
            String sessionId =PreferenceUtils.getPrefString(this,"data","");
            // The base address and session id are read from preferences, and the session id is
            // appended after a semicolon as jsessionid.
            String url =shopweb_python_ip+"queryAllGoods"+";jsessionid="+sessionId;
            Log.i(TAG,shopweb_python_ip+"queryAllGoods");
            try {
                JSONObject params=new JSONObject();
                params.put("start",startPos);
                params.put("count",20);
                // Three conditions joined by AND: rsrvTxt8 IS_NOT, rsrvTxt8 NOT_EQUALS "0", and
                // lastBindTime IS; the first and third carry no value.
                JSONArray expressionList=new JSONArray();
                JSONObject rsrvTxt8Order=new JSONObject();
                rsrvTxt8Order.put("field","rsrvTxt8");
                rsrvTxt8Order.put("op","IS_NOT");
                rsrvTxt8Order.put("logicOp","AND");

                JSONObject rsrvTxt8Equal=new JSONObject();
                rsrvTxt8Equal.put("field","rsrvTxt8");
                rsrvTxt8Equal.put("op","NOT_EQUALS");
                rsrvTxt8Equal.put("value","0");
                rsrvTxt8Equal.put("logicOp","AND");

                JSONObject binds=new JSONObject();
                binds.put("field","lastBindTime");
                binds.put("op","IS");
                binds.put("logicOp","AND");
                expressionList.put(rsrvTxt8Order);
                expressionList.put(rsrvTxt8Equal);
                expressionList.put(binds);
                params.put("expressionList",expressionList);
                LogUtil.i(TAG,"参数==="+params.toString());

                // The progress dialog opened in onStart is closed in both onSuccess and onError.
                HS_HttpUtils.post(this, url, params.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context mCtx) {
                        ShowProgressDialog(New_Article_Acty.this,getString(R.string.query_ing));

                    }

                    @Override
                    public void onSuccess(String strJson) {
                        closeProgressDialog();
                        LogUtil.i(TAG,"返回==="+strJson);
                        try {
                            JSONObject jsonObject=new JSONObject(strJson);
                            // A reply without resultCode is handled as 1005, so it shows that
                            // code's message.
                            int resultCode=jsonObject.optInt("resultCode",1005);
                            switch (resultCode){
                                case 1001:
                                    // 获取返回的自定义属性内容
                                    pageIndex++;
                                    // getJSONArray throws when "data" is absent or not an array,
                                    // which lands in the catch below and shows the data error
                                    // message.
                                    JSONArray resultSet = jsonObject.getJSONArray("data");
                                    // An empty page still counts toward pageIndex above, so the
                                    // next load-more skips past it.
                                    if(resultSet==null||resultSet.length()==0){
                                        ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.no_info));
                                    }else {
                                        querySucess(resultSet);
                                    }
                                    break;
                                default:
                                    // Any code other than 1001 is turned into a user message here.
                                    processResponse(resultCode);
                                    break;
                            }
                        }catch (Exception ex){
                            ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.http_data_err));

                        }
                    }

                    @Override
                    public void onError(Context mCtx, String error) {
                        // Errors show the time-out message and leave list and counters unchanged,
                        // so the same page is asked for again on the next load-more.
                        closeProgressDialog();
                        LogUtil.i(TAG,"Goods_Query失败==="+error);
                        ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }else {
            ToastUtil.makeShortText(New_Article_Acty.this, getResources().getString(R.string.http_time_out));
        }


    }
    /**
     * Appends rather than replaces, so load-more pages pile up; a reload empties the list before
     * asking.
     */
    private void querySucess(JSONArray resultSet) {
        for (int i=0;i<resultSet.length();i++){
            JSONObject object=resultSet.optJSONObject(i);
            EslBean eslBean=new EslBean();
            // optString gives an empty string for a missing key, so a row missing a field still
            // shows.
            eslBean.setName(object.optString("itemName"));
            eslBean.setSku(object.optString("sku"));
            eslBean.setPrice2Description(object.optString("price2Description"));
            list.add(eslBean);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Maps each server code to a short message; 1006 and 1009 share one text, and any unlisted
     * code falls back to the time-out text.
     */
    public void processResponse(int statusCode) {

        switch (statusCode) {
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
                // 提示后跳转到登录页
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // After a 200 ms wait the login screen opens and this screen closes, so it is not
                // kept under the login screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(New_Article_Acty.this,Login_Acty.class));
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
        // Closes any dialog left open by a request still in flight before the activity goes away.
        closeProgressDialog();
        super.onDestroy();
    }
}
