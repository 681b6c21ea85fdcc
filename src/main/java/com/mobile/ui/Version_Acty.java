/*
 * Shows three version strings on one screen: a fixed one written in initView and two fetched from
 * the server. initView binds the toolbar and text views. initData then builds a GET URL from the
 * base URL, two store preferences and the session id, and on resultCode 1001 passes the "data"
 * object to querySucess. querySucess fills the ESL working and prismart fields unless the server
 * sends the "UNKNOWN-UNKNOWN" marker. Other result codes go to the inherited
 * processResponse(Context, int).
 */
package com.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import org.json.JSONObject;

public class Version_Acty   extends BaseMyActivity {
    private LinearLayout ll_prismart,ll_eslworking,ll_handy;
    private TextView tv_prismart,tv_eslworking,tv_handy;
    /**
     * Resolved from the runtime class, so it reads "Version_Acty" here.
     */
    private String TAG=this.getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before initView looks up the views.
        this.setContentView(R.layout.ac_version);
        initView();
        initData();
    }


    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.version));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        ll_prismart=findViewById(R.id.ll_prismart);
        ll_eslworking=findViewById(R.id.ll_eslworking);
        ll_handy=findViewById(R.id.ll_handy);
        tv_prismart=findViewById(R.id.tv_prismart);
        tv_eslworking=findViewById(R.id.tv_eslworking);
        tv_handy=findViewById(R.id.tv_handy);
        // This value is fixed in code and is never updated from the server.
        tv_handy.setText("1.2.0-C686-B01");

    }


    /**
     * When offline, nothing is sent and no toast is shown, so the views keep their layout text.
     */
    private void initData(){
        boolean isOk = NetworkManager.isNetworkConnected(this);
        if (isOk) {

            // With customerStoreCode "A" and storeCode "B" this gives URL +
            // "dashboard/statistics/state/A/B;jsessionid=" followed by the session id.
            String url = super.URL+"dashboard/statistics/state/"+PreferenceUtils.getPrefString(this, "customerStoreCode", "")+"/"
                    +PreferenceUtils.getPrefString(this, "storeCode", "")+";jsessionid="+ PreferenceUtils.getPrefString(this, "data", "");
            // Only the part before ";jsessionid=" is logged, so the session id stays out of the
            // log. The marker is always present because it was appended just above.
            Log.i(TAG,url.substring(0, url.indexOf(";jsessionid=")));

            HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    Version_Acty.this.ShowProgressDialog(Version_Acty.this, Version_Acty.this.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String result) {
                    Version_Acty.this.closeProgressDialog();
                    LogUtil.i(TAG,"eslQuery成功返回==="+result);
                    //解析返回数据
                    try{
                        JSONObject object=new JSONObject(result);

                        // A reply without resultCode is treated as 1005.
                        int resultCode=object.optInt("resultCode",1005);
                        if (1001==resultCode){
                            // If "data" is absent this is null, querySucess then throws, and the
                            // catch below shows the timeout text.
                            JSONObject object1=object.optJSONObject("data");
                            querySucess(object1);
                        }else{
                            //请求失败
                            processResponse(Version_Acty.this, resultCode);
                        }

                    }catch (Exception e){
                        // Any parse failure shows the same text as a network timeout.
                        ToastUtil.makeShortText(Version_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    Version_Acty.this.closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(Version_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        }


    }


    private void querySucess(JSONObject dataObj){
        String hummerVersion=dataObj.optString("hummerVersion");
        String prismartVersion=dataObj.optString("prismartVersion");

        // "UNKNOWN-UNKNOWN" means the version wasn't reported, so the view keeps whatever it
        // already shows instead of displaying the marker.
        if (!hummerVersion.equals("UNKNOWN-UNKNOWN")){
            tv_eslworking.setText(hummerVersion);
        }

        if (!prismartVersion.equals("UNKNOWN-UNKNOWN")){
            tv_prismart.setText(prismartVersion);
        }




    }


}
