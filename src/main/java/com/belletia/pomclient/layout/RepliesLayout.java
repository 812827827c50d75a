/*
 * Builds the reply form for a work order as a LinearLayout, or, with the one-argument constructor,
 * a smaller form that only picks an overtime reason. Three cascading spinners drive the main form:
 * picking a category reloads the part list from DBDictionary, and picking a part reloads the
 * reason list. The chosen ids sit in string fields that the int getters read back. When
 * isSpeedNoTrue is 1, extra rows collect an arrival date and time, a speed, a type and attached
 * files; their getters return null when the flag is 0. closeCalendar must follow a date dialog
 * opened from the date button, since it cancels that dialog.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.belletia.db.DBDictionary;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.dialog.DlgCalendar;
import com.belletia.pomclient.operation.RepliesAttFilesOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RepliesLayout extends LinearLayout{
	private MainActivity mainContext = null;
	/**
	 * Rows from DBDictionary, each a map with at least "id" and "name"; the adapters show "name"
	 * and the listeners read "id".
	 */
	private List<Map<String,String>> itemLeibie=null;
	private List<Map<String,String>> itemBuwei=null;
	private List<Map<String,String>> itemReason=null;
	private List<Map<String,String>> itemovertime=null;
	private String selectedLeibie = null;
	private String selectedBuwei = null;
	private String selectedReason = null;
	/**
	 * Hour and minute of the arrival time, taken straight from spinner positions.
	 */
	private int selectedTime1=0;
	private int selectedTime2=0;
	/**
	 * A value of 1 turns on the arrival rows in the full form; the getters treat 0 as off.
	 */
	private int isSpeedNoTrue;
	/**
	 * Numeric string that is parsed on every dictionary query, so a non-number throws
	 * NumberFormatException in the constructor.
	 */
	private String piaTypeId = null;
	/**
	 * Stays -1 until the full constructor sets it; it is passed to the attachment operation.
	 */
	private long workId = -1;
	private AlertDialog dlgCalendar = null;
	Button txtFCDate=null;
	/**
	 * Holds the date chosen in the calendar; getFCDateTime sets its hour and minute in place.
	 */
	private Date appointDate = new Date();
	private AdapterView.OnItemSelectedListener selectListenerLeibie=new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> parent, View v,int position, long id){
			// 取得被选中项
			selectedLeibie = itemLeibie.get(position).get("id");
			// A category with no parts leaves no part or reason of the previous category picked.
			selectedBuwei = null;
			selectedReason = null;
			Spinner spinnerBuwei = (Spinner)RepliesLayout.this.findViewById(R.id.spinnerBuwei);
			// The constructor uses this same query with -1 to get the top-level categories; here,
			// with the chosen category id, it gives the parts under that category.
			itemBuwei = DBDictionary.queryLeibie(mainContext.getFilesDir().toString(),Integer.parseInt(selectedLeibie),Integer.parseInt(piaTypeId),isSpeedNoTrue);
			// 构建SimpleAdapter，将spin_item 作为spinner_item的布局对象
			SimpleAdapter simpleAdapter = new SimpleAdapter(mainContext,itemBuwei,R.layout.spin_item,new String[]{"name"},new int[]{R.id.spinner_name});
			spinnerBuwei.setAdapter(simpleAdapter);
		}
		public void onNothingSelected(AdapterView<?> parent){}
	};	
	
	private AdapterView.OnItemSelectedListener selectListenerBuwei=new AdapterView.OnItemSelectedListener(){
		
		public void onItemSelected(AdapterView<?> parent, View v,int position, long id){
			// Reset before the reason list is rebuilt, so getSelectedReason gives 0 until a reason
			// is picked, and the reason listener treats id "0" as no choice.
			selectedReason = "0";
			// 取得被选中项
			selectedBuwei = itemBuwei.get(position).get("id");
			Spinner spinnerReason = (Spinner)RepliesLayout.this.findViewById(R.id.spinnerYuanyin);
			itemReason = DBDictionary.queryReason(mainContext.getFilesDir().toString(),Integer.parseInt(selectedBuwei),Integer.parseInt(piaTypeId));
			// 构建SimpleAdapter，将spin_item 作为spinner_item的布局对象
			SimpleAdapter simpleAdapter = new SimpleAdapter(mainContext,itemReason,R.layout.spin_item,new String[]{"name"},new int[]{R.id.spinner_name});
			spinnerReason.setAdapter(simpleAdapter);
			LinearLayout layout = (LinearLayout)findViewById(R.id.replyReasonLayout);
			// The reason row shows only when the first reason has a non-blank name; an empty list
			// or a blank first entry hides it.
			if(itemReason.size() > 0){
				String name =  itemReason.get(0).get("name");
				if(name!=null&&!name.trim().equals(""))
				layout.setVisibility(VISIBLE);
				else
					layout.setVisibility(INVISIBLE);	
			}else{
				layout.setVisibility(INVISIBLE);
			}	
			LinearLayout txtLayout = (LinearLayout)RepliesLayout.this.findViewById(R.id.replyReasonTextLayout);
			// Part id "368" needs free text; getBalkContent returns that text only while this row
			// is visible.
			if("368".equals(selectedBuwei)){
				txtLayout.setVisibility(VISIBLE);
			}else{
				txtLayout.setVisibility(INVISIBLE);
			}
		}
		public void onNothingSelected(AdapterView<?> parent){}
	};	
private AdapterView.OnItemSelectedListener selectListenerReason=new AdapterView.OnItemSelectedListener(){
		
		public void onItemSelected(AdapterView<?> parent, View v,int position, long id){
			selectedReason = itemReason.get(position).get("id");
			// An id of "0" leaves the text row as the part listener left it; otherwise reason ids
			// "76", "81" and "87" show it and all other ids hide it.
			if(!"0".equals(selectedReason)){
				LinearLayout txtLayout = (LinearLayout)RepliesLayout.this.findViewById(R.id.replyReasonTextLayout);
				if("76".equals(selectedReason)||"81".equals(selectedReason)||"87".equals(selectedReason)){
					txtLayout.setVisibility(VISIBLE);
				}else{
					txtLayout.setVisibility(INVISIBLE);
				}
			}
		}
		public void onNothingSelected(AdapterView<?> parent){}
	};
	RepliesAttFilesOperation rao;
	
	/**
	 * Overtime form: fills one spinner from the overtime reason table and records both the id and
	 * the name of the picked row. getSelOverTimeReason and getSelOverTimeReasonTxt read these
	 * back, and both stay null until a row is picked.
	 */
	public RepliesLayout(Context context) {
		super(context);
		mainContext = (MainActivity)context;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.activity_replies_overtime, this);
		spOverTime = (Spinner) findViewById(R.id.spinnerRepliesOverTimeReason);
		itemovertime = DBDictionary.queryOverTimeReason(mainContext.getFilesDir().toString());
		SimpleAdapter simpleAdapter = new SimpleAdapter(mainContext,itemovertime,R.layout.spin_item,new String[]{"name"},new int[]{R.id.spinner_name});
		spOverTime.setAdapter(simpleAdapter);
		spOverTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {	
				selOverTimeReason = itemovertime.get(position).get("id");
				selOverTimeReasonTxt = itemovertime.get(position).get("name");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	private Spinner spOverTime;

	/**
	 * Full reply form. An isSpeedNoTrue of 1 wires up the arrival date, time and attachment
	 * controls; any other value hides those rows and leaves txtFCDate null.
	 */
	public RepliesLayout(Context context,String piaTypeId,int isSpeedNoTrue,long workid) {
		super(context);
		workId = workid;
		this.piaTypeId = piaTypeId;
		this.isSpeedNoTrue = isSpeedNoTrue;
		mainContext = (MainActivity)context;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.activity_replies, this);
		LinearLayout fcDateTiemLeyout = (LinearLayout)findViewById(R.id.replyFCDateTimeLayout);
		LinearLayout fcSpeedLeyout = (LinearLayout)findViewById(R.id.replyFCSpeedLayout);
		LinearLayout fcTypeLeyout = (LinearLayout)findViewById(R.id.replyFCTypeLayout);
		if(isSpeedNoTrue == 1){//目前为抢修单 1抢修 
			fcDateTiemLeyout.setVisibility(VISIBLE);
			fcSpeedLeyout.setVisibility(VISIBLE);
			fcTypeLeyout.setVisibility(VISIBLE);
			txtFCDate = (Button)findViewById(R.id.buttonFCDate);
			Button btnAttFile = (Button)findViewById(R.id.buttonFCAttFile);	
			ArrayList<String> listHour = new ArrayList<String>();  
			// Hours run 0..23 and minutes 0..59, so a position is its value, and the field
			// defaults of 0 match position 0.
			for(int i=0;i<24;i++)   {  
			    listHour.add(String.valueOf(i));   
			}
			ArrayList<String> listMin = new ArrayList<String>();  
			for(int i=0;i<60;i++)   {  
			    listMin.add(String.valueOf(i));   
			}
			Spinner spinnerFCTime1 = (Spinner)findViewById(R.id.spinnerFCTime1);
			Spinner spinnerFCTime2 = (Spinner)findViewById(R.id.spinnerFCTime2);
			ArrayAdapter<String> adapterHour= new ArrayAdapter<String>(mainContext,
			    	android.R.layout.simple_spinner_item, listHour);
			ArrayAdapter<String> adapterMinute= new ArrayAdapter<String>(mainContext,
				    android.R.layout.simple_spinner_item, listMin);
			spinnerFCTime1.setAdapter(adapterHour);
			spinnerFCTime2.setAdapter(adapterMinute);
			spinnerFCTime1.setOnItemSelectedListener(selectFCTime1Listener);
			spinnerFCTime2.setOnItemSelectedListener(selectFCTime2Listener);
			btnAttFile.setOnClickListener(clickListenerAttFileDate);
			txtFCDate.setOnClickListener(clickListenerFCDate);
		}else{
			fcDateTiemLeyout.setVisibility(GONE);
			fcSpeedLeyout.setVisibility(GONE);
			fcTypeLeyout.setVisibility(GONE);
		}
		
		Spinner spinnerLeibie = (Spinner)findViewById(R.id.spinnerLeibie);
		Spinner spinnerBuwei = (Spinner)findViewById(R.id.spinnerBuwei);
		Spinner spinnerReason = (Spinner)findViewById(R.id.spinnerYuanyin);
		// Only the category spinner gets data here; the part and reason spinners are filled by the
		// listeners as selections cascade down.
		itemLeibie = DBDictionary.queryLeibie(mainContext.getFilesDir().toString(),-1,Integer.parseInt(piaTypeId),isSpeedNoTrue);
		// 构建SimpleAdapter，将spin_item 作为spinner_item的布局对象
		SimpleAdapter simpleAdapter = new SimpleAdapter(mainContext,itemLeibie,R.layout.spin_item,new String[]{"name"},new int[]{R.id.spinner_name});
		spinnerLeibie.setAdapter(simpleAdapter);
		// 将 spinner绑定选择监听器
		spinnerLeibie.setOnItemSelectedListener(selectListenerLeibie);
		spinnerBuwei.setOnItemSelectedListener(selectListenerBuwei);
		spinnerReason.setOnItemSelectedListener(selectListenerReason);
		
	}
	
	public String getSelOverTimeReason() {
		return selOverTimeReason;
	}
	public String getSelOverTimeReasonTxt() {
		return selOverTimeReasonTxt;
	}

	private String selOverTimeReason;
	private String selOverTimeReasonTxt;
	
	/**
	 * Cancels the dialog saved by clickListenerFCDate, so it throws if that dialog was never
	 * opened. The month goes to Date.setMonth, which counts from 0. The button then shows only the
	 * day: for example, day 7 gives "7日", which also stops getFCDateTime from treating the date as
	 * today.
	 */
	public void closeCalendar(int year,int month,int day){
		dlgCalendar.cancel();
		appointDate.setDate(1);	// so no step below runs past the end of a shorter month
		appointDate.setYear(year - 1900);
		appointDate.setMonth(month);
		appointDate.setDate(day);
		StringBuffer sb = new StringBuffer();
		sb.append(day).append("日");
		txtFCDate.setText(sb.toString());
	}
	
	private AdapterView.OnItemSelectedListener selectFCTime1Listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
			selectedTime1 = position;
		  }
		  public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private AdapterView.OnItemSelectedListener selectFCTime2Listener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
			selectedTime2 = position;
		  }
		  public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private OnClickListener clickListenerFCDate = new OnClickListener() {
		public void onClick(View v) {
		   // Keeps the shown dialog in dlgCalendar so that closeCalendar can dismiss it.
		   DlgCalendar cv = new DlgCalendar(mainContext,RepliesLayout.this);
		   dlgCalendar = new AlertDialog.Builder(mainContext).setView(cv).setTitle("选择日期").setCancelable(true).show();
		}
	};
	
	private OnClickListener clickListenerAttFileDate = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap makes a new operation, replacing any earlier one whose files getArrFiles
			// would otherwise have returned.
			rao = new RepliesAttFilesOperation(mainContext,workId,1);
			rao.showAttFilesProgress();
		}
	};
	
	public int getSelectedLeibie(){
		// Ids are numeric strings; when nothing has been selected yet, the result is 0.
		return selectedLeibie==null?0:Integer.parseInt(selectedLeibie);
	}
	public int getSelectedBuwei(){
		return selectedBuwei==null?0:Integer.parseInt(selectedBuwei);
	}
	public int getSelectedReason(){
		return selectedReason==null?0:Integer.parseInt(selectedReason);
	}
	public String getRemark(){
		EditText et = (EditText)findViewById(R.id.editTextShuoming);
		return et.getText().toString();
	}
	/**
	 * Returns null whenever the free-text row is hidden, so text typed before the row was hidden
	 * is not returned.
	 */
	public String getBalkContent(){
		LinearLayout txtLayout = (LinearLayout)findViewById(R.id.replyReasonTextLayout);
		if(txtLayout.getVisibility() == VISIBLE){
			EditText et = (EditText)findViewById(R.id.editTextReasonText);
			return et.getText().toString();
		}else{
			return null;
		}
	}
	
	/**
	 * 获取急修单 到场时间
	 * */
	public String getFCDateTime(){
		String fctime = null;
		// A flag of 0 means there is no arrival time; any other value builds one.
		if(isSpeedNoTrue == 0){
			return null;
		}else{
			Button btnfcdate = (Button)findViewById(R.id.buttonFCDate);
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			Date curDate;
			// While the button still reads "今天", the current time is used; after closeCalendar has
			// changed the label, the saved appointDate is used.
			if("今天".equals(btnfcdate.getText())){
				curDate = new Date(System.currentTimeMillis());
			}else{
				curDate = appointDate;
			}
			// Sets the hour and minute on the chosen Date itself and keeps its seconds: with hour
			// 9 and minute 5, the result ends in "09:05:" followed by those seconds.
			curDate.setHours(selectedTime1);
			curDate.setMinutes(selectedTime2);
			fctime = formatter.format(curDate); 
		}
		return fctime;
	}
	
	public String getFCSpeed(){
		if(isSpeedNoTrue == 0){
			return null;
		}else{
			EditText et = (EditText)findViewById(R.id.editTextFCSpeed);
			return et.getText().toString();
		}
	}
	
	public String getFCType(){
		if(isSpeedNoTrue == 0){
			return null;
		}else{
			RadioGroup rb = (RadioGroup)findViewById(R.id.radioFangShi);
			// Returns "1" for the user radio button and "2" for anything else, including no choice
			// at all.
			return (rb.getCheckedRadioButtonId()==R.id.radioButtonYongHu)?"1":"2";
		}
	}
	
	public byte[] getArrFiles() {
		// Stays null until the attachment button has created rao.
		if(isSpeedNoTrue !=0 && rao!=null){
			return rao.getFileByteArray();
		}
		return null;
	}
}
