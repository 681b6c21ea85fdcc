/*
 * Unbinds a shelf-label ID from its goods. The ID can be typed, returned by the scanner screen, or
 * read from an NFC intent in onNewIntent, which replays an Enter key so every route ends in getPr.
 * getPr checks the ID and fetches its bindings with "getPr/<id>". processSuccess then sends one
 * eslId-only unbind for zero or one goods, or opens a multi-check dialog that sends one {eslId,
 * goodsId, position} entry per checked item. Every request adds the session from the "data"
 * preference as ";jsessionid=", and each outcome either clears the field (eslidNullFous) or
 * refocuses it with the text kept (eslFous).
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.Esl_Bean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL, sound, isEslid, processResponse, getEslidStr, showInput, hideKeyboard and the
 * progress-dialog helpers are not declared in this class, so they come from BaseNfcManagerActy or
 * its ancestors.
 */
public class UnBind_Acty extends BaseNfcManagerActy {
    private EditText edit_esl;
    private Button esl_clean_btn, submit_unbind_btn;
    private LinearLayout esl_clean_ll;
    private String TAG = "UnBind_Acty";
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private String goodnubmer = "";
    private String goods_id = "";
    private TextView goodname_ed;
    private AlertDialog dialog;
    /**
     * Kind code from the scanner's last result; only 1 is acted on, by filling the ID field.
     */
    private int type;
    private Button btn_esl_sys;

    /**
     * One listener serves the scan button and the submit button, switching on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_esl_sys:
                    Intent intent = new Intent(UnBind_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    // Request code 110, but onActivityResult tests resultCode against 110, so the
                    // scanner must also return 110 as its result code.
                    startActivityForResult(intent, 110);
                    break;
                case R.id.submit_unbind_btn:
                    // Taps are ignored for 2000 ms to stop repeated lookups. The re-enable is
                    // timed and does not wait for getPr's asynchronous response.
                    submit_unbind_btn.setEnabled(false);
                    getPr();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submit_unbind_btn.setEnabled(true);
                        }
                    }, 2000);
                    break;
            }
        }

    };
    /**
     * Raw text from the last scan, copied into the field when type is 1.
     */
    private String resultString = "";

    private void showMultiChoiceDialog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_unbind);

        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        //设置返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.unbind));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        btn_esl_sys = findViewById(R.id.btn_esl_sys);
        btn_esl_sys.setVisibility(View.VISIBLE);
        btn_esl_sys.setOnClickListener(listener);

        edit_esl = findViewById(R.id.right_edi);
        submit_unbind_btn = findViewById(R.id.submit_unbind_btn);
        submit_unbind_btn.setOnClickListener(listener);

        // Only ACTION_DOWN triggers getPr, so one Enter press makes one lookup. Returning false
        // lets the EditText still handle the key itself.
        edit_esl.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getPr();
                }
                return false;
            }
        });
        esl_clean_btn = (Button) findViewById(R.id.esl_clean_btn);
        esl_clean_ll = (LinearLayout) findViewById(R.id.esl_clean_ll);
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and refocusing is posted 50 ms later rather than done inside the click.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        edit_esl.setText("");
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                    }
                }, 50);
            }
        });

        // Same clear-and-focus as the surrounding layout, so either touch target empties the
        // field.
        esl_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        edit_esl.setText("");
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                    }
                }, 50);
            }
        });
        // On open, the field is focused with its text selected and the keyboard shown, ready for
        // input.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
                showInput(edit_esl);
            }
        }, 50);
    }

    /**
     * @desc 获取profile
     */
    private void getPr() {
        // Checks run in order: empty, then format via isEslid, then network. Each failure toasts,
        // clears the field and plays sound(1005) before returning, so no request is sent. The ID
        // is then normalised by StringUtil.get_11_Eslid before it goes into the URL.
        String eslStr = edit_esl.getText().toString().trim();
        if (eslStr.isEmpty()) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_eslid));
            eslidNullFous();
            sound(1005);
            return;
        }
        if (!isEslid(eslStr)) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_rule_eslid));
            eslidNullFous();
            sound(1005);
            return;
        }
        if (!NetworkManager.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            eslidNullFous();
            sound(1005);
            return;
        }
        String ESLid = StringUtil.get_11_Eslid(this, eslStr);
        // Built as URL + "getPr/" + id + ";jsessionid=" + session, with the session left blank if
        // the preference is unset.
        String url = URL + 
                "getPr/" + ESLid + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        LogUtil.i(TAG, "url==" + url);
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(UnBind_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + t);

                try {
                    JSONObject json = new JSONObject(t);
                    // A reply with no resultCode counts as 1005 and goes to processResponse as a
                    // failure. Only 1006 also clears the field.
                    int resultCode = json.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        JSONObject jsonobject = json.getJSONObject("data");
                        processSuccess(jsonobject);
                    } else {
                        processResponse(UnBind_Acty.this, resultCode);
                        if (resultCode == 1006)
                            eslidNullFous();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, including a missing "data" object, is shown as the
                    // time-out message.
                    ToastUtil.makeShortText(UnBind_Acty.this, getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context context, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.http_time_out));

            }

        });
    }

    /**
     * The "data" object carries its own resultCode, again defaulting to 1005, and is checked
     * before any goods are read. For example, goods of length 0 or 1 go to oneUnbind, while length
     * 3 opens the dialog with three names.
     */
    private void processSuccess(JSONObject json) {
        int ResultCode = json.optInt("resultCode", 1005);
        String eslID = json.optString("eslId");//Esl屏ID
        if (ResultCode == 1001) {
            JSONArray goods = json.optJSONArray("goods");
            if (goods == null || goods.length() == 0) {
                //没有绑定商品的profile  oneUnbind()
                oneUnbind(eslID);
            } else {
                if (goods.length() == 1) {
                    //只绑定一个商品 oneUnbind()
                    oneUnbind(eslID);
                } else {
                    //绑定多个商品  multipleGoods():
                    multipleGoods(goods, eslID);
                }
            }
        } else {
            processResponse(UnBind_Acty.this, ResultCode);
            if (ResultCode == 1006)
                eslidNullFous();
        }
    }

    /**
     * Builds one Esl_Bean per goods entry in reply order. Dialog item i is therefore list element
     * i, and the checked indexes map straight back to goodsId and position.
     */
    private void multipleGoods(JSONArray ja, final String eslID) {

        try {
            final List<Esl_Bean> list = new ArrayList<Esl_Bean>();
            for (int i = 0; i < ja.length(); i++) {
                Esl_Bean bean = new Esl_Bean();
                String goodsname = ja.getJSONObject(i).optJSONObject("goods").optString("itemName");
                // A literal "null" item name is shown as an empty entry instead.
                if (goodsname.equals("null")) {
                    goodsname = "";
                }

                bean.setName(goodsname);
                bean.setGoodsid(ja.getJSONObject(i).optJSONObject("goods").optString("id"));
                bean.setPosition(ja.getJSONObject(i).optInt("position"));
                list.add(bean);
            }
            String[] arr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i).getName();
            }

            // 多选切换
            final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(this)
                    .setCheckedItems(new int[]{0})
                    .addItems(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.addAction(getString(R.string.no), new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            });
            builder.addAction(getString(R.string.yes), new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    // With nothing checked, the method returns before dismiss, so the dialog stays
                    // open for another choice.
                    int len = builder.getCheckedItemIndexes().length;
                    if (len == 0) {
                        Toast.makeText(UnBind_Acty.this, getString(R.string.please_choose_one), Toast.LENGTH_SHORT).show();
                        eslFous();
                        return;
                    }
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // Each checked index gives one object. For example, checked indexes [0, 2]
                        // send two entries, each with the shared eslId and that bean's goodsId and
                        // position.
                        for (int k = 0; k < builder.getCheckedItemIndexes().length; k++) {
                            JSONObject object = new JSONObject();
                            object.put("eslId", eslID);
                            object.put("goodsId", list.get(builder.getCheckedItemIndexes()[k]).getGoodsid());
                            object.put("position", list.get(builder.getCheckedItemIndexes()[k]).getPosition());
                            jsonArray.put(object);
                        }
                        Log.i(TAG, "参数==" + jsonArray.toString());
                        UnBind(jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog closes once the request is started, and also after a JSON error.
                    dialog.dismiss();
                }
            });
            builder.create(mCurrentDialogStyle).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears the field and refocuses after a 200 ms delay. It runs after failed checks, after code
     * 1006 and after a successful unbind, so the next ID can be entered fresh.
     */
    private void eslidNullFous() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                edit_esl.setText("");
                edit_esl.setFocusable(true);
                edit_esl.requestFocus();
                edit_esl.findFocus();
            }
        }, 200);
    }

    /**
     * Sends a one-element array [{"eslId": id}] with no goodsId or position.
     */
    private void oneUnbind(String eslID) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("eslId", eslID);
            jsonArray.put(object);
            LogUtil.i(TAG, "请求的" + jsonArray.toString());
            UnBind(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            eslFous();
        }
    }

    /**
     * Sends the JSON array string to URL + "unbind;jsessionid=" + session, and reports the outcome
     * with sounds, toasts and refocusing.
     */
    private void UnBind(String request) {

        String url = URL + "unbind;jsessionid=" + PreferenceUtils.getPrefString(UnBind_Acty.this, "data", "");
        LogUtil.i(TAG, "Unbindurl===" + url);

        HS_HttpUtils.unBing(this, url, request, new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context context) {
                ShowProgressDialog(UnBind_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String t) {
                closeProgressDialog();

                LogUtil.i(TAG, "Unbind成功返回===" + t);
                try {
                    JSONObject json = new JSONObject(t);

                    int ResultCode = json.optInt("resultCode", 1005);
                    // Success needs a top-level 1001 and a 1001 on the first element of "data".
                    // For example, top 1001 with item 1006 goes to processResponse(1006) and
                    // clears the field.
                    if (ResultCode == 1001) {
                        JSONArray jsonArray = json.optJSONArray("data");
                        // Only element 0 is read, even when the multi-goods dialog sent several
                        // entries.
                        JSONObject json1 = (JSONObject) jsonArray.get(0);
                        // result of the single unbind item
                        int itemCode = json1.optInt("resultCode");
                        if (itemCode == 1001) {
                            sound(1001);
                            ToastUtil.makeShortText(UnBind_Acty.this, getResources().getString(R.string.shopwep_1001));
                            goods_id = "";
                            // After success the field is emptied for the next label; on failure
                            // eslFous keeps the text so it can be corrected.
                            eslidNullFous();
                        } else {
                            processResponse(UnBind_Acty.this, itemCode);
                            if (itemCode == 1006)
                                eslidNullFous();
                        }
                    } else {
                        processResponse(UnBind_Acty.this, ResultCode);
                        if (ResultCode == 1006)
                            eslidNullFous();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    eslFous();
                }
            }

            @Override
            public void onError(Context context, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(context, context.getResources().getString(R.string.http_time_out));
                // On a transport error the ID stays in the field with its text selected, ready for
                // a retry.
                eslFous();
            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty return carries no data and is ignored.
        if (data == null) {
            return;
        }
        if (resultCode == 110) {
            type = data.getIntExtra("type", -1);
            // -1 means the scanner returned no "type" extra, which is reported as a scan error.
            if (type == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + String.valueOf(resultString));
            if (type == 1) {
                edit_esl.setText(resultString);
                // An empty scan fills the field but starts no lookup.
                if (!resultString.isEmpty()) {
                    getPr();
                }
            }

        }
    }

    /**
     * Unlike eslidNullFous, this keeps the text and selects all of it, so typing replaces the
     * whole ID.
     */
    private void eslFous() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
            }
        }, 50);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null result means the intent held no readable ID, and nothing happens.
        final String eslid = getEslidStr(this, intent);
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    edit_esl.setText(eslid);
                    edit_esl.setSelection(eslid.length());
                    // The Enter down/up pair goes through the field's key listener, whose
                    // ACTION_DOWN branch runs getPr, so NFC reads get the same checks as typed
                    // input.
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }
    }

}
