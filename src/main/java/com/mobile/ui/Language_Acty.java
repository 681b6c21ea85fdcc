/*
 * Lets the user pick the app language from eight radio buttons, showing the saved choice first and
 * asking for confirmation on each change. After the user confirms, the code is stored under the
 * "language" preference, setLanguages is applied, a Language_Event is posted so subscribers such
 * as the home screen finish, and Login_Acty is opened in place of this screen. The order matters:
 * setData checks the saved button before it attaches the listener.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.event.Language_Event;
import com.mobile.util.PreferenceUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;

public class Language_Acty extends BaseMyActivity{
	
	private String TAG = getClass().getSimpleName();
	private RadioGroup radioGroup = null;
	private RadioButton radio_cn = null;//中文
	private RadioButton radio_en = null;//英语
	private RadioButton radio_fr = null;//法语
	private RadioButton radio_de = null;//德语
	private RadioButton radio_ch = null;//瑞士
	private RadioButton radio_uk = null;//英语
	private RadioButton  radio_aus = null;//澳大利亚语
	private RadioButton radio_de_at = null;//奥地利语
	/**
	 * Holds the language code under selection; the initial value is replaced in setData by the
	 * stored one.
	 */
	private String language = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 一开始隐藏键盘
		setContentView(R.layout.ac_language);
		initView();
		setData();
	}
	
	private void initView() {
		// 主页面导航
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.mipmap.icon_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToolbar.setTitle(getResources().getString(R.string.language));
		mToolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
		
		radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		radio_cn = (RadioButton) findViewById(R.id.RadioButton1);
		radio_en = (RadioButton) findViewById(R.id.RadioButton2);
		radio_fr = (RadioButton) findViewById(R.id.RadioButton3);
		radio_de = (RadioButton) findViewById(R.id.RadioButton4);
		radio_ch = (RadioButton) findViewById(R.id.RadioButton5);
		
		radio_uk = (RadioButton) findViewById(R.id.radio_uk);
		radio_aus = (RadioButton) findViewById(R.id.radio_aus);
		radio_de_at = (RadioButton) findViewById(R.id.radio_de_at);
	}
	
	private void setData() {
		// A missing preference defaults to "en_uk", which checks radio_uk; an unrecognised code
		// hits default and leaves every button unchecked.
		language = PreferenceUtils.getPrefString(Language_Acty.this, "language","en_uk");
		Log.i(TAG, "language=="+language);
		switch (language) {
		case "cn":
			radio_cn.setChecked(true);
			break;
		case "en_us":
			radio_en.setChecked(true);
			break;
		case "fr":
			radio_fr.setChecked(true);
			break;
		case "de":
			radio_de.setChecked(true);
			break;
		case "ch":
			radio_ch.setChecked(true);
			break;
		case "en_uk":
			radio_uk.setChecked(true);
			break;
		case "en_aus":
			radio_aus.setChecked(true);
			break;
		// The stored code "de_swe" is what the radio_de_at button writes in the listener below, so
		// the two must stay in step.
		case "de_swe":
			radio_de_at.setChecked(true);
			break;

		default:
			break;
		}
		
		// 事件监听
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Fires on every change, including ones the user then rejects; because setChecked in
			// setData ran before this listener existed, restoring the saved language opens no
			// dialog.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 根据选中项的ID确定语言
				if (radio_cn.getId() == checkedId) {
					language = "cn";
				} else if (radio_en.getId() == checkedId) {
					language = "en_us";
				} else if (radio_uk.getId() == checkedId) {
					language = "en_uk";
				} else if (radio_aus.getId() == checkedId) {
					language = "en_aus";
				} else if (radio_fr.getId() == checkedId) {
					language = "fr";
				} else if (radio_de.getId() == checkedId) {
					language = "de";
				} else if (radio_de_at.getId() == checkedId) {
					language = "de_swe";
				} else if (radio_ch.getId() == checkedId) {
					language = "ch";
				}
				// If checkedId matches none of the buttons, language keeps its previous value.
				// Choosing "no" only dismisses the dialog: the new button stays checked and the
				// field keeps the new code, but nothing is saved.
				new QMUIDialog.MessageDialogBuilder(Language_Acty.this)
				.setMessage(getString(R.string.language_message))
				.addAction(getString(R.string.no), new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						dialog.dismiss();
					}
				})
				.addAction(0, getString(R.string.yes), QMUIDialogAction.ACTION_PROP_NEGATIVE,
						new QMUIDialogAction.ActionListener() {
							@Override
							public void onClick(QMUIDialog dialog, int index) {
								// Saves first, so the preference already holds the new code when
								// setLanguages runs, the event is posted and Login_Acty starts.
								PreferenceUtils.setPrefString(Language_Acty.this, "language", language);
								setLanguages(Language_Acty.this);
								EventBus.getDefault().post(new Language_Event());
								startActivity(new Intent(Language_Acty.this, Login_Acty.class));
								Language_Acty.this.finish();
								dialog.dismiss();

							}
						})
				.create(mCurrentDialogStyle).show();
				
			}
		});

	}
	
}
