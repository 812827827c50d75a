/*
 * Keeps the in-memory list of user login configurations and renders it into a caller-supplied
 * ListView, one row per entry. Callers set the list first with setUsercfg. After that, addUsercfg,
 * editUsercfg and delUsercfg change it in place, and showConfigBandingData must be called again to
 * rebuild the rows. Tapping a row parses its stored strings back into typed values and hands them
 * to the MainActivity that created this view, which opens the edit screen and closes the list
 * dialog.
 */
package com.belletia.pomclient.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belletia.bean.response.userconfig.UserConfig;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserConfigLayout extends LinearLayout {

    private MainActivity mainContext = null;
    
    private List<UserConfig> usercfg = null;
    /**
     * Pending add, edit and delete targets. In this class they are only stored and returned;
     * callers decide when to apply them.
     */
    private UserConfig addUserCfg = null;
    private UserConfig editUserCfg = null;
    private UserConfig delUserCfg = null;
    
    public UserConfigLayout(Context context) {
        super(context);
        // The cast means this view can only be built from a MainActivity; any other Context throws
        // ClassCastException.
        mainContext = (MainActivity)context;
    }
    
    public List<UserConfig> getUsercfg() {
        return usercfg;
    }

    public void setUsercfg(List<UserConfig> usercfg) {
        this.usercfg = usercfg;
    }
    
    public void addUsercfg(UserConfig user) {
        usercfg.add(user);
    }
    
    /**
     * Copies login number, password, system id and staff name onto every entry whose id matches.
     * The id itself is never changed, and no match leaves the list untouched.
     */
    public void editUsercfg(UserConfig user) {
        for (UserConfig uc : usercfg) {
            if (uc.getId() == user.getId()) {
                uc.setLoginNo(user.getLoginNo());
                uc.setPassword(user.getPassword());
                uc.setSysId(user.getSysId());
                uc.setStaffName(user.getStaffName());
            }
        }
    }
    
    public void delUsercfg(UserConfig user) {
        for (UserConfig uc : usercfg) {
            if (uc.getId() == user.getId()) {
                usercfg.remove(uc);
                // Stopping right after the removal keeps the for-each loop from advancing its
                // iterator over a modified list, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    public UserConfig getAddUserCfg() {
        return addUserCfg;
    }

    public void setAddUserCfg(UserConfig addUserCfg) {
        this.addUserCfg = addUserCfg;
    }

    public UserConfig getEditUserCfg() {
        return editUserCfg;
    }

    public void setEditUserCfg(UserConfig editUserCfg) {
        this.editUserCfg = editUserCfg;
    }

    public UserConfig getDelUserCfg() {
        return delUserCfg;
    }

    public void setDelUserCfg(UserConfig delUserCfg) {
        this.delUserCfg = delUserCfg;
    }

    public void showConfigBandingData(Context context, ListView perView) {
        //绑定数据
        if (usercfg != null) {
            // Every value is stored as a String because SimpleAdapter binds each key to a TextView
            // by text; the click handler converts id and system id back with parseInt.
            ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();   
            //生成动态数组，并且转载数据   
            for(UserConfig uc: usercfg){
                HashMap<String, String> map = new HashMap<String, String>();   
                map.put("ItemUserName", uc.getStaffName());    
                map.put("ItemUserId", uc.getLoginNo());   
                // A system id of 1 shows as IFM; any other value, for example 2 or 0, shows as
                // IOM.
                map.put("ItemSysName", uc.getSysId()==1 ? "IFM系统" : "IOM系统");
                map.put("ItemId", String.valueOf(uc.getId()));
                map.put("ItemPassword", uc.getPassword());
                map.put("ItemSysId", String.valueOf(uc.getSysId()));
                listItem.add(map);   
            }   
             
            //生成适配器的Item和动态数组对应的元素   
            SimpleAdapter listItemAdapter = new SimpleAdapter(context,listItem,//数据源    
                R.layout.activity_config_items,//ListItem的XML实现    
                //动态数组中的键
                new String[] {"ItemUserName", "ItemUserId", "ItemSysName", "ItemId", "ItemPassword", "ItemSysId"},     
                //列表项XML中对应的控件ID
                new int[] {R.id.ItemUserName,R.id.ItemUserId, R.id.ItemSysName, R.id.ItemId, R.id.ItemPassword, R.id.ItemSysId}   
            );   
            //添加并且显示   
            perView.setAdapter(listItemAdapter);   
            //添加点击事件
            perView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
    
                @Override  
                public void onItemClick(AdapterView<?> parent, View view,  
                        int position, long id) {  
                    ListView listView = (ListView) parent;  
                    HashMap<String, String> map = (HashMap<String, String>)  
                            listView.getItemAtPosition(position);  
                    String itemusername = map.get("ItemUserName").toString();
                    String itemuserid = map.get("ItemUserId").toString();
                    map.get("ItemSysName").toString();
                    // Example: a row built from id 7 and sysId 2 holds "7" and "2", which parse
                    // back to 7 and 2 for showConfigEdit.
                    int itemid = Integer.parseInt(map.get("ItemId"));
                    String itempassword = map.get("ItemPassword").toString();
                    int itemsysid = Integer.parseInt(map.get("ItemSysId"));
                    mainContext.showConfigEdit(itemid, itemuserid, itempassword, itemsysid, itemusername);
                    mainContext.closeCfgListDialog();
                }  
    
            }); 
        } else {
            // Shown when setUsercfg was never called or was given null; the ListView keeps
            // whatever adapter it had.
            Toast.makeText(context, "用户配置数据读取失败！", Toast.LENGTH_LONG).show();
        }
    }
}
