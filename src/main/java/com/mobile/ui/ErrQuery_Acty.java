/*
 * Error-query screen with two tab labels that swap the content area between a PriceErr_Fragment
 * and a BTS_Fragment, starting on the price-error one. Each tap on a tab recolours both labels to
 * mark the selected one and replaces the content with a new fragment instance, and the back button
 * closes the screen.
 */
package com.mobile.ui;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.fragment.BTS_Fragment;
import com.mobile.fragment.PriceErr_Fragment;

/**
 * 错误查询
 */
public class ErrQuery_Acty extends BaseMyActivity {

    private PriceErr_Fragment err_fragment;
    private BTS_Fragment bts_fragment;
    private Button back_btn;
    private TextView title, pricr_err_tv, bts_err_tv, select_tv;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_errquery);

        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(listener);
        back_btn.setText(getResources().getString(R.string.back));
        fragmentManager = getSupportFragmentManager();
        pricr_err_tv = (TextView) findViewById(R.id.pricr_err_tv);
        pricr_err_tv.setText(getResources().getString(R.string.pricr_err));

        bts_err_tv = (TextView) findViewById(R.id.bts_err_tv);
        pricr_err_tv.setOnClickListener(listener);
        bts_err_tv.setOnClickListener(listener);
        bts_err_tv.setText(getResources().getString(R.string.bts_err));

        // The first fragment is also added with replace, so the content area holds exactly one
        // fragment from the start.
        ft = fragmentManager.beginTransaction();
        err_fragment = new PriceErr_Fragment();
        ft.replace(R.id.content, err_fragment);
        ft.commit();
    }

    private android.view.View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.pricr_err_tv:
                    // The selected tab text turns black and the other turns grey.
                    pricr_err_tv.setTextColor(Color.parseColor("#FF000000"));
                    bts_err_tv.setTextColor(Color.parseColor("#cccccc"));
                    // A new transaction is begun on every tap because a committed transaction
                    // cannot be committed again; ft only holds the latest one.
                    ft = fragmentManager.beginTransaction();
                    // A new instance is created each time, so switching back does not keep the
                    // previous fragment's state.
                    err_fragment = new PriceErr_Fragment();
                    ft.replace(R.id.content, err_fragment);
                    ft.commit();
                    break;
                case R.id.bts_err_tv:
                    pricr_err_tv.setTextColor(Color.parseColor("#cccccc"));
                    bts_err_tv.setTextColor(Color.parseColor("#FF000000"));
                    ft = fragmentManager.beginTransaction();
                    bts_fragment = new BTS_Fragment();
                    ft.replace(R.id.content, bts_fragment);
                    ft.commit();
                    break;


            }
        }
    };


}
