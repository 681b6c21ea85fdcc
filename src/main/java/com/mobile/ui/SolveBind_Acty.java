/*
 * Hosts a two-tab screen whose two fragments are stacked in the same container, with only one
 * shown at a time. onCreate reuses fragments restored by tag or adds new ones, then shows the
 * first tab's fragment; the click listener flips both the visible fragment and the tab text
 * colors. The list field, exposed through getList and setList, decides what the back key does: an
 * empty list finishes at once, anything else opens a dialog that asks whether to clear a saved
 * preference before finishing.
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
import com.mobile.fragment.SolveBind_Fragment;
import com.mobile.fragment.SolveBind_List_Fragment;
import com.mobile.util.PreferenceUtils;

import java.util.ArrayList;

public class SolveBind_Acty extends BaseMyActivity {
	private SolveBind_Fragment solveBind_fragment;
	private SolveBind_List_Fragment list_fragment;
	private TextView left_tv, right_tv;
	private FragmentManager fragmentManager;
	private FragmentTransaction ft;
	/**
	 * Each tab click starts a fresh transaction that hides one fragment and shows the other. Both
	 * fragments were already added in onCreate, so nothing is re-added or recreated here. The
	 * tapped tab is drawn black and the other grey.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_tv:
				left_tv.setTextColor(Color.parseColor("#FF000000"));
				right_tv.setTextColor(Color.parseColor("#cccccc"));
				fragmentManager = getSupportFragmentManager();
				ft = fragmentManager.beginTransaction();
				ft.hide(list_fragment);
				ft.show(solveBind_fragment);
				ft.commit();
				break;
			case R.id.right_tv:
				right_tv.setTextColor(Color.parseColor("#FF000000"));
				left_tv.setTextColor(Color.parseColor("#cccccc"));
				fragmentManager = getSupportFragmentManager();
				ft = fragmentManager.beginTransaction();
				ft.hide(solveBind_fragment);
				ft.show(list_fragment);
				ft.commit();
				break;
			}
		}
	};
	private ArrayList<PriceBind_Bean> list;
	private String TAG = "解绑";

	public ArrayList<PriceBind_Bean> getList() {
		return list;
	}

	public void setList(ArrayList<PriceBind_Bean> list) {
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_solvebind);
		// Starts empty, so pressing back before anything is set finishes the activity without the
		// dialog.
		list = new ArrayList<PriceBind_Bean>();
		left_tv = (TextView) findViewById(R.id.left_tv);
		left_tv.setText(getResources().getString(R.string.main_privesolve));
		right_tv = (TextView) findViewById(R.id.right_tv);
		left_tv.setOnClickListener(listener);
		right_tv.setOnClickListener(listener);
		right_tv.setText(getResources().getString(R.string.main_solvebind));
		fragmentManager = getSupportFragmentManager();
		ft = fragmentManager.beginTransaction();
		solveBind_fragment = (SolveBind_Fragment) fragmentManager.findFragmentByTag("solveBind_fragment");
		list_fragment = (SolveBind_List_Fragment) fragmentManager.findFragmentByTag("list_fragment");
		// Restored fragments are reused rather than added a second time.
		if (solveBind_fragment == null) {
			solveBind_fragment = new SolveBind_Fragment();
			ft.add(R.id.content, solveBind_fragment, "solveBind_fragment");
		}
		if (list_fragment == null) {
			list_fragment = new SolveBind_List_Fragment();
			ft.add(R.id.content, list_fragment, "list_fragment");
		}
		// Both fragments sit in R.id.content, and hiding the list fragment in this same
		// transaction makes the first tab the visible one on entry, including after a restore.
		ft.hide(list_fragment);
		ft.show(solveBind_fragment);
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A list replaced with null through setList falls to the dialog branch, as does any
			// non-empty list.
			if (list != null && list.size() == 0) {
				finish();
			} else {
				showExit();
			}
			// consumed, so the dialog waits for its answer
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both buttons finish the activity. Only the positive one first overwrites the saved
	 * solve_bing_list preference with an empty string, so the choice decides whether that saved
	 * value survives.
	 */
	private void showExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.system_prompt));
		builder.setMessage(getResources().getString(R.string.areyou_isnull));
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						PreferenceUtils.setPrefString(SolveBind_Acty.this,
								"solve_bing_list", "");
						finish();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.create().show();
	}

}
