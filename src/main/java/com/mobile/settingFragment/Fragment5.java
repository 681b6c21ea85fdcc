/*
 * Lets the user edit the upgrade server address, with the text field filled from the
 * "update_apk_address" preference or a built-in default. The host activity must implement
 * Fm_Callback; the left button sends it code 8 and the right button code 9. Before sending 9, the
 * right button checks a non-empty entry with StringUtil.is_webhost. On failure it shows a toast
 * and reselects the text instead of notifying the host. The host reads the edited value back
 * through getUpdate_Ip.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

/**
 * 升级地址配置
 * 
 * @ClassName: Fragment5
 * 
 */
public final class Fragment5 extends Fragment {
    private Fm_Callback fm_callback;

    private Button fm4_leftbtn;
    private Button fm4_rightbtn;

    private EditText ed1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host cannot take showMessage calls, which both buttons
            // need.
            fm_callback = (Fm_Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vv = inflater.inflate(R.layout.fm_fragment5, container, false);
        TextView t1 = (TextView) vv.findViewById(R.id.left_tv1);
        t1.setText(getResources().getString(R.string.update_address));

        ed1 = (EditText) vv.findViewById(R.id.right_edi1);
        // When the preference is absent, the built-in default address is shown. The log line below
        // reads the same key and default again, so the two must be changed together.
        ed1.setText(PreferenceUtils.getPrefString(getActivity(), "update_apk_address",
                "http://192.168.2.115:8080/shop-web/"));
        LogUtil.i(TAG, "升级笛子==" + PreferenceUtils.getPrefString(getActivity(), "update_apk_address",
                "http://192.168.2.115:8080/shop-web/"));

        TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
        just_tv.setText(getResources().getString(R.string.fm5_str));

        // Keeps a long address on one scrolling line instead of wrapping it.
        ed1.setHorizontallyScrolling(true);

        fm4_rightbtn = (Button) vv.findViewById(R.id.fm5_rightbtn);
        fm4_leftbtn = (Button) vv.findViewById(R.id.fm5_leftbtn);

        fm4_leftbtn.setOnClickListener(listener);
        fm4_rightbtn.setOnClickListener(listener);

        return vv;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm5_leftbtn:
                    fm_callback.showMessage(8);
                    break;
                case R.id.fm5_rightbtn:
                    // An entry that is empty after trimming skips validation entirely and still
                    // reaches showMessage(9).
                    if (!StringUtil.isEmpty(ed1.getText().toString().trim())) {
                        LogUtil.i(TAG,
                                "ed1.getText().toString().trim()=="
                                        + ed1.getText().toString().trim());
                        // 验证ip地址，校验ip
                        if (!StringUtil.is_webhost(ed1.getText().toString().trim())) {
                            ToastUtil.makeShortText(getActivity(),
                                    getResources().getString(R.string.please_input_rational_ip));
                            // Focus and select-all run 200 ms later, after this click handler has
                            // returned, so the user can type over the whole invalid entry.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ed1.requestFocus();
                                    ed1.findFocus();
                                    ed1.selectAll();
                                }
                            }, 200);

                            // Returning here is what keeps an invalid address from reaching the
                            // host.
                            return;
                        }

                    }
                    fm_callback.showMessage(9);

                    break;
            }
        }
    };

    private String TAG = "fm5";

    /**
     * Returns the trimmed text, or "" when only whitespace was entered. It reads the field
     * directly, so onCreateView must have run first.
     */
    public String getUpdate_Ip() {
        String s = ed1.getText().toString().trim();
        if (ed1.getText().toString().trim().isEmpty()) {
            return "";
        } else {
            return s;
        }

    }

}
