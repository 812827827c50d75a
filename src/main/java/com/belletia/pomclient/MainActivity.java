/*
 * Runs the main screen of a work-order client. It logs in over the POMMinaClient connection, turns
 * the login reply into an action-bar drop-down of user groups, and swaps one view at a time (home
 * page, order list, order detail, SMS list or SMS detail) into the mainLayout container. The
 * selected group lives in curKey, formatted "sysId|groupId|userId|userName", together with
 * curSysId, curGroupId, userId, curUserName and curPassword. Login, group switches and notice
 * intents write that state; requests and button enabling read it. Credentials, server address and
 * the last screen are kept in the "POM_CLIENT" preferences, and after a non-silent login
 * doLastOperation restores the last screen unless the launching intent carries a data URI, which
 * executeIntent routes instead. onCreate must build the layouts, handlers and client before
 * loginSystem runs, and loginSuccess must fill listUserInfo before executeIntent can switch
 * groups.
 */
package com.belletia.pomclient;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belletia.Constants;
import com.belletia.bean.DropDownListItem;
import com.belletia.bean.User;
import com.belletia.bean.request.ChangePWDRequest;
import com.belletia.bean.request.FinishRequest;
import com.belletia.bean.request.QueryLoopCountRequest;
import com.belletia.bean.request.ReturnNotifyRequest;
import com.belletia.bean.request.SavePositionRequest;
import com.belletia.bean.request.VersionRequest;
import com.belletia.bean.request.userconfig.AddConfigRequest;
import com.belletia.bean.request.userconfig.DeleteConfigRequest;
import com.belletia.bean.request.userconfig.EditConfigRequest;
import com.belletia.bean.request.userconfig.QueryConfigRequest;
import com.belletia.bean.response.LoginResponse;
import com.belletia.bean.response.NotifyResponse;
import com.belletia.bean.response.userconfig.UserConfig;
import com.belletia.db.DBOperation;
import com.belletia.mina.POMClientHander;
import com.belletia.mina.POMMinaClient;
import com.belletia.pomclient.click.BtnAppointmentClick;
import com.belletia.pomclient.click.QuickQuery;
import com.belletia.pomclient.click.ShowListButtonClick;
import com.belletia.pomclient.click.SmsSwitch;
import com.belletia.pomclient.click.TestButtonClick;
import com.belletia.pomclient.dialog.DlgProgress;
import com.belletia.pomclient.dialog.DlgSetting;
import com.belletia.pomclient.dialog.DlgUploadFile;
import com.belletia.pomclient.handler.MainActivityHandler;
import com.belletia.pomclient.handler.ShowdispatchHandler;
import com.belletia.pomclient.layout.DispatchLayout;
import com.belletia.pomclient.layout.DlgModifyPasswordLayout;
import com.belletia.pomclient.layout.HomepageLayout;
import com.belletia.pomclient.layout.ListLayout;
import com.belletia.pomclient.layout.ListLayoutHtml;
import com.belletia.pomclient.layout.ListLayoutWidget;
import com.belletia.pomclient.layout.RejectReturnLayout;
import com.belletia.pomclient.layout.UserConfigLayout;
import com.belletia.pomclient.layout.ViewAppointmentLayout;
import com.belletia.pomclient.layout.sms.SmsDispatchLayout;
import com.belletia.pomclient.layout.sms.SmsDispatchListLayout;
import com.belletia.pomclient.operation.DispatchOperationIFM;
import com.belletia.pomclient.operation.LoopTimeOperation;
import com.belletia.pomclient.operation.RejectOperation;
import com.belletia.pomclient.update.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * onNavigationItemSelected is the callback for the group drop-down that loginSuccess installs in
 * the action bar with list navigation mode.
 */
public class MainActivity extends Activity implements ActionBar.OnNavigationListener {
	
	/**
	 * Static so other classes can build paths into the app's files directory; onCreate sets it to
	 * that directory plus a trailing "/", and it stays empty until then.
	 */
	public static String FILE_PATH = "";
	
	// 服务器地址配置信息
	private static String SERVER_ADDRESS = null;
	/**
	 * Loaded by getSettingAddress and changed by saveSettingAddress under the preference key
	 * "USER_TRANSFER"; showSetting passes it, with SERVER_ADDRESS, to the settings dialog.
	 */
	private static boolean USE_TRANSFER = false;
	// ======服务员地址配置信息结束======
    
    private static final int[] SYSTEM_NAME_RADIO_ARRAY = {0,R.id.radioButtonIFM,R.id.radioButtonIOM};
    /**
     * The list view in use: onCreate points it at listLayoutWidget, and queryList and
     * loadListLayout go through this field, so pointing it elsewhere changes which list view both
     * use.
     */
    private ListLayout listLayout = null;
    private ListLayoutHtml listLayoutHtml = null;
    private ListLayoutWidget listLayoutWidget = null;
    private SmsDispatchListLayout smslistLayout = null;
    private DispatchLayout dispatchLayout = null;
    private SmsDispatchLayout smsdispatchLayout = null;
    private HomepageLayout homepage= null;
    private UserConfigLayout userConfigLayout = null;
    /**
     * showRejectQueryWindow calls into this without a null check, so it has to be assigned before
     * that window opens.
     */
    public RejectReturnLayout rejectReturnLayout = null;
    public RejectOperation rejectOperation = null;
    public FinishRequest finishRequest = null;
    //用户的信息 
    private int userId = -1;
    /**
     * userName, password and sysId are the credentials typed in the login dialog or read back from
     * preferences; the cur* fields below describe the group chosen after login and can differ from
     * them.
     */
    private String userName = null;
    private String password = null;
    /**
     * 1 when the IFM radio is checked, 2 otherwise; getUserInfo sets 0 when nothing was saved, and
     * loginSystem only tests it against -1.
     */
    private int sysId = -1; 
    /**
     * Current group state, reset in part by loginRequest; curKey matches the "id" value of one
     * listUserInfo entry, e.g. sysId 1, group 12, user 345, name "abc" gives "1|12|345|abc".
     */
    private int curGroupId = -1;
    private int curSysId = -1;
    private String curPassword = null;
    private String curKey = null;
    private String curUserName = null;
    public String getCurKey() {
		return curKey;
	}

	public void setCurKey(String curKey) {
		this.curKey = curKey;
	}
	//===========================
    private String mNewPassword = null;
    /**
     * List id refreshed by queryList() and querySmsList(); it starts at 1 and is replaced by every
     * queryList(int,int) call and by querySmsList(int,int) in SMS mode.
     */
    private int m_curListId = 1; 
    /**
     * Order id of the last queryDispatch call that took an id, so queryDispatch() can reload the
     * same order with action 0.
     */
    private long m_DispatchId = 0;
    /**
     * Search text for the list with id 7; doLastOperation restores it from the saved misc value.
     */
    private String quickQueryCondition = null;
    /**
     * mLastType, mLastId and mLastMisc hold the screen read back by doLastOperation: type 1 is a
     * list with that id, type 2 is an order, anything else is the home page.
     */
    private int mLastType = -1;
    private long mLastId = -1;
    private String mLastMisc = null;
    /**
     * Chooses between the plain and the "_SMS" preference keys for the last screen, and gates
     * querySmsList.
     */
    private boolean bSmsFlag = false;
    /**
     * Runs loopTimeOperation every 30 seconds from onCreate until onDestroy cancels it.
     */
    private Timer timer = null;
    LocationManager mLocationManager;
    LocationListener mLocationListener = null;
    PhoneStateListener mPhoneStateListener = null;
    TelephonyManager mTelephonyManager = null;
    /**
     * showDispatchLog posts its requests here instead of calling the layouts directly.
     */
    private ShowdispatchHandler showdispatchHandler = null;
    private MainActivityHandler mainHander = null;
    /**
     * Written by the saveLast*Operation threads from the saved type; onBackPressed reads it, so 2
     * refreshes the current list, 1 queries the home page and any other value asks to exit.
     */
    private int operation_type = 0;
    /**
     * Updated by the location listener and sent to the server in a SavePositionRequest after each
     * fix.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * bCreateOver makes the first onNavigationItemSelected call only set it to true; bCreateFlag
     * makes the first onResume after onCreate only clear it.
     */
    private boolean bCreateOver = false;
    private boolean bCreateFlag = true;
    /**
     * The client handler is built with mainHander and the client with both, so network events can
     * reach the UI thread through that handler.
     */
    private POMClientHander pomClientHander = null;
    private POMMinaClient pomMinaClient = null;
    private DlgProgress dlgProgress;
    /**
     * One map per User from the login reply, with keys "name" (drop-down text), "id" (same format
     * as curKey) and "user"; null before login and after loginRequest, and several methods treat
     * null as not logged in.
     */
    private List<Map<String, Object>> listUserInfo = null;
    private SimpleAdapter userAdapter = null;
    /**
     * Used by the reject window's Done button to send the collected reject data.
     */
    private DispatchOperationIFM dispatchOperationIFM = null;
    private String nativePhoneNumber = null;
    private String nativePhoneNumberInputValue = null;
    /**
     * Receives camera and photo-picker results in onActivityResult when set.
     */
    private DlgUploadFile dlgUploadFile = null;
    /**
     * The TimerTask run by timer; updateImageContent also passes server responses to it.
     */
    private LoopTimeOperation loopTimeOperation = null;
    
    /**
     * Screen size in pixels, read from the display metrics at the end of onCreate.
     */
    private int gWidth = 0;
    private int gHeight = 0;
    
    /**
     * processNotify hands each parsed NotifyResponse to this service.
     */
    private NotifyService notifyService = null;
    /**
     * The login dialog captured on its login click, so loginSuccess can close it after the reply
     * arrives.
     */
    private DialogInterface loginDialog = null;
    /**
     * The view of the latest login dialog; loginFailure writes into it, so showLogin must have run
     * before a failure is shown.
     */
    private LinearLayout loginLayout = null;
    
    /**
     * True across the deliberate disconnect inside loginRequest and again from onDestroy on; other
     * classes read it through isbLoginFlag.
     */
    private boolean bLoginFlag = false;
    
    /**查看提醒对话框**/
    private AlertDialog dlgViewAppointment = null;
    /**用户配置文件**/
    private AlertDialog alertCfgListDialog = null;
    /**退单查询**/
    private AlertDialog alertRejectQueryDialog = null;
    /**
     * Keyed by relWorkId; the window reads slot 0 (number), 1 (ADSL), 2 (PSTN), 3 (default reason
     * id, empty for none), 4 (JX value) and 5 (remark).
     */
    public Hashtable<String,String[]>  rejectQueryArray = null;
    /**
     * Indexed by the reject window's step number; its length bounds the steps that
     * showRejectQueryWindow accepts.
     */
    public String[] rejectQueryRelWorkId = null;
    /**
     * rejectQueryIsWait, rejectQueryAdsl and rejectQueryPstn are membership tables: a relWorkId
     * present as a key turns on the matching input in the reject window.
     */
    public Hashtable<String,String> rejectQueryIsWait = null;
    public Hashtable<String,String> rejectQueryAdsl = null;
    public Hashtable<String,String> rejectQueryPstn = null;
    /**
     * Reason id to reason text for the reject window's drop-down; when it is null or empty, no
     * reason section is filled.
     */
    public Hashtable<Integer,String> rejectQueryReason = null;
    /**
     * Total number of steps, shown in the window title and deciding between the Next and Done
     * buttons; reset to 0 when the window is closed or completed.
     */
    public int rejectQueryCount = 0;
    
    
	public MainActivityHandler getMainHander() {
		return mainHander;
	}

	public LocationManager getmLocationManager() {
		return mLocationManager;
	}

	public int getUserId() {
		return userId;
	}

	public int getgWidth() {
		return gWidth;
	}

	public void setgWidth(int gWidth) {
		this.gWidth = gWidth;
	}

	public int getgHeight() {
		return gHeight;
	}

	public void setgHeight(int gHeight) {
		this.gHeight = gHeight;
	}

	public void setmLocationManager(LocationManager mLocationManager) {
		this.mLocationManager = mLocationManager;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
    
    /**
     * 开启定时服务 定时检查报竣失败单子
     */
    private void startAppointFailureAlarmService(){
    	// Schedules two repeating services through one AlarmManager; the PendingIntents share
    	// request code 0 but target different components, so they stay separate, and a repeat call
    	// replaces an existing alarm for the same PendingIntent instead of adding one.
    	AlarmManager manager=(AlarmManager) getSystemService(ALARM_SERVICE);
    	Intent intent = new Intent(this, AppointFailureAlarmService.class);
        Intent intentMaintenanceDispatch = new Intent(this, MaintenanceDispatchDataService.class);
    	//每6秒检查一次
        PendingIntent pi=PendingIntent.getService(this, 0, intent, 0);
        // RTC_WAKEUP with trigger time 0 lies in the past, so the first run is immediate and later
        // runs follow every 6000 ms.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, 0,6000L,pi);
        //每小时更新一次故障单明细数据
        pi=PendingIntent.getService(this, 0, intentMaintenanceDispatch, 0);
        // 3,600,000 ms is 60 × 60 × 1000, one run per hour for the second service.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, 0,3600000L,pi);
    }
    /**
     * 绑定按钮事件监听器
     */
    private void addListButtonListener(){		
		// One listener instance is shared by all seven list buttons, including the home-page
		// button.
		ShowListButtonClick tc = new ShowListButtonClick(this);
		
		ImageButton imgBtn = (ImageButton)findViewById(R.id.imageButtonNew);
		imgBtn.setOnClickListener(tc);
		
		ImageButton imgBtn1 = (ImageButton)findViewById(R.id.imageButtonAppointment);
		imgBtn1.setOnClickListener(tc);
		
		ImageButton imgBtn2 = (ImageButton)findViewById(R.id.imageButtonReturn);
		imgBtn2.setOnClickListener(tc);
		
		ImageButton imgBtn3 = (ImageButton)findViewById(R.id.imageButtonReject);
		imgBtn3.setOnClickListener(tc);
		
		ImageButton imgBtn4 = (ImageButton)findViewById(R.id.buttonDun);
		imgBtn4.setOnClickListener(tc);
		
		ImageButton imgBtn5 = (ImageButton)findViewById(R.id.imageButtonWarnning);
		imgBtn5.setOnClickListener(tc);
		
		ImageButton imgBtn6 = (ImageButton)findViewById(R.id.imageButtonHomepage);
		imgBtn6.setOnClickListener(tc);
	}
    
    /**
     * 清空列表按钮角标
     */
    public void clearListButtonCount(){
    	// A null count makes changeButtonImage draw only the icon, so this removes all six badges;
    	// the home-page button has no badge and is not redrawn.
    	changeButtonImage((ImageButton)findViewById(R.id.imageButtonNew), R.drawable.new_dispatch,null);
    	changeButtonImage((ImageButton)findViewById(R.id.imageButtonAppointment), R.drawable.appointment,null);
    	changeButtonImage((ImageButton)findViewById(R.id.imageButtonReturn), R.drawable.return_dispatch,null);
    	changeButtonImage((ImageButton)findViewById(R.id.imageButtonReject), R.drawable.reject,null);
    	changeButtonImage((ImageButton)findViewById(R.id.buttonDun), R.drawable.dun,null);
    	changeButtonImage((ImageButton)findViewById(R.id.imageButtonWarnning), R.drawable.warnning,null);
    }
    
    /**
     * 设置列表按钮角标
     * @param listType
     * @param count
     */
    public void setListButtonCount(int listType,String count){
		
		// listType 1 to 6 maps to the six list buttons in the order of clearListButtonCount; any
		// other value changes nothing.
		switch(listType){
			case 1:
				changeButtonImage((ImageButton)findViewById(R.id.imageButtonNew), R.drawable.new_dispatch,count);
				break;
			case 2:
				changeButtonImage((ImageButton)findViewById(R.id.imageButtonAppointment), R.drawable.appointment,count);
				break;
			case 3:
				changeButtonImage((ImageButton)findViewById(R.id.imageButtonReturn), R.drawable.return_dispatch,count);
				break;
			case 4:
				changeButtonImage((ImageButton)findViewById(R.id.imageButtonReject), R.drawable.reject,count);
				break;
			case 5:
				changeButtonImage((ImageButton)findViewById(R.id.buttonDun), R.drawable.dun,count);
				break;
			case 6:
				changeButtonImage((ImageButton)findViewById(R.id.imageButtonWarnning), R.drawable.warnning,count);
				break;
		}
	}
    
    /**
     * 更新页面HTML内容
     * @param responseString
     */
    public void updateImageContent(String responseString){
    	// loopTimeOperation sees every response first; the home page is redrawn only when it is
    	// the view shown, because the load* methods keep a single child at index 0 of mainLayout.
    	loopTimeOperation.updateImageContent(responseString);
    	
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
        View view = layout.getChildAt(0);
        
		if (view instanceof HomepageLayout) {
			loadHomepageLayout(responseString);
		}
    }
    
    /**
     * 绘制按钮图标及数量角标
     * @param imageButton
     * @param id
     * @param count
     */
	public void changeButtonImage(ImageButton imageButton, int id,
			String count) {
		Bitmap contactIcon;
		// Composes a fresh 50×42 bitmap on each call, so an old badge disappears when the count is
		// cleared.
		contactIcon = Bitmap.createBitmap(50, 42, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src, dst;
		Bitmap icon = ((BitmapDrawable) getResources().getDrawable(id))
				.getBitmap();

		src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		dst = new Rect(0, 0, 54, 42);
		// src is used as both source and target rectangle, so the icon is copied unscaled from the
		// top-left corner and anything beyond 50×42 is cut off.
		canvas.drawBitmap(icon, src, src, iconPaint);
		// A badge appears only for a non-empty count other than "0"; the count must then parse as
		// an int, otherwise parseInt throws out of this method.
		if (count != null && !count.equals("") && !count.equals("0")) {
			Paint rectPaint = new Paint(257);// 创建画笔
			rectPaint.setColor(Color.YELLOW);
			Paint countPaint = new Paint(257);// 创建画笔
			countPaint.setColor(Color.RED);
			countPaint.setTextSize(20);
			countPaint.setTypeface(Typeface.DEFAULT_BOLD);
			RectF rect = new RectF(0, 0, 20, 20);
			canvas.drawRoundRect(rect, 3, 3, rectPaint);
			// A 20×20 square fits one digit: "3" draws "3", while "12" draws "N".
			if (Integer.parseInt(count) > 9){
				canvas.drawText("N", 5, 15, countPaint);
			}else{
				canvas.drawText(count, 5, 15, countPaint);
			}
		}
		
		// FIT_CENTER scales the composed bitmap to the button's size.
		imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageButton.setImageBitmap(contactIcon);
	}
	
	/**
	 * 使相关按钮可用
	 * @param flag
	 */
	private void enableAllButton(boolean flag){
		// flag enables or disables the search box, query button and list buttons together, e.g.
		// false in onCreate until login succeeds.
		ImageButton imageButton = (ImageButton)findViewById(R.id.topQuery);
		imageButton.setEnabled(flag);
		
		EditText editText = (EditText)findViewById(R.id.topSearch);
		editText.setEnabled(flag);
		
		ImageButton imageButton1 = (ImageButton)findViewById(R.id.imageButtonNew);		
		imageButton1.setEnabled(flag);
		
		ImageButton imageButton2 = (ImageButton)findViewById(R.id.imageButtonAppointment);
		imageButton2.setEnabled(flag);
		
		ImageButton imageButton3 = (ImageButton)findViewById(R.id.imageButtonReturn);
		imageButton3.setEnabled(flag);
		
		ImageButton imageButton4 = (ImageButton)findViewById(R.id.imageButtonReject);
		// When curSysId is 2, the reject button and the button below are hidden and disabled
		// whatever flag says; for other systems they are shown and follow flag.
		if (curSysId == 2) {
			imageButton4.setEnabled(false);
			imageButton4.setVisibility(View.INVISIBLE);
		} else {
			imageButton4.setEnabled(flag);
			imageButton4.setVisibility(View.VISIBLE);
		}
		
		imageButton4 = (ImageButton)findViewById(R.id.buttonDun);
		if (curSysId == 2) {
			imageButton4.setEnabled(false);
			imageButton4.setVisibility(View.INVISIBLE);
		} else {
			imageButton4.setEnabled(flag);
			imageButton4.setVisibility(View.VISIBLE);
		}
		
		imageButton4 = (ImageButton)findViewById(R.id.imageButtonWarnning);
		imageButton4.setEnabled(flag);		
		
		imageButton4.getWidth();
	}
	
	/**
	 * 隐藏测试按钮
	 */
	private void hideTestButton(){
		// The three buttons keep the click listeners that onCreate attached; INVISIBLE hides them
		// but keeps their space in the layout.
		Button btn = (Button)findViewById(R.id.NextPageBtn);
		btn.setVisibility(Button.INVISIBLE);
		
		Button btn1 = (Button)findViewById(R.id.buttonAppoint);
		btn1.setVisibility(Button.INVISIBLE);
		
		Button btn2 = (Button)findViewById(R.id.buttonTest);
		btn2.setVisibility(Button.INVISIBLE);
	}
    
    /**
     * copy文件到文件目录
     * @param fileName
     * @param resourceId
     * @param checked
     */
    private void copyDatabase(String fileName, int resourceId, boolean checked) {
    	// fileName carries its own leading "/", so "/pom.db3" lands directly in the files
    	// directory.
    	String databaseFilename = getFilesDir().toString() + fileName;
    	File f = new File(databaseFilename);
        try {
        	// checked false copies on every call, checked true copies only when the file does not
        	// exist yet.
        	if (!f.exists() || (checked == false)) {
        		InputStream is = getResources().openRawResource(resourceId);
            	FileOutputStream fos = new FileOutputStream(databaseFilename);
                /*
                 * 这里写入的方法同样不固定，只要是能把InputStream写入到FileOutputStream中的代码都可以
                 */
                byte[] buffer = new byte[8 * 1024];
                int count = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop; each chunk is written
                    // with the count actually read.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    // Both streams are closed even when a write fails, and the exception then
                    // reaches the outer catch.
                    fos.close();
                    is.close();
                }
        	}
        } catch (Exception e) {
        	// A part-written copy is removed, so the next start copies the file again.
        	f.delete();
        }
        return;
    }
    
    /**
     * Deletes the named file in the files directory; any failure is ignored.
     */
    private void rmDatabase(String fileName) {
        try {
        	String databaseFilename = getFilesDir().toString() + fileName;
        	File f = new File(databaseFilename);
        	f.delete();
        	
        } catch (Exception e) {
        }
        return;
    }
    
    
    /**初始化数据库文件**/
    private void initDatabase(){
    	
    	// The copies run on a thread that is not joined, so the rest of onCreate does not wait for
    	// them.
    	new Thread(new Runnable() {
			public void run() {
				try{
		    		// The dictionary and the two .vm templates pass false and are rewritten on
		    		// every start; the other files pass true and are copied only when absent.
		    		copyDatabase("/dictionary.db3", R.raw.dictionary, false);
		    		copyDatabase("/pom.db3", R.raw.pom, true);
		    		copyDatabase("/sms.db3", R.raw.sms, true);
		    		copyDatabase("/titlebg.png", R.raw.titlebg, true);	    		
		    		copyDatabase("/bodybg.gif", R.raw.bodybg, true);
		    		copyDatabase("/HP380G5-NODE2.crt",R.raw.node, true);    		
		    		copyDatabase("/listtemplate.vm",R.raw.listtemplate, false);
		    		copyDatabase("/listnocontent.vm",R.raw.listnocontent, false);
		    	}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
    }
    
    /**
     * 判断桌面是否已有快捷图标
     * @return
     */
	private boolean hasInstallShortcut() {
		// Looks for a launcher favourite whose title equals the app name.
		boolean hasInstall = false;
		final Uri CONTENT_URI = Uri
				.parse("content://com.android.launcher2.settings/favorites?notify=true");
		// The query goes to the launcher2 favourites provider; a null cursor counts as no
		// shortcut, so installShortcut then broadcasts the install request.
		Cursor cursor = getContentResolver().query(CONTENT_URI,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);
		if (cursor != null && cursor.getCount() > 0) {
			hasInstall = true;
		}
		if (cursor != null) cursor.close();
		return hasInstall;
	}

	/**
	 * 安装快捷图标
	 */
	private void installShortcut() {
		// Skips the broadcast when a matching shortcut is found.
		if (hasInstallShortcut()){
			return;
		}

		Intent installShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		installShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// "duplicate" false asks the launcher not to add a second copy of the same shortcut.
		installShortCut.putExtra("duplicate", false);

		Intent shortCutFlag = new Intent(this, getClass());
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.ic_launcher);

		installShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut starts this activity with ACTION_MAIN.
		installShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutFlag.setAction(Intent.ACTION_MAIN));

		sendBroadcast(installShortCut);
	}
    
	/**
	 * 默认初始化操作
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //安装快捷点击图标
        installShortcut();
        
        // Set before initDatabase so FILE_PATH matches the directory that the copies write to.
        FILE_PATH = getFilesDir().toString() + "/"; 
        
    	initDatabase();
        setContentView(R.layout.activity_main);
        
        Intent intent = getIntent();
        
        ToggleButton smsSwitch = (ToggleButton)findViewById(R.id.smsSwitch);
        
        // bSmsFlag is still false on a fresh instance, so the toggle starts checked; it is set
        // before SmsSwitch is attached below, so this initial state does not reach the listener.
        if(bSmsFlag)
        	smsSwitch.setChecked(false);
        else
        	smsSwitch.setChecked(true);
        
        // The SMS switch stays in the layout but is hidden.
        smsSwitch.setVisibility(ToggleButton.INVISIBLE);
        
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        
    	// Listeners are attached after setContentView, since findViewById needs the inflated
    	// layout.
    	addListButtonListener();
    	
    	QuickQuery qq = new QuickQuery(this);
    	ImageButton btn1 = (ImageButton)findViewById(R.id.topQuery);
    	btn1.setOnClickListener(qq);
    	
    	SmsSwitch ss = new SmsSwitch(this);
    	smsSwitch.setOnCheckedChangeListener(ss);
    	
    	Button btnTest = (Button)findViewById(R.id.buttonTest);
    	TestButtonClick tbc = new TestButtonClick(this);
    	btnTest.setOnClickListener(tbc);
    	
    	BtnAppointmentClick btnAppointClick = new BtnAppointmentClick(this);
    	Button btnApp = (Button)findViewById(R.id.buttonAppoint);
    	btnApp.setOnClickListener(btnAppointClick);
        
        // Each layout is built once here and reused; the load* methods only move these instances
        // in and out of mainLayout.
        listLayoutHtml = new ListLayoutHtml(this);
        listLayoutWidget = new ListLayoutWidget(this);
        listLayout = listLayoutWidget;
        dispatchLayout = new DispatchLayout(this);
        smslistLayout = new SmsDispatchListLayout(this);
        smsdispatchLayout = new SmsDispatchLayout(this);
        
        showdispatchHandler = new ShowdispatchHandler(this);
        homepage = new HomepageLayout(this);
        mainHander = new MainActivityHandler(this);
        dlgProgress = new DlgProgress(this);
        // mainHander must exist first, because the client handler and the client both take it.
        pomClientHander = new POMClientHander(mainHander,this);
        pomMinaClient = new POMMinaClient(pomClientHander,mainHander);
        dispatchOperationIFM = new DispatchOperationIFM(this);
        
        // Creates mLocationManager and mLocationListener, which the last line of onCreate needs.
        startPosition();
        
        // Reads SERVER_ADDRESS and USE_TRANSFER from preferences on a thread that is not joined.
        new Thread(new Runnable() {
			public void run() {
		    	getSettingAddress();
			}
		}).start();
        
        hideTestButton();
     
       //按钮不可操作
        enableAllButton(false);
        
        //登陆
        loginSystem(true);
        
        // loopTimeOperation runs on the timer's own thread, first at once and then every 30,000
        // ms.
        timer = new Timer();
        loopTimeOperation = new LoopTimeOperation(this);
        timer.schedule(loopTimeOperation, 0, 30000);    // 30秒刷新一次
        
        // Without extras the alarms start here; with extras they start only if loginSuccess takes
        // its no-data branch.
        Bundle extras = intent.getExtras();
        if (extras == null) {
        	//开启报竣失败的自动检查
            startAppointFailureAlarmService();
        }else{
        	// Extras carry an order to open, see parseIntentExtra.
        	parseIntentExtra(extras);        	
        }
        
        // Built after the login request is sent, so processNotify relies on this field being set
        // by the time a notice is processed.
        notifyService = new NotifyService(this);
        
        DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);  
        gWidth = metric.widthPixels;
        gHeight = metric.heightPixels;
        
        //获取本机电话号码设备信息
        getPhoneNumber();
        // GPS updates arrive at most every 120,000 ms (2 minutes) and only after a move of 100 m.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,120000,100, mLocationListener);
    }
    
    /**登录验证数据并发送**/
    public void loginSystem(boolean queryUserInfo){
    	// getUserInfo joins its thread, so userName and sysId are loaded before the check below;
    	// password is not read from preferences, so it is set only once entered in the login
    	// dialog during this process.
    	if (queryUserInfo) getUserInfo();
    	//判断必须是非空
        if (userName != null && password != null && sysId != -1) {
        	//发送登录信息
        	loginRequest();
        }else {
            // Missing credentials open the login dialog with an empty message.
            showLogin("");        	
        }
    }
    
	/**旧消息的处理**/
	private void parseIntentExtra(Bundle extras) {
		// Only type "1" is handled; any other or missing type leaves the extras unused.
		String type = extras.getString("type");    		
		if ("1".equals(type)){
			// getInt yields 0 when "dispatch" is missing, which is then shown as order 0.
			int dispatch = extras.getInt("dispatch");
	    	showDispatchLog(dispatch,1);
		}
		            	
	}
    
    /**
     * 查看短信工单详细信息
     * @param dispatchId
     */
    public void showSmsDispatchLog(int dispatchId,int action){
    	smsdispatchLayout.showSmsDispatchBasic(dispatchId, action);
    }
    
    /**
     * 查看工单详细信息
     * @param dispatchId
     * @param action
     */
    public void showDispatchLog(long dispatchId,int action){
    	// Packs the order id, a typeId of 1 and the action into a Bundle and posts it to
    	// ShowdispatchHandler; the callers here pass action 1 or -1.
    	Message msg = new Message();
        Bundle b = new Bundle();
        
        b.putLong("dispatchId", dispatchId);
        b.putInt("typeId", 1);
        b.putInt("action", action);
        msg.setData(b);
        getShowdispatchHandler().sendMessage(msg);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Every branch, including unknown items, returns true, so no menu selection falls
            // through to the default handling.
            case R.id.menu_settings:
            	showSetting();
                return true;            	
            case R.id.menu_modify_password:            	
            	showModiftyPassword();
                return true;
            case R.id.menu_configuser:
            	showConfigUser();
            	return true;
            case R.id.relogin:
            	showLogin("");
            	return true;
            case R.id.check_update:
            	checkVersion();            	
                return true;
            case R.id.finish_list:
            	// The finished list is list 8 for system 1 and list 6 for the other system.
            	if (curSysId == 1){
                    queryList(8,1);            		
            	}else{            		
            		queryList(6,1);
            	}
                return true;
            case R.id.view_appointment://查看提醒
            	vewAppoint();            	
        		return true;
            case R.id.menu_exit:
            	exit();            	
                return true;
            default:
                return true;
        }
    }
	
    /**关闭查看提醒对话框**/
    public void closeViewAppointment(){
    	// Only cancels a dialog opened by vewAppoint; a null field is skipped.
    	if (dlgViewAppointment != null){
    		dlgViewAppointment.cancel();
    	}    	
    }
    /**查看提醒**/
    public void vewAppoint(){
    	// A new ViewAppointmentLayout is built on every call; the dialog is kept so
    	// closeViewAppointment can cancel it.
    	ViewAppointmentLayout viewAppointment = new ViewAppointmentLayout(this);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setCancelable(true);
    	builder.setIcon(R.drawable.alarm);
    	builder.setTitle("提醒记录");
    	builder.setView(viewAppointment);
    	dlgViewAppointment = builder.show();
    	
    }
    

    /**判断版本更新**/
	public void checkVersion(){
		// Sends a VersionRequest over the client and shows the progress dialog.
		VersionRequest vr = new VersionRequest();
		this.getPomMinaClient().sendMessage(vr);
		Log.v("aa", "请求版本发送已经成功");
		dlgProgress.showProgress();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		// Stops the 30-second task and location updates before disconnecting.
		timer.cancel();
		timer = null;
		mLocationManager.removeUpdates(mLocationListener);
		bLoginFlag = true;	// the closing session is no connection error
		pomMinaClient.disconnect();
		super.onDestroy();
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Makes getIntent return the new intent, so executeIntent in the following onResume reads
        // its data URI.
        setIntent(intent);
    }
    
    @Override
    public void onResume() {
    	// On later resumes a new intent is handled only once a group list exists.
    	super.onResume();
    	
    	// While a login is pending there is no group list yet; loginSuccess runs the intent.
    	if(!bCreateFlag && listUserInfo != null){
    		executeIntent();
    	}else
    		bCreateFlag = false;
    }
    
    @Override
    public void onStart() {    	
    	super.onStart();
    }
    
    /**查询工单**/
    public void queryDispatch(long dispatchId,int action){
    	try{
    		// Remembers the id for queryDispatch(); exceptions from the layout are printed and
    		// swallowed.
    		m_DispatchId = dispatchId;
    		this.dispatchLayout.queryDispatch(dispatchId,action);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}    
    }
    
    /**查询工单**/
    public void queryDispatch(long dispatchId,int typeId,int action){
    	try{
    		m_DispatchId = dispatchId;
    		this.dispatchLayout.queryDispatch(dispatchId,action);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}    
    }
    
    public void removeAppointmentInfo(){
    	Thread thread = new Thread(new Runnable() {
			public void run() {
			}
		});
		thread.start();
		
		try{
			thread.join();
		} catch (Exception ex) {

		} 	
    }
    
    public void queryDispatch(){
    	try{
    		// Reloads the order from the last queryDispatch call with action 0; before any such
    		// call the id is 0.
    		this.dispatchLayout.queryDispatch(m_DispatchId,0);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}    
    }
    
    /**
     * 显示升级对话框
     * @param contentArray
     */
    public void showUpdateDialog(String[] contentArray){
    	try {
			// contentArray[2] is the current version and [3] the minimum version, both parsed as
			// ints; a short array or non-numeric value ends in the catch and nothing is shown.
			if (contentArray[2] != null && contentArray[3] != null){
				UpdateManager um = new UpdateManager(this);
				um.checkUpdateInfo(Integer.parseInt(contentArray[2]),Integer.parseInt(contentArray[3]),true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    public boolean changeGroupForIfmNotify(String pUserId){
    	// Returns true when the current group already is system 1 with this user, or after
    	// switching to an entry whose User has that id; false for a non-numeric id or no match.
    	boolean retFlag = false;
    	int uid;
    	try{
    		uid = Integer.parseInt(pUserId);
    	}catch(Exception ex){
    		return false;
    	}
    	
    	// The search runs unless the current state is already system 1 and this user, e.g. pUserId
    	// "345" with userId 345 and curSysId 1 returns true at once.
    	if (!(curSysId == 1 && userId == uid)){
    		int i = 0;
			
			// listUserInfo must be filled; executeIntent reaches here only from onResume with a
			// list or from loginSuccess after building it.
			int count =  listUserInfo.size();
			
			ActionBar actionBar = getActionBar();
		
			for (i = 0; i < count; i++) {
				Map<String, Object> map = listUserInfo.get(i);
				User user = (User) map.get("user");
				
				// The first entry with this userId wins, whatever its system id; curSysId is then
				// set to 1.
				if (user.getUserId() == uid){
					actionBar.setSelectedNavigationItem(i);
					clearListButtonCount();
					curKey = (String) map.get("id");
					curSysId = 1;
					curGroupId = user.getGroupId();
					userId = uid;
					curUserName = user.getUserName();
					curPassword = user.getPassword();
					
					retFlag = true;
					
					enableAllButton(true);
					break;
				}
			}
    	}else{
    		retFlag = true;
    	}
    	
    	return retFlag;
    }
    
    /**
     * 选择切换单据组
     * @param keyString
     */
	private void changeGroup(String keyString) {
		// Does nothing when keyString equals curKey or matches no entry's "id".
		if (!keyString.equals( curKey )) {
			int i = 0;
			
			int count =  listUserInfo.size();
			
			ActionBar actionBar = getActionBar();
			
			for (i = 0; i < count; i++) {
				Map<String, Object> map = listUserInfo.get(i);
				// Copies the matching User into the cur* fields and re-enables the buttons, which
				// also applies the system-2 hiding rule.
				if (((String)map.get("id")).equals(keyString) ){
					actionBar.setSelectedNavigationItem(i);
					clearListButtonCount();
					User user = (User) map.get("user");					
					curKey = (String) map.get("id");
					curSysId = user.getSystemId();
					curGroupId = user.getGroupId();
					userId = user.getUserId();
					curUserName = user.getUserName();
					curPassword = user.getPassword();
					
					enableAllButton(true);
					return;
				}
			}			
		}
	}
    
    /**
     * 选择切换单据组,拼接
     * @param keyStrings
     */
    public void changeGroup(String[] keyStrings){
    	// Needs a group list and at least five parts; shorter arrays are ignored without error.
    	if (listUserInfo != null && keyStrings.length >=5 ) {			
    		// Parts 1 to 4 rebuild the "id" key, while part 0 is the order id read by
    		// executeIntent; e.g. "9876|1|12|345|abc" gives key "1|12|345|abc".
    		String keyString = keyStrings[1] + '|' + keyStrings[2] + '|' + keyStrings[3] + '|' + keyStrings[4];
			changeGroup(keyString);
		}
    }
    
    /**
     * 获取Intent执行返回是否成功
     * @return
     */
    private boolean executeIntent()
    {
    	// Routes the launching intent by its action; the payload comes in the host of the data
    	// URI.
    	boolean handled = false;
    	Intent intent = getIntent();
    	String host = null;
    	// Without a data URI host nothing is done and false is returned.
    	if (intent.getData() != null){
    		host = intent.getData().getHost();
    	}
    	
    	if( host != null )
        {
    		// Clearing the data here keeps the same intent from being handled again on later
    		// resumes.
    		intent.setData(null);
    		// The host is parsed as an int order id; a non-numeric host throws
    		// NumberFormatException out of this method.
    		if ("com.belletia.pomclient.appointment.DELETE".equals( intent.getAction() )){
    			int dispatchId = Integer.parseInt(host);
    			DBOperation.deleteAppointByBalkDispatchId(getFilesDir().toString(), dispatchId);
    			showDispatchLog(dispatchId,-1);
    			handled = true;
    		} else if ("com.belletia.pomclient.appointment.DELETE".equals( intent.getAction() )){
    			int dispatchId = Integer.parseInt(host);
    			DBOperation.deleteAppointByBalkDispatchId(getFilesDir().toString(), dispatchId);
    			showDispatchLog(dispatchId,-1);
    			handled = true;
    		} else if ("com.belletia.pomclient.APPOINTMENT".equals( intent.getAction() )){
    			// The "|" is escaped because split takes a regular expression.
    			String[] mInfoId = host.split("\\|");
    			this.changeGroup(mInfoId);
    			
    			// The group switch happens before the order is shown, so the order opens under the
    			// group named in the host.
    			long dispatchId = Long.parseLong(mInfoId[0]);
    			showDispatchLog(dispatchId,1);
                handled = true;
    		} else if ("com.belletia.pomclient.RETURN".equals( intent.getAction() )){
    			String[] mInfoId = host.split("\\|");
    			this.changeGroup(mInfoId);
    			
    			long dispatchId = Long.parseLong(mInfoId[0]);
    			
    			showDispatchLog(dispatchId,-1);
                handled = true;
    		} else if ("com.belletia.pomclient.NEW".equals( intent.getAction() )){
    			// The host is one order id, shown without a group switch.
    			int listId = Integer.parseInt(host);

    			showDispatchLog(listId,-1);
    			handled = true;
    		} else if("com.belletia.pomclient.LIST".equals( intent.getAction() )){
    			int listId = Integer.parseInt(host);
    			
    			// The host is a list id, opened at page 1.
    			queryList(listId, 1);
                handled = true;
    		} else if("com.belletia.pomclient.IFMNEW".equals(intent.getAction())) {
    			// Host layout is "userId|orderId", e.g. "345|9876" switches to user 345 and shows
    			// order 9876.
    			String[] mInfoId = host.split("\\|");
    			// When no group matches, no order is shown, yet the intent still counts as
    			// handled.
    			if( this.changeGroupForIfmNotify(mInfoId[0]))
    			{
    				long dispatchId = Long.parseLong(mInfoId[1]);
    				
    				showDispatchLog(dispatchId,-1);
    			}
    			handled = true;
    		} else if("com.belletia.pomclient.IOMNEW".equals(intent.getAction())) {
    			String[] mInfoId = host.split("\\|");
    			this.changeGroup(mInfoId);
    			
    			long dispatchId = Long.parseLong(mInfoId[0]);
    			showDispatchLog(dispatchId,-1);
    			handled = true;
    		} else {
    			handled = false;
    		}
        }
    	
    	return handled;
    }
    
    public void loginSuccess(LoginResponse response){
    	// getDialogField reaches the dialog's mShowing flag; the login click cleared it so the
    	// button's automatic dismiss left the dialog up, and setting it back to true lets dismiss
    	// close it. With loginDialog null, field is null and the set throws into the empty catch.
    	Field field = getDialogField(loginDialog);
		try {
			field.set(loginDialog, true);
			
			loginDialog.dismiss();
		} catch (Exception e) {
		} 
		// 检测是否升级
		try {
			// Both versions are parsed as ints; a parse failure is printed and login continues.
			if (response.getCurVersion() != null && response.getMinVersion() != null){
				UpdateManager um = new UpdateManager(this);
				um.checkUpdateInfo(Integer.parseInt(response.getCurVersion()),Integer.parseInt(response.getMinVersion()),false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A silent reply only calls the client's no-argument sendMessage; the group list, buttons
		// and screens are left as they are.
		if (response.getSilent() == 1) {
			getPomMinaClient().sendMessage();
		} else {
	    	
	    	//存放地市与用户的请求对应关系
	    	listUserInfo = new ArrayList<Map<String, Object>>();
	    	
	    	// The code reads the first User unconditionally, so the reply must list at least one
	    	// user here.
	    	List<User> listUser = response.getListUser();
			curSysId = response.getSysId();
			curUserName = response.getUserName();
			curPassword = response.getPassword();
			// The first user's group and id fill in only what is still unset; loginRequest resets
			// curGroupId but keeps userId from earlier logins.
			if (curGroupId == -1) curGroupId = listUser.get(0).getGroupId();
			if (userId == -1) userId = listUser.get(0).getUserId();
			// e.g. sysId 1, group 12, user 345, name "abc" gives "1|12|345|abc", the same form as
			// each entry's "id".
			if (curKey == null) curKey = curSysId + "|" + curGroupId + "|" + userId + "|" + curUserName;

			// Stores the entered credentials under the SERVER_* keys on a thread that is not
			// joined.
			saveUsernameAndPassword(this.userName, this.password, sysId);
	        //按钮可操作
	        enableAllButton(true);
			
			// An intent (notice, reminder, widget) is run once the group list below is filled,
			// instead of restoring the last screen.
			if (getIntent().getData() == null)
			{
				// do last operation
				doLastOperation(0);
				// Alarms start in this branch only, after the last screen is restored.
				startAppointFailureAlarmService();
			}
			
			// i is never changed below, so the drop-down always selects its first entry.
			int count = 0, i = 0;
			String[] groupNameArray = new String[listUser.size()];
			
			// groupNameArray collects one name per user in reply order.
			for (User user : listUser) {				
				groupNameArray[count++] = user.getGroupName();
				
				Map<String, Object> map = new Hashtable<String, Object>();
				// SYSTEM_NAME_ARRAY is indexed by the user's system id to build the drop-down
				// text.
				map.put("name", Constants.SYSTEM_NAME_ARRAY[user.getSystemId()] + "-" + user.getGroupName() + "-" + user.getStaffName());// 系统名称-组名-人员名字
				// Same key layout as curKey, so changeGroup and onNavigationItemSelected can
				// compare the two directly.
				map.put("id", user.getSystemId() + "|" + user.getGroupId() + "|" + user.getUserId() + "|" + user.getUserName());
				map.put("user", user);
				listUserInfo.add(map);
			}
			
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	
	        // 上下文，表示当前状态下的应用程序对象
	        userAdapter = new SimpleAdapter(actionBar.getThemedContext(), listUserInfo, R.layout.spin_item, new String[] { "name" }, new int[] { R.id.spinner_name });
	
	        // The first onNavigationItemSelected call after this only sets bCreateOver, so
	        // installing the list does not count as a user switch.
	        actionBar.setListNavigationCallbacks(userAdapter, this);
	        actionBar.setSelectedNavigationItem(i);
		
			// With no intent handled, the home-page counts are queried.
			if (!executeIntent())
			{
		        //查询待办数
		        queryHomepage();
			}
		}    	
    }
    
    /**
     * Type 2 deletes every appointment of type 2; any other type deletes by order id. The thread
     * is not joined.
     */
    public void deleteAppointment(final int type,final int id){
    	new Thread(new Runnable() {
			public void run() {
				if(type == 2)
					DBOperation.deleteAppointByTypeId(getFilesDir().toString(), 2);
				else
					DBOperation.deleteAppointByBalkDispatchId(getFilesDir().toString(), id);
			}
		}).start();
    	
    }
    
	public void loginFailure(String msg) {
		// Writes into the latest login dialog's view.
		TextView tvAlertMsg = (TextView) loginLayout.findViewById(R.id.loginAlertMsg);
		tvAlertMsg.setText(msg);
	}
    
    public void loginRequest(){    	    	
    	// bLoginFlag is true only while the old session is dropped and a new connection is
    	// started.
    	bLoginFlag = true;
    	pomMinaClient.disconnect();
        pomMinaClient.connect();
        
        // Clearing these makes loginSuccess rebuild the group list and key; curSysId and userId
        // are kept.
        listUserInfo = null;
		curKey = null;
		curGroupId = -1;
        
        dlgProgress.showProgress();
        // Set back to false before any reply, so later connection events are no longer treated as
        // part of this login.
        bLoginFlag = false;
    }
    
    public void closeDialog(DialogInterface dialog,Field field){
    	// Restores mShowing before dismissing, so a dialog kept open by submitCheckError or the
    	// login click really closes; failures are ignored.
    	try{
			field.set(dialog, true);
			dialog.dismiss();
    	}catch(Exception ex){}
    }
    
    private void showLogin(String msg) {
		// A new view is inflated on every call, so the password field starts empty while the user
		// name is refilled.
		loginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_login, null);
		
		TextView tvAlertMsg = (TextView) loginLayout.findViewById(R.id.loginAlertMsg);
		tvAlertMsg.setText(msg);
		
		EditText editUserName = (EditText) loginLayout.findViewById(R.id.loginUserName);
		editUserName.setText(userName);
	
		
		RadioGroup rb = (RadioGroup) loginLayout.findViewById(R.id.radioGroupSys);
		// sysId 1 or 2 selects the matching radio; 0 from getUserInfo clears the group, and an
		// unchecked group then logs in as system 2.
		if (sysId > 0 ) {
			rb.check(SYSTEM_NAME_RADIO_ARRAY[sysId]);
		} else {
			rb.clearCheck();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key cannot close it without a choice.
		builder.setCancelable(false);
	    builder.setIcon(R.drawable.login);
	    builder.setTitle("用户登录");
	    builder.setView(loginLayout);
	    // The dialog stays up until loginSuccess closes it.
	    builder.setPositiveButton("登录", new DialogInterface.OnClickListener(){ 
	        public void onClick(DialogInterface dialog, int whichButton){
	        	
	        	// Kept so loginSuccess can close this exact dialog.
	        	loginDialog = dialog;
	        	Field field = getDialogField(dialog) ;
	        	
	        	EditText editUserName = (EditText) loginLayout.findViewById(R.id.loginUserName);
	        	
	        	EditText editPassword = (EditText) loginLayout.findViewById(R.id.loginPassword);
	        	RadioGroup rb = (RadioGroup) loginLayout.findViewById(R.id.radioGroupSys);
	        	userName = editUserName.getText().toString();
	        	password = editPassword.getText().toString();
	    		// Any state other than the IFM radio, including none checked, gives system 2.
	    		if (rb.getCheckedRadioButtonId() == R.id.radioButtonIFM){
	    			sysId = 1;
	    		}else{
	    			sysId = 2;
	    		}
	    		
	    		try{
	    			// With mShowing false, the dismiss that follows the click does nothing and the
	    			// dialog stays open during login.
	    			field.set(dialog, false);
	    		}catch(Exception ex){
	    		}         
	            
                // Login uses the credentials just read into the fields.
                loginRequest();
	        }
	    });
    	// Queries the stored login configurations with the current system id and user name.
    	builder.setNeutralButton("配置", new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int whichButton){
	    		Field field = getDialogField(dialog) ;	    		
	    		
	    		userConfigLayout = new UserConfigLayout(MainActivity.this);
	    		getDlgProgress().showProgress();
	    		    		
	    		// userConfigLayout is created just before, so the config reply handlers find it.
	    		QueryConfigRequest qcr = new QueryConfigRequest();
	    		qcr.setUcSysId(curSysId);
	    		qcr.setUcCurUserName(curUserName);
	    		getPomMinaClient().sendMessage(qcr);
	    		
	    		// Restores mShowing and closes the login dialog.
	    		try{
	    			field.set(dialog, true);
	    			dialog.dismiss();
	    		}catch(Exception ex){
	    		}
			}
    	});
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
	    {
	      // Before any login has set userId, Cancel finishes the activity; after that it only
	      // closes the dialog.
	      public void onClick(DialogInterface dialog, int whichButton)
	      {
	          //尚未登录时点击“取消”后退出程序 
	    	  if (userId < 0)
	    		  finish();
	      }
	     });
	    
	    builder.create().show();
	}
    
    /**用户配置文件添加 修改 删除 查询 时的返回值处理**/
    public void configFailure(String msg) {
		// Reopens the login dialog with the error message shown.
		showLogin(msg);
	}
    /**查询用户配置文件并返回数据**/
    public void setUserConfigLayout(List<UserConfig> usercfg){
    	// These forwards need userConfigLayout, which the config button and showConfigUser create.
    	userConfigLayout.setUsercfg(usercfg);
    }
    public void setAddUserconfigLayout(UserConfig user){    	
    	userConfigLayout.addUsercfg(user);
    }
    /**保存添加用户到集合**/
    public UserConfig getAddUserConfigLayout(){
    	// Returns the entry staged by setAddUserCfg in showConfigAdd.
    	return userConfigLayout.getAddUserCfg();
    }
    public void setEditUserconfigLayout(UserConfig user){
    	userConfigLayout.editUsercfg(user);
    }
    /**保存修改用户到集合**/
    public UserConfig getEditUserConfigLayout(){    	
    	return userConfigLayout.getEditUserCfg();
    }
    /**删除用户到集合**/
    public void setDelUserconfigLayout(UserConfig user){    	
    	userConfigLayout.delUsercfg(user);
    }
    public UserConfig getDelUserConfigLayout(){
    	return userConfigLayout.getDelUserCfg();
    }
    
    /**获取返回的用户配置文件信息 显示出来**/
    public void showConfig(){
    	// Fills perView from userConfigLayout before the dialog is shown.
    	LinearLayout configLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_config, null);
    	ListView perView = (ListView) configLayout.findViewById(R.id.perView);
    	
    	// userConfigLayout must already hold the configs queried through setUserConfigLayout.
    	userConfigLayout.showConfigBandingData(this, perView);    	

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
	    builder.setTitle("用户登录配置");
	    builder.setView(configLayout);
	    // Add opens the entry dialog; Close only dismisses.
	    builder.setNeutralButton("添加", new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int whichButton){
	            showConfigAdd();
			}
	    });
	    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int whichButton) {				
			}	    	
	     });
	    
	    // Kept so closeCfgListDialog can dismiss it; showConfig must run before that.
	    this.alertCfgListDialog = builder.create();
	    this.alertCfgListDialog.show();
	    
    }
    /**关闭配置文件的List Dialog**/
    public void closeCfgListDialog(){
    	// Needs showConfig to have run at least once, since the field starts null.
    	this.alertCfgListDialog.dismiss();
    }
    
    /**用户配置信息的添加显示**/
    private void showConfigAdd(){
    	
    	// A fresh layout each time, so an error dialog's OK brings the form back empty.
    	LinearLayout configsaveLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_config_save, null);
    	
		
		RadioGroup defrb = (RadioGroup) configsaveLayout.findViewById(R.id.perEditRadioGroupSys);
		// The add form starts with the IFM radio checked.
		defrb.check(SYSTEM_NAME_RADIO_ARRAY[1]);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
	    builder.setTitle("添加用户配置");
	    builder.setView(configsaveLayout);
	    builder.setNeutralButton("保存", new DialogInterface.OnClickListener(){ 
	        // Checks run in order: empty login, empty password, then mismatch; the first failure
	        // shows its message and OK reopens an empty form.
	        public void onClick(DialogInterface dialog, int whichButton){
	        	EditText txtloginno = (EditText)configsaveLayout.findViewById(R.id.perEditLoginNo);
	    		EditText txtpwd = (EditText)configsaveLayout.findViewById(R.id.perEditPassword);
	    		EditText txtpwdagain = (EditText)configsaveLayout.findViewById(R.id.perEditPasswordAgain);
	    		RadioGroup rb = (RadioGroup) configsaveLayout.findViewById(R.id.perEditRadioGroupSys);
	    		
	    		int tempsysid;
	    		// Any state other than the IFM radio gives system 2.
	    		if (rb.getCheckedRadioButtonId() == R.id.radioButtonIFM){
	    			tempsysid = 1;
	    		}else{
	    			tempsysid = 2;
	    		}
	    		// 校验
	    		if("".equals(txtloginno.getText().toString())){
	    			// Typed values are not carried into the reopened form.
	    			new AlertDialog.Builder(MainActivity.this)
	    			.setTitle("错误").setMessage("帐号不能为空！")
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	    				public void onClick(DialogInterface dialog, int whichButton) {	    					
	    					showConfigAdd();
	    				}}).show();    			
	    		} else if("".equals(txtpwd.getText().toString())){
	    			new AlertDialog.Builder(MainActivity.this)
	    			.setTitle("错误").setMessage("密码不能为空！")
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	    				public void onClick(DialogInterface dialog, int whichButton) {  
	    					showConfigAdd();
	    				}}).show();
	    		} else if (!txtpwd.getText().toString().equals(txtpwdagain.getText().toString())){
	    			new AlertDialog.Builder(MainActivity.this)
	    			.setTitle("错误").setMessage("两次密码输入不一致！")
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					showConfigAdd();
	    				}}).show();
	    		} else {
	    			// 发送远程请求,将数据回传给服务器
	    			getDlgProgress().showProgress();
	    			// 保存在集合中	    			
	    			UserConfig uc = new UserConfig();
	    			// The local entry records curUserName as its owner, while the request below
	    			// uses the device's ANDROID_ID.
	    			uc.setConfigUerId(curUserName);
	    			uc.setLoginNo(txtloginno.getText().toString());// 用户名
	    			uc.setPassword(txtpwd.getText().toString());// 密码
	    			uc.setSysId(tempsysid);// 系统Id
	    			// Staged in userConfigLayout so the reply can add this entry to the list.
	    			userConfigLayout.setAddUserCfg(uc);
	    			
					// The progress dialog stays up until a reply is handled elsewhere.
					AddConfigRequest afr = new AddConfigRequest();
					// 获取一个用户所在手机的唯一ID 作为对应用户去操作集合唯一标识
					String androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID); 
					afr.setUcConfigUserId( androidId );
					afr.setCurUserName(curUserName);// 当前用户名
					afr.setLoginNo(txtloginno.getText().toString());// 用户名
					afr.setPassword(txtpwd.getText().toString());// 密码
					afr.setSysId(tempsysid);// 系统Id
					getPomMinaClient().sendMessage(afr);
	    		}
	        }
	    });
	    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener()
	    {
	      // Closing the add form returns to a freshly built config list.
	      public void onClick(DialogInterface dialog, int whichButton)
	      {
	          //点击“关闭”后返回配置列表
	    	  showConfig();
	      }
	     });
	    
	    builder.show();
    } 
    
    /**
     * 编辑用户配置文件
     * @param id
     * @param loginno
     * @param pwd
     * @param sysId
     * @param username
     */
    public void showConfigEdit(final int id,String loginno,String pwd,final int sysId,final String username)
    {
    	// The password is filled into both password fields, so an unchanged form passes the match
    	// check.
    	LinearLayout configeditLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_config_save, null);
    	
    	EditText txtloginno = (EditText)configeditLayout.findViewById(R.id.perEditLoginNo);
    	txtloginno.setText(loginno);
    	
		EditText txtpwd = (EditText)configeditLayout.findViewById(R.id.perEditPassword);
		txtpwd.setText(pwd);
		
		EditText txtpwdaga = (EditText)configeditLayout.findViewById(R.id.perEditPasswordAgain);
		txtpwdaga.setText(pwd);
		        	            		
		RadioGroup rb = (RadioGroup) configeditLayout.findViewById(R.id.perEditRadioGroupSys);
		// sysId indexes SYSTEM_NAME_RADIO_ARRAY, so 1 or 2 picks a radio and a value above 2
		// throws.
		rb.check(SYSTEM_NAME_RADIO_ARRAY[sysId]);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
	    builder.setTitle("编辑用户配置");
	    builder.setView(configeditLayout);
	    // Delete asks for confirmation; cancelling reopens this form with the original values.
	    builder.setNegativeButton("删除", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog1, int whichButton)
	      {
	          // Sends a DeleteConfigRequest for id after staging the entry in userConfigLayout.
	          new AlertDialog.Builder(MainActivity.this)
	          	.setTitle("确认").setMessage("确定删除吗？")
				.setPositiveButton("删除",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) { 
						UserConfig uc = new UserConfig();
						uc.setId(id);
						userConfigLayout.setDelUserCfg(uc);
						
						getDlgProgress().showProgress();
						DeleteConfigRequest dcf = new DeleteConfigRequest();
						dcf.setUcId(id);
						getPomMinaClient().sendMessage(dcf);						
					}})
				.setNegativeButton("取消",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						// The reopened form shows the values passed in, not edits made before
						// Delete.
						showConfigEdit(id,loginno,pwd,sysId,username);
					}})
				.show();
	      }
	     });
	    
	    // Validates like the add form and sends an EditConfigRequest with the row id.
	    builder.setPositiveButton("保存", new DialogInterface.OnClickListener(){ 
	        public void onClick(DialogInterface dialog, int whichButton){
	        	EditText savetxtloginno = (EditText)configeditLayout.findViewById(R.id.perEditLoginNo);
	    		EditText savetxtpwd = (EditText)configeditLayout.findViewById(R.id.perEditPassword);
	    		EditText savetxtpwdagain = (EditText)configeditLayout.findViewById(R.id.perEditPasswordAgain);
	    		RadioGroup saverb = (RadioGroup) configeditLayout.findViewById(R.id.perEditRadioGroupSys);
	    		
	    		int savetempsysid;
	    		// Any state other than the IFM radio gives system 2.
	    		if (saverb.getCheckedRadioButtonId() == R.id.radioButtonIFM){
	    			savetempsysid = 1;
	    		}else{
	    			savetempsysid = 2;
	    		}
	    		
	    		// 校验
	    		if("".equals(savetxtloginno.getText().toString())){
	    			// OK on each error reopens the form with the original values, so edits are
	    			// dropped.
	    			new AlertDialog.Builder(MainActivity.this)
	    			.setTitle("错误").setMessage("帐号不能为空！")
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	    				public void onClick(DialogInterface dialog, int whichButton) {	    					
	    					showConfigEdit(id,loginno,pwd,sysId,username);
	    				}}).show();    			
	    		} else if("".equals(savetxtpwd.getText().toString())){
	    			new AlertDialog.Builder(MainActivity.this)
	    			.setTitle("错误").setMessage("密码不能为空！")
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	    				public void onClick(DialogInterface dialog, int whichButton) {	    					
	    					showConfigEdit(id,loginno,pwd,sysId,username);
	    				}}).show();
	    		} else if (!savetxtpwd.getText().toString().equals(savetxtpwdagain.getText().toString())){
	    			new AlertDialog.Builder(MainActivity.this)
	    			.setTitle("错误").setMessage("两次密码输入不一致！")
	    			.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	    				public void onClick(DialogInterface dialog, int whichButton) {	    					
	    					showConfigEdit(id,loginno,pwd,sysId,username);
	    				}}).show();
	    		} else {
	    			// The staged entry keeps the staff name passed in as username.
	    			UserConfig uc = new UserConfig();
					uc.setId(id);
					uc.setLoginNo(savetxtloginno.getText().toString());
					uc.setStaffName(username);
					uc.setPassword(savetxtpwd.getText().toString());
					uc.setSysId(savetempsysid);
					userConfigLayout.setEditUserCfg(uc);
					
					getDlgProgress().showProgress();
					// The request carries id, login, password and system id; the staff name stays
					// local.
					EditConfigRequest ecf = new EditConfigRequest();
					ecf.setUcId(id);
					ecf.setLoginNo(savetxtloginno.getText().toString());
					ecf.setPassword(savetxtpwd.getText().toString());
					ecf.setSysId(savetempsysid);					
					getPomMinaClient().sendMessage(ecf);					
	    		}
	        }
	    });
	    // Closing the edit form returns to the config list.
	    builder.setNeutralButton("关闭", new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int whichButton)
	    	{
	    		//点击“关闭”后返回配置列表
	    		showConfig();
	    	}
	     });
	    
	    builder.show();
    }
    public void submitCustomSign() {
    	
    }
    
    public void submitRepliesInfo() {
    	
    }
    
    public void submitAppointmentInfo() {
    	
    }

	/**
	 * Back follows operation_type: from a detail (2) it refreshes the current list, from a list
	 * (1) it queries the home page, and otherwise it asks whether to exit.
	 */
	@Override
	public void onBackPressed() {		
		// 模拟列表按钮
		if (operation_type == 2 )
		{
			this.queryList();
		} else if (operation_type == 1 )
		{	
			this.queryHomepage();
		} else
		{
			exit();
		}
	}
	/**退出系统**/
    private void exit(){
    	// Only the confirm button finishes the activity; the other does nothing.
    	new AlertDialog.Builder(this)
		.setTitle("确认退出吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("确定",
		  new DialogInterface.OnClickListener(){
		  public void onClick(DialogInterface dialog, int which) {
			  finish();
		  } 
		})
		.setNegativeButton("返回",new DialogInterface.OnClickListener() {							
			  public void onClick(DialogInterface dialog, int which) {
		    } 
		}).show();
    }
	// 恢复上次的操作
	public void doLastOperation(final int flag){
		
		// flag -1 reads the saved SMS mode, 0 forces plain mode and 1 forces SMS mode;
		// loginSuccess passes 0.
		Thread t = new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
				
				// Other flag values leave bSmsFlag unchanged.
				switch (flag){
					case -1:
						bSmsFlag = preferences.getBoolean("SMS_FLAG", false);											
						break;
					case 0:
						bSmsFlag = false;
						break;
					case 1:
						bSmsFlag = true;
						break;
				}
				
				// SMS mode reads the "_SMS" keys, with the id stored as an int; plain mode stores
				// it as a long.
				if(bSmsFlag){
					mLastType = preferences.getInt("OPERATION_TYPE_SMS", 0);
					mLastId = preferences.getInt("OPERATION_ID_SMS", 0);
					mLastMisc = preferences.getString("OPERATION_MISC_SMS",null);
				}else{
					mLastType = preferences.getInt("OPERATION_TYPE", 0);
					mLastId =  preferences.getLong("OPERATION_ID", 0);
					mLastMisc = preferences.getString("OPERATION_MISC",null);
				}
			}
		});
		
		t.start();
		
		try { 
			// join makes the caller wait, so the fields below are read after the thread wrote
			// them.
			t.join();
		} catch (Exception ex) {
		} 
		
		// In SMS mode nothing is reopened here.
		if (!bSmsFlag) {
			// Type 1 reopens a list, type 2 an order, and any other type the home page.
			if (mLastType == 1) {
				// List 7 also restores the search text, e.g. saved id 7 with misc "abc" fills
				// topSearch with "abc" and sets quickQueryCondition before queryList(7, 1).
				if (mLastId == 7) {
					if ((mLastMisc != null) && (!mLastMisc.equals(""))) {
						EditText txt = (EditText) findViewById(R.id.topSearch);
						txt.setText(mLastMisc);
						this.quickQueryCondition = mLastMisc;
					}
				} else {
					// Other lists drop the saved text.
					mLastMisc = "";
				}

				// The list reopens at page 1.
				queryList((int) mLastId, 1);
			} else if (mLastType == 2) {
				// Reopens the saved order with action -1.
				queryDispatch(mLastId, 1, -1);
			} else
				loadHomepageLayout();
		}
	}
	
	// 执行结束后调用保存返回动作
	public void saveLastOperation(final int type, final long id, final String misc) {
		// Writes the plain keys plus the current SMS flag; operation_type changes on this thread,
		// not the caller's.
		new Thread(new Runnable() {
			public void run() {
				operation_type = type;
				
				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
	    		editor.putBoolean("SMS_FLAG", bSmsFlag);
	    		editor.putInt("OPERATION_TYPE", type);
	    		editor.putLong("OPERATION_ID", id);
	    		editor.putString("OPERATION_MISC", misc);
	    		// commit is synchronous, but on this thread, so the caller never waits for it.
	    		editor.commit();
			}
		}).start();
    }
	
	// 执行结束后调用保存返回动作
	public void saveLastSmsOperation(final int type, final int id, final String misc){
		// Same as saveLastOperation, but into the "_SMS" keys with an int id.
		new Thread(new Runnable() {
			public void run() {
				operation_type = type;
				
				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
	    		editor.putBoolean("SMS_FLAG", bSmsFlag);
	    		editor.putInt("OPERATION_TYPE_SMS", type);
	    		editor.putInt("OPERATION_ID_SMS", id);
	    		editor.putString("OPERATION_MISC_SMS", misc);
	    		editor.commit();
			}
		}).start();
    }
	 /**保存服务器地址配置**/
	 private void saveSettingAddress(final String address,final boolean useTransfer){
		 // The static fields change on the same worker thread, so the next showSetting sees the
		 // new values once it has run.
		 new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				SERVER_ADDRESS = address;
				USE_TRANSFER = useTransfer;
				editor.putString("SERVER_ADDRESS", address);
				// The key "USER_TRANSFER" is the one getSettingAddress reads.
				editor.putBoolean("USER_TRANSFER", useTransfer);
				
	    		
	    		editor.commit();
			}
		}).start();
	 }
     
	/**保存自己改后的密码**/
	public void saveNewPassword(){
		// Updates only the in-memory password for later logins; the saved one changes on the next
		// successful login.
		password = mNewPassword;		
	}
	
    /**保存用户名密码**/
 	 private void saveUsernameAndPassword(final String userName,final String password,final int sysId){
 		 // Writes the SERVER_USERNAME, SERVER_PASSWORD and SERVER_SYSID keys on a thread that is
 		 // not joined.
 		 new Thread(new Runnable() {
 			public void run() {
 				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
 				SharedPreferences.Editor editor = preferences.edit();
 				
 				editor.putString("SERVER_USERNAME", userName);
 				editor.putString("SERVER_PASSWORD", password);
 				editor.putInt("SERVER_SYSID", sysId);
 									
 	    		editor.commit();
 			}
 		}).start();
 	 }
 	 
	// 读取保存的用户名和系统ID
	private void getUserInfo() {
		// Only the user name and system id are restored; the password is not.
		Thread t = new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences(
						"POM_CLIENT", MODE_PRIVATE);
				userName = preferences.getString("SERVER_USERNAME",null);
				// 0 when nothing was saved, which clears the login radio group.
				sysId = preferences.getInt("SERVER_SYSID",0);
			}
		});

		t.start();

		try {
			// join makes loginSystem see the loaded values.
			t.join();
		} catch (Exception ex) {
		}

	}
	
	/**
	 * 获取设置地址信息
	 */
	private String getSettingAddress()
	{
		// Falls back to a built-in default address when none is saved.
		SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
		SERVER_ADDRESS = preferences.getString("SERVER_ADDRESS", "http://203.0.113.19:9090");
		USE_TRANSFER = preferences.getBoolean("USER_TRANSFER", false);
		
		return SERVER_ADDRESS;
	}
	
	/**
	 * 系统设置页面
	 */
	private void showSetting()
	{
		// The dialog opens with the current static values; OK saves the edited address and
		// transfer flag.
		final DlgSetting dlgSetting = new DlgSetting(this,SERVER_ADDRESS,USE_TRANSFER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);				
		builder.setIcon(R.drawable.ic_action_search);
	    builder.setTitle("系统设置");
	    builder.setView(dlgSetting);
	    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener(){ 
	        public void onClick(DialogInterface dialog, int whichButton){
	        	EditText et = (EditText) dlgSetting.findViewById(R.id.editTextServerAddress);
	        	CheckBox cb = (CheckBox) dlgSetting.findViewById(R.id.checkBoxUseTransfer);
	        	// The address is taken as typed, without checks.
	        	saveSettingAddress(et.getText().toString(),cb.isChecked());
	        }
	    });
	    builder.setNegativeButton("取  消", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int whichButton)
	      {
	          
	      }
	     });
	    builder.setCancelable(true);
	    builder.show();
	}
	/**
	 * 获取对话框的属性
	 */
	public Field  getDialogField(DialogInterface dialog){
		// Returns the private mShowing field of the dialog's superclass, made accessible, or null
		// if the lookup fails; callers' set calls then throw into their own catch.
		Field field = null;
    	try {
			field= dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
		} catch (Exception e) {
		} 
    	
    	return field;
	}
	/**
	 * Clearing mShowing makes the following dismiss do nothing, so the dialog stays open with the
	 * typed input while a toast shows the message.
	 */
	public void submitCheckError(DialogInterface dialog,Field field,String alerMsg){
    	try {
			field.set(dialog, false);
			dialog.dismiss();
			
			if ( alerMsg != null)
				Toast.makeText(this, alerMsg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			
		}
    }
	private void showModiftyPassword()
	{
		// Checks run in this order: new password empty, confirmation mismatch, current password
		// empty, length under 8, then the character rule; the first failure keeps the dialog open.
		final DlgModifyPasswordLayout dlgModifyPassword = new DlgModifyPasswordLayout(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);				
		builder.setIcon(R.drawable.ic_action_search);
	    builder.setTitle("修改密码");
	    builder.setView(dlgModifyPassword);
	    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener(){ 
	        public void onClick(DialogInterface dialog, int whichButton){
	        	Field field = getDialogField(dialog) ;
	        	
	        	EditText etCurrent = (EditText) dlgModifyPassword.findViewById(R.id.editTextCurrent);
	        	EditText etNew = (EditText) dlgModifyPassword.findViewById(R.id.editTextNew);
	        	EditText etConfirm = (EditText) dlgModifyPassword.findViewById(R.id.editTextConfirm);
	        	
	        	// getText never returns null here, so the null tests below do not change the
	        	// outcome.
	        	String current = etCurrent.getText().toString();
	        	String newPassword = etNew.getText().toString();
	        	String confirmPassword = etConfirm.getText().toString();
	        	
	        	// check data.
	        	if (newPassword == null || newPassword.trim().equals("")){
	        		// "   " fails here too, since the value is trimmed before the empty test.
	        		submitCheckError(dialog, field, "新密码不能为空！");
	        		return ;
	        	}
	        	if (!newPassword.equals(confirmPassword)){
	        		submitCheckError(dialog, field, "新密码和确认密码不一致！");
	        		return ;
	        	}
	        	
	        	if (current == null || current.trim().equals("")){
	        		submitCheckError(dialog, field, "现用密码不能为空！");
	        		return ;
	        	}
	        	
	        	// e.g. "Abc1" fails here with 4 characters.
	        	if (newPassword.length() < 8){
	        		submitCheckError(dialog, field, "密码长度不能小于8位！");
	        		return ;
	        	}
	        	
	        	// The lookaheads need at least one digit, one upper-case and one lower-case letter
	        	// anywhere; "Abcdefg1" passes, "abcdefg1" fails.
	        	if(!newPassword.matches("(?=.*\\d)(?=.*[A-Z])(?=.*[a-z]).*$"))
	        	{
	        		submitCheckError(dialog, field, "密码必需是大、小写字母和数字的组合！");
	        		return ;
	        	}
	        	
	        	
	        	// Kept until saveNewPassword copies it into password.
	        	mNewPassword = newPassword;
	        	getDlgProgress().showProgress();
				// 发送远程请求,将数据回传给服务器
				ChangePWDRequest cpr = new ChangePWDRequest();
				// The request names curUserName, the current group's login, not the entered
				// userName.
				cpr.setLoginNo(curUserName);
				cpr.setOldPWD(current);
				cpr.setNewPWD(newPassword);
				getPomMinaClient().sendMessage(cpr);
	        	// Restores mShowing and closes the dialog once the request is sent.
	        	closeDialog(dialog, field);
	        	dlgProgress.showProgress();	        
	        }
	    });
	    builder.setNegativeButton("取  消", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int whichButton)
	      {
	    	  // Cancel closes the dialog the same way.
	    	  Field field = getDialogField(dialog) ;
	    	  closeDialog(dialog, field);	          
	      }
	     });
	    builder.setCancelable(true);
	    builder.show();
	}
	
	/**
	 * 显示退单查询窗口
	 * @param rejectQueryCurtIindex
	 * @param workid
	 * @param sysid
	 */
    public void showRejectQueryWindow(final int rejectQueryCurtIindex,final long  workid, final int sysid){    	
    	// Builds one step of a multi-step reject form, one step per relWorkId; Next saves the step
    	// and opens the following one, Done saves and submits.
    	final ScrollView scrollLayout = (ScrollView) getLayoutInflater().inflate(R.layout.dispatch_return_items, null);
    	final LinearLayout windowLayout = (LinearLayout)scrollLayout.findViewById(R.id.LinearLayoutDispReturn);
    	//隐藏所有控件    	
    	 rejectReturnLayout.HiddenAllControls(windowLayout);
    	// A bad index or missing data shows a toast and opens nothing.
    	if (rejectQueryRelWorkId == null || rejectQueryRelWorkId.length == 0 || rejectQueryCurtIindex >= rejectQueryRelWorkId.length || rejectQueryArray == null){
    		Toast.makeText(this, "退单询问时显示内容时，发生错误！", Toast.LENGTH_LONG).show();
    		return;
    	}
    	//设置RELWORKID
    	final String relWorkId = rejectQueryRelWorkId[rejectQueryCurtIindex];
    	// Tags the view with the relWorkId so saveTempData stores into the right entry.
    	rejectReturnLayout.setWindowRelWorkId(windowLayout,relWorkId);
    	
    	//是否需要输入编号
    	if (rejectQueryIsWait != null && rejectQueryIsWait.containsKey(relWorkId)){
    		// Slot 0 of the entry fills the number field.
    		rejectReturnLayout.ShowNo(windowLayout, rejectQueryArray.get(relWorkId)[0]);
    	}
    	
    	//初始化退单下拉框
    	if (rejectQueryReason != null && rejectQueryReason.size() > 0){
    		// The reason section runs only when reason texts exist.
    		final Spinner spReason = (Spinner)windowLayout.findViewById(R.id.spinnerReason);
    		
    		// The saved reason id comes from slot 3; an empty slot means no default, which selects
    		// the first item.
    		int defaultReasonIndex = 0,defaultReasonValue = 0;
    		// A non-numeric slot 3 throws out of this method.
    		if (!"".equals(rejectQueryArray.get(relWorkId)[3])){
    			defaultReasonValue = Integer.parseInt(rejectQueryArray.get(relWorkId)[3]);
    		}
    		List<DropDownListItem> lst = new ArrayList<DropDownListItem>();
        	// Items follow the table's key order, so defaultReasonIndex is the position of the
        	// saved id in that order.
        	Iterator<Integer> iter = rejectQueryReason.keySet().iterator();
        	int i = 0;
        	while(iter.hasNext())  
            {  
        		Integer key = iter.next();  
        		lst.add(new DropDownListItem(key, rejectQueryReason.get(key)));
        		
        		// e.g. saved id at the third key gives index 2.
        		if (defaultReasonValue == key){
        			defaultReasonIndex = i;
            	}
        		i++;
            } 	  		
    		rejectReturnLayout.setReasonDropDown(windowLayout,lst,relWorkId);
    		spReason.setSelection(defaultReasonIndex);     		
    		
        	// With no saved reason, the first item's id decides which extra fields appear.
        	if (defaultReasonValue == 0) defaultReasonValue = ((DropDownListItem)spReason.getSelectedItem()).GetID();
        	// ADSL and PSTN fields appear only for reason 10011034 and when the relWorkId is
        	// listed in their tables; JX appears for 10011007.
        	if (defaultReasonValue == 10011034 && rejectQueryAdsl != null && rejectQueryAdsl.containsKey(relWorkId)){
        		rejectReturnLayout.ShowADSL(windowLayout, rejectQueryArray.get(relWorkId)[1]);
        	}
        	if (defaultReasonValue == 10011034 && rejectQueryPstn != null && rejectQueryPstn.containsKey(relWorkId)){
        		rejectReturnLayout.ShowPSTN(windowLayout, rejectQueryArray.get(relWorkId)[2]);
        	}
        	if (defaultReasonValue == 10011007){
        		rejectReturnLayout.ShowJX(windowLayout, rejectQueryArray.get(relWorkId)[4]);
        	}
        	
        	EditText txtRemark = (EditText)windowLayout.findViewById(R.id.txtInputRemark);
        	// Slot 5 holds the saved remark.
        	txtRemark.setText(rejectQueryArray.get(relWorkId)[5]);
    	}
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
	    // e.g. index 0 of 3 steps gives "退单（1/3）".
	    builder.setTitle("退单（" + String.valueOf(rejectQueryCurtIindex + 1) + "/" + rejectQueryCount + "）");
	    builder.setView(scrollLayout);  
	    
	    // With 3 steps, indexes 0 and 1 get Next and index 2 gets Done.
	    if (rejectQueryCurtIindex < rejectQueryCount - 1) {
	    	builder.setNeutralButton("下一步",new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {			    		
		    		// Saves this step before opening the next, so going back later shows these
		    		// entries.
		    		rejectReturnLayout.saveTempData(windowLayout, relWorkId);
		    		showRejectQueryWindow(rejectQueryCurtIindex + 1,workid,sysid);
		    	} 
		    });
	    } else {
	    	builder.setNeutralButton("完成", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {			    		
		    		rejectReturnLayout.saveTempData(windowLayout, relWorkId);
		    		// Sends the reject for workid and sysid with the collected data, then clears
		    		// the step state.
		    		getDispatchOperationIFM().rejectDispatchIOM(workid, sysid);
		    		getDlgProgress().showProgress();
		    		
		    		rejectQueryArray = null;
		    		rejectQueryCount = 0;
		    	} 
		    });
	    }	    
	    
	    // Back appears from the second step on; this button does not save the current step.
	    if (rejectQueryCurtIindex > 0)
	    {
	    	builder.setPositiveButton("上一步",new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {
		    		showRejectQueryWindow(rejectQueryCurtIindex - 1,workid,sysid);
		    	}
		    });
	    }
	    
	    // Close drops the collected data and count.
	    builder.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		rejectQueryArray = null;
	    		rejectQueryCount = 0;
	    	}
	    });

	    // Kept in alertRejectQueryDialog; each step opens a new dialog.
	    alertRejectQueryDialog = builder.create();
	    
	    alertRejectQueryDialog.show();
    	
    }    
    
    /**
     * A fresh userConfigLayout receives the query reply.
     */
    private void showConfigUser(){    	    	    	
    	userConfigLayout = new UserConfigLayout(this);
		getDlgProgress().showProgress();
    	    		
    	QueryConfigRequest qcr = new QueryConfigRequest();
    	qcr.setUcSysId(curSysId);
    	qcr.setUcCurUserName(curUserName);
		getPomMinaClient().sendMessage(qcr);
    }
    
    private void getPhoneNumber()
	{
		// getLine1Number can return null when the SIM gives no number.
		mTelephonyManager = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE));
	    nativePhoneNumber = mTelephonyManager.getLine1Number();
	}
    
    private void startTelephony()
    {
		mPhoneStateListener = new PhoneStateListener(){
        	
            public void onSignalStrengthsChanged(SignalStrength signalStrength)
            {
              super.onSignalStrengthsChanged(signalStrength);
              int dBm;
              if(signalStrength.isGsm())
              {
            	  int asu = signalStrength.getGsmSignalStrength();
                  // GSM strength in asu becomes dBm by 2 × asu − 113, e.g. asu 15 gives −83 dBm.
                  dBm = asu * 2 - 113;
              }
              else
              {
                dBm = signalStrength.getCdmaDbm();
              }
              
              String str = mTelephonyManager.getNetworkOperator() + " " + mTelephonyManager.getNetworkOperatorName() + " " + String.valueOf(dBm);
              Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            }
          };
    }
    
    // Define a listener that responds to location updates
    private void startPosition(){
    	// Each fix toasts the coordinates and sends them on a new thread; send errors are ignored.
    	mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    	
		// Define a listener that responds to location updates
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location loc) {
				// A null location only shows a toast.
				if (loc != null) {
					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
					
					String output = "北纬：" + latitude + " 东经:"
							+ longitude;
					
					Toast.makeText(MainActivity.this, output, Toast.LENGTH_LONG)
							.show();
					
					// The fields are read when the thread runs.
					new Thread(new Runnable() {
						public void run() {
							try {
								SavePositionRequest sr = new SavePositionRequest(latitude,longitude);
								getPomMinaClient().sendMessage(sr);
							} catch (Exception ex) {}
						}
					}).start();
				} else {
					Toast.makeText(MainActivity.this, "无法获取位置信息.", Toast.LENGTH_SHORT).show();
				}
			}

			public void onProviderDisabled(String provider) {
				Toast.makeText(MainActivity.this, "没有打开定位服务. ", Toast.LENGTH_LONG).show();
			}

			public void onProviderEnabled(String provider) {
				Toast.makeText(MainActivity.this, "已经启动定位服务. ", Toast.LENGTH_LONG).show();
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				Toast.makeText(MainActivity.this, "onStatusChanged. ", Toast.LENGTH_LONG).show();
			}
		};
    }
    
    /**
     * 发送消息
     * @param retArray
     * @param action
     */
	public void sendMessage(String[] retArray,int action)
	{
		// Ignores null or empty arrays; element 0 becomes msgType and the whole array is passed on
		// as msgContent.
		if (retArray != null && retArray.length > 0)
		{
			Message msg = new Message();
	        Bundle b = new Bundle();
	        b.putString("msgType", retArray[0]);
	        b.putStringArray("msgContent", retArray);
	        b.putInt("action", action);
	        
	        msg.setData(b);
	        mainHander.sendMessage(msg);
		}		
	}
	
	/**
	 * 获取短信列表
	 */
	public void querySmsList()
	{
		// Refreshes page 1 of the current list in SMS mode.
		this.querySmsList(this.m_curListId, 1);
	}
	/**
	 * 获取短信列表
	 */
	public void querySmsList(int curListId , int curPage)
	{
		// Outside SMS mode the call does nothing and m_curListId keeps its value.
		if (bSmsFlag){
			this.m_curListId = curListId;
			this.smslistLayout.queryList(curListId,curPage);			
		}
	}
    /**
     * 获取列表数据
     */
    public void queryList(int curListId , int curPage)
    {
    	// The list id is stored before loading so queryList() refreshes this list.
    	this.m_curListId = curListId;
    	this.listLayout.queryList(curListId,curPage);
    	// Opening list 1 also deletes type-2 appointments and cancels notification 100.
    	if(curListId == 1){
    		deleteAppointment(2,-1);
    		cancelNotification(100);
    	}
    }
    
    public void cancelNotification(long notificationId){
    	NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The id is narrowed to int, as NotificationManager takes int ids.
        manager.cancel((int) notificationId);
    }
    
    // 刷新当前列表
    public void queryList(){
    	// Refreshes page 1 of the current list.
    	this.listLayout.queryList(this.m_curListId , 1);
    }
    
    /**
     * 加载首页页面
     */
    public void loadHomepageLayout(String responseString)
    {
    	// Needs a current group; without one it starts login.
    	if (curKey != null){
    		// Records the home page as the last screen (type 0).
    		saveLastOperation(0, 0, "");
    		
        	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
            
        	// The container keeps one child, which updateImageContent checks.
        	layout.removeAllViews();
            layout.addView(homepage);
            
            // Reuses the homepage instance built in onCreate.
            homepage.showHomepage(responseString);
    	}else{
    		//登录验证
    		loginSystem(true);
    	}
    }
    
    /** 获取首页待办信息 **/
    public void queryHomepage(){
    	// Without a current group it starts login instead.
    	if (curKey != null){
        	getDlgProgress().showProgress();
        	
        	// Requests counts for curKey, tagged "queryHome".
        	QueryLoopCountRequest qlcr = new QueryLoopCountRequest(curKey,"queryHome");
        	getPomMinaClient().sendMessage(qlcr);
    	}else{
    		//登录验证
    		loginSystem(true);
    	}
    }
    
    /**
     * 加载首页页面
     */
    public void loadHomepageLayout()
    {
    	// Needs a group list; without one it starts login.
    	if (listUserInfo != null){
        	saveLastOperation(0, 0, "");
        	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);        
        	layout.removeAllViews();
        	
        	// Builds a new HomepageLayout rather than reusing the field; updateImageContent's
        	// instanceof check still matches it.
        	HomepageLayout homepage=  new HomepageLayout(this);
            layout.addView(homepage);
    	}else{
    		//登录验证
    		loginSystem(true);
    	}
    }
    
    public void loadSmsListLayout()
    {
    	// Replaces the container's only child with the SMS list.
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
        
    	layout.removeAllViews();
        layout.addView(smslistLayout);
    }
    
    public void loadSmsDispatchLayout()
    {
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
        
    	layout.removeAllViews();
        layout.addView(smsdispatchLayout);
    }
    
    /**
     * 加载列表页面
     */
    public void loadListLayout()
    {
    	// Shows the list view that listLayout points to.
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);       
        layout.removeAllViews();
        layout.addView(listLayout);
    }
    
    /**
     * 加载工单详细页面
     */
    public void loadDispatchLayout()
    {
    	RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);     
        layout.removeAllViews();
        layout.addView(dispatchLayout);
    }

	public ShowdispatchHandler getShowdispatchHandler() {
		return showdispatchHandler;
	}

	public void setShowdispatchHandler(ShowdispatchHandler showdispatchHandler) {
		this.showdispatchHandler = showdispatchHandler;
	}

	public ListLayout getListLayout() {
		return listLayout;
	}
	
	public DispatchLayout getDispatchLayout() {
		return dispatchLayout;
	}

	/**
	 * Static, so it holds the last loaded or saved address for every instance.
	 */
	public static String getServerAddress() {
		return SERVER_ADDRESS;
	}

	public static void setServerAddress(String serverAddress) {
		SERVER_ADDRESS = serverAddress;
	}

	public DlgProgress getDlgProgress() {
		return dlgProgress;
	}
	
	public String getQuickQueryCondition() {
		return quickQueryCondition;
	}

	public void setQuickQueryCondition(String quickQueryCondition) {
		this.quickQueryCondition = quickQueryCondition;
	}

	public boolean isbSmsFlag() {
		return bSmsFlag;
	}

	public void setbSmsFlag(boolean bSmsFlag) {
		this.bSmsFlag = bSmsFlag;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		
		// Skipped until bCreateOver is set by the first call.
		if (bCreateOver)
		{
			if (listUserInfo != null){			
				Map<String, Object> map = listUserInfo.get(itemPosition);
				String strGrpId = (String) map.get("id");
				
				// A new selection updates the group, re-enables buttons and queries the home page;
				// picking the current group does nothing.
				if (!strGrpId.equals( curKey )) {
					curKey = strGrpId;
					// e.g. "2|7|88|xyz" gives system 2, group 7, user 88, name "xyz", and system 2
					// then hides the reject buttons.
					String[] keyParts = strGrpId.split("\\|");
					
					curSysId = Integer.parseInt(keyParts[0]);
					curGroupId = Integer.parseInt(keyParts[1]);
					userId = Integer.parseInt(keyParts[2]);	
					curUserName = keyParts[3];				
					
					User user = (User) map.get("user");					
					// The password comes from the User, since the key does not hold it.
					curPassword = user.getPassword();
					
					enableAllButton(true);
					
					queryHomepage();
				}
			}
		} else {
			// The first call only marks setup as done.
			bCreateOver = true;
		}
		return true;
	}
	
	public void changeAccessMode(int mode){
		// Modes 0 and 1 select that drop-down entry; larger values are ignored.
		if (mode <= 1) {
			ActionBar actionBar = getActionBar();
			actionBar.setSelectedNavigationItem(mode);
		}
	}
	
	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public int getSysId() {
		return sysId;
	}


	public void setSysId(int sysId) {
		this.sysId = sysId;
	}

	public POMClientHander getPomClientHander() {
		return pomClientHander;
	}


	public void setPomClientHander(POMClientHander pomClientHander) {
		this.pomClientHander = pomClientHander;
	}


	public POMMinaClient getPomMinaClient() {
		return pomMinaClient;
	}


	public void setPomMinaClient(POMMinaClient pomMinaClient) {
		this.pomMinaClient = pomMinaClient;
	}

	public int getCurGroupId() {
		return curGroupId;
	}

	public void setCurGroupId(int groupId) {
		this.curGroupId = groupId;
	}
	
	public int getCurSysId() {
		return curSysId;
	}

	public void setCurSysId(int curSysId) {
		this.curSysId = curSysId;
	}
	
	public String getCurUserName() {
		return curUserName;
	}


	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}
	
	public String getCurPassword() {
		return curPassword;
	}


	public void setCurPassword(String curPassword) {
		this.curPassword = curPassword;
	}


	public DispatchOperationIFM getDispatchOperationIFM() {
		return dispatchOperationIFM;
	}


	public void setDispatchOperationIFM(DispatchOperationIFM dispatchOperationIFM) {
		this.dispatchOperationIFM = dispatchOperationIFM;
	}
	
	public String getNativePhoneNumber() {
		return nativePhoneNumber;
	}

	public void setNativePhoneNumber(String nativePhoneNumber) {
		this.nativePhoneNumber = nativePhoneNumber;
	}
	
	public String getNativePhoneNumberInputValue() {
		return nativePhoneNumberInputValue;
	}

	public void setNativePhoneNumberInputValue(String nativePhoneNumberInputValue) {
		this.nativePhoneNumberInputValue = nativePhoneNumberInputValue;
	}
	
	public String queryNativePhoneNumberInputValue(){
		// Reads PHONE_NUMBER_INPUT on a joined thread, so the return value is the freshly read
		// one, or null if never saved.
		Thread t = new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
				nativePhoneNumberInputValue = preferences.getString("PHONE_NUMBER_INPUT", null);
			}
		});

		t.start();

		try {
			t.join();
		} catch (Exception ex) {
		}

		return nativePhoneNumberInputValue;
	}
	
	/**
	 * Saves on a thread that is not joined.
	 */
	public void saveNativePhoneNumberInputValue(final String phoneNumberInputValue){
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences preferences = getSharedPreferences("POM_CLIENT",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
	    		editor.putString("PHONE_NUMBER_INPUT", phoneNumberInputValue);
	    		editor.commit();
			}
		}).start();
	}

	public DlgUploadFile getDlgUploadFile() {
		return dlgUploadFile;
	}

	public void setDlgUploadFile(DlgUploadFile dlgUploadFile) {
		this.dlgUploadFile = dlgUploadFile;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera and picker results go to the upload dialog when one is set; other codes
                // are ignored.
                case Constants.CAMERA_WITH_DATA:
                case Constants.PHOTO_PICKED_WITH_DATA:
                	if (dlgUploadFile != null){
                		dlgUploadFile.onActivityResult(requestCode,resultCode,data);
                	}
                    break;
            }
        }
    }
	
	public void processNotify(String requestString){
		// Parses the notice string and hands it to notifyService.
		NotifyResponse notifyResponse = NotifyResponse.fromString(requestString);
		notifyService.showNotify(notifyResponse);
	}
	
	public boolean isbLoginFlag() {
		return bLoginFlag;
	}
	/**
	 * 回复通知
	 * @param notifyId
	 * @param csysId
	 * @param workid
	 * @param returnType
	 */
	public void returnNotify(int notifyId,int csysId,long workid,int returnType){
		// Sends a reply to a notice with an empty login number and the given ids and type.
		ReturnNotifyRequest rnr = new ReturnNotifyRequest();
		rnr.setLoginNo("");
		rnr.setNotifyId(notifyId);
		rnr.setSysId(csysId);
		rnr.setWorkId(workid);
		rnr.setReturnType(returnType);
		getPomMinaClient().sendMessage(rnr);
	}
	
}
