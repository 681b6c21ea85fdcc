/*
 * Shows a monitoring screen with two fragments in one container, an equipment view and a system
 * view, that two tab-like buttons switch between. On creation it reuses fragments found by tag, or
 * adds both with only equipment visible. It then fetches the store's dashboard state. A successful
 * reply fills the public fields cdiStatus, hummerStatus and lastCdiFormatTime. Until then they
 * keep their defaults ("", "", 0), and a failed reply leaves them unchanged.
 */
package com.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.fragment.Equipment_Fragment;
import com.mobile.fragment.System_Fragment;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import org.json.JSONObject;

/**
 * 监控, 设备+系统
 */
public class Monitor_Acty extends BaseMyActivity {
    private String TAG = getClass().getSimpleName();

    private Button btn_equ;//设备，控制按钮Button
    private Button btn_system;//系统，控制按钮Button
    private Equipment_Fragment equipment_fragment;
    private System_Fragment system_fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    /**
     * Public and filled by querySucess from the dashboard reply.
     */
    public String cdiStatus = "";
    public String hummerStatus = "";
    public long lastCdiFormatTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(//软键盘对布局的影响——不希望它弹出来
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
        setContentView(R.layout.ac_monitor);
        initView();

        // The tag lookup finds the fragments the FragmentManager restores after the activity is
        // recreated, so they are not added a second time. Only when a tag is missing are new
        // instances added and the equipment view shown.
        fragmentManager = getSupportFragmentManager();
        equipment_fragment = (Equipment_Fragment) fragmentManager.findFragmentByTag("equipment_fragment");
        system_fragment = (System_Fragment) fragmentManager.findFragmentByTag("system_fragment");
        if (equipment_fragment == null || system_fragment == null) {
            ft = fragmentManager.beginTransaction();

            equipment_fragment = new Equipment_Fragment();
            system_fragment = new System_Fragment();

            ft.add(R.id.content, equipment_fragment, "equipment_fragment");
            ft.add(R.id.content, system_fragment, "system_fragment");

            ft.hide(system_fragment);
            ft.show(equipment_fragment);
            ft.commit();
        }

        initData();
    }

    /**
     * Requests
     * <shopweb_python_ip>dashboard/statistics/state/<customerStoreCode>/<storeCode>;jsessionid=<session>,
     * with every part read from preferences and "" used when one is missing. Result code 1001
     * passes the "data" object to querySucess. Other codes, or 1005 when none is given, go to
     * processResponse.
     */
    private  void  initData(){
        if (NetworkManager.isNetworkConnected(this)){
            String url = PreferenceUtils.getPrefString(Monitor_Acty.this, "shopweb_python_ip", "") + "dashboard/statistics/state/"
                    + PreferenceUtils.getPrefString(Monitor_Acty.this, "customerStoreCode", "") + "/"+ PreferenceUtils.getPrefString(Monitor_Acty.this, "storeCode", "")+ ";jsessionid="
                    + PreferenceUtils.getPrefString(Monitor_Acty.this, "data", "");
            // Logs only the part of the URL before the session id.
            Log.i(TAG,url.substring(0, url.indexOf(";jsessionid=")));
            HS_HttpUtils.get(this, url,new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Monitor_Acty.this,getString(R.string.query_ing));
                }
                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "eslQuery成功返回===" + data);
                    try {
                        JSONObject allObject = new JSONObject(data);
                        int resultCode = allObject.optInt("resultCode", 1005);
                        if (resultCode == 1001) {//成功
                            JSONObject object = allObject.optJSONObject("data");
                            querySucess(object);
                        }  else {
                            processResponse(Monitor_Acty.this, resultCode);
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(Monitor_Acty.this, Monitor_Acty.this.getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(Monitor_Acty.this, Monitor_Acty.this.getResources().getString(R.string.http_time_out));
                }
            });
        }else {
            ToastUtil.makeShortText(Monitor_Acty.this,getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * A key that is absent gives "" for the two status strings and 0 for lastCdiFormatTime.
     */
    private void querySucess(JSONObject jsonObject){
        cdiStatus=jsonObject.optString("cdiStatus");
        hummerStatus=jsonObject.optString("hummerStatus");
        lastCdiFormatTime=jsonObject.optLong("lastCdiFormatTime");
    }

    private void initView(){
        //设置标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.monitoring));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        btn_equ=(Button)findViewById(R.id.btn_equ);
        btn_system=(Button)findViewById(R.id.btn_system);

        btn_equ.setOnClickListener(listener);
        btn_system.setOnClickListener(listener);
    }
    /**
     * Each button styles itself as selected (blue, white text) and the other as unselected (white,
     * grey text). It then hides one fragment and shows the other in a new transaction. The
     * fragments stay added, so each keeps its state between switches.
     */
    private View.OnClickListener listener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_equ://切换“设备”
                    btn_equ.setBackground(getResources().getDrawable(R.drawable.rectangle_bluebtn));//设置背景图片
                    btn_equ.setTextColor(Color.parseColor("#FFFFFF"));//设置字体颜色
                    btn_system.setBackground(getResources().getDrawable(R.drawable.rectangle_white_btn));
                    btn_system.setTextColor(Color.parseColor("#666666"));

                    fragmentManager = getSupportFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    ft.hide(system_fragment);
                    ft.show(equipment_fragment);
                    ft.commit();
                    break;
                case R.id.btn_system://切换“系统”
                    btn_equ.setBackground(getResources().getDrawable(R.drawable.rectangle_white_btn));
                    btn_equ.setTextColor(Color.parseColor("#666666"));
                    btn_system.setBackground(getResources().getDrawable(R.drawable.rectangle_bluebtn));//设置背景图片
                    btn_system.setTextColor(Color.parseColor("#FFFFFF"));//设置字体颜色

                    fragmentManager = getSupportFragmentManager();
                    ft = fragmentManager.beginTransaction();
                    ft.hide(equipment_fragment);
                    ft.show(system_fragment);
                    ft.commit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes any progress dialog that initData left open before the activity goes away.
        closeProgressDialog();
        super.onDestroy();
    }
}
