/*
 * Home-screen widget provider that polls a server every ten seconds for a set of counts and shows
 * them in each widget instance. onUpdate stores the context, manager and widget ids in fields,
 * wires five clickable images to broadcasts, then restarts the shared static Timer with this
 * instance's task. The task runs on the Timer thread: it loads credentials through getUserInfo,
 * calls AccessServer.queryLoopCount, saves the joined result to preferences and posts it to the
 * Handler, whose handleMessage calls updateView. onReceive turns a click broadcast back into an
 * activity start for the list id carried in the URI host.
 */
package com.belletia.pomclient;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belletia.AccessServer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class IFMWidget extends AppWidgetProvider {
	
	/**
	 * Action shared by the click broadcasts built in addClickPendingIntent and the check in
	 * onReceive; both must use the same string for a click to open a list.
	 */
	private static final String CLIENT_INTENT_STRING = "com.belletia.pomclient.widget.RECEIVER_WIDGET";
	private int[] appWidgetIds;
	private AppWidgetManager appWidgetManager;
	/** One poller for the process: every update broadcast reaches a new provider instance. */
	private static Timer timer = new Timer();
	private Context context;
	/**
	 * SimpleDateFormat is not thread-safe; here it is used only from updateView, which runs on the
	 * handler's thread.
	 */
	private DateFormat df = new SimpleDateFormat("HH:mm:ss");
	private static final String[] statusNameArray = new String[]{"", "未签收:", "未回复:", "", "被驳回:", "", "告警:", "被催修:", ""};
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this provider
	 * instance, so updateView runs there rather than on the Timer thread; message code 1 carries
	 * the String[] result and any other code is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){				
				case 1:
					String[] retArray = (String[])msg.obj;
					updateView(retArray);
					break;
				default:
					break;
					
			}
			super.handleMessage(msg);
		}
	};
	
	private TimerTask timeTask = new TimerTask(){
		@Override
		public void run() {			
			Message message = new Message();			
			// getUserInfo joins its worker thread, so userName and password are already filled
			// when the query below reads them.
			getUserInfo();
			String[] retArray = AccessServer.queryLoopCount(userName, password);	
			message.what = 1;
			message.obj = retArray;	
			// Joins each entry followed by a comma, e.g. {"0","3"} becomes "0,3," with a trailing
			// comma.
			StringBuffer sb = new StringBuffer();
			for(String str : retArray){
				sb.append(str).append(",");
			}
			SharedPreferences preferences = context.getSharedPreferences("POM_CLIENT", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("", sb.toString());
			// commit writes synchronously, so the saved string is on disk before the handler
			// receives the message.
			editor.commit();			
			handler.sendMessage(message);
		}
		
	};
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {		
		this.context = context;
		this.appWidgetIds = appWidgetIds;
		this.appWidgetManager = appWidgetManager;		
		addClickPendingIntent(context, appWidgetManager, appWidgetIds);
		// No initial delay, then every 10 000 ms on the Timer's own thread. The last update's
		// instance polls; the timer of an earlier one is stopped.
		timer.cancel();
		timer = new Timer();
		timer.schedule(timeTask, 0, 10 * 1000);
		

	}
	//用于接收RemoteViews中的点击事件
	public void onReceive(Context context, Intent intent){		
		// Only the widget's own click action is handled here; every broadcast, this one included,
		// still reaches the superclass, which dispatches updates to onUpdate and the other
		// callbacks.
		if (intent.getAction().equals(CLIENT_INTENT_STRING)) {
			String listId = intent.getData().getHost();				
			try {			
				Intent clientIntent = new Intent("com.belletia.pomclient.LIST", Uri.parse("list://" + listId));				
				// A broadcast receiver's context is not an activity, so starting one from it needs
				// a new task.
				clientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(clientIntent);	
			} catch (Exception ex) {
				ex.printStackTrace();
			} 		   
		}
		
		super.onReceive(context, intent);	
	}
	
	
	

	private void addClickPendingIntent(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.main);
		int n = appWidgetIds.length;
		for (int i = 0; i < n; i++) {
			int appWidgetId = appWidgetIds[i];
			Intent intent_new = new Intent(CLIENT_INTENT_STRING, Uri
					.parse("list://1"));
			intent_new.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pending = PendingIntent.getBroadcast(context, 0,
					intent_new, 0);
			views.setOnClickPendingIntent(R.id.imageview_new, pending);

			Intent intent_new1 = new Intent(CLIENT_INTENT_STRING, Uri
					.parse("list://3"));
			intent_new1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pending = PendingIntent.getBroadcast(context, 0, intent_new1, 0);
			views.setOnClickPendingIntent(R.id.imageview_reply, pending);

			Intent intent_new2 = new Intent(CLIENT_INTENT_STRING, Uri
					.parse("list://4"));
			intent_new2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pending = PendingIntent.getBroadcast(context, 0, intent_new2, 0);
			views.setOnClickPendingIntent(R.id.imageview_reject, pending);

			Intent intent_new3 = new Intent(CLIENT_INTENT_STRING, Uri
					.parse("list://5"));
			intent_new3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pending = PendingIntent.getBroadcast(context, 0, intent_new3, 0);
			views.setOnClickPendingIntent(R.id.imageview_dun, pending);

			Intent intent_new4 = new Intent(CLIENT_INTENT_STRING, Uri
					.parse("list://6"));
			intent_new4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pending = PendingIntent.getBroadcast(context, 0, intent_new4, 0);
			views.setOnClickPendingIntent(R.id.imageview_warnning, pending);
			// Pushed once per id after all five click targets are set.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}


	
	
	/**
	 * Rebuilds the layout for each stored widget id from the polled array: fewer than nine entries
	 * counts as a failed connection and only a timestamped failure line is set; otherwise entries
	 * 1, 2, 4, 6, 7 and 8 fill six text views and 0, 3 and 5 are not shown. For a nine-entry array
	 * whose entry 1 is "3", textviewWeiqianshou shows 3.
	 */
	private void updateView(String[] countArray){		
		int n = appWidgetIds.length;

		int len = countArray.length;
		for (int i = 0; i < n; i++) {
			if(len < 9) {
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.main);
				views.setTextViewText(R.id.textviewUpdate, "与服务器连接失败:" + df
						.format(new Date()));
				appWidgetManager.updateAppWidget(appWidgetIds[i], views);

			}	else {
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.main);

				views.setTextViewText(R.id.textviewWeiqianshou, countArray[1]);
				views.setTextViewText(R.id.textviewWeihuifu,    countArray[2]);
				views.setTextViewText(R.id.textviewBeiboui,     countArray[4]);
				views.setTextViewText(R.id.textviewBeicuixiu,   countArray[7]);
				views.setTextViewText(R.id.textviewGaojing,     countArray[6]);
				views.setTextViewText(R.id.textviewWeiyuyue,    countArray[8]);
				views.setTextViewText(R.id.textviewUpdate, "最后更新时间:" + df
						.format(new Date()));
				appWidgetManager.updateAppWidget(appWidgetIds[i], views);
			}
		}
		
	}


	
	
	/**
	 * Reads the preferences on a separate thread and joins it, so the caller blocks until the
	 * fields are set; an exception from join is swallowed, and a null context leaves the fields
	 * unchanged.
	 */
	private void getUserInfo(){
		Thread t = new Thread(new Runnable(){
			public void run(){
				if(context != null){
					SharedPreferences preferences = context.getSharedPreferences("POM_CLIENT", Context.MODE_PRIVATE);
					// MainActivity gets the saved server address only when it has none yet.
					if(MainActivity.getServerAddress() == null){
						// Falls back to a fixed default when no address was saved.
						MainActivity.setServerAddress(preferences.getString("SERVER_ADDRESS", "http://203.0.113.10:9090"));
					}
					address = MainActivity.getServerAddress();
					userName = preferences.getString("SERVER_USERNAME", null);
					password = preferences.getString("SERVER_PASSWORD", null);		
				}
			}
		});
		t.start();
		try{
			t.join();
		} catch(Exception ex){}
	} 
	
	/**
	 * Written by getUserInfo, read by the timer task and onEnabled; each stays null until a value
	 * is saved under its key.
	 */
	private String address = null;
	private String userName = null;
	private String password = null;

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		// Must be set before getUserInfo, whose thread skips reading when context is null.
		this.context = context;
		getUserInfo();
		// The hint is shown when any of the three values is missing.
		if(userName == null || password == null || address == null){
			Toast.makeText(context, "请先用客户端登录系统", Toast.LENGTH_SHORT).show();
		}
			
		super.onEnabled(context);
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// The timer is static, so deleting any one widget stops polling for all remaining widgets
		// until the next update restarts it.
		timer.cancel();
		
	}

}
