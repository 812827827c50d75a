package com.belletia.pomclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belletia.pomclient.layout.sms.SendMessage;

/**
 * Registered at run time by SendMessage for SENT_SMS_ACTION. Reports whether the SMS left the
 * phone, from the result code SmsManager set on the broadcast.
 */
public class SmsSendReceiver extends BroadcastReceiver {

	private MainActivity mainContext = null;
	private SendMessage sendMessage = null;

	public SmsSendReceiver(MainActivity context, SendMessage sendMessage) {
		this.mainContext = context;
		this.sendMessage = sendMessage;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() == Activity.RESULT_OK) {
			Toast.makeText(mainContext, "短信发送成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mainContext, "短信发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
