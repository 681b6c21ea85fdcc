package com.melneren.bean;

/**
 * One course category (knowledge point).
 */
public class KnowledgeListData {
	private String id;
	private String knowledgeName;

	public String getId() {
		return id;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}
}
