/*
 * Intercepts incoming SMS from addresses that start with a fixed service prefix, joins their
 * parts, and turns each message into local database changes and status-bar notifications.
 * onReceive groups consecutive parts by sender and passes each group to processSms. processSms
 * reads a type digit and a dispatch id from the sender address. Type 0 replies are matched against
 * fixed result texts and update or delete the dispatch record. Types 1, 5 and 8 raise a
 * notification keyed by the dispatch id and store the text, while types 2 and 3 only store it;
 * each non-empty message is then copied into the system SMS inbox as already read.
 */
package com.belletia.pomclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belletia.Constants;
import com.belletia.db.DBOperation;
import com.belletia.db.DBSms;

import java.sql.Timestamp;
import java.util.Date;

public class SMSReceiver extends BroadcastReceiver{

	/**
	 * Reply texts for type 0 messages: each SUCCESS constant must equal the whole body, while each
	 * FAILURE1 constant is a prefix followed by a status label and one closing character.
	 */
	private static final String CONFIRM_FAILURE1 = "确认驳回，失败；因为当前派修单状态为：";
	private static final String CONFIRM_SUCCESS = "确认驳回，成功。";
	private static final String APPOINTMENT_SUCCESS = "预约，成功。";
	private static final String SIGN_FAILURE1 = "签收，失败；因为当前派修单状态为：";
	private static final String SIGN_SUCCESS = "签收，成功。";
	private static final String REJECT_FAILURE1 = "退单，失败；因为当前派修单状态为：";
	private static final String REJECT_SUCCESS = "退单，成功。";
	private static final String RETURN_FAILURE1 = "回复完成，失败；因为当前派修单状态为：";
	private static final String RETURN_SUCCESS = "回复完成，成功。";
	/**
	 * Length of the service prefix (12 characters). It is used both as the index of the type digit
	 * and as the start of the digit check.
	 */
	private static final int TERM_ID_LENGHT = "106550105541".length();

	/**
	 * Status labels indexed by status id. Index 0 is empty, so lookups start at 1 and ids 1 to 4
	 * map to stored statuses.
	 */
	private static final String[] STATUS_ARRAY = 
		{"","未签收","已签收","退单","已驳回","已回复","撤销"};
	private static final int STATUS_ARRAY_LEN = STATUS_ARRAY.length;

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only SMS-received broadcasts are handled; each PDU in the "pdus" extra is one part of
		// possibly several messages.
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] objArray = (Object[]) bundle.get("pdus");
                String origin = null;
                String lastOrigin = null;
                // Collects the bodies of consecutive parts from the same service address and is
                // reset whenever that sender changes.
                StringBuffer sb = new StringBuffer();
                for (Object pdu : objArray) {
                    SmsMessage currentMessage = SmsMessage
                            .createFromPdu((byte[]) pdu);
                    origin = currentMessage.getOriginatingAddress();

                    // Parts from other senders are skipped without flushing the buffer, so one
                    // group can span them.
                    if (isServiceAddress(origin)) {
                        // 拦截 短信
                        abortBroadcast();
                        // abortBroadcast above stops lower-priority receivers of this ordered
                        // broadcast from getting the message. When the sender changes, the
                        // buffered text belongs to lastOrigin and is processed before the buffer
                        // starts over. For example, parts from A, A, B give one call for A here
                        // and one for B after the loop.
                        if (lastOrigin != null && !origin.equals(lastOrigin)) {
                        	processSms(context, lastOrigin, sb.toString());
                        	sb = new StringBuffer();
                        } 
                     
                        lastOrigin = origin;
                        String str = currentMessage.getDisplayMessageBody();
                        sb.append(str);
                    }
                }
                // Flushes the last group. Both checks fail when no part came from a service
                // address.
                if (sb.length() > 0 && lastOrigin != null) {
                	processSms(context, lastOrigin, sb.toString());
                }
            }
		}
	}

	/**
	 * Accepts the prefix followed by a type digit and at least one more digit, all decimal. For
	 * example, prefix+"0"+"123" passes, giving type 0 and id 123, while prefix+"0" alone fails the
	 * length test. The final parse rejects ids too large for an int, so processSms can parse the
	 * same substring without an exception.
	 */
	private static boolean isServiceAddress(String origin) {
		if (origin == null || !origin.startsWith("106550105541")
				|| origin.length() <= TERM_ID_LENGHT + 1) {
			return false;
		}
		for (int i = TERM_ID_LENGHT; i < origin.length(); i++) {
			char c = origin.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		try {
			Integer.parseInt(origin.substring(TERM_ID_LENGHT + 1));
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Maps a status label to its index in STATUS_ARRAY, starting at 1 so the empty label never
	 * matches. Ids 1 to 4 update the stored dispatch; index 5, index 6 or an unknown label (still
	 * -1) deletes the dispatch instead.
	 */
	private void updateStatusByString(String strStatus, int dispatchId) {
		int statusId = -1;
		for (int index = 1; index < STATUS_ARRAY_LEN; index ++) {
			if (STATUS_ARRAY[index].equals(strStatus)) {
				statusId = index;
				break;
			}
		}
		if (statusId > 0 && statusId < 5) { 
			DBSms.updateStatus(MainActivity.FILE_PATH, dispatchId, statusId);
			} else {
				DBSms.deleteDispatch(MainActivity.FILE_PATH, dispatchId);
			}
	}
	
	/**
	 * Cancels the notification posted under dispatchId, which is the same id processSms passes to
	 * notify. It then removes the dispatch's appointment records on a new thread, so that work may
	 * still be running when the caller's next database call starts. A non-negative type selects
	 * the overload that takes the type; -1 uses the one without it.
	 */
	private void deleteNotifyAndAlert(Context context, final int dispatchId , final int type) {
		 NotificationManager notificationMannager = (NotificationManager) context
			 .getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationMannager.cancel(dispatchId);
		 
		 new Thread(new Runnable(){
				public void run(){
					if (type>=0) {
						DBOperation.deleteAppointByBalkDispatchId(MainActivity.FILE_PATH, dispatchId, type);
					} else {
						DBOperation.deleteAppointByBalkDispatchId(MainActivity.FILE_PATH, dispatchId);
					}
				}
		}).start();
	}
	
	/**
	 * Parses the type digit and id from the sender address, then acts on the body by type. Unknown
	 * types only reach the inbox write at the end.
	 */
	private void processSms(Context context, String origin, String currentMessage) {		
		// the digit after the service number is the message type, the rest is the dispatch id
		int typeId = origin.charAt(TERM_ID_LENGHT)-'0';
		String strDispatchId = origin.substring(TERM_ID_LENGHT+1);
		if (currentMessage == null || currentMessage.equals("")) { 
			return;
		}
 
		// The address carries only an offset; adding Constants.BASE_NUMBER gives the id used both
		// as the database key and as the notification id. The parse cannot throw here, because
		// isServiceAddress already parsed the same substring.
		int dispatchId = Integer.parseInt(strDispatchId) + Constants.BASE_NUMBER;
		switch(typeId) {
			case 0: 
				if (SIGN_SUCCESS.equals(currentMessage)) {
					DBSms.signSuccess(MainActivity.FILE_PATH, dispatchId);
					deleteNotifyAndAlert(context, dispatchId, 2);
				}else if (currentMessage.startsWith(SIGN_FAILURE1)) {
					// Strips the failure prefix and the body's last character, leaving the status
					// label. For example, prefix + label + one trailing character yields the label
					// alone.
					String strStatus = currentMessage.substring(SIGN_FAILURE1.length(),currentMessage.length() - 1);
					updateStatusByString(strStatus, dispatchId);
				}else if (REJECT_SUCCESS.equals(currentMessage)) {
					DBSms.updateStatus(MainActivity.FILE_PATH, dispatchId, 3);
				}else if (currentMessage.startsWith(REJECT_FAILURE1)) {
					String strStatus = currentMessage.substring(REJECT_FAILURE1.length(),currentMessage.length() - 1);
					updateStatusByString(strStatus, dispatchId);
				}else if (CONFIRM_SUCCESS.equals(currentMessage)) {
					DBSms.signSuccess(MainActivity.FILE_PATH, dispatchId);
				}else if (currentMessage.startsWith(CONFIRM_FAILURE1)) {
					String strStatus = currentMessage.substring(CONFIRM_FAILURE1.length(),currentMessage.length() - 1);
					updateStatusByString(strStatus, dispatchId);
				}else if (APPOINTMENT_SUCCESS.equals(currentMessage)) {
					DBSms.appointSuccess(MainActivity.FILE_PATH, dispatchId);
				}else if (RETURN_SUCCESS.equals(currentMessage)) {
					// A successful completion reply removes the notification, the appointments and
					// the dispatch itself.
					deleteNotifyAndAlert(context, dispatchId, -1);
					DBSms.deleteDispatch(MainActivity.FILE_PATH, dispatchId);
				}else if (currentMessage.startsWith(RETURN_FAILURE1)) {
					String strStatus = currentMessage.substring(RETURN_FAILURE1.length(),currentMessage.length() - 1);
					updateStatusByString(strStatus, dispatchId);
				}
				break;
			case 1:
				//notification
				{
				// New-dispatch alert, posted under dispatchId so a later reply for the same id can
				// cancel it.
				Notification notification = new Notification(R.drawable.ic_launcher,
						"新故障", System.currentTimeMillis()); //名称和时间
				// The dispatch id travels in the data URI. This also keeps the pending intents for
				// different dispatches distinct, even though all of them use request code 3.
				Intent intent_new = new Intent("com.belletia.pomclient.NEW", Uri.parse("disp://"+dispatchId));
		        
		        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3,
		                intent_new, PendingIntent.FLAG_ONE_SHOT); //PendingIntent
		        notification.setLatestEventInfo(context, "接收到新故障", currentMessage,
		                pendingIntent);  
		        
		        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 当用户点击后，自动删除
		        notification.defaults |= Notification.DEFAULT_SOUND;
		        // 实现振动
		        long[] vibrate = new long[8];
		        // The vibration pattern alternates wait and on times, starting with a wait. Index
		        // 0 is left at 0, so the device vibrates at once for 500 ms, pauses 1000, vibrates
		        // 1000, pauses 1000, vibrates 500, pauses 1000, then vibrates 1000.
		        vibrate[1] = 500L;
		        vibrate[2] = 1000L;
		        vibrate[3] = 1000L;
		        vibrate[4] = 1000L;
		        vibrate[5] = 500L;
		        vibrate[6] = 1000L;
		        vibrate[7] = 1000L;
		        notification.vibrate = vibrate;
		        
		        // 实现灯光提示
		        notification.ledARGB = Color.GREEN;
		        notification.ledOnMS = 500; // 绿灯亮的时间为500ms
		        notification.ledOffMS = 1000; // 绿灯灭的时间为1000ms (类似于一个闪烁时间)
		        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		        NotificationManager notificationMannager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationMannager.notify(dispatchId, notification);
				// Stores the text under the app's files directory, then adds an entry timed 300000
				// ms (five minutes) after now.
				DBSms.saveNewDispatch(context.getFilesDir().toString(), dispatchId, currentMessage);
			
				DBOperation.insertNew(context.getFilesDir().toString(), dispatchId, "", "", new Timestamp(new Date().getTime()+300000L));
				}
				break;
			case 2:
				// Types 2 and 3 only store the text; no notification is shown.
				DBSms.savePeixian(context.getFilesDir().toString(), dispatchId, currentMessage);
				break;
			case 3:
				DBSms.saveADSL(context.getFilesDir().toString(), dispatchId, currentMessage);
				break;
			case 5:
				//notification
				{
				// Same alert setup as type 1 but with a different title. The text is stored
				// through saveNewDun rather than as a new dispatch, and no timed entry is added.
				Notification notification = new Notification(R.drawable.ic_launcher,
						"预约告警提示", System.currentTimeMillis()); //名称和时间
		        Intent intent_new = new Intent("com.belletia.pomclient.NEW", Uri.parse("disp://"+dispatchId));

		        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3,
		                intent_new, PendingIntent.FLAG_ONE_SHOT); //PendingIntent
		        notification.setLatestEventInfo(context, "预约告警提示", currentMessage,
		                pendingIntent);  
		        
		        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 当用户点击后，自动删除
		        notification.defaults |= Notification.DEFAULT_SOUND;
		        // 实现振动

		        long[] vibrate = new long[8];
		        vibrate[1] = 500L;
		        vibrate[2] = 1000L;
		        vibrate[3] = 1000L;
		        vibrate[4] = 1000L;
		        vibrate[5] = 500L;
		        vibrate[6] = 1000L;
		        vibrate[7] = 1000L;
		        notification.vibrate = vibrate;
		        
		        // 实现灯光提示
		        notification.ledARGB = Color.GREEN;
		        notification.ledOnMS = 500; // 绿灯亮的时间为500ms
		        notification.ledOffMS = 1000; // 绿灯灭的时间为1000ms (类似于一个闪烁时间)
		        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		        NotificationManager notificationMannager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationMannager.notify(dispatchId, notification);
				DBSms.saveNewDun(context.getFilesDir().toString(), dispatchId, currentMessage);
				}
				break;
			case 8:
				{
				// Identical to type 5 except for the titles; both types store the text with
				// saveNewDun.
				Notification notification = new Notification(R.drawable.ic_launcher,
						"客户催修", System.currentTimeMillis()); //名称和时间
		        Intent intent_new = new Intent("com.belletia.pomclient.NEW", Uri.parse("disp://"+dispatchId));

		        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3,
		                intent_new, PendingIntent.FLAG_ONE_SHOT); //PendingIntent
		        notification.setLatestEventInfo(context, "接收到客户催修", currentMessage,
		                pendingIntent);  
		        
		        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 当用户点击后，自动删除
		        notification.defaults |= Notification.DEFAULT_SOUND;
		        long[] vibrate = new long[8];
		        vibrate[1] = 500L;
		        vibrate[2] = 1000L;
		        vibrate[3] = 1000L;
		        vibrate[4] = 1000L;
		        vibrate[5] = 500L;
		        vibrate[6] = 1000L;
		        vibrate[7] = 1000L;
		        notification.vibrate = vibrate;
		        notification.ledARGB = Color.GREEN;
		        notification.ledOnMS = 500; // 绿灯亮的时间为500ms
		        notification.ledOffMS = 1000; // 绿灯灭的时间为1000ms (类似于一个闪烁时间)
		        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		        NotificationManager notificationMannager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationMannager.notify(dispatchId, notification);
				DBSms.saveNewDun(context.getFilesDir().toString(), dispatchId, currentMessage);
				}
				break;
				default:
					break;
		}
        // The broadcast was aborted, so this copy is written into the system inbox with the
        // original sender and the joined body. It is marked as read (1) and as received (type 1),
        // with the current time as its date.
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());

        // read是设置该信息为已读的标志
        values.put("read", 1);

        // type是信息类型的标志，1代表所以为收信息
        values.put("type", 1);

        // 设置短信主题
        values.put("subject", "测试接收");

        // 代表你发送信息的电话号码
        values.put("address", origin);
        values.put("body", currentMessage);
        context.getContentResolver().insert(
                Uri.parse("content://sms/inbox"), values);
	}
}
