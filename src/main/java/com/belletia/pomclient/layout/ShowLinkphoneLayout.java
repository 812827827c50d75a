/*
 * Shows three phone numbers, taken from positions 0 to 2 of the linkphone array, as tappable text
 * views that all use this layout as their click listener. The array needs at least three entries,
 * and apo receives both dialog calls on each tap.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletia.pomclient.R;
import com.belletia.pomclient.operation.AppointmentOperation;

public class ShowLinkphoneLayout extends LinearLayout implements View.OnClickListener{
    private AppointmentOperation appointmentOperation = null;
	public ShowLinkphoneLayout(Context context,String[] linkphone,AppointmentOperation apo){
		super(context);
		appointmentOperation = apo;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.showlinkphone, this);
		TextView text1 = (TextView)findViewById(R.id.textLinkphone1);
		text1.setOnClickListener(this);
		text1.setText(linkphone[0]);
		TextView text2 = (TextView)findViewById(R.id.textLinkphone2);
		text2.setOnClickListener(this);
		text2.setText(linkphone[1]);
		TextView text3 = (TextView)findViewById(R.id.textCallinphone);
		text3.setOnClickListener(this);
		text3.setText(linkphone[2]);
	}
	@Override
	public void onClick(View view) {
		String linkphone_str = ((TextView)view).getText().toString();
		appointmentOperation.closeDialog();
		appointmentOperation.showAppointmentDialog(linkphone_str);
	}
}
