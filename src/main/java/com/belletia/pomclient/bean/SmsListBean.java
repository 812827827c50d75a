package com.belletia.pomclient.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One SMS list query: the rows (maps filled by DBSms) and the total count. items starts as an
 * empty list so DBSms can add to it directly.
 */
public class SmsListBean {
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private int count;

	public List<Map<String, String>> getItems() {
		return items;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
