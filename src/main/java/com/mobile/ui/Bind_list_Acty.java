/*
 * Hosts two fragments in one container and switches between them with two tab labels, hiding one
 * and showing the other rather than replacing them. Both fragments are added once in onCreate, and
 * each tab click commits a new hide/show transaction. The list field is exposed through getList
 * and setList, and the back key reads it to decide whether to close at once or ask first. Both
 * dialog answers close the screen, but only "yes" clears the stored "bing_list" preference.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.fragment.Price_Bind_Fragment;
import com.mobile.fragment.Price_Bind_List_Fragment;
import com.mobile.util.PreferenceUtils;

import java.util.ArrayList;

public class Bind_list_Acty extends BaseMyActivity {

	private TextView left_tv, right_tv;

	private FragmentManager fragmentManager;
	private FragmentTransaction ft;
	private Price_Bind_List_Fragment list_fragment;
	private Price_Bind_Fragment bind_fragment;
	/**
	 * Null and empty mean different things here: only a non-null empty list lets the back key
	 * close without the dialog.
	 */
	private ArrayList<PriceBind_Bean> list;
	private long lastTime;

	public ArrayList<PriceBind_Bean> getList() {
		return list;
	}

	public void setList(ArrayList<PriceBind_Bean> list) {
		this.list = list;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_bind);
		left_tv = (TextView) findViewById(R.id.left_tv);
		left_tv.setText(getResources().getString(R.string.main_pricebind));
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(getResources().getString(R.string.bind_list));
		left_tv.setOnClickListener(listener);
		right_tv.setOnClickListener(listener);
		fragmentManager = getSupportFragmentManager();
		ft = fragmentManager.beginTransaction();
		// Looking the fragments up by tag reuses instances the FragmentManager restored after
		// recreation, so they are not added a second time.
		list_fragment = (Price_Bind_List_Fragment) fragmentManager.findFragmentByTag("list_fragment");
		bind_fragment = (Price_Bind_Fragment) fragmentManager.findFragmentByTag("bind_fragment");
		if (bind_fragment == null) {
			bind_fragment = new Price_Bind_Fragment();
			ft.add(R.id.content, bind_fragment, "bind_fragment");
		}
		if (list_fragment == null) {
			list_fragment = new Price_Bind_List_Fragment();
			ft.add(R.id.content, list_fragment, "list_fragment");
		}
		// The bind fragment is the visible tab on start, matching the left label.
		ft.hide(list_fragment);
		ft.show(bind_fragment);
		ft.commit();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			// For example, an empty list finishes at once, while a null list or one with 2 items
			// shows the dialog.
			if (list != null && list.size() == 0) {
				finish();
			} else {
				showExit();
			}
			// Returning true consumes the back key, so the default finish never runs alongside
			// this handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void showExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Bind_list_Acty.this);
		builder.setTitle(getResources().getString(R.string.system_prompt));
		builder.setMessage(getResources().getString(R.string.areyou_isnull));

		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Stores an empty string under "bing_list" before closing.
				PreferenceUtils.setPrefString(Bind_list_Acty.this, "bing_list", "");
				Bind_list_Acty.this.finish();
			}
		});
		// Closes as well, but keeps the stored "bing_list" value.
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				Bind_list_Acty.this.finish(); // 关闭activity
			}
		});

		builder.create().show();

	}


	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_tv:
					// The selected tab turns black and the other grey.
					left_tv.setTextColor(Color.parseColor("#FF000000"));
					right_tv.setTextColor(Color.parseColor("#cccccc"));
					fragmentManager = getSupportFragmentManager();
					// A committed transaction cannot be committed again, so each switch begins a
					// fresh one.
					ft = fragmentManager.beginTransaction();
					ft.hide(list_fragment);
					ft.show(bind_fragment);
					ft.commit();
					break;
				case R.id.right_tv:
					right_tv.setTextColor(Color.parseColor("#FF000000"));
					left_tv.setTextColor(Color.parseColor("#cccccc"));
					fragmentManager = getSupportFragmentManager();
					ft = fragmentManager.beginTransaction();
					ft.hide(bind_fragment);
					ft.show(list_fragment);
					ft.commit();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
