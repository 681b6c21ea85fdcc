/*
 * Shows a menu of four query screens (products, labels, access points and groups) and opens the
 * one whose button is tapped. A tapped button is disabled so that repeated taps cannot start
 * several copies of the same screen. onResume enables all four again when the user comes back. The
 * label button also passes an "acty" extra, and Search_ESL_Acty checks for it to decide what its
 * back arrow does.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * 查询
 *
 */
public class Search_Acty extends BaseMyActivity {
    /**
     * These are assigned in initView, which onCreate calls before the activity first reaches
     * onResume, so onResume can safely enable them.
     */
    private Button btn_product,btn_esl,btn_ap,btn_group;
    QMUIDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This undoes the setEnabled(false) done in the click listener, so a button works again
        // once its screen closes and this menu returns to the front.
        btn_product.setEnabled(true);
        btn_esl.setEnabled(true);
        btn_ap.setEnabled(true);
        btn_group.setEnabled(true);
    }

    private void initView(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // The back arrow hides the soft keyboard before finishing, so the keyboard does not stay
        // open over the screen underneath.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMyActivity.hideKeyboard(v);
                Search_Acty.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.query));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        btn_product = (Button)findViewById(R.id.btn_product);
        btn_esl = (Button)findViewById(R.id.btn_esl);
        btn_ap = (Button)findViewById(R.id.btn_ap);
        btn_group = (Button)findViewById(R.id.btn_group);

        btn_product.setOnClickListener(listener);
        btn_esl.setOnClickListener(listener);
        btn_ap.setOnClickListener(listener);
        btn_group.setOnClickListener(listener);
    }

    /**
     * One listener serves all four buttons and tells them apart by view id. Each branch disables
     * only its own button before starting the matching activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_product :
                    btn_product.setEnabled(false);
                    startActivity(new Intent(Search_Acty.this,Search_Product_Acty.class));
                    break;
                case R.id.btn_esl :
                    btn_esl.setEnabled(false);
                    Intent intent = new Intent(Search_Acty.this, Search_ESL_Acty.class);
                    // A non-empty "acty" value makes the label screen's back arrow first clear a
                    // shown result rather than closing at once.
                    intent.putExtra("acty","Search_ESL_Acty");
                    startActivity(intent);
                    break;
                case R.id.btn_ap :
                    btn_ap.setEnabled(false);
                    startActivity(new Intent(Search_Acty.this,Search_AP_Acty.class));
                    break;
                case R.id.btn_group :
                    btn_group.setEnabled(false);
                    startActivity(new Intent(Search_Acty.this,Search_Group_Acty.class));
                    break;
            }
        }
    };
}
