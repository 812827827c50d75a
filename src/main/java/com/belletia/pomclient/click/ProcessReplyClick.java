/*
 * Click listener whose onClick does nothing; it holds the activity and a helper that builds an
 * information dialog.
 */
package com.belletia.pomclient.click;

import android.app.AlertDialog;
import android.view.View;

import com.belletia.pomclient.MainActivity;

public class ProcessReplyClick implements View.OnClickListener {
	private MainActivity main = null;

	public ProcessReplyClick(MainActivity main) {
		this.main = main;
	}

	// 显示对话框
	private void showDiaglog(String title, String msg) {
		// Shows the title and message with an info icon and one confirm button whose null listener
		// just closes the dialog.
		AlertDialog.Builder ab = new AlertDialog.Builder(this.main);
		ab.setIcon(android.R.drawable.ic_dialog_info);
		ab.setTitle(title);
		ab.setMessage(msg);
		ab.setPositiveButton("确定", null);
		ab.create().show();
	}

	@Override
	public void onClick(View view) {

	}
}
