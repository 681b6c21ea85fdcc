/*
 * Shows four LED-control buttons and opens one of two screens for each: Rule_Light_Acty with an
 * int "type" extra of 1 or 2, or Pick_Acty with an int "number" extra of 5 or 1. One shared
 * listener picks the target and the extra from the clicked view's id.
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

public class Led_Menu_Acty extends BaseMyActivity {

	private Button btn_out_of_stock;
	private Button btn_pick;
	private Button btn_install_snap;
	private Button btn_find;

	QMUIDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_led_menu);
		initView();
	}

	private void initView() {
		// 主页面导航
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.mipmap.icon_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard for the tapped view before the screen closes.
				hideKeyboard(v);
				finish();
			}
		});
		mToolbar.setTitle(getResources().getString(R.string.led_control));
		mToolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

		btn_out_of_stock = (Button) findViewById(R.id.btn_out_of_stock);
		btn_pick = (Button) findViewById(R.id.btn_pick);
		btn_install_snap = (Button) findViewById(R.id.btn_install_snap);
		btn_find = (Button) findViewById(R.id.btn_find);

		btn_out_of_stock.setOnClickListener(listener);
		btn_pick.setOnClickListener(listener);
		btn_install_snap.setOnClickListener(listener);
		btn_find.setOnClickListener(listener);

	}

	/**
	 * Initialised as a field, so it already exists when onCreate calls initView and attaches it to
	 * the buttons.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			//缺货灯
			case R.id.btn_out_of_stock:
				// Each case disables its button only while startActivity is called and re-enables
				// it right after.
				btn_out_of_stock.setEnabled(false);
				intent = new Intent(Led_Menu_Acty.this, Rule_Light_Acty.class);
				// The two Rule_Light_Acty cases differ only in this extra: 1 here, 2 for the
				// install button.
				intent.putExtra("type", 1);
				startActivity(intent);
				btn_out_of_stock.setEnabled(true);
				break;
            //取货灯
			case R.id.btn_pick:
				btn_pick.setEnabled(false);
				intent = new Intent(Led_Menu_Acty.this, Pick_Acty.class);
				// Pick_Acty gets 5 here and 1 from the find button.
				intent.putExtra("number", 5);
				startActivity(intent);
				btn_pick.setEnabled(true);
				break;
            //安装灯
			case R.id.btn_install_snap:
				btn_install_snap.setEnabled(false);
				intent = new Intent(Led_Menu_Acty.this, Rule_Light_Acty.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				btn_install_snap.setEnabled(true);
				break;
            //找灯
			case R.id.btn_find:
				btn_find.setEnabled(false);
				intent = new Intent(Led_Menu_Acty.this, Pick_Acty.class);
				intent.putExtra("number", 1);
				startActivity(intent);
				btn_find.setEnabled(true);
				break;

			default:
				break;
			}
		}
	};

}
