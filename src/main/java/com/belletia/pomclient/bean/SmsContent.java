package com.belletia.pomclient.bean;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the messages under an SMS content uri (such as content://sms/inbox), newest first.
 */
public class SmsContent {
	private Activity activity;
	private Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	/**
	 * An empty list when there are no messages.
	 */
	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { "body" }, null, null, "date desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SmsInfo info = new SmsInfo();
				info.setSmsbody(cursor.getString(0));
				infos.add(info);
			}
			cursor.close();
		}
		return infos;
	}
}
