/*
 * Sends text messages through the platform SmsManager and wires up their result broadcasts. The
 * constructor registers an SmsSendReceiver for the sent action and an anonymous receiver for the
 * delivered action. Each send attaches the address and body to the sent intent so the receiver can
 * see what was sent. One overload takes an explicit address; the other builds the address from a
 * type and a dispatch id.
 */
package com.belletia.pomclient.layout.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.belletia.Constants;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.SmsSendReceiver;

public class SendMessage {

    private MainActivity mainContext = null;
    /**
     * Both receivers are registered on this SendMessage's MainActivity, so an activity started
     * anew in the same process gets its own.
     */
    private SmsSendReceiver smsSendReceiver = null;
    // 定义字符串 (用来android系统判断是短信发送成功或失败)
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";   //短信发送标识
    private static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";  //短信接收成功标识
    public SendMessage(MainActivity context) {
        mainContext = context;
        
        if (smsSendReceiver == null) {
            smsSendReceiver = new SmsSendReceiver(mainContext, this);
            mainContext.registerReceiver(smsSendReceiver, new IntentFilter(SENT_SMS_ACTION));
            mainContext.registerReceiver(new BroadcastReceiver() {
                //表示对方成功收到短信  
                @Override  
                public void onReceive(Context _context, Intent _intent) {  
                    Toast.makeText(mainContext, "服务器接收成功", Toast.LENGTH_SHORT).show();
                }  
            }, new IntentFilter(DELIVERED_SMS_ACTION));
        }
        
    }
    
    public void sendSms(String address, String body) {
        Toast.makeText(mainContext, "短信发送中......", Toast.LENGTH_SHORT).show();
        SmsManager smsManager = SmsManager.getDefault(); // 初始化短信管理器
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        sentIntent.putExtra("address", address);
        sentIntent.putExtra("body", body);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for every send and
        // replaces its extras, so the sent broadcast carries the latest address and body.
        PendingIntent sentPI = PendingIntent.getBroadcast(mainContext, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        // Flags 0 reuse an existing matching PendingIntent unchanged; this intent carries no
        // extras.
        PendingIntent deliverPI = PendingIntent.getBroadcast(mainContext, 0,deliverIntent, 0);
        smsManager.sendTextMessage(address, null, body, sentPI, deliverPI);
        // sendTextMessage only hands the message to the system; the real outcome arrives later
        // through the sent and delivered broadcasts.
        Toast.makeText(mainContext, "短信发送完成", Toast.LENGTH_SHORT).show();
    }
    
    public void sendSms(int dispatchId, String content, int type) {
        
        Toast.makeText(mainContext, "短信发送中......", Toast.LENGTH_SHORT).show();
        
        // 目标号码：服务号码 + 类型 + 工单偏移
        String destTermId = "100000000000" + type + (dispatchId - Constants.BASE_NUMBER);
        SmsManager smsManager = SmsManager.getDefault(); // 初始化短信管理器
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        sentIntent.putExtra("address", destTermId);
        sentIntent.putExtra("body", content);
        PendingIntent sentPI = PendingIntent.getBroadcast(mainContext, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(mainContext, 0,deliverIntent, 0);
        smsManager.sendTextMessage(destTermId, null, content, sentPI, deliverPI);
        
        Toast.makeText(mainContext, "短信发送完成", Toast.LENGTH_SHORT).show();
    }
}
