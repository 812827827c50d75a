/*
 * An input view for one set-top-box id, prefilled with the current value when one is given.
 * getIPNumber reads the field's live text, so the caller builds this view, shows it in a dialog
 * and calls getIPNumber when the dialog is confirmed.
 */
package com.belletia.pomclient.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

public class DlgEditIptvStbId extends LinearLayout{

	private MainActivity mainContext = null;
	private String iptvStbId;

	public DlgEditIptvStbId(Context context, String iptvStbId) {
		super(context);
		mainContext = (MainActivity)context;
		this.iptvStbId = iptvStbId;
		
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.dialog_edit_iptv_stbid, this);

		EditText et = (EditText)findViewById(R.id.editTextIptvStbId);
		if(iptvStbId != null && !et.equals(""))
			et.setText(this.iptvStbId);
	}
	
	/**
	 * Returns whatever text the field holds at call time, including an empty string if the user
	 * cleared it.
	 */
	public String getIPNumber()
	{
		EditText et = (EditText)findViewById(R.id.editTextIptvStbId);
		return et.getText().toString();
	}

}
