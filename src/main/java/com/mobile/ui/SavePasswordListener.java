package com.mobile.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/** The show-password toggle: shows the password in clear while on. */
class SavePasswordListener implements CompoundButton.OnCheckedChangeListener {
	private final LoginActivity a;

	SavePasswordListener(LoginActivity a) {
		this.a = a;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		a.passwordEdit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		a.passwordEdit.setSelection(a.passwordEdit.getText().length());
	}
}
