/*
 * Shows a store's movement items fetched from a docking server and lets the user flash the
 * electronic label of one or all items or mark one or all of them as done. getMovementData fills
 * mDataList, which is the one list shared by the adapter, the count label and both actions.
 * Flashing goes through the API factory and reports back through light_Handler, which reads a
 * result code from a RootBean the request fills in. A done request posts the SKUs as JSON, and the
 * reply's resultCode decides the toast and whether rows are removed from that same list.
 */
package com.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.adapter.MovementAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.MyApplication;
import com.mobile.bean.MovementData;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.ItemClick;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Movement_Acty extends BaseMyActivity {
    private TextView mItemsNumber;
    private TextView mAllLight;
    private TextView mAllDone;
    private ListView mListView;
    private MovementAdapter mMovementAdapter;
    private Context mContext;
    /**
     * Passed to MovementAdapter and only ever changed in place (clear, addAll, remove), never
     * reassigned, so the instance given to the adapter is the one updated before each
     * notifyDataSetChanged call.
     */
    private List<MovementData> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement);
        mContext = this;
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mItemsNumber = (TextView) findViewById(R.id.check_item_count);
        mAllLight = (TextView) findViewById(R.id.endoflife_all_light);
        mAllDone = (TextView) findViewById(R.id.endoflife_completed);
        mListView = (ListView) findViewById(R.id.movement_listview);
        // The adapter's click callback sends a done request for that one row, and its done
        // callback does nothing.
        mMovementAdapter = new MovementAdapter(this, mDataList, new ItemClick() {
            @Override
            public void click(int position) {
                movementDone(position, false);
            }

            @Override
            public void done(int position) {
            }
        });
        mListView.setAdapter(mMovementAdapter);
        // Tapping the row itself, rather than the adapter's click target, asks to flash that row's
        // label.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showLightDialog(position, false);
            }
        });
        mAllLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check keeps the all-items actions from running with no rows; position
                // 0 is passed but not read when isAll is true.
                if (!mDataList.isEmpty())
                    showLightDialog(0, true);
            }
        });

        mAllDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDataList.isEmpty())
                    movementDone(0, true);
            }
        });

        // The list is loaded once here and is reloaded only when a done reply cannot be parsed.
        getMovementData();
    }

    /**
     * The label ids are gathered when Yes is pressed, so they reflect the list at that moment;
     * position is read only when isAll is false.
     */
    private void showLightDialog(final int position, final boolean isAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.net_notice));
        builder.setMessage(getResources().getString(R.string.sure_flash_item));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] eslid;
                if (isAll) {
                    eslid = new String[mDataList.size()];
                    for (int i = 0; i < mDataList.size(); i++) {
                        eslid[i] = mDataList.get(i).getEsl_id();
                    }
                } else
                    eslid = new String[]{mDataList.get(position).getEsl_id()};
                // Sends the collected ids to light with the arguments 60 and 0; for example, three
                // rows give a three-element id array.
                light(eslid, 60, 0);

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A fresh RootBean is made per request and the same instance goes to both the API call and
     * light_Handler, so the handler reads the result the request wrote into it; with no network
     * only a toast is shown and nothing is sent.
     */
    private void light(String[] lights, int count, int count2) {
        if (NetworkManager.isNetworkConnected(mContext)) {
            RootBean rootBean = new RootBean();
            Resquest_APIS aps = FactoryMethod.create_apis(this);
            light_Handler handler = new light_Handler(this, rootBean);
            aps.light(this, rootBean, lights, count, count2, handler);
        } else {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_err_check));
        }
    }

    private void getMovementData() {
        // The base URL comes from the saved shopweb_python_ip preference passed through
        // Utils.getDockingServerUrl, and the store code from MyApplication is the query parameter.
        String url = Utils.getDockingServerUrl(PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")) + "article/getPosition?storeCode=" + MyApplication.getInstance().getStoreCode();
        Log.e("getMovementData", url);
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) {
                ShowProgressDialog(Movement_Acty.this, getResources().getString(R.string.loading));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("getMovementData", "Goods_Query成功返回===" + data);
                try {
                    // The body is parsed as a JSON array of MovementData; if parsing throws, the
                    // old list is kept and the no-data toast appears only when it was already
                    // empty.
                    List<MovementData> dataList = JSON.parseArray(data, MovementData.class);
                    // Clearing and refilling the same list and then notifying keeps the adapter
                    // and the count label in step.
                    mDataList.clear();
                    mDataList.addAll(dataList);
                    mItemsNumber.setText(String.valueOf(mDataList.size()));
                    mMovementAdapter.notifyDataSetChanged();
                    if (mDataList.isEmpty()) {
                        ToastUtil.makeShortText(Movement_Acty.this, getResources().getString(R.string.nodata));
                    }
                } catch (Exception e) {
                    if (mDataList.isEmpty()) {
                        ToastUtil.makeShortText(Movement_Acty.this, getResources().getString(R.string.nodata));
                    }
                }
            }

            @Override
            public void onError(Context c, String data) {
                closeProgressDialog();
                Log.i("getMovementData", "getMovementData失败===" + data);
                ToastUtil.makeShortText(Movement_Acty.this, data);
            }
        });
    }

    /**
     * Runs when the light request reports back; it holds the activity through a WeakReference and
     * shares its RootBean with light().
     */
    private class light_Handler extends Handler {
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private String TAG = "queryGoods_Handler";

        public light_Handler(Activity activtiy, RootBean rootBeans) {
            mActivity = new WeakReference<Activity>(activtiy);
            this.rootBeans = rootBeans;
        }


        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到light_Handler rootBeans.getResultCode()" + rootBeans.getResultCode());
            Activity bind_acty = mActivity.get();
            // Code 1009 shows the network-check toast, vibrates and returns; 1001 shows the
            // flash-success toast; 1002 vibrates and shows the RootBean's message for its status;
            // any other code does nothing.
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(bind_acty, getResources().getString(R.string.http_err_check));
                MyApplication.vibrator.vibrate(200);
                return;
            }
            if (rootBeans.getResultCode() == 1001) {
                ToastUtil.makeShortText(bind_acty, getResources().getString(R.string.light_succuee));
            } else if (rootBeans.getResultCode() == 1002) {
                MyApplication.vibrator.vibrate(200);
                rootBeans.ToastMessage(bind_acty, rootBeans.getStatus());
            }
        }
    }

    /**
     * Builds {storeCode, sku: [...]} from one row or from every row and posts it; the callback
     * keeps isALL and position so that on success it removes the same rows that were sent.
     */
    private void movementDone(int position, boolean isALL) {
        String url = Utils.getDockingServerUrl(PreferenceUtils.getPrefString(this, "shopweb_python_ip", "")) + "article/removeTagBySku";
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (isALL) {
                for (int i = 0; i < mDataList.size(); i++) {
                    jsonArray.put(mDataList.get(i).getSku());
                }
            } else {
                // For a single row the SKU is read here, when the request is built, not when the
                // reply arrives.
                jsonArray.put(mDataList.get(position).getSku());
            }
            jsonObject.put("storeCode", MyApplication.getInstance().getStoreCode());
            jsonObject.put("sku", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("movementDone", url);
        HS_HttpUtils.post(this, url, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) {
                ShowProgressDialog(Movement_Acty.this, getResources().getString(R.string.sumbit_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("movementDone", "movementDone成功返回===" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // A reply without resultCode defaults to 1005, which is not matched below and
                    // so goes to the generic ToastUtil.ToastMessage branch.
                    int resultCode = json.optInt("resultCode", 1005);
                    // 1007 and 1008 share one message; 1001 removes the sent rows and updates the
                    // count; any other code is shown through ToastUtil.ToastMessage.
                    if (resultCode == 1007 || resultCode == 1008) {
                        ToastUtil.makeShortText(Movement_Acty.this, getResources().getString(R.string.shopwep_1007));
                    } else if (resultCode == 1001) {
                        ToastUtil.makeShortText(Movement_Acty.this, getResources().getString(R.string.esl_update_success));
                        if (!isALL) {
                            // Removes by the position that was sent; for example, done on row 2 of
                            // 5 leaves 4 rows and the count label then shows 4.
                            mDataList.remove(position);
                            mMovementAdapter.notifyDataSetChanged();
                        } else {
                            mDataList.clear();
                            mMovementAdapter.notifyDataSetChanged();
                        }
                        mItemsNumber.setText(String.valueOf(mDataList.size()));
                    } else {
                        ToastUtil.ToastMessage(Movement_Acty.this, resultCode);
                    }
                } catch (Exception e) {
                    // An unparsable reply shows the message for 1005 and reloads the list from the
                    // server so the screen matches it.
                    Log.e("movementDone", "movementDone", e);
                    ToastUtil.ToastMessage(Movement_Acty.this, 1005);
                    getMovementData();
                }
            }

            @Override
            public void onError(Context c, String data) {
                closeProgressDialog();
                Log.i("movementDone", "movementDone失败===" + data);
                ToastUtil.makeShortText(Movement_Acty.this, data);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls back() and is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
