/*
 * Switches the login screen's password field between clear and masked text as the toggle changes.
 */
package com.mobile.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/** The show-password toggle: shows the password in clear while on. */
class SavePasswordListener implements CompoundButton.OnCheckedChangeListener {
	private final LoginActivity activity;

	SavePasswordListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.passwordEdit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Moves the cursor to the end of the text after the swap, so typing goes on after the last
		// character.
		activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
	}
}
