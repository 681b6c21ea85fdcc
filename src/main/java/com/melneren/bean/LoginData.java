/*
 * Read-only holder of the login reply's status, token code and user id, each null until set.
 */
package com.melneren.bean;

/**
 * Reply of login.doLogin.
 */
public class LoginData {
	private String status;
	private String tokenCode;
	private String userId;

	public String getStatus() {
		return status;
	}

	public String getTokenCode() {
		return tokenCode;
	}

	public String getUserId() {
		return userId;
	}
}
