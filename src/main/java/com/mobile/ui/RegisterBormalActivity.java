/*
 * Registration screen with the title bar removed; it only inflates activity_register_normal.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.Window;

import com.mobile.R;
import com.mobile.ui.base.BaseActivity;

public class RegisterBormalActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_normal);
    }
}
