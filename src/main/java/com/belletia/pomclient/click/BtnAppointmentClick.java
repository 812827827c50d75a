/*
 * Click handler that places a phone call to one fixed tel: number through the given activity.
 */
package com.belletia.pomclient.click;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belletia.pomclient.MainActivity;

public class BtnAppointmentClick implements View.OnClickListener {
	private MainActivity main = null;

	public BtnAppointmentClick(MainActivity main) {
		this.main = main;
	}

	// 显示对话框
	private void showDiaglog(String title, String msg) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this.main);
		ab.setIcon(android.R.drawable.ic_dialog_info);
		ab.setTitle(title);
		ab.setMessage(msg);
		ab.setPositiveButton("确定", null);
		ab.create().show();
	}

	@Override
	public void onClick(View view) {
		// ACTION_CALL dials at once without the dialer's confirmation step, so the app needs call
		// permission; the commas are dialing pauses before the last digit is sent.
		Intent callIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:10010,,1"));
		this.main.startActivity(callIntent);
	}
}
