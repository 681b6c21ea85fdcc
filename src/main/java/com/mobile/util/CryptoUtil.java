package com.mobile.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the login saved in the preferences, and checks a mobile number.
 */
public class CryptoUtil {

	public static String encrypt(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decrypt(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean validate(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
