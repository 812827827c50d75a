/*
 * Inflates the dispatch_unsign button panel and wires its sign, appointment and reject buttons to
 * a single DispatchButtonClickListener bound to the activity and the given DispatchOperation.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.click.DispatchButtonClickListener;
import com.belletia.pomclient.operation.DispatchOperation;

public class DispatchUnsignLayout extends DispatchButtonLayout {
	private MainActivity mainContext;
	public DispatchUnsignLayout(Context context, DispatchOperation dispatchLayout) {
		super(context);
		mainContext = (MainActivity)context;
		DispatchButtonClickListener listener = new DispatchButtonClickListener(mainContext, dispatchLayout);
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.dispatch_unsign, this);
		Button btn = (Button)findViewById(R.id.buttonDispatchSign);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonDispatchAppointment);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonDispatchReject);
		btn.setOnClickListener(listener);
	}

	/**
	 * No view on this panel depends on activity state, so refresh has nothing to update.
	 */
	@Override
	public void refresh() {

	}

}
