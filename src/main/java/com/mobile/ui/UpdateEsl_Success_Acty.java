/*
 * Shows a paged list of update-history records that the server reports with updateStatus "0" in
 * the last 72 hours, 20 rows per page, each row showing eslId, goods name, sku and a formatted
 * finish time. onCreate binds the views, registers the pull-to-refresh handlers, attaches the
 * adapter to the shared list and asks for the first page. Query posts the JSON request. Its
 * callback either appends rows through querySucess or sends the result code to processResponse.
 * The fields list, start and pageIndex are shared between the refresh handlers and the request
 * callback: pull-down resets all three, and pull-up derives start from pageIndex.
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
import com.mobile.adapter.EslSuccessAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEsl_Success_Acty   extends BaseMyActivity {


    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Every log line from this screen goes out under this tag, not under the class's own name.
     */
    private String TAG = "Search_Acty";

    /**
     * Built in onCreate over list; each change made to list here is followed by
     * notifyDataSetChanged so the ListView redraws.
     */
    private EslSuccessAdapter adapter;   //成功
    /**
     * Rows build up across pages and are cleared only by pull-down refresh.
     */
    private ArrayList<EslBean> list = new ArrayList<>();
    private ListView listview;
    private TextView tv_total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose findViewById calls look inside this layout.
        this.setContentView(R.layout.ac_update_success_esl);
        initView();
        // Has to run after initView, because it registers the listener on pullToRefreshLayout,
        // which initView assigns.
        Refresh();
        // Created before the first Query so the response handler can call notifyDataSetChanged on
        // it.
        adapter = new EslSuccessAdapter(this,list);
        listview.setAdapter(adapter);
        // start is still 0 here, so this fetches the first page.
        Query(start);
    }


    /**
     * Both handlers wait 1000 ms on a main-thread Handler before acting and end the control's
     * spinner before sending the request.
     */
    private void Refresh(){
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件 刷新完毕了哦！
                        pullToRefreshLayout.finishRefresh();
                        // Old rows are removed and the view is redrawn before the new request, so
                        // stale rows don't show while it is in flight.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        // Resetting both counters makes the next pull-up ask for offset 20 once
                        // this first page arrives.
                        start = 0;
                        pageIndex = 0;
                        Query(start);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                // 加载操作
                //滑动到最底部进行加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件 加载完毕了哦！
                        pullToRefreshLayout.finishLoadMore();
                        // After two good pages start is 2 * 20 = 40; pageIndex only advances on a
                        // 1001 response with rows, so a failed or empty page is asked for again at
                        // the same offset.
                        // The 20 must match the count sent in Query.
                        start = pageIndex * 20;
                        Query(start);
                    }
                }, 1000);
            }
        });

    }



    private void initView() {
        tv_total = findViewById(R.id.tv_total);
        pullToRefreshLayout=findViewById(R.id.pullTorefresLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // The back arrow only closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.successful_updates));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        pullToRefreshLayout=findViewById(R.id.pullTorefresLayout);
        listview=findViewById(R.id.listview);

    }


    /**
     * Row offset sent to the server as "start": 0 on first load and on pull-down, pageIndex * 20
     * on pull-up.
     */
    private int start = 0;  //搜索开始的位置
    /**
     * Counts the pages that came back with rows.
     */
    private int pageIndex = 0;  //加载第几页
    /**
     * The parameter shadows the field of the same name and is what goes into the request body. For
     * example, start 40 sends {"updateStatus":"0","start":40,"count":20,"time":72}.
     */
    private void Query( int start) {

        // With no connection only a toast is shown, and no request or progress dialog follows.
        boolean isOk = NetworkManager.isNetworkConnected(this);
        if (isOk) {
            // The stored prefix is used as it stands, with nothing inserted before
            // getEslUpdateHistory, and the session id from the "data" preference is appended as a
            // jsessionid path parameter.
            String url = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") +
                    "getEslUpdateHistory;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
            Log.i(TAG,url);
            try{
                JSONObject object=new JSONObject();
                //updateStatus为0表示成功，time为时间范围，单位是小时
                object.put("updateStatus","0");
                object.put("start",start);
                object.put("count",20);
                object.put("time",3*24);   //3天内的更新情况
                LogUtil.i(TAG,"参数==="+object.toString());

                //进行网络请求
                HS_HttpUtils.post(this, url, object.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        //加载进度条
                        UpdateEsl_Success_Acty.this.ShowProgressDialog(UpdateEsl_Success_Acty.this, context.getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String data) {
                        //关闭进度条
                        UpdateEsl_Success_Acty.this.closeProgressDialog();
                        LogUtil.i(TAG,"3天更新返回==="+data);
                        //解析返回数据
                        try{
                            JSONObject object=new JSONObject(data);
                            // A reply without resultCode counts as 1005 and ends in
                            // processResponse with the 1005 message.
                            int resultCode=object.optInt("resultCode",1005);
                            if (1001==resultCode){
                                //请求查询成功,返回商品相关信息
                                // getJSONArray throws when "data" is missing or not an array,
                                // which lands in the catch below with the parse-error toast.
                                JSONArray resultSet = object.getJSONArray("data");

                                // An empty page shows no_info and leaves list and pageIndex
                                // unchanged.
                                if (resultSet==null||resultSet.length()==0){
                                    //如果当前页面数据条目为0，则提示暂无信息
                                    ToastUtil.makeShortText(UpdateEsl_Success_Acty.this,getResources().getString(R.string.no_info));
                                }else{
                                    // Counted only for a non-empty page, so an empty page keeps
                                    // the offset.
                                    pageIndex++;
                                    querySucess(resultSet);
                                }
                            }else{
                                //请求失败
                                processResponse(resultCode);
                            }
                        }catch (Exception e){
                            //数据解析失败
                            ToastUtil.makeShortText(UpdateEsl_Success_Acty.this,getResources().getString(R.string.http_data_err));

                        }
                    }

                    @Override
                    public void onError(Context context, String msg) {
                        // On a transport error the list and counters stay as they were, and only a
                        // timeout toast is shown.
                        UpdateEsl_Success_Acty.this.closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);
                        ToastUtil.makeShortText(UpdateEsl_Success_Acty.this,getResources().getString(R.string.http_time_out));

                    }
                });

            }catch (JSONException e1){
                e1.printStackTrace();
            }

        } else {
            // Being offline shows the same http_time_out text as a failed request.
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }

    }


    /**
     * Appends one EslBean per array element. goods.itemName and goods.sku are read only when a
     * "goods" object is present.
     */
    private void querySucess(JSONArray resultSet){
        for (int i=0;i<resultSet.length();i++){
            JSONObject object=resultSet.optJSONObject(i);
            EslBean bean=new EslBean();
            bean.setEslid(object.optString("eslId"));
            if (object.optJSONObject("goods") != null){
                bean.setName(object.optJSONObject("goods").optString("itemName"));
                bean.setSku(object.optJSONObject("goods").optString("sku"));

            }else {
                bean.setName(object.optString(""));
                bean.setSku(object.optString(""));
            }




            // The value is taken as epoch milliseconds, which is what the Date constructor
            // expects. A missing finishTime gives 0, which formats as 1970-01-01 00:00:00 in UTC
            // and is shifted by the device's offset.
            long finishTime=object.optLong("finishTime");
            Date date=new Date(finishTime);
            // The pattern is applied in the device's default time zone, so the same record can
            // show different times on different devices.
            SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String createtime = sdFormatter.format(date);
            bean.setTime(createtime);

            list.add(bean);
        }

        // Notified once after the whole page is appended, not once per row.
        adapter.notifyDataSetChanged();


    }


    //相应错误消息
    public void processResponse(int resultCode) {
        // 1007 and 1008 send the user to the login screen. 1006 and 1009 share one message. Any
        // code not listed, including unexpected ones, falls to the timeout text.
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


            case 1007:
            case 1008:
                //提示后返回登录页
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms this screen starts Login_Acty and finishes itself, so pressing back
                // from login doesn't come back to this list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateEsl_Success_Acty.this.startActivity(new Intent(UpdateEsl_Success_Acty.this, Login_Acty.class));
                        UpdateEsl_Success_Acty.this.finish();
                    }
                }, 200);

                break;

            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1005:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
                break;

            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));

                break;
        }


    }


}
