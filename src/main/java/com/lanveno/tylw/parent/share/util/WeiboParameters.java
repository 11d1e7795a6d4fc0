package com.lanveno.tylw.parent.share.util;

import java.util.ArrayList;

/**
 * Parameters of a Weibo API request, kept in the order they were added.
 */
public class WeiboParameters {

	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}
}
