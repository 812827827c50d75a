/*
 * Inflates the reply-attachment layout into the upload base view and wires its take-photo and
 * select-file buttons to the inherited click handler, which starts the camera or the gallery
 * picker.
 */
package com.belletia.pomclient.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

import com.belletia.pomclient.R;

public class DlgAttFilesProgress extends DlgUploadFile
{

	public DlgAttFilesProgress(Context context) {
		super(context);

		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.activity_replies_attfiles, this);

		Button btn = (Button)findViewById(R.id.buttonTakePhote);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonSelectFile);
		btn.setOnClickListener(this);

	}
	
}
