/*
 * Sends a fixed request through Socket_Therd2 and lists the BTS_Fm_Bean records in the reply, with
 * their count in the title. onCreateView builds a Handler on the UI thread and then calls Query,
 * which shows a progress dialog and starts the socket thread with that Handler when the network is
 * up. The thread's reply comes back as a Message that getDate handles. getDate closes the dialog
 * and reports timeouts and empty replies with toasts. Otherwise it parses the JSON array in the
 * reply into beans for the inner adapter. The activity field is set in onAttach and used for
 * toasts and resources, so onAttach must run before a reply is handled.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.MyApplication;
import com.mobile.bean.BTS_Fm_Bean;
import com.mobile.http.NetworkManager;
import com.mobile.http.Socket_Therd2;
import com.mobile.util.JSONReader;
import com.mobile.util.LogUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接入点状态包括离线和在线
 *
 */
public class BTS_Fragment extends Base_MyFragment {

    private String TAG = "BTS_Fragment";
    private String ip;
    private int port;
    /**
     * Created in onCreateView on the main thread, so the socket thread's messages are handled on
     * the UI thread, where views may be changed.
     */
    private Handler mhandler_Receive;
    private View.OnClickListener listener;
    private Bts_Fm_Adapter adapter;
    private ArrayList<BTS_Fm_Bean> list;
    private TextView title_tv;
    private ListView listView;
    private Socket_Therd2 socketThread;
    private Activity activity;
    private LinearLayout fm_bts_ll;

    public BTS_Fragment() {
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        };
    }

    @Override
    public void onAttach(Activity acty) {
        super.onAttach(acty);
        // Kept because Query and getDate use this context for toasts and resources. It is assigned
        // here, before onCreateView starts the request.
        this.activity = acty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vv = inflater.inflate(R.layout.fm_btserr, container, false);
        fm_bts_ll = (LinearLayout) vv.findViewById(R.id.fm_bts_ll);
        title_tv = (TextView) fm_bts_ll.findViewById(R.id.tv);
        //显示处于离线状态的接入点
        listView = (ListView) vv.findViewById(R.id.fm_bts_lv);
        //拉取离线的接入点
        mhandler_Receive = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getDate(msg);
            }

        };
        // Called only after mhandler_Receive exists, since Query passes the handler to the socket
        // thread. Swapping the two would give the thread a null handler.
        Query();
        return vv;
    }


    /**
     * Handles one reply Message, and every path closes the progress dialog first. what == 2 is
     * treated as a timeout; any other what goes on to read msg.obj as text.
     */
    private void getDate(Message msg) {
        closeProgressDialog();
        if (msg.what == 2) {
            ToastUtil.makeShortText(activity, "连接超时");
            MyApplication.vibrator.vibrate(200);
            return;
        }
        try {
            LogUtil.i(TAG, "mhandler接收到msg=" + msg.what);
            if (msg.obj == null) {
                ToastUtil.makeLongText(activity,
                        getResources()
                                .getString(R.string.http_err_check));
                MyApplication.vibrator.vibrate(200);
                return;
            }
            if (msg.obj != null) {
                // An empty string becomes null here, so the next check shows the same error toast
                // for an empty reply as for a null text.
                String s = msg.obj.toString().equals("") ? null : msg.obj
                        .toString();
                if (s == null || s.equals("")) {
                    ToastUtil.makeLongText(activity,
                            getResources()
                                    .getString(
                                            R.string.http_err_check));
                    Log.i(TAG, "数据接收异常");
                    return;
                }

                if (s.trim().length() > 0) {

                    LogUtil.i(TAG, "mhandler_Receive=" + s);
                    LogUtil.i(TAG, "开始更新UI");

                    // Takes the text between the first '[' and the last ']' and wraps it back in
                    // brackets, which drops the framing text around the array. For s =
                    // "X[{...},{...}]Y", response is "{...},{...}" and arr has length 2. With no
                    // ']' in s, end is -1 and substring throws; the catch below turns that into an
                    // error toast.
                    int begin = s.indexOf("[") + 1;
                    int end = s.lastIndexOf("]");
                    String response = s.substring(begin, end);
                    LogUtil.i(TAG, "" + response);
                    JSONArray arr = new JSONArray("[" + response + "]"); // 将返回的json字符串转通过JSONArray传入里面对json数组进行操作
                    // An empty array, as from a reply holding "[]", shows the no_info text without
                    // replacing the adapter, so any earlier list stays on screen.
                    if (arr.length() != 0) {
                        list = new ArrayList<>();

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            BTS_Fm_Bean bean = new BTS_Fm_Bean();
                            // Fills the bean from the object's fields through JSONReader. The
                            // adapter later reads bsid, bsip and error from it.
                            JSONReader.jsonToObject(obj, bean);
                            list.add(bean);
                        }
                        adapter = new Bts_Fm_Adapter(activity, list);
                        listView.setAdapter(adapter);
                        // The title is the lbx label followed by the item count; three parsed
                        // objects give lbx + "3".
                        title_tv.setText(activity.getString(R.string.lbx) + list.size());
                    } else {
                        ToastUtil.makeLongText(activity, activity.getResources().getString(R.string.no_info));
                        title_tv.setText(activity.getString(R.string.no_info));
                    }
                } else {
                    Log.i(TAG, "没有数据返回不更新");
                }
            }

        } catch (Exception ee) {
            LogUtil.i(TAG, "加载过程出现异常");
            ToastUtil.makeShortText(activity,
                    activity.getResources().getString(R.string.http_err_check));

            ee.printStackTrace();
        }
    }

    private void Query() {
        // With no network nothing is sent and only a toast is shown. The progress dialog is never
        // opened, so there is none to close.
        if (NetworkManager.isNetworkConnected(activity)) {
            ShowProgressDialog(activity, getResources().getString(R.string.query_ing));
            String response = "DATASTART25000[]0X0000DATAEND";
            LogUtil.i(TAG, "请求的数据==" + response);
            // The thread gets the handler and sends its result back through it to getDate.
            socketThread = new Socket_Therd2(mhandler_Receive, activity, response);
            socketThread.start();
        } else {
            ToastUtil.makeShortText(activity,
                    getResources().getString(R.string.http_err_check));
        }

    }


    /**
     * Builds one row per BTS_Fm_Bean. getCount reads the fragment's list field, which getDate
     * replaces at the same time as it creates this adapter.
     */
    class Bts_Fm_Adapter extends BaseAdapter {
        private ArrayList<BTS_Fm_Bean> adaList;
        private LayoutInflater inflater;
        private Context con;

        public Bts_Fm_Adapter(Context context, ArrayList<BTS_Fm_Bean> list) {
            inflater = LayoutInflater.from(context);
            con = context;
            this.adaList = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            View view = inflater.inflate(R.layout.hs_s_100_com_wight3_linyout, parent, false);
            TextView t1 = (TextView) view.findViewById(R.id.tv1);
            TextView t2 = (TextView) view.findViewById(R.id.tv2);
            TextView t3 = (TextView) view.findViewById(R.id.tv3);

            t1.setText(con.getResources().getString(R.string.bts_id) + "  " + adaList.get(position).getBsid());
            t2.setText(con.getResources().getString(R.string.bts_ip) + "  " + adaList.get(position).getBsip());
            // Status text is set only when error is "offline". For any other value, t3 keeps
            // whatever the layout gives it.
            if (adaList.get(position).getError().equals("offline")) {
                t3.setText(con.getResources().getString(R.string.status) + ":  " + getActivity().getResources().getString(R.string.offline));
            }

            return view;
        }
    }


}
