package com.norrolin.ppclinkads.sample.android.data;

/**
 * A row of the sample's menu: its name and a second line (empty for none).
 */
public class ObjectMenu {
	private String name;
	private String subName;

	public ObjectMenu(String name, String subName) {
		this.name = name;
		this.subName = subName;
	}

	public String getName() {
		return name;
	}

	public String getSubName() {
		return subName;
	}
}
