/*
 * On its first start, writes USER_TRANSFER=true to the POM_CLIENT preferences and then launches
 * the call-button intent. When it starts again, for example after the user returns from that
 * screen, it finishes itself. bStarted lives only in this activity instance.
 */
package com.belletia.pomclient;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class CallActivity extends Activity {
	private boolean bStarted = false;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  	  
	  super.onCreate(savedInstanceState);  	  
	  setContentView(R.layout.activity_call);  
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		if (bStarted) {
			this.finish();
		} else {
			bStarted = true;
			// The preference is saved before the call intent is launched, so the write has
			// completed by the time the other screen opens.
			saveSetting(true);
			Intent mIntent = new Intent("android.intent.action.CALL_BUTTON");
			mIntent.putExtra("msg","hello receiver.");
			startActivity(mIntent);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	private void saveSetting(final boolean useTransfer){
		Thread td = new Thread(new Runnable(){
			@Override
			public void run(){
				SharedPreferences userInfo = CallActivity.this.getSharedPreferences("POM_CLIENT", MODE_PRIVATE);
			    SharedPreferences.Editor editor = userInfo.edit();//获取编辑器 
			    
			    editor.putBoolean("USER_TRANSFER", useTransfer);
			    editor.commit();//提交修改 
			}
		});
		
		td.start();
		
		try {
			// join blocks the UI thread until the commit finishes; an interrupt ends the wait, and
			// it is ignored.
			td.join();
		} catch (Exception ex){
			
		}
	}
}
