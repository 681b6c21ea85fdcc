package com.melneren.bean;

import java.util.ArrayList;

/**
 * Reply of demand.doFindUserDemandByUserId: the user's questionnaires.
 */
public class UserDemandRetData {
	private ArrayList<UserDemandData> demandList;

	public ArrayList<UserDemandData> getDemandList() {
		return demandList;
	}
}
