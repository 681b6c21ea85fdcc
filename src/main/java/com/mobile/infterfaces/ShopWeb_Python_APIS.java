/*
 * Implements the request interface, doing the goods lookup against a web service itself and
 * handing pricing-tag, bind, unbind and password requests to new Python_APIS or ShopWeb_APIS
 * instances. Results this class produces itself reach the caller the same way: a result code is
 * written into the RootBean (1001 success, 1002 server-reported failure, 1009 no data or error),
 * and an empty Message is sent on the given Handler. The handler must therefore read the bean, not
 * the message. The goods query runs through a Volley request queue and shows a blocking spinner
 * that its callbacks dismiss.
 */
package com.mobile.infterfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.R;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 官网接口
 * Goods and the password are the ShopWeb server's; the labels' frames go to the base station
 * as in Python_APIS.
 * */
public class ShopWeb_Python_APIS implements Resquest_APIS {
    /**
     * Shared by every call on this instance; it is null whenever no dialog is held, so the next
     * ShowProgressDialog builds a fresh one.
     */
    private ProgressDialog progressDialog;
    private String TAG="ShopWeb_Python_APIS";
    /**
     * Static so that all instances share one queue; it is built from the application context so
     * the queue does not keep an Activity alive.
     */
    private static RequestQueue sQueue;
    private String ShopWeb_Python_ip;
    @Override
    public void Price_Tag_Query(Activity context, RootBean object, String url, Handler h) {
        // A new Python_APIS is created for each delegated call, so no instance of it is shared
        // with this class.
        new Python_APIS().Price_Tag_Query(context, object, url, h);
    }

    /**
     * Looks goods up by id or barcode. tags is appended as is to the shopweb_python_ip preference,
     * with no separator added, so a base ending in a slash and id 42 give that base followed by
     * getGoodsByIdOrBarcode?id=42.
     */
    @Override
    public void Goods_Query(final Activity context, final RootBean rootBean, String tags, final Handler h) {
        ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
        String s = PreferenceUtils.getPrefString(context,
                "shopweb_python_ip", "") +"getGoodsByIdOrBarcode?id="+tags;
        try {
            // One request queue is created on first use and shared by every query.
            if (sQueue == null) {
                sQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            RequestQueue mQueue = sQueue;
            // The dialog already exists from the call above, so this only calls show() again; the
            // message argument is used only when a new dialog is built.
            ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
            String url=PreferenceUtils.getPrefString(context,
                    "shopweb_python_ip", "") +"getGoodsByIdOrBarcode?id="+tags;
            JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Dismissed first, so the dialog is gone before the handler reacts to
                            // the code.
                            closeProgressDialog();
                            LogUtil.i(TAG,"ShopWeb_Python_APIS 查询商品"+jsonObject);
                            if(jsonObject!=null){
                                String result=jsonObject.optString("result");
                                // Only the exact strings fail and success are acted on. Any other
                                // result, including a missing one, sets no code and sends no
                                // message, so the handler is never called.
                                if(result.isEmpty()==false&&result.equals("fail") ){
                                    ToastUtil.makeLongText(context,jsonObject.optString("msg"));
                                    rootBean.setResultCode(1002);
                                    h.sendMessage(h.obtainMessage());
                                } else if(result.isEmpty()==false&&result.equals("success")){
                                    //{‘msg'：'',‘result'：'',‘data':[{“name":'',"id":""}]}
                                    JSONArray dateArr = jsonObject.optJSONArray("data");
                                    try {
                                        // A missing or empty data array gives 1009, the same code
                                        // as a network error, so the code alone cannot tell the
                                        // two apart.
                                        if(dateArr!=null && dateArr.length() != 0){
                                            ArrayList<PriceBind_Bean> dialoglist = new ArrayList<>();
                                            // Both branches build the same list in array order,
                                            // one PriceBind_Bean per element with its name and id;
                                            // for example, three elements give three beans. Absent
                                            // fields become empty strings.
                                            if(dateArr.length() == 1){
                                                PriceBind_Bean bb = new PriceBind_Bean();
                                                bb.setName(dateArr.optJSONObject(0).optString("name"));
                                                bb.setId(dateArr.optJSONObject(0).optString("id"));
                                                dialoglist.add(bb);
                                            } else if (dateArr.length() > 1){
                                                for (int i = 0; i < dateArr.length(); i++) {
                                                    PriceBind_Bean bb = new PriceBind_Bean();
                                                    bb.setName(dateArr.optJSONObject(i).optString("name"));
                                                    bb.setId(dateArr.optJSONObject(i).optString("id"));
                                                    dialoglist.add(bb);
                                                }
                                            }
                                            rootBean.setDialoglist(dialoglist);
                                            rootBean.setResultCode(1001);
                                            h.sendMessage(h.obtainMessage());
                                        } else {
                                            rootBean.setResultCode(1009);
                                            h.sendMessage(h.obtainMessage());
                                        }
                                    } catch (Exception e) {
                                        rootBean.setResultCode(1009);
                                        h.sendMessage(h.obtainMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Volley calls this for network failures, timeouts and non-success HTTP
                    // statuses; the bean gets 1009, and the handler is notified before the dialog
                    // closes.
                    LogUtil.i(TAG,"ShopWeb_Python_APIS 查询商品失败");
                    rootBean.setResultCode(1009);
                    LogUtil.i(TAG,volleyError+"");
                    h.sendMessage(h.obtainMessage());
                    closeProgressDialog();
                }
            });
            // 添加到请求队列
            mQueue.add(request);
            // 执行
            mQueue.start();
        } catch (Exception e1) {
            e1.printStackTrace();
            // The callbacks dismiss the dialog when the request completes; here it is dismissed
            // only when queueing fails.
            closeProgressDialog();
        }
    }

    @Override
    public void Unbind(Activity context, RootBean rootBean, String name_, Handler H) {
        new Python_APIS().Unbind(context, rootBean, name_, H);
    }

    @Override
    public void Login(Activity context, RootBean rootBean, String name, String pwd, Handler H) {

    }

    @Override
    public void Bing(Activity context, RootBean rootBean, String result, Handler H) {
        new Python_APIS().Bing(context, rootBean, result, H);
    }

    /**
     * The handler parameter is named Handler, which hides the class name, so the delayed post
     * below spells out android.os.Handler.
     */
    @Override
    public void ExitSystem(Activity context, final RootBean rootBean, final Handler Handler) {
        ShowProgressDialog(context,context.getResources().getString(R.string.exit_loding));
        // The new Handler is bound to the calling thread's Looper, so ExitSystem must run on a
        // thread that has one, such as the main thread. After 1000 ms it dismisses the dialog and
        // reports 1001 without any network call.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        closeProgressDialog();
                        rootBean.setResultCode(1001);
                        Handler.sendMessage(Handler.obtainMessage());
                    }
                }, 1000);
    }

    @Override
    public void UpdatePwd(Activity context, RootBean rootBean, String new_pwd, String ag_pwd, String url, Handler Handler) {
        new ShopWeb_APIS().UpdatePwd(context, rootBean, new_pwd, ag_pwd, url, Handler);
    }

    /**
     * Builds a dialog only when none is held; an existing one is shown again with its old message,
     * because count is ignored in that case.
     */
    public void ShowProgressDialog(Context context, String count) {
        if (progressDialog == null) {
            progressDialog = showProgressDialogs(context,count);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    public ProgressDialog showProgressDialogs(Context context,
                                              String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back button cannot remove the spinner; only closeProgressDialog
        // does.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    public void closeProgressDialog() {
        // A dialog that exists but is not showing is kept, and the next ShowProgressDialog reuses
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
