/*
 * Inflates the dispatch_finish buttons, wires both to one DispatchButtonClickListener, and shows
 * or hides them by MainActivity's current system id; refresh reapplies that rule later.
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

public class DispatchFinishLayout extends DispatchButtonLayout {
	private MainActivity mainContext = null;
	public DispatchFinishLayout(Context context, DispatchOperation dispatchLayout){
		super(context);
		mainContext = (MainActivity)context;
		DispatchButtonClickListener listener = new DispatchButtonClickListener(mainContext, dispatchLayout);
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.dispatch_finish, this);
		// findViewById only finds these buttons after the inflate above has attached them.
		Button btn = (Button)findViewById(R.id.buttonUploadSign);
		btn.setOnClickListener(listener);
		btn = (Button)findViewById(R.id.buttonFillProgress);
		int sysId = mainContext.getCurSysId();
		// System id 1 hides the fill-progress button; any other id shows it.
		if(sysId == 1){
			btn.setVisibility(View.INVISIBLE);
		}
		else{
			btn.setVisibility(View.VISIBLE);
		}
		btn.setOnClickListener(listener);
	}
	@Override
	public void refresh() {
		Button btn;
		btn = (Button)findViewById(R.id.buttonFillProgress);
		int sysId = mainContext.getCurSysId();
		if(sysId == 1){
			btn.setVisibility(View.INVISIBLE);
		}
		else{
			btn.setVisibility(View.VISIBLE);
		}
		btn = (Button)findViewById(R.id.buttonUploadSign);
		// Unlike the constructor, refresh also sets upload-sign: with id 1 it shows upload-sign
		// and hides fill-progress, and with id 2 the reverse, so exactly one is visible.
		if(mainContext.getCurSysId() == 1){
			btn.setVisibility(View.VISIBLE);
		}
		else{
			btn.setVisibility(View.INVISIBLE);
		}
	}

}
