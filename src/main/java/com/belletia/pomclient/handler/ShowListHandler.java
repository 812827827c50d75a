/*
 * Takes the list id and page from a message bundle and runs that query on the ListLayoutWidget
 * given at construction; a missing key reads as 0.
 */
package com.belletia.pomclient.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belletia.pomclient.layout.ListLayoutWidget;

public class ShowListHandler extends Handler
{
	private ListLayoutWidget listLayout = null;

	public ShowListHandler(ListLayoutWidget listLayout)
	{
		this.listLayout = listLayout;
	}

	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		int curListId = b.getInt("curListId");
		int curPage = b.getInt("curPage");
		listLayout.queryList(curListId, curPage);
	}
}
