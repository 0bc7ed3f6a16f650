/*
 * An immutable value for one menu row, built by AppData from a settings item. It holds a name, a
 * url and an integer type, all fixed at construction.
 */
package com.evtatec.project.model;

/**
 * One row of the sliding menu: its name, url and type (what a click does).
 */
public class LeftItem {
	private final String name;
	private final String url;
	private final int type;

	public LeftItem(String name, String url, int type) {
		this.name = name;
		this.url = url;
		this.type = type;
	}

	public String getName() { return name; }
	public String getUrl() { return url; }
	public int getType() { return type; }
}
