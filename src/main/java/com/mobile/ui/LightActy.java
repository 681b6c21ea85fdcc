/*
 * Lets the user choose an LED colour, a count of 10, 20 or 30, and whether to light or shut the
 * LEDs, then sends the matching command on each new intent through sendEslIdNfcMessage from
 * BaseNfcManagerActy. The three radio-group listeners only update the fields led_color, led_count
 * and lightType and recolour the button texts; nothing is sent from the listeners. onNewIntent
 * reads those fields at send time, so the command uses whatever was selected when the intent
 * arrived.
 */
package com.mobile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.flyco.dialog.entity.DialogMenuItem;
import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;

import java.util.ArrayList;

/**
 * Description:快速闪灭灯
 */
public class LightActy extends BaseNfcManagerActy {
    private String TAG = "LightActy";
    private RadioGroup light_RadioGroup;
    private RadioGroup light_count_RadioGroup;
    private RadioGroup lightType_RadioGroup;
    private RadioButton radio_redBtn,radio_greenBtn,radio_blueBtn;
    private RadioButton radio_Btn_1,radio_Btn_2,radio_Btn_3;
    private RadioButton light_radioBtn,shutLight_radioBtn;
    private Toolbar toolbar;
    private ArrayList<DialogMenuItem> testItems;
    private int temp=0;
    //开灯-0,灭灯-1
    private int lightType=0;
    //蓝-1,红-2,绿-4
    private byte led_color=(byte) 0x02;
    //10-灯数量
    private short led_count=(short) 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_light);
        // Until a button is checked, the fields keep their initial values, the same ones the red,
        // first-count and light branches set: colour 0x02, count 10, light on.
        initView();
    }

    //初始化
    private void initView() {
        //顶部导航栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.fast_flash));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        //灯的颜色
        radio_redBtn=(RadioButton)findViewById(R.id.radio_redBtn);
        radio_greenBtn=(RadioButton)findViewById(R.id.radio_greenBtn);
        radio_blueBtn=(RadioButton)findViewById(R.id.radio_blueBtn);
        light_RadioGroup=(RadioGroup)findViewById(R.id.light_RadioGroup);
        // The checked button gets white text and the other two go back to their own colour;
        // checkedId is compared with each button's id, so an id matching none changes nothing.
        light_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == radio_redBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                    led_color=(byte) 0x02;
                }else if (checkedId == radio_greenBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                    led_color=(byte) 0x04;
                }else if (checkedId == radio_blueBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    led_color=(byte) 0x01;
                }
            }
        });
        //灯的数量
        radio_Btn_1=(RadioButton)findViewById(R.id.radio_Btn_1);
        radio_Btn_2=(RadioButton)findViewById(R.id.radio_Btn_2);
        radio_Btn_3=(RadioButton)findViewById(R.id.radio_Btn_3);
        light_count_RadioGroup=(RadioGroup)findViewById(R.id.light_count_RadioGroup);
        light_count_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == radio_Btn_1.getId()) {
                    radio_Btn_1.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_Btn_2.setTextColor(Color.parseColor("#2093E6"));
                    radio_Btn_3.setTextColor(Color.parseColor("#2093E6"));
                    // Worked example: checking radio_Btn_2 sets led_count to 20 and turns only its
                    // text white; that short is passed unchanged to xModem.light on the next send.
                    led_count=(short)10;
                }else if (checkedId == radio_Btn_2.getId()) {
                    radio_Btn_1.setTextColor(Color.parseColor("#2093E6"));
                    radio_Btn_2.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_Btn_3.setTextColor(Color.parseColor("#2093E6"));
                    led_count=(short)20;
                }else if (checkedId == radio_Btn_3.getId()) {
                    radio_Btn_1.setTextColor(Color.parseColor("#2093E6"));
                    radio_Btn_2.setTextColor(Color.parseColor("#2093E6"));
                    radio_Btn_3.setTextColor(Color.parseColor("#FFFFFF"));
                    led_count=(short)30;
                }
            }
        });
        //亮灯/灭灯
        light_radioBtn=(RadioButton)findViewById(R.id.light_radioBtn);
        shutLight_radioBtn=(RadioButton)findViewById(R.id.shutLight_radioBtn);
        lightType_RadioGroup=(RadioGroup)findViewById(R.id.lightType_RadioGroup);
        lightType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only lightType changes here; colour and count keep their earlier selections and
                // are not used when shutting the LEDs, since xModem.shutLight takes no arguments.
                if (checkedId == light_radioBtn.getId()) {
                    lightType=0;
                    light_radioBtn.setTextColor(Color.parseColor("#ffffff"));
                    shutLight_radioBtn.setTextColor(Color.parseColor("#2093e6"));
                }else if(checkedId == shutLight_radioBtn.getId()){
                    lightType=1;
                    light_radioBtn.setTextColor(Color.parseColor("#2093e6"));
                    shutLight_radioBtn.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        try {
            super.onNewIntent(intent);
            // setIntent makes getIntent return this latest intent rather than the one that started
            // the activity.
            setIntent(intent);
            // The command is built from the fields at this moment: with the defaults,
            // xModem.light(0x02, 10) is sent; with lightType 1, xModem.shutLight() is sent and the
            // colour and count are unused.
            if(lightType==0){
                Log.i(TAG,"亮灯");
                sendEslIdNfcMessage(this, intent, xModem.light(led_color,led_count));
            }else if(lightType==1){
                Log.i(TAG,"灭灯");
                sendEslIdNfcMessage(this, intent, xModem.shutLight());
            }
        } catch (Exception e) {
            // Any exception from the base call or the send is caught and printed, so a failed send
            // leaves the screen open and the selections unchanged.
            e.printStackTrace();
        }
    }


}
