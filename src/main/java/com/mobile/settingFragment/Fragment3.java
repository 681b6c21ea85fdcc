/*
 * Shows a three-option radio group for the price-tag setting and preselects the option that
 * matches the stored "pricetag_type" preference. It keeps the current choice in the type field as
 * "0", "1" or "2", and the host reads that choice back through getPriceTag_type. The host activity
 * must implement Fm_Callback; the two buttons only forward codes 4 and 5 to it. Nothing in this
 * fragment writes the preference back.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.PreferenceUtils;

/**
 * 标签打印配置Fragment
 * 
 * @ClassName: Fragment3
 * 
 */
public final class Fragment3 extends Fragment {

    private Button fm4_leftbtn;
    private Button fm4_rightbtn;
    private String TAG = "Fragment";
    private Fm_Callback fm_callback;
    private RadioButton off_Button, radio_Button_6, radio_Button_11;

    /**
     * Starts as the stored preference and is overwritten by each radio change, so a stored value
     * outside "0" to "2" stays here until the user picks an option.
     */
    private String type = "";

    private RadioGroup ragp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a ClassCastException if the host cannot receive
            // showMessage calls, since both button clicks depend on it.
            fm_callback = (Fm_Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vv = inflater.inflate(R.layout.fm_fragment4, container, false);
        // TODO 由于是布局重复用了 布局fragment4 所以只是没改 名字 没改fragment4
        TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
        just_tv.setText(getResources().getString(R.string.fm3_str));
        ragp = (RadioGroup) vv.findViewById(R.id.RadioGroup);
        off_Button = (RadioButton) vv.findViewById(R.id.RadioButton1);
        radio_Button_6 = (RadioButton) vv.findViewById(R.id.RadioButton2);
        radio_Button_11 = (RadioButton) vv.findViewById(R.id.RadioButton3);
        // A missing preference falls back to "0" and checks the first button; an unknown stored
        // value checks no button at all.
        type = PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "0");
        if (type.equals("0")) {
            off_Button.setChecked(true);
        } else if (type.equals("1")) {
            radio_Button_6.setChecked(true);
        } else if (type.equals("2")) {
            radio_Button_11.setChecked(true);

        }
        ragp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to its code: first button "0", second "1", third "2". An id
                // that matches none of them leaves type unchanged.
                if (off_Button.getId() == checkedId) {
                    off_Button.setChecked(true);
                    type = "0";
                } else if (radio_Button_6.getId() == checkedId) {
                    radio_Button_6.setChecked(true);
                    type = "1";
                } else if (radio_Button_11.getId() == checkedId) {
                    radio_Button_11.setChecked(true);
                    type = "2";
                }
            }
        });


        fm4_rightbtn = (Button) vv.findViewById(R.id.fm4_rightbtn);
        fm4_leftbtn = (Button) vv.findViewById(R.id.fm4_leftbtn);

        fm4_leftbtn.setOnClickListener(listener);
        fm4_rightbtn.setOnClickListener(listener);


        return vv;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm4_leftbtn:
                    fm_callback.showMessage(4);
                    break;
                case R.id.fm4_rightbtn:
                    fm_callback.showMessage(5);
                    break;
            }
        }
    };

    /**
     * Returns the in-memory selection rather than re-reading the preference, so it includes
     * changes made since the view was created.
     */
    public String getPriceTag_type() {

        return type;
    }


}
