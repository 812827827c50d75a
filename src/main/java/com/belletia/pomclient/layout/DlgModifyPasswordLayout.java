/*
 * Inflates the activity_modifypwd layout into this LinearLayout through the hosting Activity's
 * inflater; the context must be an Activity or the cast fails.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.belletia.pomclient.R;

public class DlgModifyPasswordLayout extends LinearLayout {

	public DlgModifyPasswordLayout(Context context) {
		super(context);
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.activity_modifypwd, this);
	}

}
