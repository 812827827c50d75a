/*
 * Background service that turns stored appointments into status-bar notifications. Each time it is
 * started, a worker thread reads every appointment from the database in the app's files directory,
 * posts a notification for it, and then defers it. Type 0 is an appointment to arrange, type 1 is
 * a visit that is due, and type 2 is a new fault. At most one type-2 notification is posted per
 * run. Type 0 and type 1 notifications are keyed by dispatch id and have a delete button whose
 * broadcast DeleteReceiver handles.
 */
package com.belletia.pomclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.belletia.db.DBOperation;
import com.belletia.pomclient.bean.Appointment;

import java.util.List;

public class AppointFailureAlarmService extends Service {
	/**
	 * DeleteReceiver matches this action string.
	 */
	private static final String STATUS_BAR_COVER_CLICK_ACTION = "com.belletia.pomclient.appointment.DELETE";
	private static int index = 0;
	/**
	 * Set in onCreate, which runs before onStart, and read by the worker thread that onStart
	 * creates.
	 */
	private static String FILE_DIR = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		FILE_DIR = this.getFilesDir().toString();
		
		super.onCreate();
	}
	
	private void setRemoteView(Notification n, String title, String content, long dispatch){
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.appoint_notification);
		rv.setTextViewText(R.id.textViewTitle, title);
		rv.setTextViewText(R.id.textViewContent, content);
		
		Intent intentButtonNotification = new Intent(STATUS_BAR_COVER_CLICK_ACTION, Uri.parse("disp://" + dispatch));
		
		// All these PendingIntents share request code 0x3, but the data URI is part of intent
		// matching, so each dispatch id gets its own intent.
		PendingIntent mAppIntent = PendingIntent.getBroadcast(getApplicationContext(), 0x3, intentButtonNotification, PendingIntent.FLAG_ONE_SHOT);
		
		rv.setOnClickPendingIntent(R.id.buttonDelete, mAppIntent);
		
		n.contentView = rv;
	}
	
	private void sendNotification(String balkPhone, long dispatch, int type, int sysId, String keyStr){
		
		Notification n = null;
		
		// A type other than 0, 1 or 2 leaves n null, and nothing is shown.
		switch (type) {
		    case 0:
		    	n = new Notification(R.drawable.ic_launcher, "预约", System.currentTimeMillis());
				n.flags |=  Notification.FLAG_AUTO_CANCEL;
			
				Intent intent = new Intent("com.belletia.pomclient.APPOINTMENT", Uri.parse("disp://" + dispatch + "|" + keyStr));
				// 绑定携带一个Intent的PendingIntent对象，其中第二个参数是请求码，它经常用于getBroadcast(0,Intent intent,1)的时候。可以通过它取消相应的PendingIntent。
				PendingIntent contentIntent = PendingIntent.getActivity(AppointFailureAlarmService.this.getApplicationContext(), 0x3, intent, PendingIntent.FLAG_ONE_SHOT);
				
				n.contentIntent = contentIntent;
				setRemoteView(n, "预约上门时间", "与 " + balkPhone + " 预约上门时间。", dispatch);
		    	break;
		    case 1:
		    	n = new Notification(R.drawable.ic_launcher, "预约上门", System.currentTimeMillis());
				n.flags |=  Notification.FLAG_AUTO_CANCEL;
			
				Intent intent2 = new Intent("com.belletia.pomclient.RETURN", Uri.parse("disp://" + dispatch + "|" + keyStr));
				// 绑定携带一个Intent的PendingIntent对象，其中第二个参数是请求码，它经常用于getBroadcast(0,Intent intent,1)的时候。可以通过它取消相应的PendingIntent。
				PendingIntent contentIntent2 = PendingIntent.getActivity(AppointFailureAlarmService.this.getApplicationContext(), 0x3, intent2, PendingIntent.FLAG_ONE_SHOT);
				n.contentIntent = contentIntent2;
				setRemoteView(n, "预约上门时间已到", "与 " + balkPhone + " 预约的上门时间快到了，赶紧去上门吧。", dispatch);
				break;
		    case 2:
		    	n = new Notification(R.drawable.ic_launcher, "新故障", System.currentTimeMillis());
		    	
		    	Intent intent3 = new Intent("com.belletia.pomclient.LIST", Uri.parse("list://1"));
				// 绑定携带一个Intent的PendingIntent对象，其中第二个参数是请求码，它经常用于getBroadcast(0,Intent intent,1)的时候。可以通过它取消相应的PendingIntent。
				PendingIntent contentIntent3 = PendingIntent.getActivity(AppointFailureAlarmService.this.getApplicationContext(), 0x3, intent3, PendingIntent.FLAG_ONE_SHOT);
				n.setLatestEventInfo(this, "接收到新故障", "您接收到了新故障，请及时处理。", contentIntent3);
				n.flags |=  Notification.FLAG_AUTO_CANCEL;
		    	break;
		}
		
		if (n != null) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			n.defaults |= Notification.DEFAULT_SOUND;
			
			// The pattern starts with a wait of 0 and then alternates on and off: 500 on, 1000
			// off, 1000 on, 1000 off, 500 on, 300000 off, 1000 on.
			long[] vibrate = new long[8];
			vibrate[1] = 500;
			vibrate[2] = 1000;
			vibrate[3] = 1000;
			vibrate[4] = 1000;
			vibrate[5] = 500;
			vibrate[6] = 300000;
			vibrate[7] = 1000;
			
			n.vibrate = vibrate;
			
			// A green LED blinks 500 ms on and 1000 ms off.
			n.ledARGB = 0xff00ff00;
			n.ledOnMS = 500; //闪光时间，毫秒 
			n.ledOffMS = 1000; //闪光时间间隔 
			n.flags |= Notification.FLAG_SHOW_LIGHTS;
			
			// Type 2 uses the fixed id 100, so a later new-fault notification replaces it. Other
			// types use the dispatch id cast to int, and DeleteReceiver cancels with that same
			// cast.
			if (type == 2){
				nm.notify(100, n);
			} else {
				nm.notify((int)dispatch, n);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Database work runs off the main thread.
		new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                	List<Appointment> appointList = DBOperation.queryAppointment(FILE_DIR);
                	
                	boolean newFlag = false;
                	
                	for (Appointment appoint: appointList) {
                			// Only the first type-2 appointment is notified. For types [2, 0, 2],
                			// notifications go out for the first 2 and for the 0.
                			if (appoint.getType() != 2|| !newFlag) {
                				sendNotification(appoint.getBalkPhone(), appoint.getDispatchId(), appoint.getType(), appoint.getSysId(), appoint.getKeyStr());
	                		}
                			
                			if (appoint.getType()  == 2) {
                				newFlag = true;
                			}
                			
                			// Every appointment is deferred, including the type-2 ones that were
                			// skipped.
                			DBOperation.deferAppointByBalkDispatchId(FILE_DIR, appoint.getDispatchId());
                	}
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        }).start();
		
		super.onStart(intent, startId);
	}
}
