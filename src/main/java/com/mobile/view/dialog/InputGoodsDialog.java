/*
 * Lets the user enter a goods code and look it up on the server, then hands the resolved product
 * to the caller through InputGoods.goods. Pressing Enter schedules query_goods_type. That method
 * checks the input and connectivity, then passes a fresh RootBean and a queryGoods_Handler to
 * Goods_Query. The handler reads the result code from that same RootBean. It either stores the
 * single match, offers a chooser when there are several, or clears the field on error codes.
 * mGoodsData is the state shared between the handler and the OK button, which refuses to close
 * while it is null.
 */
package com.mobile.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter2;
import com.mobile.base.MyApplication;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.bean.RootBean;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.InputGoods;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.Logger;
import com.mobile.util.ToastUtil;

import java.lang.ref.WeakReference;

public class InputGoodsDialog extends Dialog {

    private InputGoods mInputGoods;
    private Activity mContext;
    private EditText editTextGoods;
    private TextView goodsName;
    private TextView tvOk;
    private TextView tvQuxiao;
    /**
     * The product picked by the last lookup. It stays null until a 1001 result supplies one and is
     * reset to null on a 1002 result.
     */
    private PriceBind_Bean mGoodsData;

    public InputGoodsDialog(Activity context, InputGoods inputGoods) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mInputGoods = inputGoods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_goods);
        editTextGoods = (EditText) findViewById(R.id.dialog_goods_code);
        goodsName = (TextView)findViewById(R.id.dialog_goods_name);
        tvOk = (TextView) findViewById(R.id.dialog_goods_submit);
        tvQuxiao = (TextView) findViewById(R.id.dialog_insert_txt_no);
        setCanceledOnTouchOutside(true);
        // On Enter key-down, the lookup runs 200 ms later and reads the field's text at that
        // moment, not at the key press. Returning false lets the key event continue to default
        // handling.
        editTextGoods.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String mEAN = editTextGoods.getText().toString().trim();
                            query_goods_type(mEAN);
                        }
                    },200);
                }
                return false;
            }
        });
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // 获取屏幕宽
        int assWidth = d.getWidth();
        // 获取窗口参数修改对象  
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp != null) {
            lp.width = (int) (0.8 * assWidth);
            // The width is 80% of the screen width, as in the origin dialog, but the height wraps
            // the content here.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
        }
        dialogWindow.setAttributes(lp);
        initEvent();

    }

    private void initEvent() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no product resolved yet, OK shows a prompt, clears the code field and keeps
                // the dialog open instead of passing null on.
                if(null==mGoodsData){
                    ToastUtil.makeShortText(mContext,mContext.getResources().getString(R.string.please_input_goodsnumber));
                    SetGoodidNulls();
                    return;
                }
                if (mInputGoods != null) {
                    mInputGoods.goods(mGoodsData);
                }
                dismiss();
            }
        });
        tvQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 查询商品
     */
    private void query_goods_type(String EAN) {
        // Empty or whitespace-only input never reaches the network; the field is cleared for the
        // next entry.
        if (TextUtils.isEmpty(EAN)) {
            ToastUtil.makeShortText(mContext, mContext.getResources().getString(R.string.please_input_goodsnumber));
            SetGoodidNulls();
            return;
        }
        // When offline, no request is made and the field is cleared with an error toast.
        boolean network = NetworkManager.isNetworkConnected(mContext);
        if (network) {
            // A new RootBean is created for each query, and the handler holds this same instance
            // to read the outcome.
            RootBean rootBeans = new RootBean();
            Resquest_APIS apis = FactoryMethod.create_apis(mContext);
            queryGoods_Handler queryGoodsHandler = new queryGoods_Handler(mContext, rootBeans);
            apis.Goods_Query(mContext, rootBeans, EAN, queryGoodsHandler);
        } else {
            SetGoodidNulls();
            ToastUtil.makeShortText(mContext, mContext.getResources().getString(R.string.http_err_check));
        }
    }
    /**
     * 设置商品条码输入框的内容为空
     */
    private void SetGoodidNulls() {
        // Clears the code field after a 50 ms delay and returns focus to it, ready for the next
        // code.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editTextGoods.setText("");
                editTextGoods.requestFocus();
                editTextGoods.findFocus();
            }
        },50);
    }

    /**
     * The class is not static, so it can read mContext and goodsName, set mGoodsData and call
     * SetGoodidNulls on the enclosing dialog. The Activity is reached only through a weak
     * reference.
     */
    private class queryGoods_Handler extends Handler {

        private WeakReference<Activity> mActivity;
        private String TAG = "queryGoods_Handler";
        private AlertDialog dialog;
        private RootBean rootBeans;

        public queryGoods_Handler(Activity activity, RootBean rootBean) {
            mActivity = new WeakReference<>(activity);
            this.rootBeans = rootBean;
        }

        public void handleMessage(Message msg) {
            Logger.i(TAG, "收到rootBeans.getResultCode()" + rootBeans.getResultCode());
            Activity bind_acty = mActivity.get();
            // Code 1009 is handled as a network error: toast, vibrate for 200 ms, then clear the
            // field.
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(bind_acty, mContext.getResources().getString(R.string.http_err_check));
                /* >>>>>>>>>>>>>>>>>> 震动 <<<<<<<<<<<<<<<<*/
                MyApplication.vibrator.vibrate(200);
                SetGoodidNulls();
            } else if (rootBeans.getResultCode() == 1001) {
                // Code 1001 branches on the match count. More than one match opens a chooser,
                // exactly one is taken directly, and a null or empty list changes nothing.
                if (rootBeans.getDialoglist() != null) {
                    if (rootBeans.getDialoglist().size() > 1) {
                        /**生成弹出列表对话框*/
                        AlertDialog.Builder builder = new AlertDialog.Builder(bind_acty);
                        builder.setTitle(bind_acty.getString(R.string.please_choose_one));
                        View ll = LayoutInflater.from(bind_acty).inflate(R.layout.ac_price_dialog_item, null);
                        ListView lv = (ListView) ll.findViewById(R.id.price_bind_lv);
                        DialogAdapter2 diadapter = new DialogAdapter2(bind_acty, rootBeans.getDialoglist());
                        lv.setAdapter(diadapter);
                        builder.setView(ll);
                        // The negative button's empty listener just closes the chooser, leaving
                        // mGoodsData as it was.
                        builder.setNegativeButton(bind_acty.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        dialog = builder.create();
                        // Non-cancelable, so back or outside touches do not close the chooser; the
                        // user must pick a row or press the negative button.
                        dialog.setCancelable(false);
                        dialog.show();
                        /**设置弹出列表对话框项点击监听器*/
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.i(TAG, "点击了===" + rootBeans.getDialoglist().get(position).getName());
                                mGoodsData = rootBeans.getDialoglist().get(position);
                                goodsName.setText(mGoodsData.getName());
                                dialog.dismiss();
                            }
                        });

                    } else if (rootBeans.getDialoglist().size() == 1) {
                        mGoodsData = rootBeans.getDialoglist().get(0);
                        goodsName.setText(mGoodsData.getName());
                        return;
                    }
                }
            } else if (rootBeans.getResultCode() == 1002) {
                // Code 1002 drops any earlier product so OK will refuse, shows the server's status
                // message, and clears the field. Any other result code falls through with no
                // change.
                mGoodsData  = null;
                goodsName.setText("");
                /* >>>>>>>>>>>>>>>>>> 震动 <<<<<<<<<<<<<<<<*/
                MyApplication.vibrator.vibrate(200);
                /* >>>>>>>>>>>>> 提示错误信息 <<<<<<<<<<<<<<<<<<<<*/
                rootBeans.ToastMessage(bind_acty, rootBeans.getStatus());
                SetGoodidNulls();
            }
        }
    }
}
