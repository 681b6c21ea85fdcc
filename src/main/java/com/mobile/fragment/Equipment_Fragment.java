/*
 * Store dashboard that, on every resume, sends five requests built from the server base URL, store
 * codes and session id held in preferences, and writes each answer into its own counter or the
 * chart. The static dashboard fills AP, offline AP, bound and low-power counts; separate calls
 * give the heartbeat label total, the failed-update total, a 72-hour update count, and
 * per-interval update counts from local midnight, which are drawn as an area chart scaled by
 * getMax. Each request is sent only when NetworkManager reports a connection. Only the static call
 * shows a progress dialog and toasts on failure; the others leave their counters blank.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.ui.AllEsl_Count_Acty;
import com.mobile.ui.BatteryLow_Acty;
import com.mobile.ui.BindEsl_Count_Acty;
import com.mobile.ui.Search_AP_Acty;
import com.mobile.ui.UpdateEsl_Failed_Acty;
import com.mobile.ui.UpdateEsl_Success_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.mobile.view.chart.AreaChart02View;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备统计
 */
public class Equipment_Fragment extends Base_MyFragment {

    /**
     * Kept from onAttach and used for the toasts inside initData's callbacks.
     */
    private Activity activity;
    private View vv;
    private TextView tv_total_esl, tv_total_ap, tv_offline_ap, tv_battery_low, tv_update_faile_esl, tv_assigned_esl, tv_successful_updates;
    private AreaChart02View chart_view;
    private LinearLayout ll_monitoring, ll_ap, ll_battery_low, ll_assigned_esl, ll_total_esl, ll_successful_updates,ll_total_ap;

    QMUIDialog dialog;
    private String TAG = "Equipment_Fragment";
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container adds it.
        vv = inflater.inflate(R.layout.fm_equ, container, false);
        initView(vv);
        return vv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume, not once in onCreateView, so the counts refresh when the user comes
        // back from any detail screen opened here.
        initData();
        getUpdateData();
        updateCountQuery();
        eslFailedQuery();
        Query();
    }

    private void initView(View vv) {
        tv_total_esl = vv.findViewById(R.id.tv_total_esl);
        tv_total_ap = vv.findViewById(R.id.tv_total_ap);
        tv_offline_ap = vv.findViewById(R.id.tv_offline_ap);
        tv_battery_low = vv.findViewById(R.id.tv_battery_low);
        tv_update_faile_esl = vv.findViewById(R.id.tv_update_faile_esl);
        tv_assigned_esl = vv.findViewById(R.id.tv_assigned_esl);
        tv_successful_updates = vv.findViewById(R.id.tv_successful_updates);
        ll_assigned_esl = vv.findViewById(R.id.ll_assigned_esl);
        ll_assigned_esl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity returns at once, so the row is re-enabled within the same click
                // handler.
                ll_assigned_esl.setEnabled(false);
                startActivity(new Intent(getActivity(), BindEsl_Count_Acty.class));
                ll_assigned_esl.setEnabled(true);
            }
        });
        ll_total_esl = vv.findViewById(R.id.ll_total_esl);
        ll_total_esl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_total_esl.setEnabled(false);
                startActivity(new Intent(getActivity(), AllEsl_Count_Acty.class));
                ll_total_esl.setEnabled(true);
            }
        });
        ll_successful_updates = vv.findViewById(R.id.ll_successful_updates);
        ll_successful_updates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_successful_updates.setEnabled(false);
                startActivity(new Intent(getActivity(), UpdateEsl_Success_Acty.class));
                ll_successful_updates.setEnabled(true);
            }
        });
        ll_total_ap = vv.findViewById(R.id.ll_total_ap);
        ll_total_ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_total_ap.setEnabled(false);
                // The "totalap" extra marks this as the full AP list; the offline row instead
                // passes "isOffline".
                Intent intent = new Intent(getActivity(), Search_AP_Acty.class);
                intent.putExtra("totalap", "totalap");
                getActivity().startActivity(intent);
                ll_total_ap.setEnabled(true);
            }
        });
        // Counters start blank, and each stays blank until its own request succeeds.
        tv_total_esl.setText("");
        tv_total_ap.setText("");
        tv_offline_ap.setText("");
        tv_battery_low.setText("");
        tv_update_faile_esl.setText("");
        tv_assigned_esl.setText("");

        tv_successful_updates.setText("");

        // These rows get their click listeners only after the dashboard answer arrives, so they do
        // nothing until then.
        ll_ap = vv.findViewById(R.id.ll_ap);
        ll_battery_low = vv.findViewById(R.id.ll_battery_low);
        ll_monitoring = vv.findViewById(R.id.ll_monitoring);
        chart_view = vv.findViewById(R.id.chart_view);

    }

    private void getUpdateData() {
        long nowTime = System.currentTimeMillis();
        Log.i(TAG, "nowTime==" + nowTime);
        Log.i(TAG, "TimeZone.getDefault()==" + TimeZone.getDefault());
        Log.i(TAG, "new Date()()==" + new Date());

        //获取当前时间，减掉时间差，得到0点的时间戳。
        long offSet = TimeZone.getDefault().getRawOffset();
        long firstTime = nowTime - (nowTime + offSet) % 86400000;

        Log.i(TAG, "0点时间==" + firstTime);
        initChart(firstTime);

    }

    private void updateCountQuery() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            // The session id from the "data" preference goes into the path after ";jsessionid=",
            // before any query string.
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getEslUpdateHistoryCount;jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");
            // The regex masks everything from ";jsessionid=" up to the first '?' (or the end), so
            // the session id never reaches the log.
            Log.i(TAG, url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));
            try {
                JSONObject jsonObject = new JSONObject();
                // Requests the count with updateStatus "0" over the last 72 hours.
                jsonObject.put("updateStatus", "0");
                jsonObject.put("hourTime", 72);
                LogUtil.i(TAG, "参数===" + jsonObject.toString());
                HS_HttpUtils.post(getActivity(), url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context c) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // closeProgressDialog is called here although this request's onStart shows
                        // no dialog.
                        closeProgressDialog();
                        LogUtil.i(TAG, "3天更新返回===" + result);
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);

                            // optInt gives 0 when "data" is missing or not numeric, so the counter
                            // then reads "0" rather than staying blank.
                            int data = jsonObject1.optInt("data");
                            tv_successful_updates.setText(data + "");

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Context c, String error) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initChart(long firstTime) {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            // Asks for the sequence starting at local midnight (firstTime) with timeSpan=60.
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "dashboard/statistics/sequence/" + PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "") + "/" + PreferenceUtils.getPrefString(getActivity(), "storeCode", "") + ";jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "") + "?lastTimestamp=" + firstTime + "&timeSpan=60";
            Log.i(TAG, url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context c) {
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "Chart成功返回===" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A missing resultCode defaults to 1005, so only an explicit 1001 draws
                        // the chart, and other codes are ignored without a message.
                        int resultCode = obj.optInt("resultCode", 1005);

                        if (resultCode == 1001) {
                            JSONArray dataArr = obj.optJSONArray("data");
                            // A null or empty array skips drawing, since Collections.max would
                            // throw on an empty list.
                            if (dataArr != null && dataArr.length() != 0) {
                                querySequenceSucess(dataArr);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Context c, String error) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "dashboard失败===" + error);
                }
            });

        }
    }

    /* 折线图
     * */
    private void querySequenceSucess(JSONArray dataArr) {
        // One point per array element, in array order. optDouble gives NaN for a missing count,
        // and Double ordering ranks NaN above every number, so such a point makes max NaN and
        // getMax return 1000000.
        List<Double> dataSeries = new LinkedList<Double>();
        for (int i = 0; i < dataArr.length(); i++) {
            JSONObject json = dataArr.optJSONObject(i);
            double data = json.optDouble("eslUpdateCount");
            dataSeries.add(data);
        }
        //设置最大值根据   传过来数据的最大值
        double max = Collections.max(dataSeries);
        Log.i(TAG, "dataSeries size==" + dataSeries.size());
        Log.i(TAG, "最大数==" + max);
        // Data is set before chartRender and invalidate so the redraw uses the new series.
        chart_view.chartDataSet(dataSeries);
        //画出坐标
        int maxNumber = getMax(max);
        Log.i(TAG, "maxNumber==" + maxNumber);
        // The axis top and one fifth of it; for a maximum of 90, getMax gives 100 and the step is
        // 20.
        chart_view.chartRender(maxNumber, maxNumber / 5);
        chart_view.invalidate();

    }

    /**
     * 传过来的数据根据大小  获取最大几十几百几千几万几十万几百万
     *
     * @param max
     */
    private int getMax(double max) {
        // Rounds the maximum up to the next bucket: for example 4200 becomes 5000 and 20000
        // becomes 100000, while anything above 100000, or NaN, becomes 1000000.
        if (max <= 100) {
            return 100;
        } else if (max > 100 && max <= 500) {
            return 500;
        } else if (max > 500 && max <= 1000) {
            return 1000;
        } else if (max > 1000 && max <= 5000) {
            return 5000;
        } else if (max > 5000 && max <= 10000) {
            return 10000;
        } else if (max > 10000 && max <= 100000) {
            return 100000;
        }
        return 1000000;
    }

    private void setDataToChart() {
    }

    private void initData() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            // Static dashboard for the client/store pair chosen at login; the session goes in the
            // path as in the other requests.
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "dashboard/statistics/static/" + PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "") + "/" + PreferenceUtils.getPrefString(getActivity(), "storeCode", "") + ";jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");
            Log.i(TAG, url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context c) {
                    // Only this request shows the progress dialog, using the context the callback
                    // passes in.
                    ShowProgressDialog(c, c.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String result) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "dashboard成功返回===" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        int resultCode = obj.optInt("resultCode", 1005);

                        if (resultCode == 1001) {
                            JSONObject dataObj = obj.optJSONObject("data");
                            querySucess(dataObj);
                        } else {
                            // Non-1001 codes go to processResponse for handling.
                            processResponse(getActivity(), resultCode);
                        }
                    } catch (Exception e) {
                        // Any parse error, or a missing "storeSummary" inside querySucess, ends
                        // here and shows the timeout toast.
                        ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context c, String error) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "dashboard失败===" + error);
                    ToastUtil.makeShortText(activity, activity.getString(R.string.http_time_out));
                }
            });

        } else {
            // Only this request toasts when offline; the other four simply send nothing.
            ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_time_out));
        }

    }

    /**
     * 碰到空白区域隐藏虚拟键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view; a null manager is
        // skipped.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void Query() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "getEslsWithHeartbeat;jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "");
            Log.i(TAG, url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));
            try {
                JSONObject jsonObject = new JSONObject();
                // Asks for the first 20 items, but only data.total is shown, so the page size does
                // not change the counter.
                jsonObject.put("start", 0);
                jsonObject.put("count", 20);
                LogUtil.i(TAG, "参数===" + jsonObject.toString());
                HS_HttpUtils.post(getActivity(), url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context c) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "x心跳价签返回===" + result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            int resultCode = obj.optInt("resultCode", 1005);

                            if (resultCode == 1001) {
                                // getJSONObject throws when "data" is absent; the empty catch then
                                // leaves the total blank, as does a missing "total".
                                JSONObject dataObj = obj.getJSONObject("data");
                                if (dataObj.has("total")) {
                                    tv_total_esl.setText(dataObj.getInt("total") + "");
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Context c, String error) {
                        LogUtil.i(TAG, "Goods_Query失败===" + error);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void eslFailedQuery() {
        if (NetworkManager.isNetworkConnected(getActivity())) {
            // Only "total" is read from this first page of 10 failures.
            String url = PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", "") + "esl/failure/" + PreferenceUtils.getPrefString(getActivity(), "customerStoreCode", "") + "/" + PreferenceUtils.getPrefString(getActivity(), "storeCode", "") + ";jsessionid=" + PreferenceUtils.getPrefString(getActivity(), "data", "") + "?start=0&count=10";
            Log.i(TAG, url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));
            HS_HttpUtils.get(getActivity(), url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context c) {
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "失败价签返回===" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        int resultCode = obj.optInt("resultCode", 1005);

                        if (resultCode == 1001) {
                            JSONObject dataObj = obj.optJSONObject("data");
                            // getInt throws when "total" is absent, and a null dataObj throws too;
                            // either way the counter stays blank and the row gets no listener.
                            int total = dataObj.getInt("total");
                            //更新失败标签映射跳转
                            tv_update_faile_esl.setText(total + "");
                            // The row opens the failure list only after a successful answer has
                            // set this listener.
                            ll_monitoring.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), UpdateEsl_Failed_Acty.class));
                                }
                            });

                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Context c, String error) {
                    LogUtil.i(TAG, "Goods_Query失败===" + error);

                }
            });

        }
    }


    /**
     * Fills the counters from data.storeSummary; a missing storeSummary throws here, and
     * initData's catch turns that into the timeout toast.
     */
    private void querySucess(JSONObject dataObj) {
        // AP、离线AP
        JSONObject taskSummary = dataObj.optJSONObject("storeSummary");
        //价签总数
        int eslAmount = taskSummary.optInt("eslAmount");

        int apAmount = taskSummary.optInt("apAmount");
        tv_total_ap.setText(apAmount + "");

        int boundEslAmount = taskSummary.optInt("boundEslAmount");
        tv_assigned_esl.setText(boundEslAmount + "");

        //离线AP
        int offlineAmount = taskSummary.optInt("offlineAmount");
        tv_offline_ap.setText(offlineAmount + "");
        // The offline-AP row opens the same AP screen as the total row, but with isOffline set to
        // true.
        ll_ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Search_AP_Acty.class);
                intent.putExtra("isOffline", true);
                startActivity(intent);
            }
        });
        //        低电量价签
        int lowPowerEslAmount = taskSummary.optInt("lowPowerEslAmount");
        tv_battery_low.setText(lowPowerEslAmount + "");
        ll_battery_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BatteryLow_Acty.class);
                startActivity(intent);
            }
        });

        // Task Execution Details
        JSONObject taskSummary2 = dataObj.optJSONObject("taskSummary");
        // A missing "taskSummary" makes keys() throw after the counters above are already set, so
        // they show while the timeout toast also appears.
        Iterator<String> iterator = taskSummary2.keys();
        while (iterator.hasNext()) {
            String type = iterator.next();
            if (!type.equals("cancel") && !type.equals("process") && !type.equals("success")) {
                int num = taskSummary2.optInt(type);

            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A response in the shape initChart's callback parses: resultCode 1001 and a data array of
     * timestamp/eslUpdateCount pairs. Its largest count, 90, gives an axis top of 100 with steps
     * of 20.
     */
    String testStr = "{\n" +
            "    \"resultCode\":1001,\n" +
            "    \"result\":\"succeed\",\n" +
            "    \"message\":\"success\",\n" +
            "    \"data\":[\n" +
            "        {\n" +
            "            \"timestamp\":1599019200000,\n" +
            "            \"eslUpdateCount\":10\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599033600000,\n" +
            "            \"eslUpdateCount\":30\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599048000000,\n" +
            "            \"eslUpdateCount\":60\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599062400000,\n" +
            "            \"eslUpdateCount\":90\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599076800000,\n" +
            "            \"eslUpdateCount\":60\n" +
            "        },\n" +
            "        {\n" +
            "            \"timestamp\":1599091200000,\n" +
            "            \"eslUpdateCount\":70\n" +
            "        }\n" +
            "    ]\n" +
            "}";
}
