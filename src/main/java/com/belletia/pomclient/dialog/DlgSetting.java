/*
 * Fills a settings form with the given server address and transfer flag when it is built. The
 * constructor's context must be a MainActivity, or the cast throws ClassCastException.
 */
package com.belletia.pomclient.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

public class DlgSetting extends LinearLayout {

	private MainActivity mainContext = null;
	private String address = "";

	public DlgSetting(Context context, String address, boolean useTransfer) {
		super(context);
		mainContext = (MainActivity)context;
		
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.setting, this);

		this.address = address;
		
		EditText et = (EditText)findViewById(R.id.editTextServerAddress);
		et.setText(address);
		CheckBox cb = (CheckBox)findViewById(R.id.checkBoxUseTransfer);
		cb.setChecked(useTransfer);
	}
}
