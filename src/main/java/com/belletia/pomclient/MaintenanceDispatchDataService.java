/*
 * Started service that, on each start, runs DBOperation.deleteExpireData with the app's files
 * directory, which onCreate stores first; onBind returns null, so it cannot be bound.
 */
package com.belletia.pomclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belletia.db.DBOperation;

public class MaintenanceDispatchDataService extends Service {
	
	private static String FILE_DIR = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		FILE_DIR = getFilesDir().toString();
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent,int startId){
	
		// The deletion runs off the main thread, and a failure is only printed.
		new Thread(new Runnable(){
			
			public void run(){
				try {
					DBOperation.deleteExpireData(FILE_DIR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}).start();
		
		super.onStart(intent, startId);
	}

}
