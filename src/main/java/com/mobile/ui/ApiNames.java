package com.mobile.ui;

/**
 * The shop server's result codes: every answer carries "ret" (one of these names) and "message".
 */
public enum ApiNames {
	SUCCESS, FAILURE
}
