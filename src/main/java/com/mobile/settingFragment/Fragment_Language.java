/*
 * Shows three radio buttons for the app language, checks the one that matches the stored
 * "language" preference, and keeps the user's later pick in the public field xml. onCreateView
 * reads the preference, restores the checked button and installs the listeners. The radio group
 * listener rewrites xml, and the confirm button only reports code 1 to the host through
 * Fm_Callback. The host has to call getLauague afterwards to learn which code was picked.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.PreferenceUtils;

/**
 * Language picker for the settings screen. The chosen language code is kept only in xml; picking a
 * button does not write it to preferences. The host reads the choice through getLauague.
 */
public final class Fragment_Language extends Fragment {
    /**
     * Starts empty and is only set in onCreateView and by the radio listener, so getLauague called
     * before the view exists returns this initial value.
     */
    public  String xml="";
    /**
     * Assigned in whichever onAttach overload runs; the click listener relies on it being set
     * before any button can be pressed.
     */
    private Fm_Callback fm1_callback; //activity回调接口
    private Button fm1_btn,fm1_back_btn;
    private RadioGroup RadioGroup;
    private RadioButton cn_Button,en_Button,rn_Button; //语言单选按钮
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fm1_callback = (Fm_Callback) activity;// 当Fragment与Activity发生关联时刻，欲将Activity强转成一个自定义的接口（MyListener），以便将Activity中的数据传入Fragment中
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");// 当Activity没有实现该接口时，抛出一个异常
        }
    }


    /**
     * Both attach overloads assign the same field, so the callback is set whichever one the
     * framework calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fm1_callback = (Fm_Callback) context;// 当Fragment与Activity发生关联时刻，欲将Activity强转成一个自定义的接口（MyListener），以便将Activity中的数据传入Fragment中
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");// 当Activity没有实现该接口时，抛出一个异常
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fm_fragment1, container, false);
        TextView just_tv = view.findViewById(R.id.just_tv);
        fm1_btn = view.findViewById(R.id.fm1_btn);
        fm1_back_btn= view.findViewById(R.id.fm1_back_btn);
        fm1_back_btn.setOnClickListener(listener);
        RadioGroup = (RadioGroup) view.findViewById(R.id.RadioGroup);
        cn_Button = (RadioButton) view.findViewById(R.id.RadioButton1);
        en_Button = (RadioButton) view.findViewById(R.id.RadioButton2);
        rn_Button = (RadioButton) view.findViewById(R.id.RadioButton3);
        // With no stored value this falls back to "en_us". A stored value other than the three
        // known codes checks no button, and xml keeps that value until the user picks one.
        xml=PreferenceUtils.getPrefString(getActivity(),"language","en_us");
        if (xml.equals("cn")) {
            cn_Button.setChecked(true);
        } else if (xml.equals("en_us")) {
            en_Button.setChecked(true);
        } else if (xml.equals("nl")) {
            rn_Button.setChecked(true);
        }
        // Registered after the initial setChecked calls, so restoring the stored choice does not
        // fire it; only later user changes rewrite xml. A checked id that matches none of the
        // three buttons leaves xml as it was.
        RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (cn_Button.getId()==checkedId) {
                    xml="cn";
                } else if (en_Button.getId()==checkedId) {
                    xml="en_us";
                } else if (rn_Button.getId()==checkedId) {
                    xml="nl";
                }

            }
        });
        fm1_btn.setOnClickListener(listener);
        return view;
    }


    /**
     * Shared by the back and confirm buttons and dispatched on the clicked view's id; any other id
     * does nothing.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm1_back_btn:
                    getActivity().finish();
                    break;
                case R.id.fm1_btn:
                    // Only signals the host; the picked code is not passed along and must be
                    // fetched with getLauague.
                    fm1_callback.showMessage(1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns the current field value as is, which may still be the unrecognised stored value if
     * the user never changed the selection.
     */
    public String getLauague(){
      return  xml;
    }

}
