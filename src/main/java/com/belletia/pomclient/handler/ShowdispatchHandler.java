/*
 * Turns a message carrying a dispatch id and action into a MainActivity.queryDispatch call on the
 * Handler's thread; a missing key reads as 0.
 */
package com.belletia.pomclient.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belletia.pomclient.MainActivity;

public class ShowdispatchHandler extends Handler
{
	private MainActivity main = null;

	public ShowdispatchHandler(MainActivity main)
	{
		this.main = main;
	}

	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		long dispatchId = b.getLong("dispatchId");
		b.getInt("typeId");
		int action = b.getInt("action");
		main.queryDispatch(dispatchId, action);
	}
}
