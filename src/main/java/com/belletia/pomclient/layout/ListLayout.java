/*
 * Base for list screens: subclasses render a server reply with showList and request a page of a
 * given list type with queryList.
 */
package com.belletia.pomclient.layout;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class ListLayout extends LinearLayout {

	public ListLayout(Context context) {
		super(context);
	}

	public abstract void showList(String responseString);
	public abstract void queryList(int curListId, int curPage);
}
