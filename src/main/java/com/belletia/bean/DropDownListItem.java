package com.belletia.bean;

/**
 * A spinner entry: an id with its label. toString returns the label, which is what an
 * ArrayAdapter shows.
 */
public class DropDownListItem {
	private int id;
	private String name;

	public DropDownListItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int GetID() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
