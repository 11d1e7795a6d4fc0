package com.lanveno.tylw.parent.entity;

/**
 * A school grade to choose when registering a child.
 */
public class GzrrtGradeEntity {

	private int id;
	private String text;

	public GzrrtGradeEntity(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
