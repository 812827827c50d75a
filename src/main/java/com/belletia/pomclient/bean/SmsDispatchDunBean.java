/*
 * Collects the dun message lines for one dispatch and joins them into one display string.
 */
package com.belletia.pomclient.bean;

import java.util.ArrayList;
import java.util.List;

public class SmsDispatchDunBean {
	private int dispatchId = -1;
	private List<String> dunMsg = null;

	/**
	 * The list starts empty so addDunMsg works at once; after setDunMsg(null), addDunMsg throws
	 * NullPointerException.
	 */
	public SmsDispatchDunBean() {
		dunMsg = new ArrayList<String>();
	}

	public int getDispatchId() {
		return dispatchId;
	}

	public void setDispatchId(int dispatchId) {
		this.dispatchId = dispatchId;
	}

	public void addDunMsg(String msg) {
		dunMsg.add(msg);
	}

	public List<String> getDunMsg() {
		return dunMsg;
	}

	public void setDunMsg(List<String> dunMsg) {
		this.dunMsg = dunMsg;
	}

	// 获取催修信息内容
	public String getDunMsgString() {
		StringBuffer sb = new StringBuffer();
		if (dunMsg != null && dunMsg.size() > 0) {
			for (String msg : dunMsg) {
				// Each message gets a trailing blank line, e.g. [a, b] gives a\r\n\r\nb\r\n\r\n; a
				// null or empty list gives the fixed placeholder text.
				sb.append(msg).append("\r\n\r\n");
			}
		} else {
			sb.append("没有催修信息");
		}

		return sb.toString();
	}
}
