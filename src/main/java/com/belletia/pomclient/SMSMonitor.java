package com.belletia.pomclient;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.belletia.pomclient.bean.SmsContent;
import com.belletia.pomclient.bean.SmsInfo;

import java.util.List;

/**
 * Rereads the SMS inbox whenever it fires; change calls are delivered through the handler given to
 * the constructor.
 */
public class SMSMonitor extends ContentObserver {
    private Activity activity;
    private List<SmsInfo> infos;
    public static final String SMS_URI_INBOX = "content://sms/inbox";

    public SMSMonitor(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        Uri uri = Uri.parse(SMS_URI_INBOX);
        SmsContent smscontent = new SmsContent(this.activity, uri);
        try {
            this.infos = smscontent.getSmsInfo();
            // An empty inbox makes get(0) throw, which the catch below logs.
            System.out.println(this.infos.get(0).getSmsbody());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onChange(selfChange);
    }
}
