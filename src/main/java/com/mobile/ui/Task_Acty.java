/*
 * Shows the store's manual tasks in a searchable, pull-to-refresh list and lets the user run one
 * by tapping it. onCreate builds the views, an adapter over the shared list and the refresh
 * listener, then triggers a refresh, which clears the list and calls getAllTasks. getAllTasks GETs
 * the manual-task endpoint and turns a code-1001 response into TaskBean rows. A row tap reaches
 * execTask through the adapter's MyItemClickListener; execTask POSTs the task's id and type to the
 * same endpoint and, on success, updates the matching rows locally. The list is the same instance
 * the adapter holds, so every change to it is followed by notifyDataSetChanged.
 */
package com.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.TaskAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.TaskBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.infterfaces.MyItemClickListener;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task_Acty extends BaseMyActivity {

    private String TAG = getClass().getSimpleName();
    private PullToRefreshLayout pullToRefreshLayout;

    private EditText task_name_tv;
    private LinearLayout sku_clean_ll;
    private ListView lv;
    /**
     * Handed to TaskAdapter by reference in onCreate, so it must be cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing the old instance.
     */
    private ArrayList<TaskBean> list = new ArrayList<>();
    private TaskAdapter adapter;
    private Button sku_clean_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_task);
        initView();


        // Built after initView because lv must already be found before the adapter can be set on
        // it; the click callback is the only route from a row to execTask.
        adapter = new TaskAdapter(Task_Acty.this, list, new MyItemClickListener() {
            @Override
            public void onItemClick(TaskBean bean) {
                execTask(bean);
            }
        });
        lv.setAdapter(adapter);
        // Set before autoRefresh below, so the first load goes through the same clear-then-fetch
        // path as a manual pull.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptying the rows before the request means a failed or empty response
                        // leaves an empty list instead of stale tasks; the spinner is closed at
                        // once, and the progress dialog shown in getAllTasks covers the wait.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayout.finishRefresh();
                        getAllTasks();
                    }
                }, 500);

            }

            // Only closes the load-more indicator after 500 ms; no further tasks are requested
            // here, since getAllTasks always fetches the whole set.
            @Override
            public void loadMore() {
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });

        pullToRefreshLayout.autoRefresh();

        task_name_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit, including the setText("") from either clear control, which hands
            // an empty string to the adapter's filter.
            @Override
            public void afterTextChanged(Editable editable) {
                adapter.getFilter().filter(task_name_tv.getText().toString());
            }
        });


        // The layout offers two clear controls with the same effect; both route through the
        // TextWatcher above, so the filter is reset as well as the text.
        sku_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task_name_tv.setText("");
            }
        });
        sku_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                task_name_tv.setText("");
            }
        });

    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.task));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        task_name_tv = (EditText) findViewById(R.id.task_name_tv);

        pullToRefreshLayout = findViewById(R.id.pullTorefresLayout);
        lv = (ListView) findViewById(R.id.lv);
        // Enables the ListView's text-filter mode; the actual filtering is driven from the
        // TextWatcher through the adapter's filter.
        lv.setTextFilterEnabled(true);
        sku_clean_ll = findViewById(R.id.sku_clean_ll);

        sku_clean_btn = findViewById(R.id.sku_clean_btn);
    }

    /**
     * 执行任务
     */
    private void execTask(TaskBean bean) {
        // The stored base address is concatenated as is, so it must end with a separator; with an
        // ip of "X/" and model "allstar" the path becomes "X/proxy/openapi3/store/manualtasks".
        String ip = PreferenceUtils.getPrefString(Task_Acty.this, "shopweb_python_ip", "");
        String python_ip = ip;
        if (model.equals("allstar")) {
            python_ip = ip + "proxy/";
        }
        //请求地址
        String url = python_ip + "openapi3/store/manualtasks;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        url = url + "?customer-code=" + CUSTOMERSTORECODE + "&store-code=" + STORECODE;
        // Body is just the two identifiers, e.g. {"taskId":12,"taskType":1}; if a put throws, the
        // request is still sent with whatever was added.
        JSONObject obj = new JSONObject();
        try {
            obj.put("taskId", bean.getTaskId());
            obj.put("taskType", bean.getTaskType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HS_HttpUtils.post(Task_Acty.this, url, obj, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Task_Acty.this, context.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                ToastUtil.makeShortText(Task_Acty.this, getResources().getString(R.string.shopwep_1001));
                LogUtil.i(TAG, "执行任务 返回===" + result);
                // Every row whose taskId equals the executed one gets lastExecStatus 2, so the
                // adapter can show the new state without a reload; the server result string is
                // only logged.
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTaskId() == bean.getTaskId()) {
                            list.get(i).setLastExecStatus(2);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Context context, String Msg) {
                // Both failure paths show the same timeout message regardless of Msg.
                closeProgressDialog();
                LogUtil.i(TAG, "执行任务失败===");
                ToastUtil.makeShortText(Task_Acty.this, getResources().getString(R.string.http_time_out));
            }
        });
    }

    /**
     * 查询手动任务
     */
    private void getAllTasks() {
        // Builds the same URL as execTask; here it is sent as a GET to list tasks rather than a
        // POST to run one.
        String ip = PreferenceUtils.getPrefString(Task_Acty.this, "shopweb_python_ip", "");
        String python_ip = ip;
        if (model.equals("allstar")) {
            python_ip = ip + "proxy/";
        }
        //请求地址
        String url = python_ip + "openapi3/store/manualtasks;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        url = url + "?customer-code=" + CUSTOMERSTORECODE + "&store-code=" + STORECODE;
        // the session id is left out of the log
        LogUtil.i(TAG, "手动任务===" + python_ip + "openapi3/store/manualtasks");
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Task_Acty.this, context.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String s) {
                closeProgressDialog();
                LogUtil.i(TAG, "任务 返回===" + s);
                try {
                    JSONObject json = null;
                    json = new JSONObject(s);
                    // optInt yields 0 when "code" is missing, so such a response falls to
                    // processResponse like any other non-1001 code.
                    final int code = json.optInt("code");
                    if (code == 1001) {
                        JSONArray array = json.optJSONArray("data");
                        // An empty or absent "data" array only shows a toast; the list is not
                        // touched here, which after a refresh means it stays empty.
                        if (array == null || array.length() == 0) {
                            ToastUtil.makeShortText(Task_Acty.this, getResources().getString(R.string.nodata));
                            return;
                        }
                        // Cleared again before refilling so that two successful loads in a row
                        // don't duplicate rows.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = array.getJSONObject(i);
                            TaskBean bean = new TaskBean();
                            bean.setName(jobj.optString("name"));
                            // Missing numeric fields become 0 and missing strings become empty, so
                            // a row is still added with defaults rather than skipped.
                            bean.setTaskId(jobj.optLong("taskId"));
                            bean.setTaskType(jobj.optInt("taskType"));
                            bean.setCreateTime(jobj.optLong("createTime"));
                            bean.setLastExecTime(jobj.optLong("lastExecTime"));
                            bean.setLastExecStatus(jobj.optInt("lastExecStatus"));
                            bean.setArgClass(jobj.optString("eslFilterMode"));
                            // getJSONObject throws when the key is absent or not an object, so the
                            // value is checked first and a task without businessData is still added.
                            if (jobj.optJSONObject("businessData") != null) {
                                bean.setBusinessData(jobj.getJSONObject("businessData"));
                            }
                            // filterWrapper and its filterChain are both optional; each of the
                            // three entries is copied only when its key exists, and a key holding
                            // a non-object value passes null to the setter.
                            JSONObject filterWrapper = jobj.optJSONObject("filterWrapper");
                            if (filterWrapper != null && filterWrapper.optJSONObject("filterChain") != null) {
                                JSONObject filterChain = filterWrapper.optJSONObject("filterChain");
                                if (filterChain.has("ESL_INFO")) {
                                    bean.setESL_INFO(filterChain.optJSONObject("ESL_INFO"));
                                }
                                if (filterChain.has("BINDS_AND_GOODS_INFO")) {
                                    bean.setBINDS_AND_GOODS_INFO(filterChain.optJSONObject("BINDS_AND_GOODS_INFO"));
                                }
                                if (filterChain.has("BINDS_AND_GOODS_EXTRA")) {
                                    bean.setBINDS_AND_GOODS_EXTRA(filterChain.optJSONObject("BINDS_AND_GOODS_EXTRA"));
                                }
                            }


                            list.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any code other than 1001 is handed to the shared base-activity handler,
                        // and the current rows are kept.
                        processResponse(Task_Acty.this, code);
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the dialog was already closed above
                    // and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Context context, String Msg) {
                // Unlike execTask, the failure message is logged here before the timeout toast.
                LogUtil.i(TAG, "任务失败===" + Msg);
                closeProgressDialog();
                ToastUtil.makeShortText(Task_Acty.this, getResources().getString(R.string.http_time_out));
            }
        });
    }


}
