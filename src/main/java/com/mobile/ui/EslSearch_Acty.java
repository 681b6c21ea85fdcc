/*
 * Looks up an electronic shelf label by its code and shows what the server reports about it. A
 * code arrives either from the text field when Enter is pressed or from a scanner screen started
 * for a result, and both routes go through query_esl_type. That method checks for an empty code
 * and for connectivity before queryEsl sends a GET request built from stored preferences. A
 * successful reply is parsed into a bean that fills the detail views. Every outcome of a query
 * (empty input, no network, any reply or an error) ends in SetGoodidNulls, so the field is empty
 * and focused for the next code.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.ESLInformaticaBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import org.json.JSONObject;

public class EslSearch_Acty extends BaseMyActivity {

    /**
     * Holds the code typed or left in the field. Its text is read when Enter is pressed and
     * cleared after every query.
     */
    private EditText esl_ed;
    private Context mContext;
    /**
     * Container of the detail rows. It is made visible only when the bean's own result code is
     * 1001 and hidden for any other bean code.
     */
    private LinearLayout mEslInformationLayout;
    private TextView mTextEslID;
    private TextView mTextEslCode;
    private TextView mTextRom;
    private TextView mTextSize;
    private TextView mTextStatus;
    private TextView mTextUpdateTime;
    private TextView mTextHeartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esl_search);
        mContext = this;
        initView();
        // Starts the scanner with type 1 and request code 110. onActivityResult tests the result
        // code, not the request code, so the scanner has to finish with result code 110 for the
        // scan to be used.
        findViewById(R.id.bind_sys_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EslSearch_Acty.this,
                        Scancode_Acty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        esl_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER. Testing for ACTION_DOWN keeps one Enter press from
                // querying twice, since the matching ACTION_UP reaches this listener too.
                if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The query runs 200 ms later and reads the field's text at that moment, not
                    // the text at the time of the key press.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            query_esl_type(esl_ed.getText().toString().trim());
                        }
                    }, 200);
                }
                // Returning false leaves the key unconsumed, so the EditText still gets its normal
                // Enter handling.
                return false;
            }
        });
    }

    private void initView() {
        esl_ed = (EditText) findViewById(R.id.right_edi2);
        mEslInformationLayout = (LinearLayout) findViewById(R.id.esl_information_layout);
        mTextEslID = (TextView) findViewById(R.id.esl_serarch_id);
        mTextEslCode = (TextView) findViewById(R.id.esl_serarch_barcode);
        mTextRom = (TextView) findViewById(R.id.esl_serarch_rom);
        mTextSize = (TextView) findViewById(R.id.esl_serarch_size);
        mTextStatus = (TextView) findViewById(R.id.esl_serarch_status);
        mTextUpdateTime = (TextView) findViewById(R.id.esl_serarch_last_update_time);
        mTextHeartTime = (TextView) findViewById(R.id.esl_serarch_last_heart_time);
    }

    /**
     * Gate in front of queryEsl: blank input or no connection shows a toast and clears the field
     * instead of sending a request.
     */
    private void query_esl_type(String ean) {
        if (TextUtils.isEmpty(ean)) {
            // 商品code为空
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            return;
        }
        if (NetworkManager.isNetworkConnected(mContext)) {
            queryEsl(ean);
        } else {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_err_check));
            SetGoodidNulls();
        }
    }

    /**
     * 清除goodid
     */
    private void SetGoodidNulls() {
        // Posted to the main thread with a 50 ms delay, so the clear and refocus run after the
        // current event handling has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                esl_ed.setText("");
                esl_ed.requestFocus();
                esl_ed.findFocus();
            }
        }, 50);
    }

    /**
     * back() runs first, and the key is then still passed to super, so the default back handling
     * also happens.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 110) {
            // A missing "type" extra yields -1, which is reported as a scan error.
            int resulttype = data.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err),
                        Toast.LENGTH_LONG).show();
                return;
            }

            String resultString = data.getStringExtra("resultString");
            // Only type 1, the type this screen asks the scanner for, starts a query. Any other
            // type is ignored silently.
            if (resulttype == 1) {
                query_esl_type(resultString);
            }
        }
    }

    /**
     * 调接口进行电子标签查询
     */
    private void queryEsl(final String esl) {
        // The base address ("shopweb_python_ip") and the session value ("data") come from
        // preferences. "getPr/" is appended directly, so the stored address must already end with
        // a separator.
        String ip = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
        String query_data = PreferenceUtils.getPrefString(this, "data", "");
        String url = ip + "getPr/" + StringUtil.get_11_Eslid(esl) + ";jsessionid=" + query_data;

        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                // The progress dialog opened here is closed in both onSuccess and onError.
                ShowProgressDialog(context, context.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i("queryEsl", "Goods_Query成功返回===" + data);

                // Malformed JSON or bean parse failures are logged and shown as the generic code
                // message.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without "resultCode" is treated as 1005, the same code shown when
                    // parsing throws.
                    int status = jsonObject.optInt("resultCode", 1005);
                    // Codes 1007 and 1008 share one message. 1001 carries the label data. Every
                    // other code is passed to ToastMessage to produce its text.
                    if (status == 1007 || status == 1008) {
                        ToastUtil.makeShortText(EslSearch_Acty.this, getResources().getString(R.string.shopwep_1007));
                    } else if (status == 1001) {
                        String dataJson = jsonObject.optString("data");
                        // The nested "data" object is read as a string and mapped onto the bean by
                        // fastjson. A null bean makes showEslInformation return without changing
                        // the view.
                        ESLInformaticaBean eslInformaticaBean = JSON.parseObject(dataJson, ESLInformaticaBean.class);
                        showEslInformation(eslInformaticaBean, esl);
                    } else {
                        ToastUtil.ToastMessage(EslSearch_Acty.this, status);
                    }
                } catch (Exception e) {
                    Log.e("queryEsl", "Goods_Query解析失败", e);
                    ToastUtil.ToastMessage(EslSearch_Acty.this, 1005);
                }
                // Runs after all three status branches and after a parse failure, since the catch
                // does not return.
                SetGoodidNulls();
            }

            @Override
            public void onError(Context context, String msg) {
                // No message is shown for a transport error; the dialog closes and the field is
                // cleared.
                closeProgressDialog();
                SetGoodidNulls();
            }

        });
    }

    /**
     * Checks the bean's own result code a second time. This is separate from the outer reply code
     * that led here.
     */
    private void showEslInformation(ESLInformaticaBean eslInformaticaBean, String barCode) {
        if (eslInformaticaBean == null) {
            return;
        }
        if (eslInformaticaBean.getResultCode() == 1001) {
            mEslInformationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(eslInformaticaBean.getEslId())) {
                mTextEslID.setText(eslInformaticaBean.getEslId());
            } else {
                mTextEslID.setText("");
            }

            if (!TextUtils.isEmpty(barCode)) {
                mTextEslCode.setText(barCode);
            } else {
                mTextEslCode.setText("");
            }

            // Zero is shown as blank for ROM, screen size and both timestamps.
            if (eslInformaticaBean.getRom() != 0) {
                mTextRom.setText(String.valueOf(eslInformaticaBean.getRom()));
            } else {
                mTextRom.setText("");
            }

            // Maps known sizes to labels. For example, 154 shows "S" and 420 shows "XL". Any other
            // nonzero value, such as 300, keeps the default "M".
            if (eslInformaticaBean.getScreenSize() != 0) {
                String screenSizeString = "M";
                if (eslInformaticaBean.getScreenSize() == 154) {
                    screenSizeString = "S";
                } else if (eslInformaticaBean.getScreenSize() == 213) {
                    screenSizeString = "M";
                } else if (eslInformaticaBean.getScreenSize() == 266) {
                    screenSizeString = "XM";
                } else if (eslInformaticaBean.getScreenSize() == 290) {
                    screenSizeString = "L";
                } else if (eslInformaticaBean.getScreenSize() == 420) {
                    screenSizeString = "XL";
                } else if (eslInformaticaBean.getScreenSize() == 580) {
                    screenSizeString = "XXL";
                } else if (eslInformaticaBean.getScreenSize() == 750) {
                    screenSizeString = "XXXL";
                }

                mTextSize.setText(screenSizeString);
            } else {
                mTextSize.setText("");
            }

            // 0 shows success and 1 shows updating. Every other value, including negatives, shows
            // the error text.
            if (eslInformaticaBean.getUpdateStatus() == 0) {
                mTextStatus.setText(getResources().getString(R.string.esl_update_success));
            } else if (eslInformaticaBean.getUpdateStatus() == 1) {
                mTextStatus.setText(getResources().getString(R.string.esl_update_updating));
            } else {
                mTextStatus.setText(getResources().getString(R.string.esl_update_error));
            }

            if (eslInformaticaBean.getLastUpdateTime() != 0) {
                // The raw time value is formatted by StringUtil.getTimeSting. The same conversion
                // is used for the heartbeat time below.
                mTextUpdateTime.setText(StringUtil.getTimeSting(eslInformaticaBean.getLastUpdateTime()));
            } else {
                mTextUpdateTime.setText("");
            }

            if (eslInformaticaBean.getLastHeartbeatTime() != 0) {
                mTextHeartTime.setText(StringUtil.getTimeSting(eslInformaticaBean.getLastHeartbeatTime()));
            } else {
                mTextHeartTime.setText("");
            }
        } else {
            mEslInformationLayout.setVisibility(View.GONE);
            ToastUtil.ToastMessage(EslSearch_Acty.this, eslInformaticaBean.getResultCode());
        }
    }
}
