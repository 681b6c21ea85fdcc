/*
 * Shows the feedback form, sets its title and wires the submit button to FeedBackSubmitListener,
 * which receives this activity and can therefore reach feedbackInput.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.ui.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {
	Button submitButton;
	EditText feedbackInput;

	@Override
	protected void findViews() {
		submitButton = (Button) findViewById(R.id.feedback_submitButton);
		feedbackInput = (EditText) findViewById(R.id.feedback_content);
	}

	@Override
	protected void setupViews() {
		TextView titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("意见反馈");
		// The listener is set here, after findViews has filled submitButton; swapping the two
		// calls in onCreate would throw NullPointerException.
		submitButton.setOnClickListener(new FeedBackSubmitListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		findViews();
		setupViews();
	}

}
