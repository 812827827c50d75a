package com.belletia.pomclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.belletia.bean.response.NotifyResponse;

public class NotifyService {
	
	private MainActivity main = null;
	
	public NotifyService(MainActivity main){
		this.main = main;
	}
	
	public void showNotify(NotifyResponse notifyResponse){
		
		if(notifyResponse.getSysId() == 1){
			switch(notifyResponse.getNotifyType()){
			
				case 1:
					sendIFMNotify(notifyResponse, "新故障");
					// Only a new-fault notice is acknowledged back through main.returnNotify, with
					// its id, system id, work id and the flag 1.
					main.returnNotify(notifyResponse.getId(), notifyResponse.getSysId(), notifyResponse.getWorkId(), 1);
					break;
				case 2:
					sendIFMNotify(notifyResponse, "新催修");
					break;
			}
		}else if(notifyResponse.getSysId() == 2){
			switch(notifyResponse.getNotifyType()){
			
				case 1:
					sendIOMNotify(notifyResponse, "新工单");
					break;
				
			}
		}
		
	}
	
	
	
	private void sendIFMNotify(NotifyResponse notifyResponse, String typeString){
		Intent intent_new = new Intent("com.belletia.pomclient.IFMNEW",
				Uri.parse("disp://" + notifyResponse.getUser() + "|" + notifyResponse.getWorkId()));
		sendNotify(notifyResponse, typeString, intent_new);
	}
	
	private void sendIOMNotify(NotifyResponse notifyResponse, String typeString){
		// Fields are joined with '|' in a fixed order, with the literals 2 and -1 in the second
		// and fourth places.
		Intent intent_new = new Intent("com.belletia.pomclient.IOMNEW",
				Uri.parse("disp://" + notifyResponse.getWorkId() + "|2|" + notifyResponse.getGroup() + "|-1|"
						+ notifyResponse.getUser()));
		sendNotify(notifyResponse, typeString, intent_new);
	}
	
	private void sendNotify(NotifyResponse notifyResponse, String typeString, Intent intent_new){
		Notification notification = new Notification(R.drawable.ic_launcher,
				typeString, System.currentTimeMillis());
		// Every notification uses request code 3; FLAG_ONE_SHOT lets each pending intent be sent
		// only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(main, 3,
				intent_new, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(main, "接收到" + typeString,
				notifyResponse.getMsg(), pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Alternating off and on durations in milliseconds, starting with no delay.
		long[] vibrate = new long[] { 0, 500, 1000, 1000, 1000, 500, 1000,
				1000 };
		notification.vibrate = vibrate;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 500;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		NotificationManager manager = (NotificationManager) main
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The work sequence number is the notification id, so a later notice with the same number
		// replaces the earlier one.
		int id = notifyResponse.getWorkSeq();
		manager.notify(id, notification);
	}

}
