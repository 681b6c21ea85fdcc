/*
 * Implements Resquest_APIS by sending requests through HS_HttpUtils to paths appended to the base
 * URL saved under "shopweb_python_ip". Most paths also carry ";jsessionid=" plus the value saved
 * under "data". Each callback writes the outcome into the caller's RootBean and then sends an
 * empty message to the caller's Handler, so the handler has to read its results from that
 * RootBean. The result codes are 1001 for a 1001 reply, 1002 with the server's code in status, and
 * 1009 for transport or parse failures. One progressDialog field is shared by the requests on an
 * instance: onStart shows it, and onSuccess or onError closes it.
 */
package com.mobile.infterfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mobile.R;
import com.mobile.bean.Err_Fm_Price_Bean;
import com.mobile.bean.Esl_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * shopweb APIS
 */
public class ShopWeb_APIS implements Resquest_APIS {
    /**
     * Log tag passed to LogUtil and Log for every request and reply logged here.
     */
    private String TAG = "ShopWeb_APIS";
    /**
     * Created lazily by ShowProgressDialog and reset to null by closeProgressDialog. Requests that
     * overlap on the same instance therefore share one dialog, and the first reply closes it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void Login(final Activity context, final RootBean rootBean, final String name, final String pwd, final Handler mhandler) {

    }

    /**
     * Posts username, oldPassword and password to changePwd. Unlike the other requests, the URL
     * has no jsessionid. Reports 1001, 1002 with the server's code in status, or 1009.
     */
    @Override
    public void UpdatePwd(final Activity context, final RootBean rootBean, String name, String oldpwd, String pwd, final Handler mhandler) {
        String url = PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "changePwd";

        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request still goes out with whatever keys
        // were already put.
        try {

            jsonObject.put("username", name);
            jsonObject.put("oldPassword", oldpwd);
            jsonObject.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "url==" + url);
        // Only the user name is logged; the passwords stay out of the log.
        LogUtil.i(TAG, "参数" + name);

        // Sent through the same HS_HttpUtils.unBing helper that Unbind uses, but with the
        // changePwd URL.
        HS_HttpUtils.unBing(context, url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The dialog is closed before parsing, so it disappears even when the
                        // reply is not valid JSON.
                        closeProgressDialog();
                        LogUtil.i(TAG, "修改密码成功返回===" + data);

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt returns 0 when resultCode is absent, so a reply without it
                            // becomes 1002 with status 0.
                            if (jsonObject.optInt("resultCode") == 1001) {
                                rootBean.setResultCode(1001);
                            } else {
                                rootBean.setResultCode(1002);
                                rootBean.setStatus(jsonObject.optInt("resultCode"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            rootBean.setResultCode(1009);
                        }
                        // The message carries no data; the receiver reads the outcome from
                        // rootBean, which is set just above.
                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onError(Context context, String error) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "修改密码成功返回===" + error);
                        rootBean.setResultCode(1009);
                        LogUtil.i(TAG, "Unbind失败===" + error);
                        mhandler.sendMessage(mhandler.obtainMessage());

                    }

                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(context, context.getString(R.string.query_ing));
                    }
                }
        );

    }

    /**
     * Forwards the caller's response string unchanged as the body of the bind request. The result
     * and the per-label failures come back in rootBean's dataList.
     */
    @Override
    public void Bing(final Activity context, final RootBean rootBean, String response, final Handler mhandler) {
        String url = PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "bind;jsessionid=" + PreferenceUtils.getPrefString(context, "data", "");
        LogUtil.i(TAG, "绑定传的参数===" + response);
        HS_HttpUtils.Bing(context,
                url, response, new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Bing成功返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("resultCode") == 1001) {
                                ArrayList<Esl_Bean> esl_beans = new ArrayList<>();
                                // Even a 1001 reply counts as a failure (1009) when its data array
                                // is missing or empty.
                                if (jsonObject.optJSONArray("data") == null || jsonObject.optJSONArray("data").length() == 0) {
                                    rootBean.setResultCode(1009);
                                } else {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject j = jsonArray.getJSONObject(i);
                                        // Only entries whose own resultCode is not 1001 are kept,
                                        // with that code stored as a string in bak. Example: data
                                        // [{eslId:"A",resultCode:1001},{eslId:"B",resultCode:1002}]
                                        // yields a single bean, B, with bak "1002".
                                        if (j.optInt("resultCode") != 1001) {
                                            Esl_Bean esl_bean = new Esl_Bean();
                                            esl_bean.setBak(j.optInt("resultCode") + "");
                                            esl_bean.setESLID(j.optString("eslId"));
                                            esl_beans.add(esl_bean);
                                        }
                                    }
                                    // The result is 1001 even when every entry failed. An empty
                                    // dataList means every label in the reply was bound.
                                    rootBean.setResultCode(1001);
                                    rootBean.setDataList(esl_beans);
                                }

                            } else {
                                rootBean.setResultCode(1002);
                                rootBean.setStatus(jsonObject.optInt("resultCode"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rootBean.setResultCode(1009);
                        }

                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onError(Context context, String ex) {
                        // Unlike Unbind, a failed bind shows no toast; only the handler learns of
                        // it, through 1009.
                        rootBean.setResultCode(1009);
                        LogUtil.i(TAG, "绑定失败===" + ex);
                        closeProgressDialog();
                        mhandler.sendMessage(mhandler.obtainMessage());

                    }

                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(context, context.getString(R.string.query_ing));
                    }
                }
        );
    }

    /**
     * Follows the same flow as Bing. The differences: failed entries get the fixed bak "02"
     * instead of their own code, and a transport error also shows the http_time_out toast.
     */
    @Override
    public void Unbind(final Activity context, final RootBean rootBean, String value, final Handler mhandler) {
        String url = PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "unbind;jsessionid=" + PreferenceUtils.getPrefString(context, "data", "");
        LogUtil.i(TAG, "Unbindurl===" + url);
        HS_HttpUtils.unBing(context,
                url, value, new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        closeProgressDialog();

                        LogUtil.i(TAG, "Unbind成功返回===" + data);

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("resultCode") == 1001) {
                                ArrayList<Esl_Bean> esl_beans = new ArrayList<>();
                                // A 1001 reply with no data entries is reported as 1009, the same
                                // as in Bing.
                                if (jsonObject.optJSONArray("data") == null || jsonObject.optJSONArray("data").length() == 0) {
                                    rootBean.setResultCode(1009);
                                } else {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject j = jsonArray.getJSONObject(i);
                                        if (j.optInt("resultCode") != 1001) {
                                            Esl_Bean esl_bean = new Esl_Bean();
                                            // The marker is always "02" here, whatever code the
                                            // entry carried.
                                            esl_bean.setBak("02");
                                            esl_bean.setESLID(j.optString("eslId"));
                                            esl_beans.add(esl_bean);
                                        }
                                    }
                                    rootBean.setResultCode(1001);
                                    rootBean.setDataList(esl_beans);
                                }

                            } else {
                                rootBean.setResultCode(1002);
                                rootBean.setStatus(jsonObject.optInt("resultCode"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rootBean.setResultCode(1009);
                        }

                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onError(Context context, String ex) {
                        rootBean.setResultCode(1009);
                        LogUtil.i(TAG, "Unbind失败===" + ex);
                        closeProgressDialog();
                        // The toast uses the context that HS_HttpUtils passes to onError, not the
                        // Activity given to Unbind.
                        ToastUtil.makeShortText(context, context.getResources().getString(R.string.http_time_out));
                        mhandler.sendMessage(mhandler.obtainMessage());

                    }

                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(context, context.getString(R.string.query_ing));
                    }
                }
        );
    }

    /**
     * Calls logout with the session id. Success and error both set 1001, so the caller carries on
     * with its exit whatever the server says. No progress dialog is shown.
     */
    @Override
    public void ExitSystem(Activity context, final RootBean mbean, final Handler mhandler) {

        HS_HttpUtils.Exit_api(context,
                PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "logout;jsessionid=" + PreferenceUtils.getPrefString(context, "data", ""),

                new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.i(TAG, "data==" + data);
                        mbean.setResultCode(1001);
                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onError(Context context, String ex) {
                        LogUtil.i(TAG, "msg==" + ex);
                        // Transport failures are reported as 1001 on purpose here, the same as a
                        // successful logout.
                        mbean.setResultCode(1001);
                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onStart(Context context) {

                    }
                }
        );
    }

    /**
     * The value argument is not used. The request asks getFailEsl for status 1 entries over an
     * empty time range. Each id in the reply's data.eslList becomes an Err_Fm_Price_Bean marked
     * "offline".
     */
    @Override
    public void Price_Tag_Query(Activity context, final RootBean rootBean, String value, final Handler mhandler) {
        String url = PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "getFailEsl;jsessionid=" + PreferenceUtils.getPrefString(context, "data", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 1);
            jsonObject.put("startTime", "");
            jsonObject.put("endTime", "");
            jsonObject.put("pageIndex", 1);
            // A page size of Integer.MAX_VALUE on page 1 asks for every matching label in one
            // reply.
            jsonObject.put("pageSize", Integer.MAX_VALUE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "Price_Tag_Query  url===" + url);
        LogUtil.i(TAG, "Price_Tag_Query  参数===" + jsonObject.toString());

        HS_HttpUtils.Bing(context, url,
                jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {

                        closeProgressDialog();
                        LogUtil.i(TAG, "Price_Tag_Query成功返回===" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.optInt("resultCode") == 1001) {

                                ArrayList<Err_Fm_Price_Bean> list = new ArrayList<>();
                                // If the data object itself is missing, the result is 1009. If
                                // only eslList is missing or empty, the result is 1001 with an
                                // empty list.
                                if (jsonObject.optJSONObject("data") != null) {

                                    JSONArray array = jsonObject.optJSONObject("data").optJSONArray("eslList");

                                    if (array == null || array.length() == 0) {
                                        //表示标签已经全部绑定上
                                    } else {
                                        for (int i = 0; i < array.length(); i++) {
                                            Err_Fm_Price_Bean bean = new Err_Fm_Price_Bean();
                                            // The label id comes from the key "id" here, not
                                            // "eslId" as in the bind replies.
                                            bean.setESLID(array.getJSONObject(i).optString("id"));
                                            bean.setError("offline");
                                            list.add(bean);

                                        }
                                    }
                                    // An empty list is a result too: no label in error.
                                    rootBean.setResultCode(1001);
                                    rootBean.setErr_Fm_List(list);

                                } else {
                                    rootBean.setResultCode(1009);
                                }

                            } else {
                                rootBean.setResultCode(1002);
                                rootBean.setStatus(jsonObject.optInt("resultCode"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            rootBean.setResultCode(1009);
                        }
                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onError(Context context, String ex) {
                        closeProgressDialog();
                        rootBean.setResultCode(1009);
                        LogUtil.i(TAG, "Login失败===" + ex);
                        mhandler.sendMessage(mhandler.obtainMessage());
                    }

                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(context, context.getString(R.string.query_ing));

                    }
                }
        );
    }

    /**
     * Passes value to HS_HttpUtils.Goods_Query against getGoodsByIdOrBarcode. When the reply lists
     * goods, the matches come back in rootBean's dialoglist.
     */
    @Override
    public void Goods_Query(final Activity context, final RootBean rootBean, String value, final Handler mhandler) {

        String url = PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "getGoodsByIdOrBarcode;" + "jsessionid=" + PreferenceUtils.getPrefString(context, "data", "");
        Log.i(TAG, url);
        try {
            HS_HttpUtils.Goods_Query(context,
                    url, value, new HS_HttpUtils.HttpCallback() {

                        @Override
                        public void onStart(Context context) {
                            ShowProgressDialog(context, context.getString(R.string.query_ing));
                        }

                        @Override
                        public void onSuccess(String data) {
                            closeProgressDialog();
                            LogUtil.i(TAG, "Goods_Query成功返回===" + data);
                            try {
                                JSONObject jsonObject = new JSONObject(data);

                                // A missing resultCode defaults to 1005, so it takes the else
                                // branch. The status is then read again with a default of 1002, so
                                // it ends up as 1002.
                                if (jsonObject.optInt("resultCode", 1005) == 1001) {

                                    // If data is absent, array is null and array.length() throws.
                                    // The catch below turns that into 1009.
                                    JSONArray array = jsonObject.optJSONArray("data");

                                    // With no match, the handler gets its message before the
                                    // toast. The return skips the send at the end, so only one
                                    // message goes out.
                                    if (array.length() == 0) {
                                        rootBean.setResultCode(1002);
                                        //1005:商品不存在
                                        mhandler.sendMessage(mhandler.obtainMessage());
                                        ToastUtil.makeShortText(context, context.getResources().getString(R.string.shopwep_1005));
                                        return;
                                    }

                                    // This tests the character count of the raw reply text, data,
                                    // not the array. Any reply that parsed to an object with a
                                    // non-empty array is longer than 1, so the list is built
                                    // whenever there are matches.
                                    if (data.length() > 1) {
                                        //此处有多条, 先弹框,选取商标之后 再隐藏
                                        ArrayList<Esl_Bean> dialoglist = new ArrayList<>();
                                        // Every match becomes an Esl_Bean with name, id, sku and
                                        // barcode for the caller to choose from.
                                        for (int i = 0; i < array.length(); i++) {
                                            Esl_Bean esl_bean = new Esl_Bean();
                                            esl_bean.setName(array.optJSONObject(i).optString("itemName"));
                                            esl_bean.setId(array.optJSONObject(i).optString("id"));
                                            esl_bean.setSku(array.optJSONObject(i).optString("sku"));
                                            esl_bean.setBarcode(array.optJSONObject(i).optString("ean"));
                                            dialoglist.add(esl_bean);
                                        }
                                        rootBean.setDialoglist(dialoglist);
                                    }

                                    // The result is 1001 whatever the number of matches.
                                    // dialoglist is set only inside the branch above.
                                    rootBean.setResultCode(1001);

                                } else {
                                    rootBean.setResultCode(1002);
                                    rootBean.setStatus(jsonObject.optInt("resultCode", 1002));
                                }
                            } catch (Exception e) {
                                rootBean.setResultCode(1009);
                            }
                            mhandler.sendMessage(mhandler.obtainMessage());
                        }

                        @Override
                        public void onError(Context context, String error) {
                            closeProgressDialog();
                            LogUtil.i(TAG, "Goods_Query失败===" + error);
                            rootBean.setResultCode(1009);
                            mhandler.sendMessage(mhandler.obtainMessage());
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs as soon as HS_HttpUtils.Goods_Query returns and closes any dialog showing at
            // that moment. The later close in the callbacks does no harm, because
            // closeProgressDialog checks for null and isShowing.
            closeProgressDialog();
        }

    }


    /**
     * Flashes the labels' LEDs through setEslControl, one entry per label in the form the LED
     * screens send: color 0 red, 1 green, 2 blue; time 60, 120 or 180 s gives led_count 500,
     * 1000 or 1500. The reply's resultCode is reported as the other requests report it.
     */
    @Override
    public void light(final Activity context, final RootBean rootBean, String[] eslIds, int time, int color, final Handler mhandler) {
        String url = PreferenceUtils.getPrefString(context, "shopweb_python_ip", "") + "setEslControl;jsessionid=" + PreferenceUtils.getPrefString(context, "data", "");
        // Any color other than 1 or 2 falls back to RED. For example, color 5 sends "RED".
        String ledColor = color == 1 ? "GREEN" : color == 2 ? "BLUE" : "RED";
        JSONArray array = new JSONArray();
        try {
            // An empty eslIds array still sends a request, with the body "[]".
            for (String eslId : eslIds) {
                JSONObject obj = new JSONObject();
                obj.put("eslId", eslId);
                // led_color is sent as a one-element array, not a plain string.
                obj.put("led_color", new JSONArray().put(ledColor));
                // The on, off and sleep times are fixed at "1" and sent as strings, as is
                // led_count.
                obj.put("led_on_time", "1");
                obj.put("led_off_time", "1");
                obj.put("led_sleep_time", "1");
                // Any other time leaves out led_count entirely. For example, time 90 sends no
                // count, and time 120 gives 120/60*500 = 1000.
                if (time == 60 || time == 120 || time == 180) {
                    obj.put("led_count", String.valueOf(time / 60 * 500));
                }
                array.put(obj);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, and the labels already added are still sent.
            e.printStackTrace();
        }
        LogUtil.i(TAG, "light  参数===" + array);
        HS_HttpUtils.post(context, url, array.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(context, context.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "light成功返回===" + data);
                try {
                    // A reply without resultCode defaults to 1002, so it is reported as 1002 with
                    // status 1002.
                    int resultCode = new JSONObject(data).optInt("resultCode", 1002);
                    if (resultCode == 1001) {
                        rootBean.setResultCode(1001);
                    } else {
                        rootBean.setResultCode(1002);
                        rootBean.setStatus(resultCode);
                    }
                } catch (JSONException e) {
                    // Text that is not JSON ends up here as 1009; the handler message is still
                    // sent below.
                    rootBean.setResultCode(1009);
                }
                mhandler.sendMessage(mhandler.obtainMessage());
            }

            @Override
            public void onError(Context context, String error) {
                closeProgressDialog();
                LogUtil.i(TAG, "light失败===" + error);
                rootBean.setResultCode(1009);
                mhandler.sendMessage(mhandler.obtainMessage());
            }
        });
    }

    //-------loading------
    public void ShowProgressDialog(Context context, String msg) {
        if (progressDialog == null) {
            progressDialog = showProgressDialog(context, msg);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Builds the dialog but does not show it. Because it is not cancelable, the back key cannot
     * dismiss it, and only closeProgressDialog removes it.
     */
    public ProgressDialog showProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog that exists but is not
     * showing is kept and reused by the next ShowProgressDialog.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
