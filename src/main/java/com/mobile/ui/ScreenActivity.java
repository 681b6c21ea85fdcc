/*
 * Shows the activity_screen layout on top of BaseMyActivity and adds no behaviour of its own.
 */
package com.mobile.ui;

import android.os.Bundle;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;

public class ScreenActivity extends BaseMyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
    }

}
