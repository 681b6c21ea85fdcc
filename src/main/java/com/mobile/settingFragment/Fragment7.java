/*
 * Shows a single switch for the uploading option and two buttons that send codes 77 and 88 to the
 * host. The host must implement Fm_Callback and must also be a Setting_Acty, because
 * onHiddenChanged reads its system_type to decide whether the switch may be changed. When that
 * value matches a fixed literal, the switch is forced on and locked. IS_SHOW_BTS reports the
 * switch state to callers.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.ui.Setting_Acty;
import com.mobile.util.LogUtil;
import com.mobile.view.button.CheckSwitchButton;

/**
 * 界面Fragment配置
 * 
 * @ClassName: Fragment7
 * 
 */
public class Fragment7 extends Fragment {

    private String TAG = "Fragment7";
    private LinearLayout inc7;
    private CheckSwitchButton mTogBtn;

    private Fm_Callback fm_callback;
    private Button fm4_leftbtn;
    private Button fm4_rightbtn;


    private Setting_Acty acty;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fm_callback = (Fm_Callback) activity;
            // Both casts share one catch, so a host that fails either cast gets the same message.
            acty = (Setting_Acty) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vv = inflater.inflate(R.layout.fm_fm7, container, false);

        inc7 = (LinearLayout) vv.findViewById(R.id.sys_inc7);
        TextView t7 = (TextView) inc7.findViewById(R.id.title_tv1);
        mTogBtn = (CheckSwitchButton) inc7.findViewById(R.id.mCheckSwithcButton);
        t7.setText(getResources().getString(R.string.uploading_bts));


        TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
        just_tv.setText(getResources().getString(R.string.fm7_str));

        fm4_rightbtn = (Button) vv.findViewById(R.id.fm7_rightbtn);
        fm4_leftbtn = (Button) vv.findViewById(R.id.fm7_leftbtn);

        fm4_leftbtn.setOnClickListener(listener);
        fm4_rightbtn.setOnClickListener(listener);

        return vv;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm7_leftbtn:
                    fm_callback.showMessage(77);
                    break;
                case R.id.fm7_rightbtn:
                    // The button is disabled only while showMessage(88) runs on this thread and is
                    // enabled again as soon as that call returns.
                    fm4_rightbtn.setEnabled(false);
                    fm_callback.showMessage(88);
                    fm4_rightbtn.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Reads the switch directly, so the view must already exist. The result can be true because
     * onHiddenChanged forced it on.
     */
    public boolean IS_SHOW_BTS() {
        boolean checked = mTogBtn.isChecked();
        LogUtil.i(TAG, "mTogBtn.isChecked()==" + mTogBtn.isChecked());
        return checked;
    }


    /**
     * Runs only when the fragment is hidden or shown through a fragment transaction, not when it
     * is first created. The lock below therefore takes effect only after such a show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {

            LogUtil.i(TAG, "fm7 隐藏");
        } else {
            LogUtil.i(TAG, "fm7 显示");
            LogUtil.i(TAG, "acty.system_type==" + acty.system_type);
            // When system_type equals the fixed literal, the switch is forced on and disabled. Any
            // other value only re-enables it and leaves its checked state as the user set it.
            if (acty.system_type.equals("ShopWeb")) {
                mTogBtn.setChecked(true);
                mTogBtn.setEnabled(false);
            } else {
                mTogBtn.setEnabled(true);
            }
        }
        super.onHiddenChanged(hidden);
    }


}
