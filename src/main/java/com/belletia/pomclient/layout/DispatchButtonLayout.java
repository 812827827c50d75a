/*
 * Base for button panels whose subclasses must update their views when refresh is called.
 */
package com.belletia.pomclient.layout;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class DispatchButtonLayout extends LinearLayout{
	public DispatchButtonLayout(Context context){
		super(context);
	}
	public abstract void refresh();
}
