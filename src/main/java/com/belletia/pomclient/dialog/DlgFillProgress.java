/*
 * Inflates the fill-progress layout into the upload base view and sends its photo and file
 * buttons' clicks to the inherited handler.
 */
package com.belletia.pomclient.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

import com.belletia.pomclient.R;

public class DlgFillProgress extends DlgUploadFile
{

	public DlgFillProgress(Context context) 
	{
		super(context);

		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.fill_progress, this);

		Button btn = (Button)findViewById(R.id.buttonTakePhote);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonSelectFile);
		btn.setOnClickListener(this);

	}

}
