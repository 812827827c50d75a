/*
 * Relays a posted Message to SmsDispatchListLayout.queryList on this handler's thread, taking
 * curListId and curPage from the Message's Bundle; missing keys read as 0.
 */
package com.belletia.pomclient.layout.sms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SmsShowListHandler extends Handler {

	private SmsDispatchListLayout listLayout = null;

	public SmsShowListHandler(SmsDispatchListLayout listLayout) {
		this.listLayout = listLayout;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();

		int curListId = b.getInt("curListId");
		int curPage = b.getInt("curPage");

		listLayout.queryList(curListId, curPage);
	}

}
