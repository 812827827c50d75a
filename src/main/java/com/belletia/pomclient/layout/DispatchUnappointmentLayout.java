/*
 * Inflates the dispatch_unappointment button panel and sends its reject, return, appointment,
 * upload-sign and fill-progress buttons to one shared DispatchButtonClickListener, built from the
 * activity and the given DispatchOperation. The fill-progress button is hidden while the
 * activity's current system id is 1 and shown otherwise. refresh applies that rule again, so the
 * panel follows a system change made after construction.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.click.DispatchButtonClickListener;
import com.belletia.pomclient.operation.DispatchOperation;

public class DispatchUnappointmentLayout extends
		DispatchButtonLayout {
	private MainActivity mainContext;
	public DispatchUnappointmentLayout(Context context, DispatchOperation dispatchLayout) {
		super(context);
		// The cast needs the context to be a MainActivity; any other context throws
		// ClassCastException here.
		mainContext = (MainActivity)context;
		DispatchButtonClickListener listener = new DispatchButtonClickListener(mainContext, dispatchLayout);
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.dispatch_unappointment, this);
		Button btn = (Button)findViewById(R.id.buttonDispatchReject);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonDispatchReturn);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonDispatchAppointment);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonUploadSign);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonFillProgress);
		if( mainContext.getCurSysId() == 1 ) {
			// INVISIBLE keeps the button's space in the layout, so the other buttons do not shift
			// when it is hidden.
			btn.setVisibility(View.INVISIBLE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
		btn.setOnClickListener(listener);
	}

	@Override
	public void refresh() {
		Button btn = (Button)findViewById(R.id.buttonFillProgress);
		if( mainContext.getCurSysId() == 1 ) {
			btn.setVisibility(View.INVISIBLE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}

}
