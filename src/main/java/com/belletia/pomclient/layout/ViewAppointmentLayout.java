/*
 * Builds a list of stored reminders: it loads every appointment from the local database, turns
 * each into a row with an icon and a message chosen by type, and shows them through
 * AppointmentAdapter. Tapping a row closes this view and switches MainActivity to the group named
 * by the row's id and key string. For a positive id it also queries that dispatch. The rows in
 * items are kept so the click handler can read back the id and key by position.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belletia.db.DBOperation;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.adapter.AppointmentAdapter;
import com.belletia.pomclient.bean.Appointment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ViewAppointmentLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private MainActivity mainContext = null;
    private List<Appointment> appointmentList = null;
    private List<Map<String,Object>> items = null;
    
    public ViewAppointmentLayout(Context context) {
        super(context);
        mainContext = (MainActivity)context;
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.appointment_list, this);
        ListView lv = (ListView)findViewById(R.id.listAppointment);
        items = new ArrayList<Map<String,Object>>();
        
        // The query runs on a worker thread, but join makes the constructor wait for it. That way
        // appointmentList is filled before the loop below reads it, and the UI thread blocks for
        // that time.
        Thread t = new Thread(new Runnable() {
            
            @Override
            public void run() {
                appointmentList = DBOperation.queryAll(mainContext.getFilesDir().toString());
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String text = null;
        for (Appointment appoint : appointmentList) {
            Map<String,Object> map = new Hashtable<String,Object>();
            map.put("id", appoint.getDispatchId());
            // Hashtable rejects null values with NullPointerException, so the key is only stored
            // when present.
            if (appoint.getKeyStr() != null) {
                map.put("keyString", appoint.getKeyStr());
            }
            // Type 0 is a call reminder, 1 an on-site repair visit with its time, and 2 an
            // unhandled new fault; each gets its own icon.
            switch (appoint.getType()) {
                case 0:
                    text = "提醒时间：" + appoint.getAlertTime() + "\r\n联系 " + appoint.getBalkPhone() + " 客户";
                    map.put("image", R.drawable.telephone);
                    break;
                case 1:
                    text = "提醒时间：" + appoint.getAlertTime() + "\r\n" + appoint.getTime() 
                                + "上门维修  " + appoint.getBalkPhone() + " 客户电话";
                    map.put("image", R.drawable.repair);
                    break;
                case 2:
                    text = "提醒时间：" + appoint.getAlertTime() + "\r\n有新故障尚未处理，请及时关注！";
                    map.put("image", R.drawable.needsign);
                    break;
            }
            map.put("text", text);
            items.add(map);
        }
        AppointmentAdapter adapter = new AppointmentAdapter(mainContext, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (position >= 0) {
            mainContext.closeViewAppointment();
            Long id = (Long)items.get(position).get("id");
            String keyString = (String) items.get(position).get("keyString");
            // Example: id 42 with key "A|B" gives "42|A|B", which splits into 42, A and B. With no
            // key stored the lookup returns null, giving "42|null". The pipe is escaped because
            // split takes a regular expression.
            keyString = id + "|" + keyString;
            mainContext.changeGroup(keyString.split("\\|"));
            if (id != null && id > 0) {
                mainContext.queryDispatch(id, 1, -1);
            }
        }
        
    }

}
