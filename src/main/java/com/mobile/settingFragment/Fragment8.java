/*
 * Settings fragment with a shelf-display switch and a scan-rule switch plus an editable rule code;
 * when its view is built it restores the rule code and the scan switch from preferences. The host
 * must be a Setting_Acty that also implements Fm_Callback; onAttach stores both references. The
 * two buttons forward to that callback, and the right one only after checkSKU accepts the code.
 * onHiddenChanged reads the activity's system_type to lock or free the shelf switch, and the
 * activity reads the current values through the public getters.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.ui.Setting_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.button.CheckSwitchButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fragment8 extends Fragment {

    private Button fm8_rightbtn, fm8_leftbtn;
    private LinearLayout inc8, sys_sku;
    private CheckSwitchButton mTogBtn;            //货架开关
    private CheckSwitchButton SkuTogBtn;         //扫码规则开关
    private String TAG = "fm8";
    private EditText sku_ed;            //规则码
    /**
     * Only holds the code loaded in onCreateView and is not updated while the user edits, so
     * getSKU_Guide, which reads the text field, gives the current value.
     */
    public String SKU_Guide = "";

    // 得到规则码
    public String getSKU_Guide() {
        return sku_ed.getText().toString().trim();
    }

    private Fm_Callback fm_callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts target the same object, so a host that lacks either type fails here and
            // the exception is rethrown with a message.
            fm_callback = (Fm_Callback) activity;
            acty = (Setting_Acty) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vv = inflater.inflate(R.layout.fm_fm8, container, false);
        inc8 = (LinearLayout) vv.findViewById(R.id.sys_inc8);
        // Both included rows reuse the same child IDs, so each lookup is scoped to its own row to
        // get the right title and switch.
        TextView t8 = (TextView) inc8.findViewById(R.id.title_tv1);
        mTogBtn = (CheckSwitchButton) inc8.findViewById(R.id.mCheckSwithcButton);
        t8.setText(getResources().getString(R.string.isshow_display_shelf));


        sys_sku = (LinearLayout) vv.findViewById(R.id.sys_sku);
        TextView skuTitle = (TextView) sys_sku.findViewById(R.id.title_tv1);
        skuTitle.setText(getResources().getString(R.string.isshow_sku_config));
        SkuTogBtn = (CheckSwitchButton) sys_sku.findViewById(R.id.mCheckSwithcButton);

        sku_ed = (EditText) vv.findViewById(R.id.sku_ed);

        TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
        just_tv.setText(getResources().getString(R.string.fm8_str));

        TextView skuGuide_tv = (TextView) vv.findViewById(R.id.skuGuide_tv);

        skuGuide_tv.setText(getResources().getString(R.string.fm8_sku_str));


        //读保存的规则位
        SKU_Guide = PreferenceUtils.getPrefString(getActivity(), "sku_guide", "2");
        // SKU_Guide was read with a default of "2" when nothing is saved, and it becomes the
        // editable starting text.
        sku_ed.setText(SKU_Guide);

        //读保存的扫码规则开关
        if (PreferenceUtils.getPrefBoolean(getActivity(),  "is_show_sku", false)) {
            // The field is editable only while the scan-rule switch is on, and the cursor is
            // placed after the loaded code.
            SkuTogBtn.setChecked(true);
            sku_ed.setEnabled(true);
            sku_ed.setSelection(sku_ed.getText().toString().length());
        } else {
            SkuTogBtn.setChecked(false);
            sku_ed.setEnabled(false);
        }

        //扫码规则的开关
        SkuTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sku_ed.setEnabled(true);
                    sku_ed.setSelection(sku_ed.getText().toString().length());
                } else {
                    sku_ed.setEnabled(false);
                }
            }
        });
        fm8_rightbtn = (Button) vv.findViewById(R.id.fm8_rightbtn);
        fm8_leftbtn = (Button) vv.findViewById(R.id.fm8_leftbtn);
        fm8_leftbtn.setOnClickListener(listener);
        fm8_rightbtn.setOnClickListener(listener);

        return vv;
    }


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm8_leftbtn:
                    // The left button forwards 99 to the host without any validation.
                    fm_callback.showMessage(99);
                    break;
                case R.id.fm8_rightbtn:
                    // 100 is forwarded only when checkSKU passes; on failure checkSKU has already
                    // shown its toast.
                    if (checkSKU()) {
                        // Enabled again as soon as showMessage returns, so the button is disabled
                        // only for the duration of that call.
                        fm8_rightbtn.setEnabled(false);
                        fm_callback.showMessage(100);
                        fm8_rightbtn.setEnabled(true);
                    }
                    break;
            }
        }
    };


    private Setting_Acty acty;

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (hidden) {
            LogUtil.i(TAG, "fm8 隐藏");
        } else {
            LogUtil.i(TAG, "fm8 显示");
            LogUtil.i(TAG, acty.system_type);
            // On each show, any system type other than ShopWeb forces the shelf switch off and
            // locks it; ShopWeb only unlocks it and keeps the user's choice.
            if (!acty.system_type.equals("ShopWeb")) {
                mTogBtn.setChecked(false);
                mTogBtn.setEnabled(false);
            } else {
                mTogBtn.setEnabled(true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    //货架
    public boolean IS_SHOW_hj() {

        // Reads the live switch; for a non-ShopWeb system this is false once
        // onHiddenChanged(false) has run.
        boolean b = mTogBtn.isChecked();
        LogUtil.i(TAG, "货架==" + mTogBtn.isChecked());
        return b;
    }

    /**
     * 扫码规则
     * 关闭的时候不验证
     *
     * @return
     */
    public boolean IS_SHOW_SKU_Guide() {

        // Returns only the switch state; the rule code is logged but not validated here.
        boolean b = SkuTogBtn.isChecked();

        LogUtil.i(TAG, "扫码规则==" + SkuTogBtn.isChecked());
        LogUtil.i(TAG, "规则码==" + getSKU_Guide());

        return b;

    }

    /**
     * 检查规则码位
     *
     * @return
     */
    private boolean checkSKU() {
        boolean isOK = false;
        // With the switch off the code is not examined and the check passes.
        if (SkuTogBtn.isChecked()) {

            //不能为空位空的话。
            if (sku_ed.getText().toString().trim().isEmpty()) {
                Toast.makeText(acty, acty.getResources().getString(R.string.isshow_sku_msg1), Toast.LENGTH_SHORT).show();
                // Empty or whitespace-only text fails with the first toast before the pattern is
                // tried.
                return isOK = false;
            }

            /**单数或者是双数。逗号**/
            Pattern p = Pattern.compile("^\\d+([,，]\\d+)*$");
            Matcher m = p.matcher(sku_ed.getText().toString().trim());
            Log.i(TAG, "m====" + m.matches());

            if (m.matches() == true) {
                return isOK = true;
            } else {
                Toast.makeText(acty, acty.getResources().getString(R.string.isshow_sku_msg2), Toast.LENGTH_SHORT).show();
                return isOK = false;
            }
        } else {

            return isOK = true;
        }
    }


}
