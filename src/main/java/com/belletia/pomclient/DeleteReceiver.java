/*
 * Handles the delete button on an appointment notification. It reads the dispatch id from the data
 * URI host, deletes that appointment record, and cancels the notification that the service posted
 * under the id (int)dispatch.
 */
package com.belletia.pomclient;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belletia.db.DBOperation;

public class DeleteReceiver extends BroadcastReceiver{
	
	public void onReceive(Context context, Intent intent) {
		if ("com.belletia.pomclient.appointment.DELETE".equals(intent.getAction())){
		    long dispatch = Long.parseLong(intent.getData().getHost());
		    
		    DBOperation.deleteAppointByBalkDispatchId(context.getFilesDir().toString(), dispatch);
		    
		    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel((int)dispatch);
		}
	}
}
