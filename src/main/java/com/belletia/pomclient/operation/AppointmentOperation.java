/*
 * Drives the appointment flow for one work order. doAppoint first decides whether the customer
 * number must be chosen. showAppointmentDialog then dials the customer and opens a form for the
 * result and the appointment time. The confirm handler records the outcome in the local database
 * on a worker thread. Only a successful appointment goes on to the server: submitAppointmentInfo
 * is posted back to the UI thread and sends the reserve request using the strAppointTime,
 * phoneNumber and reason fields that the form filled in.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belletia.Constants;
import com.belletia.db.DBOperation;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.layout.ReservationLayout;
import com.belletia.pomclient.layout.ShowLinkphoneLayout;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppointmentOperation {
	/**
	 * Shared formatter that produces the "yyyy-MM-dd HH:mm:ss" text sent to the server as the
	 * reserve time.
	 */
	private static SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String strAppointTime = null;//预约时间
	private String balkPhone = null;//派单电话
	private String balkNo;
	private long workId;
	private MainActivity mainContext = null;//主Activity
	/**
	 * Holds the number-chooser dialog opened by chooseNumber, so that closeDialog can dismiss it
	 * later.
	 */
	private AlertDialog dialog = null;//对话窗
	private int operationType = 1;//派单标识
	private int sysId = 1;//系统隶属
	private String phoneNumber = null;//客户电话
    private String[] phones;
    /**
     * Stays 1 unless a successful appointment reads a reason from the form.
     */
    private int reason = 1;//预约原因
    public AppointmentOperation(MainActivity mainContext, 
            String balkNo,long workId, String[] phones,
            String balkPhone, int operationType, int sysId) {
        this.mainContext = mainContext;
        this.balkNo = balkNo;
        this.workId = workId;
        this.phones = phones;
        this.balkPhone = balkPhone;
        this.operationType = operationType;
        this.sysId = sysId;
    }
    
    /**
     * phones needs at least three non-null entries, and entry 0 is the default number. The chooser
     * opens only when entry 1 or entry 2 is non-empty and differs from entry 0. For example,
     * {"A","A",""} dials "A" directly, while {"A","B",""} opens the chooser.
     */
    public void doAppoint() {
        if(!phones[0].equals(phones[1]) && !"".equals(phones[1])||
                !phones[0].equals(phones[2]) && !"".equals(phones[2])){
            chooseNumber();
        }else{
            showAppointmentDialog(phones[0]);
        }
    }
	/**选择联系电话
     */
    public void chooseNumber(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        final ShowLinkphoneLayout dlgShow = new ShowLinkphoneLayout( mainContext, phones,this);
        builder.setIcon(R.drawable.ic_action_search);
        builder.setTitle("选择呼出号码");
        builder.setView(dlgShow);
        builder.setCancelable(true);
        dialog = builder.show();
    }
    /**预约客户
     * @param phone 呼出号码
     */
	public void showAppointmentDialog(String phone) {
		// The dial string is "tel:", then a prefix that depends on the device model, then workId
		// and the phone number, each followed by Constants.SINGAL.
		StringBuffer sb = new StringBuffer();
        if(Build.MODEL.equals("Coolpad 7235")) {
        	sb.append("tel:").append(Constants.ACCESS_NUMBER_CP7235)
        		.append(workId).append(Constants.SINGAL).append(phone).append(Constants.SINGAL);
        	
        } else {
        	sb.append("tel:").append("11616661,")
        		.append(workId).append(Constants.SINGAL).append(phone).append(Constants.SINGAL);
        }
        Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse(sb.toString()));
        callIntent.putExtra("subscription", 0);
        mainContext.startActivity(callIntent); 
        final ReservationLayout  dlgReservation =  new ReservationLayout( mainContext, sysId);
    	
        TextView et = (TextView) dlgReservation.findViewById(R.id.editTextPhoneNumber);
        // Pre-fills the form with the number that mainContext returns, but only when it is not
        // blank.
        this.phoneNumber = mainContext.queryNativePhoneNumberInputValue();
        if (phoneNumber != null && !phoneNumber.trim().equals("")) {
        	et.setText(phoneNumber);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setIcon(R.drawable.ic_action_search);
        builder.setTitle("预约客户");
        builder.setView(dlgReservation);
        builder.setPositiveButton("确  定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The mShowing field handle lets a failed check keep the form open and
						// lets a valid submit close it.
						Field field = mainContext.getDialogField(dialog);
						EditText et = (EditText) dlgReservation.findViewById(R.id.editTextPhoneNumber);
						phoneNumber = et.getText().toString();
					
						// For sysId 2 a contact number is required, so a blank entry goes to
						// submitCheckError and nothing is saved or sent.
						if (sysId == 2
								&& (phoneNumber == null || phoneNumber.trim().equals(""))) {
							mainContext.submitCheckError(dialog, field, "请输入您的联系电话!");
						} else {
							mainContext.saveNativePhoneNumberInputValue(phoneNumber);//调用主界面的方法保存手机号码
							
							boolean successFlag = false;
							RadioGroup radioSuccess = dlgReservation.getRadioSuccessGroup();
							// Only the radio0 button counts as a successful appointment; any other
							// choice takes the failure path.
							if (radioSuccess.getCheckedRadioButtonId() == R.id.radio0) {
								successFlag = true;
							}
							
							final Date appointTime = new Date();

							if (successFlag) {
								// A day index above 0 moves the date forward that many days, and
								// index 2 replaces the whole moment with getAppointDate(). The
								// spinner hour and minute are applied after that. For example,
								// index 1 with 14 and 30 chosen gives tomorrow at 14:30.
								int day = (int) dlgReservation.getSpinnerDay().getSelectedItemId();
								if (day > 0) {
									appointTime.setDate(appointTime.getDate() + day);
									if (day == 2) {
										appointTime.setTime(dlgReservation.getAppointDate().getTime());
									}
								}
								appointTime.setHours(Integer.parseInt(dlgReservation.getSpinnerHour().getSelectedItem().toString()));
								appointTime.setMinutes(Integer.parseInt(dlgReservation.getSpinnerMinute().getSelectedItem().toString()));
								reason = dlgReservation.getReason();
							} else {
								// On failure the time is now plus the minutes chosen in the
								// next-time spinner; choosing 30 gives half an hour from now.
								appointTime.setMinutes(appointTime.getMinutes() + Integer.parseInt(dlgReservation.getSpinnerNextTime().getSelectedItem().toString()));
							}
							
							// Final copies are needed because the worker Runnable captures them.
							final long dispatchId = workId;
							final boolean succeeded = successFlag;
							
							new Thread(new Runnable(){

								@Override
								public void run() {
									try {
										if (succeeded) {
											// strAppointTime is set here, before the Runnable is
											// posted, because submitAppointmentInfo reads this
											// field when it builds the request.
											strAppointTime = sdf.format(appointTime);
											
											// The second timestamp is one hour (60 * 60 * 1000 =
											// 3,600,000 ms) before the appointment time.
											DBOperation.insertSuccess(mainContext.getFilesDir().toString(), dispatchId, 
													balkNo, balkPhone, new Timestamp(appointTime.getTime()), new Timestamp(
															appointTime.getTime() - 60 * 60 * 1000), sysId, mainContext.getCurKey());
											// insertSuccess prints its own errors, so the reserve
											// is sent either way. It runs on the main thread,
											// because it shows the progress dialog.
											mainContext.runOnUiThread(new Runnable() {
												public void run() {
													submitAppointmentInfo();
												}
											});
						                } else {
											// A failed appointment is only written to the local
											// store, and no request goes to the server.
											DBOperation.insertFailuer(mainContext.getFilesDir().toString(), dispatchId, balkNo, balkPhone, 
													new Timestamp(appointTime.getTime()), sysId, mainContext.getCurKey());
										}
									} catch(Exception ex) {
										ex.printStackTrace();
									}
								}
								
							}).start();

							// The progress indicator appears only on the success path, which is
							// the only path that sends a server request.
							if (successFlag) {
								mainContext.getDlgProgress().showProgress();
							}

							// The form closes at once while the database work goes on in the
							// worker thread.
							mainContext.closeDialog(dialog, field);
						}

					}
				});
        builder.setNegativeButton("取  消",new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int whichButton) {
							Field field = mainContext.getDialogField(dialog);
				            mainContext.closeDialog(dialog, field);
						}
        			});
        
        builder.setCancelable(true);
        builder.show();
	
	}
		
	 /**
	  * Sends the reserve request with an empty remark, using the time, phone number and reason
	  * that the confirm handler left in the fields.
	  */
	 public void submitAppointmentInfo() {
        //提交预约信息服务
		mainContext.getDispatchOperationIFM().reserveDispatch(workId, strAppointTime,"", phoneNumber, operationType, reason);
        mainContext.getDlgProgress().showProgress();
    }
    
	/**
	 * Dismisses the number-chooser dialog; any exception from the dismissal is printed and
	 * ignored.
	 */
	public void closeDialog() {
	        try {
	            dialog.dismiss();
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
}
