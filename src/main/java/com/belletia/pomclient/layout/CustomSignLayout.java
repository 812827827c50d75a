/*
 * Inflates the activity_custsign layout into itself and, when a clicked TextView is passed to
 * onClick, tells the DispatchOperation to close its dialog.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.operation.DispatchOperation;

public class CustomSignLayout extends LinearLayout implements View.OnClickListener{
	private MainActivity mainContext = null;
	private DispatchOperation dispatchLayout = null;
	public CustomSignLayout(Context context, DispatchOperation dispatchLayout){
		super(context);
		this.dispatchLayout = dispatchLayout;
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainContext = (MainActivity)context;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.activity_custsign, this);
	}

	@Override
	public void onClick(View v) {
		// Only TextView sources are accepted here; any other View type throws ClassCastException.
		TextView tv = (TextView)v;
		String text = tv.getText().toString();
		this.dispatchLayout.closeDialog();
	}
}
