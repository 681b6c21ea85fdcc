/*
 * Portrait screen without a window title, whose custom title bar shows the answer string and whose
 * back button closes it.
 */
package com.melneren.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class AnswerQuestionActivity extends KJActivity{
	@BindView(id = R.id.title_text)
	TextView title_text;
	@BindView(id = R.id.back,click = true)
	ImageView back;
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, or Android rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aty_answer_question);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.answer);
		back.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		// The superclass still receives every click, after this class's own handling.
		super.widgetClick(v);
	}
	

}
