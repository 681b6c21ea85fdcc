/*
 * Implements Resquest_APIS in two ways: Goods_Query, Bing, Unbind and Price_Tag_Query send a text
 * request through Socket_Therd2, while Login, UpdatePwd and ExitSystem only run a check in a
 * Runnable posted with a delay. Each of these first shows the shared spinner dialog. Each reports
 * back by filling the caller's RootBean (result code, status and lists) and sending an empty
 * message to the caller's Handler, so callers must read the bean in their handleMessage. For a
 * socket call, a private static Handler subclass is built with the current dialog, the bean and
 * the caller's handler. That handler dismisses the dialog, cuts the reply between its first '['
 * and last ']', parses it as JSON and maps it into the bean. Result code 1001 is set on the
 * success paths, 1002 on rejected or non-matching answers, 1008 for a wrong user name and 1009 for
 * timeouts and empty or unparsable replies.
 */
package com.mobile.infterfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.R;
import com.mobile.bean.Err_Fm_Price_Bean;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.NetworkManager;
import com.mobile.http.Socket_Therd2;
import com.mobile.util.JSONReader;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里是接口对应的实现方法，
 */
public class Python_APIS implements Resquest_APIS {

    private static String TAG = "Python_APIS";
    /**
     * One dialog shared by all calls, created lazily by ShowProgressDialog and nulled only by
     * closeProgressDialog. Socket handlers get this reference at construction and dismiss and null
     * only their own copy. After a socket reply this field therefore still holds the dismissed
     * dialog, and the next ShowProgressDialog shows that same instance again.
     */
    private ProgressDialog progressDialog;


    /**
     * Without a network only a toast is shown, and the caller's handler never receives a message
     * for this call.
     */
    @Override
    public void Goods_Query(final Activity context, RootBean rootBean, String id, Handler handler) {
        if (NetworkManager.isNetworkConnected(context)) { //判断网络连接
            //已连接
            ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
            try {
                JSONObject header = new JSONObject();
                if (id.equals(""))   header.put("Unicode",id.toUpperCase());
                else header.put("Unicode", id.toUpperCase());
                header.put("bak", "");
                header.put("Name","");
                header.put("Price","");
                header.put("Price1","");
                // The JSON header sits between fixed frame markers. For example, id "ab12" gives
                // DATASTART09001[{...,"Unicode":"AB12",...}]0X0000DATAEND, with the other fields
                // sent as empty strings.
                String p ="DATASTART09001["+header.toString()+"]0X0000DATAEND";
                Logger.i(TAG, "请求的python"+p);
                // Built after ShowProgressDialog so the handler captures a non-null dialog to
                // dismiss. Its implicit Handler() super call binds it to the calling thread's
                // Looper, so the reply is handled on that thread.
                Goods_handler_Receive handler_receive=new Goods_handler_Receive(context,progressDialog,rootBean,handler);
                Socket_Therd2 socketThread = new Socket_Therd2(handler_receive, context, p.toString());
                socketThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //未连接
            ToastUtil.makeShortText(context,
                    context.getResources().getString(R.string.http_err_check));
        }
    }
    @Override
    public void bind_Query(Activity activity, RootBean rootBean, String content, Handler handler) {

    }

    @Override
    public void light(Activity activity, RootBean rootBean, String[] code, int mode, int val, Handler handler) {

    }

    /**
     * No socket traffic is involved. Login succeeds only if name equals the fixed admin name and
     * pwd equals the string stored in preferences under the same fixed key that UpdatePwd writes,
     * with a fixed default when it was never set.
     */
    @Override
    public void Login(final Activity context, final RootBean rootBean, final String name, final String pwd, final Handler handler) {
        ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                if("shopadmin".equals(name)&&PreferenceUtils.getPrefString(context,"000000","000000").equals(pwd)){
                    ToastUtil.makeShortText(context,context.getResources().getString(R.string.login_ok));
                    closeProgressDialog();
                    rootBean.setResultCode(1001);
                }else{
                    rootBean.setResultCode(1002);
                }
                // The message carries no data; the caller reads the 1001 or 1002 result from
                // rootBean.
                handler.sendMessage(handler.obtainMessage());
            }
        },1000);
    }

    /**
     * Content is sent exactly as given, with no framing added, so the caller must supply the full
     * request string. Bing_Uplode_Handler turns the reply into a PriceBind_Bean list.
     */
    @Override
    public void Bing(Activity context, RootBean rootBean, String Content, Handler handler) {
        if (NetworkManager.isNetworkConnected(context)) {
            ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
            try {
                Bing_Uplode_Handler receive = new Bing_Uplode_Handler(context,progressDialog,rootBean,handler);
                Socket_Therd2 socketThread = new Socket_Therd2(receive, context, Content);
                socketThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                // If the socket thread could not be built or started, no reply handler will
                // dismiss the dialog, so it is closed here.
                closeProgressDialog();
            }
        } else {
            //未连接
            ToastUtil.makeShortText(context,
                    context.getResources().getString(R.string.http_err_check));
        }
    }

    /**
     * Same flow as Bing, but the reply is parsed by UnBing_Handler.
     */
    @Override
    public void Unbind(Activity context, RootBean rootBean, String Content, Handler handler) {
        if (NetworkManager.isNetworkConnected(context)) {
            ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
            try {
                UnBing_Handler receive = new UnBing_Handler(context,progressDialog,rootBean,handler);
                Socket_Therd2 socketThread = new Socket_Therd2(receive, context, Content);
                socketThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
            }
        } else {
            //未连接
            ToastUtil.makeShortText(context,
                    context.getResources().getString(R.string.http_err_check));
        }
    }

    /**
     * Same flow as Bing, but the reply is parsed by Price_Tag_Query_Handler into Err_Fm_Price_Bean
     * entries.
     */
    @Override
    public void Price_Tag_Query(Activity context, RootBean rootBean, String Content, Handler handler) {
        if (NetworkManager.isNetworkConnected(context)) {
            ShowProgressDialog(context,context.getResources().getString(R.string.query_ing));
            try {
                Price_Tag_Query_Handler receive = new Price_Tag_Query_Handler(context,progressDialog,rootBean,handler);
                Socket_Therd2 socketThread = new Socket_Therd2(receive, context, Content);
                socketThread.start();
            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
            }
        } else {
            //未连接
            ToastUtil.makeShortText(context,
                    context.getResources().getString(R.string.http_err_check));
        }
    }

    /**
     * Does no I/O. After 1000 ms it closes the dialog and always reports 1001.
     */
    @Override
    public void ExitSystem(final Activity context, final RootBean rootBean, final Handler handler) {
        ShowProgressDialog(context,context.getResources().getString(R.string.exit_loding));
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                rootBean.setResultCode(1001);
                handler.sendMessage(handler.obtainMessage());
            }
        },1000);
    }

    //显示进度条
    public void ShowProgressDialog(Context context, String loding) {
        // Only a newly built dialog takes the loding text. An existing instance is shown again
        // with the message it was created with, so a spinner first built with query_ing keeps that
        // text when ExitSystem later passes exit_loding.
        if (progressDialog == null) {
            progressDialog = showDialog(context,loding);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Builds the spinner without showing it. setCancelable(false) stops the back key from
     * dismissing it, so it stays up until closeProgressDialog or a reply handler dismisses it.
     */
    public ProgressDialog showDialog(Context context, String loding) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(loding);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * 关闭进度条
     */
    public void closeProgressDialog() {
        // Acts only on a dialog that is still showing. One already dismissed by a reply handler is
        // neither dismissed again nor removed from the field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs after a 1500 ms delay. A name other than the admin name gives 1008, and an old password
     * that does not match the stored preference gives 1002. Otherwise news is written under that
     * preference key, which is what Login then compares against, and 1001 is reported.
     */
    @Override
    public void UpdatePwd(final Activity context, final RootBean rootBean, final String name, final String old, final String news, final Handler handler) {
        ShowProgressDialog(context,context.getResources().getString(R.string.update_ing));
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                Logger.i("ssss","ssss name=="+name);
                if(!name.equals("shopadmin")){
                    rootBean.setResultCode(1008);
                    handler.sendMessage(handler.obtainMessage());
                    // Returning here keeps the password comparison from running and sending a
                    // second message.
                    return;
                }
                if(!old.equals(PreferenceUtils.getPrefString(context,"000000","000000"))){
                    rootBean.setResultCode(1002);
                    handler.sendMessage(handler.obtainMessage());
                }else {
                    PreferenceUtils.setPrefString(context,"000000",news);
                    rootBean.setResultCode(1001);
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        },1500);
    }

    /**
     * Handles the Goods_Query reply on the Looper it was created on. It writes the outcome into
     * rootBean and sends hh one empty message. If msg.what is not 2 and msg.obj is null or holds
     * only whitespace, nothing is sent and the caller gets no reply.
     */
    private static class Goods_handler_Receive extends Handler {
        private WeakReference<Activity> mActivity;
        private Activity activity;
        private ProgressDialog dialog;
        private RootBean rootBean;
        /**
         * hh is the caller's handler; it only receives empty messages, and the data travels in
         * rootBean.
         */
        private Handler hh;
        private Goods_handler_Receive(Activity activity, ProgressDialog dialog, RootBean rootBean, Handler handler) {
            mActivity = new WeakReference<Activity>(activity);
            this.activity = activity;
            this.dialog = dialog;
            hh = handler;
            this.rootBean = rootBean;
        }
        @Override
        public void handleMessage(Message msg) {
            // The dialog was captured at construction. Nulling this copy keeps a later message
            // from touching it, while Python_APIS keeps its own reference.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Logger.i(TAG, "Goods_handler_Receive=" + msg.what);
            // what == 2 is treated as a timeout and reported as 1009 with a toast. Any other what
            // is judged only by msg.obj.
            if (msg.what == 2) {
                ToastUtil.makeShortText(activity, "连接超时");
                rootBean.setResultCode(1009);
                hh.sendMessage(hh.obtainMessage());
            } else if (msg.obj != null) {
                String content = msg.obj.toString();
                String obj = content;
                if (obj.isEmpty()) {
                    Logger.i(TAG, "数据接收异常");
                    rootBean.setResultCode(1009);
                    hh.sendMessage(hh.obtainMessage());
                    return;
                }
                if (obj.trim().length() > 0) {
                    Logger.i(TAG, "Goods_handler_Receive接收到obj=" + obj);
                    try {
                        // Takes the text between the first '[' and the last ']', so
                        // DATASTART09001[{"bak":"00","Name":"Tea"}]0X0000DATAEND yields
                        // {"bak":"00","Name":"Tea"}. With no ']', end is -1, substring throws, and
                        // the catch sets 1009.
                        int begin = obj.indexOf("[") + 1;
                        int end = obj.lastIndexOf("]");
                        obj = obj.substring(begin, end);
                        Logger.i(TAG, "拆分   obj===" + obj);
                        JSONObject object = new JSONObject(obj);
                        if(object.has("bak")){
                            String msgs=object.optString("bak");
                            // A missing bak key, or a value outside 00 to 06, runs no branch. The
                            // message below is then still sent, with rootBean's result code left
                            // as it was.
                            switch (msgs){
                                case "00": //正常
                                    rootBean.setResultCode(1001);
                                    // For 00 with a Name, a one-entry dialog list is built whose
                                    // id and barcode are fixed placeholder text, the message is
                                    // sent, and the return skips the shared send below. For 00
                                    // without a Name, the reply is reported like 01 (status 1,
                                    // result 1002).
                                    if(object.has("Name")){
                                        object.optString("Name");
                                        ArrayList<PriceBind_Bean> dialist =new ArrayList<>();
                                        PriceBind_Bean bb=new PriceBind_Bean();
                                        bb.setName(object.optString("Name"));
                                        bb.setId("暂无");
                                        bb.setBarcode("暂无");
                                        dialist.add(bb);
                                        rootBean.setDialoglist(dialist);
                                        hh.sendMessage(hh.obtainMessage());
                                        return;
                                    }else{
                                        rootBean.setStatus(1);
                                        rootBean.setResultCode(1002);
                                    }
                                    break;
                                // Codes 01 to 06 each set status to the matching number (01 gives
                                // 1, up to 06 gives 6) with result 1002, so the caller can tell
                                // which code bak carried.
                                case "01":
                                    rootBean.setStatus(1);
                                    rootBean.setResultCode(1002);
                                    break;
                                case "02":
                                    rootBean.setStatus(2);
                                    rootBean.setResultCode(1002);
                                    break;
                                case "03":
                                    rootBean.setStatus(3);
                                    rootBean.setResultCode(1002);
                                    break;
                                case "04":
                                    rootBean.setStatus(4);
                                    rootBean.setResultCode(1002);
                                    break;
                                case "05":
                                    rootBean.setStatus(5);
                                    rootBean.setResultCode(1002);
                                    break;
                                case "06":
                                    rootBean.setStatus(6);
                                    rootBean.setResultCode(1002);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any substring or JSON failure maps to 1009. The send below still runs,
                        // so exactly one message goes out.
                        rootBean.setResultCode(1009);
                    }
                    hh.sendMessage(hh.obtainMessage());
                    Logger.i(TAG, "更新UI完毕");
                }
            }
        }
    }

    /**
     * Handles the Bing reply with the same timeout, empty and whitespace checks as
     * Goods_handler_Receive. It reads the bracketed text as a JSON array instead and stores the
     * entries it keeps in rootBean's data list.
     */
    private static class Bing_Uplode_Handler extends Handler {
        private WeakReference<Activity> mActivity;
        private Activity activity;
        private ProgressDialog dialog;
        private RootBean rootBean;
        private Handler hh;
        public Bing_Uplode_Handler(Activity activity, ProgressDialog dialog, RootBean rootBean, Handler handler) {
            mActivity = new WeakReference<Activity>(activity);
            this.activity = activity;
            this.dialog = dialog;
            hh = handler;
            this.rootBean = rootBean;
        }
        @Override
        public void handleMessage(Message msg) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Logger.i(TAG, "Bing_Uplode_Handler=" + msg.what);
            if (msg.what == 2) {
                ToastUtil.makeShortText(activity, "连接超时");
                rootBean.setResultCode(1009);
                hh.sendMessage(hh.obtainMessage());
            } else if (msg.obj != null) {
                String content = msg.obj.toString();
                String obj = content;
                if (obj.isEmpty()) {
                    Logger.i(TAG, "数据接收异常");
                    rootBean.setResultCode(1009);
                    hh.sendMessage(hh.obtainMessage());
                    return;
                }
                if (obj.trim().length() > 0) {
                    Logger.i(TAG, "mhandler_Receive接收到obj=" + obj);
                    Logger.i(TAG, "更新UI");
                    try {
                        int begin = obj.indexOf("[") + 1;
                        int end = obj.lastIndexOf("]");
                        obj = obj.substring(begin, end);
                        //更新UI
                        JSONArray jsonArray = new JSONArray("[" + obj + "]");
                        if (jsonArray.length() == 0) {
                            //没有数据
                            rootBean.setResultCode(1009);
                            hh.sendMessage(hh.obtainMessage());
                        } else {
                            ArrayList<PriceBind_Bean> dialoglist =new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                // Entries whose bak is 00 are left out, so the example above keeps
                                // one bean. A missing bak makes getString throw, which fails the
                                // whole reply with 1009.
                                if(!temp.getString("bak").equals("00")){
                                    PriceBind_Bean bean = new PriceBind_Bean(temp);
                                    dialoglist.add(bean);
                                }
                            }
                            // 1001 is set even when every entry was filtered out and the list is
                            // empty.
                            rootBean.setDataList(dialoglist);
                            rootBean.setResultCode(1001);
                            hh.sendMessage(hh.obtainMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        rootBean.setResultCode(1009);
                        hh.sendMessage(hh.obtainMessage());
                    }
                }
            }
        }
    }

    /**
     * Handles the Unbind reply with the same parsing and bak filtering as Bing_Uplode_Handler,
     * storing the kept entries in rootBean's data list.
     */
    private static class UnBing_Handler extends Handler {
        private WeakReference<Activity> mActivity;
        private Activity activity;
        private ProgressDialog dialog;
        private RootBean rootBean;
        private Handler hh;
        public UnBing_Handler(Activity activity, ProgressDialog dialog, RootBean rootBean, Handler handler) {
            mActivity = new WeakReference<Activity>(activity);
            this.activity = activity;
            this.dialog = dialog;
            hh = handler;
            this.rootBean = rootBean;
        }
        @Override
        public void handleMessage(Message msg) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Logger.i(TAG, "UnBing_Handler=" + msg.what);
            if (msg.what == 2) {
                ToastUtil.makeShortText(activity, "连接超时");
                rootBean.setResultCode(1009);
                hh.sendMessage(hh.obtainMessage());
            } else if (msg.obj != null) {
                String content = msg.obj.toString();
                String obj = content;
                if (obj.isEmpty()) {
                    Logger.i(TAG, "数据接收异常");
                    rootBean.setResultCode(1009);
                    hh.sendMessage(hh.obtainMessage());
                    return;
                }
                if (obj.trim().length() > 0) {
                    Logger.i(TAG, "mhandler_Receive接收到obj=" + obj);
                    Logger.i(TAG, "开始更新UI");
                    try {
                        int begin = obj.indexOf("[") + 1;
                        int end = obj.lastIndexOf("]");
                        obj = obj.substring(begin, end);
                        //更新UI
                        JSONArray jsonArray = new JSONArray("[" + obj + "]");
                        if (jsonArray.length() == 0) {
                            //没有数据
                            rootBean.setResultCode(1009);
                            hh.sendMessage(hh.obtainMessage());
                        } else {
                            ArrayList<PriceBind_Bean> dialoglist =new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optJSONObject returns null for an element that is not an object,
                                // so getString then throws. This ends in the 1009 catch, the same
                                // result as getJSONObject in Bing_Uplode_Handler.
                                JSONObject temp = jsonArray.optJSONObject(i);
                                if(!temp.getString("bak").equals("00")){
                                    PriceBind_Bean bean = new PriceBind_Bean(temp);
                                    dialoglist.add(bean);
                                }
                            }
                            rootBean.setDataList(dialoglist);
                            rootBean.setResultCode(1001);
                            hh.sendMessage(hh.obtainMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        rootBean.setResultCode(1009);
                        hh.sendMessage(hh.obtainMessage());
                    }
                }
            }
        }
    }

    /**
     * Handles the Price_Tag_Query reply. Every array element, with no bak filtering, is copied
     * into a new Err_Fm_Price_Bean and the list is stored with setErr_Fm_List.
     */
    private static class Price_Tag_Query_Handler extends Handler {
        private WeakReference<Activity> mActivity;
        private Activity activity;
        private ProgressDialog dialog;
        private RootBean rootBean;
        private Handler hh;
        public Price_Tag_Query_Handler(Activity activity, ProgressDialog dialog, RootBean rootBean, Handler handler) {
            mActivity = new WeakReference<Activity>(activity);
            this.activity = activity;
            this.dialog = dialog;
            hh = handler;
            this.rootBean = rootBean;
        }
        @Override
        public void handleMessage(Message msg) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Logger.i(TAG, "UnBing_Handler=" + msg.what);
            if (msg.what == 2) {
                ToastUtil.makeShortText(activity, "连接超时");
                rootBean.setResultCode(1009);
                hh.sendMessage(hh.obtainMessage());
            } else if (msg.obj != null) {
                String content = msg.obj.toString();
                String obj = content;
                if (obj.isEmpty()) {
                    Log.i(TAG, "数据接收异常");
                    // Unlike the other handlers, an empty reply here also shows the network-check
                    // toast before reporting 1009.
                    ToastUtil.makeShortText(activity, activity.getResources().getString(R.string.http_err_check));
                    rootBean.setResultCode(1009);
                    hh.sendMessage(hh.obtainMessage());
                    return;
                }
                if (obj.trim().length() > 0) {
                    Logger.i(TAG, "mhandler_Receive接收到obj=" + obj);
                    Logger.i(TAG, "开始更新UI");
                    try {
                        int begin = obj.indexOf("[") + 1;
                        int end = obj.lastIndexOf("]");
                        // The cut text goes into res, leaving obj as received.
                        String res = obj.substring(begin, end);
                        JSONArray jsonArray = new JSONArray("[" + res + "]");
                        if (jsonArray.length() == 0) {
                            //没有数据
                            rootBean.setResultCode(1009);
                            hh.sendMessage(hh.obtainMessage());
                        } else {
                            ArrayList<Err_Fm_Price_Bean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                Err_Fm_Price_Bean bean = new Err_Fm_Price_Bean();
                                // JSONReader does the field mapping; any exception from it fails
                                // the whole reply with 1009 and stores no partial list.
                                JSONReader.jsonToObject(temp, bean);
                                list.add(bean);
                            }
                            rootBean.setErr_Fm_List(list);
                            rootBean.setResultCode(1001);
                            hh.sendMessage(hh.obtainMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        rootBean.setResultCode(1009);
                        hh.sendMessage(hh.obtainMessage());
                    }
                }
            }
        }
    }

}
