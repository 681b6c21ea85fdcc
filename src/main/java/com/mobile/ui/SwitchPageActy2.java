/*
 * Lets the user pick a page index from eight checkboxes and a duration from three radio buttons,
 * then writes both to an NFC tag when one is delivered through onNewIntent. The two listeners only
 * change the page and time fields and the button styling. Nothing is sent until a tag arrives;
 * then xModem.switchPage(page, time) is built from the current values and passed to the base
 * class's sendEslIdNfcMessage. This screen makes no server call.
 */
package com.mobile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;

import java.util.ArrayList;

public class SwitchPageActy2 extends BaseNfcManagerActy {

    private String TAG = "SwitchPageActy";
    private Toolbar toolbar;
    /**
     * Page index 0 to 7. It stays 0 until a checkbox is clicked.
     */
    private byte page = 0;
    /**
     * Duration value: 60, 600 or 1800, all well within the short range. It starts at 60, the value
     * set by the first radio option.
     */
    private short time = 60;
    private CheckBox checkbox_btn1, checkbox_btn2, checkbox_btn3, checkbox_btn4, checkbox_btn5, checkbox_btn6, checkbox_btn7, checkbox_btn8;
    private RadioGroup switch_count_RadioGroup;
    private RadioButton radio_count_btn1, radio_count_btn2, radio_count_btn3;
    /**
     * All eight checkboxes, added in onCreate after initView has assigned the fields.
     */
    private ArrayList<CheckBox> ckList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_switchpage);
        initView();
        ckList.add(checkbox_btn1);
        ckList.add(checkbox_btn2);
        ckList.add(checkbox_btn3);
        ckList.add(checkbox_btn4);
        ckList.add(checkbox_btn5);
        ckList.add(checkbox_btn6);
        ckList.add(checkbox_btn7);
        ckList.add(checkbox_btn8);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageActy2.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.switch_page));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        switch_count_RadioGroup = (RadioGroup) findViewById(R.id.switch_count_RadioGroup);
        radio_count_btn1 = (RadioButton) findViewById(R.id.radio_count_btn1);
        radio_count_btn2 = (RadioButton) findViewById(R.id.radio_count_btn2);
        radio_count_btn3 = (RadioButton) findViewById(R.id.radio_count_btn3);

        checkbox_btn1 = (CheckBox) findViewById(R.id.checkbox_btn1);
        checkbox_btn2 = (CheckBox) findViewById(R.id.checkbox_btn2);
        checkbox_btn3 = (CheckBox) findViewById(R.id.checkbox_btn3);
        checkbox_btn4 = (CheckBox) findViewById(R.id.checkbox_btn4);
        checkbox_btn5 = (CheckBox) findViewById(R.id.checkbox_btn5);
        checkbox_btn6 = (CheckBox) findViewById(R.id.checkbox_btn6);
        checkbox_btn7 = (CheckBox) findViewById(R.id.checkbox_btn7);
        checkbox_btn8 = (CheckBox) findViewById(R.id.checkbox_btn8);

        checkbox_btn1.setOnClickListener(listener);
        checkbox_btn2.setOnClickListener(listener);
        checkbox_btn3.setOnClickListener(listener);
        checkbox_btn4.setOnClickListener(listener);
        checkbox_btn5.setOnClickListener(listener);
        checkbox_btn6.setOnClickListener(listener);
        checkbox_btn7.setOnClickListener(listener);
        checkbox_btn8.setOnClickListener(listener);

        switch_count_RadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each checkbox sets page to its number minus one; for example, checkbox_btn5 sets
            // page 4. Every case then restyles the boxes.
            switch (view.getId()){
                case R.id.checkbox_btn1:
                    page = 0;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn2:
                    page = 1;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn3:
                    page = 2;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn4:
                    page = 3;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn5:
                    page = 4;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn6:
                    page = 5;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn7:
                    page = 6;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn8:
                    page = 7;
                    checkbox_checked(view.getId());
                    break;
            }
        }
    };
    /**
     * Checks only the clicked box in ckList and gives it white text, and unchecks the rest in a
     * fixed hex colour. It runs on every click, because a CheckBox unchecks itself when it is
     * clicked again.
     */
    private void checkbox_checked(int id){
        for(int i = 0; i < ckList.size(); i++){
            if(ckList.get(i).getId() == id){
                ckList.get(i).setChecked(true);
                ckList.get(i).setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                ckList.get(i).setChecked(false);
                ckList.get(i).setTextColor(Color.parseColor("#2093E6"));
            }
        }

    }

    /**
     * Sets time from the id of the checked radio button. The checked button gets white text and
     * the other two get the fixed unchecked colour. The RadioGroup already keeps one button
     * checked, so only the text colours are handled here.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i){
                case R.id.radio_count_btn1:
                    time = 60;
                    radio_count_btn1.setTextColor(Color.parseColor("#ffffff"));
                    radio_count_btn2.setTextColor(Color.parseColor("#2093E6"));
                    radio_count_btn3.setTextColor(Color.parseColor("#2093E6"));
                    break;
                case R.id.radio_count_btn2:
                    time = 600;
                    radio_count_btn1.setTextColor(Color.parseColor("#2093E6"));
                    radio_count_btn2.setTextColor(Color.parseColor("#ffffff"));
                    radio_count_btn3.setTextColor(Color.parseColor("#2093E6"));
                    break;
                case R.id.radio_count_btn3:
                    time = 1800;
                    radio_count_btn1.setTextColor(Color.parseColor("#2093E6"));
                    radio_count_btn2.setTextColor(Color.parseColor("#2093E6"));
                    radio_count_btn3.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            // Uses the page and time values current when the tag arrives. Any exception is caught
            // and printed, so a failed write leaves the screen open.
            sendEslIdNfcMessage(SwitchPageActy2.this, intent, xModem.switchPage(page, time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
