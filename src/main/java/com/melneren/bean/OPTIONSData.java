package com.melneren.bean;

/**
 * The option texts of a question; an option the question lacks is null.
 */
public class OPTIONSData {
	private String A;
	private String B;
	private String C;
	private String D;

	public String getA() {
		return A;
	}

	public String getB() {
		return B;
	}

	public String getC() {
		return C;
	}

	public String getD() {
		return D;
	}
}
