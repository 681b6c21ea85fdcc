/*
 * Lets the user enter a value, asks the store service for the goods that match a rule on that
 * value, and then sends the SKUs it finds to the setEslControl endpoint with a chosen color and
 * duration. The "type" intent extra picks the rule: 1 compares GOODS.inventory with LESS_THAN on
 * numeric input, and any other value compares GOODS.itemStatus with EQUALS on text. The two radio
 * groups write the lightColor and lightTime fields, which are read only when the query response
 * arrives. A tap on submit runs submit, which posts the query; its success callback collects
 * goods.sku values and calls light, which posts the lighting request.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//规则手动亮灯
public class Rule_Light_Acty extends BaseMyActivity {
    private String TAG="Bind_Acty";
    private TextView tv_title,tv_rule;
    private Button btn_submit;
    private Button sku_clean_btn;
    private LinearLayout sku_clean_ll;
    private EditText sku_ed;
    private RadioButton radio_redBtn,radio_greenBtn,radio_blueBtn;
    private TextView lightColorView;
    private TextView lightTimeView;
    private RadioGroup light_RadioGroup;
    private RadioGroup time_RadioGroup;
    private RadioButton time1_Btn,time2_Btn,time3_Btn;
    /**
     * Defaults to the inventory rule and stays 1 unless the intent carries "type"; submit reads it
     * to choose between LESS_THAN and EQUALS.
     */
    private int type=1;
    /**
     * Appended to "GOODS." to form the filter field, for example "GOODS.inventory" for type 1 or
     * "GOODS.itemStatus" otherwise.
     */
    private String prismartKey="inventory";
    private String prismartKeyTitle="Inventory";
    /**
     * Duration in seconds: each time option sets minutes times 60, so the third button gives 180;
     * the default of 60 equals the first option.
     */
    private int lightTime=60;
    /**
     * Color code passed to light: the red button sets 0, green 1 and blue 2, so the default of 1
     * matches green.
     */
    private int lightColor=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_rule_light);
        initView();
    }

    private void initView(){
        tv_title=(TextView) findViewById(R.id.tv_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintWindow();//弹窗提示
                finish();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        tv_rule=(TextView)findViewById(R.id.tv_rule);
        sku_ed=(EditText)findViewById(R.id.ed_sku);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);
        sku_clean_btn=findViewById(R.id.sku_clean_btn);
        sku_clean_ll=findViewById(R.id.sku_clean_ll);
        sku_clean_ll.setOnClickListener(listener);
        sku_clean_btn.setOnClickListener(listener);

        lightColorView=findViewById(R.id.search_light_color);
        lightTimeView=findViewById(R.id.light_time_view);
        radio_redBtn=findViewById(R.id.radio_redBtn);
        radio_greenBtn=findViewById(R.id.radio_greenBtn);
        radio_blueBtn=findViewById(R.id.radio_blueBtn);
        light_RadioGroup=findViewById(R.id.light_RadioGroup);
        light_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's text is set to "#FFFFFF" and the other two are reset to
                // their fixed colors, so only the selection stands out; lightColor and the label
                // text change together.
                if(checkedId == radio_redBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                    lightColor=0;
                    lightColorView.setText(getResources().getString(R.string.light_red));

                }else if (checkedId == radio_greenBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                    lightColor=1;
                    lightColorView.setText(getResources().getString(R.string.light_green));

                }else if (checkedId == radio_blueBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    lightColor=2;
                    lightColorView.setText(getResources().getString(R.string.light_blue));
                }
            }
        });



        time1_Btn=findViewById(R.id.time_1);
        time2_Btn=findViewById(R.id.time_2);
        time3_Btn=findViewById(R.id.time_3);
        time_RadioGroup=findViewById(R.id.light_time_RadioGroup);
        time_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Works like the color group: the checked option's text becomes "#FFFFFF", the
                // others are reset, and lightTime and the label are updated in the same step.
                if(checkedId == time1_Btn.getId()) {
                    time1_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    time2_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time3_Btn.setTextColor(Color.parseColor("#51B94B"));
                    lightTime=1*60;
                    lightTimeView.setText(getResources().getString(R.string.min1));
                }else if (checkedId == time2_Btn.getId()) {
                    time1_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time2_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    time3_Btn.setTextColor(Color.parseColor("#51B94B"));
                    lightTime=2*60;
                    lightTimeView.setText(getResources().getString(R.string.min2));

                }else if (checkedId == time3_Btn.getId()) {
                    time1_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time2_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time3_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    lightTime=3*60;
                    lightTimeView.setText(getResources().getString(R.string.min3));
                }
            }
        });

        // Focus and the keyboard request run 100 ms after initView instead of straight away;
        // selectAll makes the next typed input replace any existing text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
                showInput(sku_ed);
            }
        }, 100);




        Intent intent =getIntent();
        // Without a "type" extra, the inventory defaults are kept, but the toolbar title,
        // tv_title, tv_rule and the input type are not set here.
        if(intent!=null&&intent.hasExtra("type")){
            type=intent.getIntExtra("type",1);
            // tv_rule shows the user the comparison that submit will send: "<" with numeric input
            // for inventory, " = " with text input for article status.
            if(type==1){
                toolbar.setTitle(getResources().getString(R.string.out_of_stock_flash));
                prismartKey="inventory";
                prismartKeyTitle="Inventory";
                tv_title.setText(prismartKeyTitle);
                tv_rule.setText("<");
                sku_ed.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else {
                toolbar.setTitle(getResources().getString(R.string.install_snap_on));
                prismartKey="itemStatus";
                prismartKeyTitle="Article Status";
                tv_title.setText(prismartKeyTitle);
                tv_rule.setText(" = ");
                sku_ed.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /**
     * One shared listener handles the submit button and both clear controls, dispatching on the
     * view id.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.btn_submit:
                    // Submit stays disabled for 2000 ms whatever happens, even if submit returns
                    // early or throws, which throttles repeated taps; the posted runnable turns it
                    // back on.
                    btn_submit.setEnabled(false);
                    try {
                        submit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);
                    break;
                case R.id.sku_clean_ll:
                case R.id.sku_clean_btn:
                    // The input is cleared and refocused after a 500 ms delay rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_ed.setText("");
                            sku_ed.findFocus();
                            sku_ed.requestFocus();
                        }
                    }, 500);
                    break;
            }
        }
    };


    /**
     * Stops early when there is no network (with a toast) or when the trimmed input is empty
     * (silently). The session id comes from the "data" preference as a ;jsessionid= path
     * parameter, and the customer and store codes come from preferences as query parameters; a
     * missing preference becomes an empty string.
     */
    private void submit() throws JSONException {
        if (!NetworkManager.isNetworkConnected(this)){
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            return;
        }
        if (sku_ed.getText().toString().trim().isEmpty()){
            return;
        }
        final String url=URL+"openapi3/store/links/detail"+";jsessionid="+ PreferenceUtils.getPrefString(this,"data","")+
                "?customer-code="+PreferenceUtils.getPrefString(Rule_Light_Acty.this,"customerStoreCode","")+"&store-code="+
                PreferenceUtils.getPrefString(Rule_Light_Acty.this,"storeCode","");
        try {
            JSONObject dataJson=new JSONObject();
            // Asks for the first page only, starting at 0 with a count of 100, and the only column
            // requested is GOODS.sku.
            dataJson.put("start",0);
            dataJson.put("count",100);
            JSONArray columns=new JSONArray();
            columns.put("GOODS.sku");

//--------------------筛选条件
            JSONArray expressionJArray=new JSONArray();
            JSONObject conditionJson=new JSONObject();
            conditionJson.put("field","GOODS."+prismartKey);
            // The "op" strings match CompareOp constant names but are written here as literals.
            if (type==1) {
                conditionJson.put("op", "LESS_THAN");
            }else {
                conditionJson.put("op", "EQUALS");
            }
            // The value is always sent as a trimmed string, so " 5 " with type 1 gives the filter
            // GOODS.inventory LESS_THAN "5".
            conditionJson.put("value",sku_ed.getText().toString().trim());
            conditionJson.put("logicOp", "AND");

            expressionJArray.put(conditionJson);

            dataJson.put("columns",columns);
            dataJson.put("expressionList",expressionJArray);
            LogUtil.i(TAG,"参数==="+dataJson.toString());
            HS_HttpUtils.post(Rule_Light_Acty.this,url,dataJson.toString(), new HS_HttpUtils.HttpCallback() {

                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Rule_Light_Acty.this, Rule_Light_Acty.this.getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String response) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"返回==="+response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // This response is read from "code". A missing code becomes 1005 and goes
                        // to processResponse, and only 1001 moves on to lighting.
                        int code=jsonObject.optInt("code",1005);
                        if(code==1001){
                            JSONObject dataJson=jsonObject.optJSONObject("data");
                            if (dataJson==null){return;}
                            // getJSONArray throws if "resultSet" is missing, and the catch below
                            // turns that into a data-error toast.
                            JSONArray resultSetArray=dataJson.getJSONArray("resultSet");//商品信息
                            if(resultSetArray.length()!=0){
                                ArrayList<String> skuList=new ArrayList<String>();
                                JSONObject objs;
                                for(int i=0;i<resultSetArray.length();i++){
                                    objs=resultSetArray.getJSONObject(i);
                                    // Every row must contain a "goods" object with a "sku"; one
                                    // bad row makes the whole loop throw, so nothing is lit.
                                    objs=objs.getJSONObject("goods");
                                    skuList.add(objs.getString("sku"));
                                }
                                if(skuList.size()>0) {
                                    // Passes lightTime and lightColor as they are when the
                                    // response arrives, so a radio change made while the query is
                                    // running affects the request.
                                    light(skuList,lightTime,lightColor);
                                }

                            }else{
                                ToastUtil.makeShortText(Rule_Light_Acty.this,getResources().getString(R.string.no_info));
                            }

                        }else {
                            processResponse(Rule_Light_Acty.this,code);
                        }
                    } catch (Exception e) {
                        // Any parse failure in this callback shows only the data-error toast, and
                        // the progress dialog has already been closed above.
                        ToastUtil.makeShortText(Rule_Light_Acty.this,getResources().getString(R.string.http_data_err));
                    }
                }

                @Override
                public void onError(Context context, String e) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"Goods_Query失败==="+e);
                    ToastUtil.makeShortText(Rule_Light_Acty.this,getResources().getString(R.string.http_time_out));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 比较操作符
     */
    public enum CompareOp {
        /**
         * Links each comparison name to operator text padded with spaces, for example LESS_THAN to
         * " < " and NOT_IN to " NOT IN "; getOperator returns that padded text.
         */
        EQUALS(" = "),

        NOT_EQUALS(" <> "),

        GREATER_THAN(" > "),

        GREATER_OR_EQUALS_TO(" >= "),

        LESS_THAN(" < "),

        LESS_OR_EQUALS_TO(" <= "),

        LIKE(" LIKE "),

        NOT_LIKE(" NOT LIKE "),

        IN(" IN "),

        NOT_IN(" NOT IN "),

        IS(" IS "),

        IS_NOT(" IS NOT ");

        private String operator;

        private CompareOp( String operator) {
            this.operator = operator;
        }

        public String getOperator() {
            return operator;
        }

    }




//亮灯-------------------------------------------------------------------------------------------------------------------------

    private void light(ArrayList<String> skuList,int time,int colors) {
        // Checks the network again before the second request, since this runs inside the query
        // callback.
        if (!NetworkManager.isNetworkConnected(this)){
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            return;
        }
        // This URL carries only the session id; unlike the query, it has no customer or store
        // codes.
        String url=URL+"setEslControl"+";jsessionid="+ PreferenceUtils.getPrefString(Rule_Light_Acty.this,"data","");
        Log.i(TAG,URL+"setEslControl");
        try {
            // The request body is the JSONArray returned by lightPm; if building it throws, the
            // catch at the end logs the trace and no request is sent.
            JSONArray jars=lightPm(skuList,time,colors);
            LogUtil.i(TAG,"亮灯参数==="+jars.toString());
            HS_HttpUtils.post(Rule_Light_Acty.this,url,jars.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Rule_Light_Acty.this, Rule_Light_Acty.this.getString(R.string.query_ing));
                }
                @Override
                public void onSuccess(String response) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"亮灯成功返回==="+response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // This response is read from "resultCode" rather than "code", and a
                        // missing value becomes 1002 and goes to processResponse.
                        int code=jsonObject.optInt("resultCode",1002);
                        if(code==1001){
                            // On success the code plays a sound, shows the success toast, then
                            // clears and refocuses the input after 500 ms for the next entry.
                            sound(1001);
                            ToastUtil.makeShortText(Rule_Light_Acty.this,getResources().getString(R.string.shopwep_1001));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sku_ed.setText("");
                                    sku_ed.findFocus();
                                    sku_ed.requestFocus();
                                }
                            }, 500);

                        }else {
                            processResponse(Rule_Light_Acty.this,code);
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(Rule_Light_Acty.this,getResources().getString(R.string.http_data_err));
                    }
                }

                @Override
                public void onError(Context context, String e) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"Goods_Query失败==="+e);
                    ToastUtil.makeShortText(Rule_Light_Acty.this,getResources().getString(R.string.http_time_out));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




}
