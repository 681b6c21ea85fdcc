package com.melneren.bean;

/**
 * Reply of login.doFindMyInfoById: the user's points and rank.
 */
public class MyInfoData {
	private String status;
	private double integral;
	private int ranking;

	public String getStatus() {
		return status;
	}

	public double getIntegral() {
		return integral;
	}

	public int getRanking() {
		return ranking;
	}
}
