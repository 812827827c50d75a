/*
 * Shows one dispatch order received by SMS and lets the user act on it by sending short coded SMS
 * commands. Each show method stores dispatchId, asks MainActivity to bring this layout forward,
 * reads that order's record from the SMS database under the app files directory, writes the text
 * into the single smsDispatchView, and checks the matching toggle button. The toggle buttons call
 * the show methods again with the stored dispatchId, so that field is the state that links views,
 * dialogs and every command sent through SendMessage. showSmsDispatchBasic has to run before
 * showRepliesDialog, because the dialog reads basicBean.
 */
package com.belletia.pomclient.layout.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belletia.Constants;
import com.belletia.db.DBSms;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.bean.SmsDispatchBasicBean;
import com.belletia.pomclient.bean.SmsDispatchDunBean;
import com.belletia.pomclient.layout.DispatchFinishLayout;
import com.belletia.pomclient.layout.DispatchRejectedLayout;
import com.belletia.pomclient.layout.DispatchUnappointmentLayout;
import com.belletia.pomclient.layout.DispatchUnsignLayout;
import com.belletia.pomclient.layout.RejectLayout;
import com.belletia.pomclient.layout.RepliesLayout;
import com.belletia.pomclient.layout.ReservationLayout;
import com.belletia.pomclient.operation.DispatchOperation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsDispatchLayout extends LinearLayout implements View.OnClickListener, DispatchOperation {

	/**
	 * Percent-encoded '#', since a bare '#' in a tel: URI would begin the fragment.
	 */
	private static final String SINGAL = Uri.encode("#");

	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private MainActivity mainContext = null;

	/**
	 * Operation panels, each given this as its callback; showButtonLayout places at most one of
	 * them, chosen by the order status.
	 */
	private DispatchUnsignLayout dispatchUnsignLayout = null;

	private DispatchUnappointmentLayout dispatchUnappointmentLayout = null;

	private DispatchFinishLayout dispatchFinishLayout = null;

	private DispatchRejectedLayout dispatchRejected = null;

	/**
	 * Set only by showSmsDispatchBasic; showRepliesDialog reads its piaType.
	 */
	private SmsDispatchBasicBean basicBean = null;
	private SmsDispatchDunBean dunBean = null;

	/**
	 * Stays -1 until a show method sets it; toggle clicks, deletion and every SMS command use it.
	 */
	private int dispatchId = -1;

	private AlertDialog dialog = null;

	private String balkPhone = null;

	private SendMessage sendMessage = null;

	/**
	 * Three slots: [0] contact number outside parentheses, [1] number inside them, [2] caller
	 * number.
	 */
	private String[] arrayLinkPhone = null;

	public SmsDispatchLayout(Context context) {
		super(context);

		// The context must be a MainActivity, otherwise this cast throws ClassCastException.
		mainContext = (MainActivity) context;
		sendMessage = new SendMessage(mainContext);

		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.sms_dispatchlog, this);

		dispatchUnsignLayout = new DispatchUnsignLayout(mainContext, this);
		dispatchUnappointmentLayout = new DispatchUnappointmentLayout(
				mainContext, this);
		dispatchFinishLayout = new DispatchFinishLayout(mainContext, this);
		dispatchRejected = new DispatchRejectedLayout(mainContext, this);

		ToggleButton buttonBasic = (ToggleButton) findViewById(R.id.toggleButtonBasic);
		buttonBasic.setOnClickListener(this);

		ToggleButton buttonEquiptment = (ToggleButton) findViewById(R.id.toggleButtonEquiptment);
		buttonEquiptment.setOnClickListener(this);

		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		buttonAdsl.setOnClickListener(this);

		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		buttonDun.setOnClickListener(this);

		ImageButton deleteSms = (ImageButton) findViewById(R.id.deleteSms);
		deleteSms.setOnClickListener(this);
	}

	/**
	 * 提取短信中的联系电话（括号外与括号内的号码）和主叫号码，存入arrayLinkPhone
	 */
	private void extractLinkPhone(String msg) {
		// Example: "联系电话：12345(678)，主叫号码：999" gives [0]="12345", [1]="678", [2]="999". The last
		// field has no trailing comma, so it runs to the end of the message.
		try {
			// The separator is the full-width comma, not ASCII ','.
			String endFlag = "，";
			// 联系电话
			String linkPhone = "";
			// Both labels are five characters long, so index1 + 5 is the first character after the
			// label.
			int index1 = msg.indexOf("联系电话：");
			if (index1 >= 0) {
				int index2 = msg.indexOf(endFlag, index1);
				if (index2 > 0) {
					linkPhone = msg.substring(index1 + 5, index2);
				} else {
					linkPhone = msg.substring(index1 + 5); 
				}
				int index3 = linkPhone.indexOf("(");
				// The test is > 0, not >= 0, so a number that starts with '(' is kept whole in
				// slot 0.
				if (index3 > 0) {
					arrayLinkPhone[0] = linkPhone.substring(0, index3);
					int index4 = linkPhone.indexOf(")");
					// If ')' is missing, index4 is -1 and substring throws, which leads to the
					// catch.
					arrayLinkPhone[1] = linkPhone.substring(index3 + 1, index4);
				} else {
					arrayLinkPhone[0] = linkPhone;
					arrayLinkPhone[1] = "";
				}
			} else {
				arrayLinkPhone[0] = "";
				arrayLinkPhone[1] = "";			
			}
			//主叫号码
			String callerPhone = "";
			index1 = msg.indexOf("主叫号码：");
			if (index1 >= 0) {
				int index2 = msg.indexOf(endFlag, index1);
				if (index2 > 0) {
					callerPhone = msg.substring(index1 + 5, index2);
				} else {
					callerPhone = msg.substring(index1 + 5); 
				}
				arrayLinkPhone[2] = callerPhone;
			} else {
				arrayLinkPhone[2] = "";
			}
		} catch (Exception e) {
			// Any exception, including a null msg, clears all three slots.
			arrayLinkPhone[0] = "";
			arrayLinkPhone[1] = "";
			arrayLinkPhone[2] = "";
		}
	}

	public void showSmsDispatchBasic(int dispatchId, int action) {

		this.dispatchId = dispatchId;
		mainContext.cancelNotification(dispatchId);

		mainContext.loadSmsDispatchLayout();

		// A fresh array each time, allocated before extractLinkPhone writes into it.
		arrayLinkPhone = new String[3];
		basicBean = DBSms.queryDispatchBeanBasic(
				mainContext.getFilesDir().toString(), dispatchId);

		// With no record, nothing on screen changes, but dispatchId has already been switched.
		if (basicBean != null) {

			balkPhone = basicBean.getBalkPhone();

			// queryList in the list layout records the list view with 1 and the list type; 2 with
			// the id records this dispatch view.
			mainContext.saveLastSmsOperation(2,
					dispatchId, "");

			ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
			// ADSL details can only be requested for piaType 3.
			if(basicBean.getPiaType() == 3) {
				buttonAdsl.setEnabled(true);
			} else {
				buttonAdsl.setEnabled(false);
			}
			
			TextView tv = (TextView) findViewById(R.id.smsDispatchView);
			
			extractLinkPhone(basicBean.getSmsMsg());

			tv.setText(basicBean.getSmsMsg());

			setButtonStatus(1);
			// The status chooses the operation panel, for example 1 shows the unsigned panel.
			showButtonLayout(basicBean.getStatus());

		}
	}
	
	/**
	 * 显示DUN短信信息
	 * @param dispatchId
	 * @param action
	 */
	public void showSmsDispatchDun(int dispatchId, int action) {

		this.dispatchId = dispatchId;
		
		mainContext.loadSmsDispatchLayout();

		dunBean = DBSms.queryDispatchBeanDun(
				mainContext.getFilesDir().toString(), dispatchId);

		// If no record is found, the text and toggles keep their previous state.
		if (dunBean != null) {

			mainContext.saveLastSmsOperation(2,
					dispatchId, "");

			TextView tv = (TextView) findViewById(R.id.smsDispatchView);
			tv.setText(dunBean.getDunMsgString());

			setButtonStatus(4);
		}
	}

	public void showSmsPeixian(int dispatchId) {

		this.dispatchId = dispatchId;

		mainContext.loadSmsDispatchLayout();

		StringBuffer sb = DBSms.queryDispatchPeixian(mainContext.getFilesDir()
				.toString(), dispatchId);

		// With no stored result, a notice is shown and a "PX" request is sent. Each visit that
		// still finds nothing sends another request.
		if (sb == null || sb.length() == 0) {
			if (sb == null) {
				sb = new StringBuffer();
			}
			sb.append("已经发送查询配线请求，请稍候查看！");

			sendMessage.sendSms(dispatchId, "PX", 1);
		}

		// Recorded whether or not a request was sent.
		mainContext.saveLastSmsOperation(2,
				dispatchId, "");

		TextView tv = (TextView) findViewById(R.id.smsDispatchView);
		tv.setText(sb.toString());

		setButtonStatus(2);
	}

	public void showSmsADSL(int dispatchId) {

		this.dispatchId = dispatchId;

		mainContext.loadSmsDispatchLayout();

		StringBuffer sb = DBSms.queryDispatchADSL(mainContext.getFilesDir()
				.toString(), dispatchId);

		// Same flow as the equipment view, using the "AD" request code.
		if (sb == null || sb.length() == 0) {
			if (sb == null) {
				sb = new StringBuffer();
			}
			sb.append("已经发送查询ADSL信息请求，请稍候查看！");

			sendMessage.sendSms(dispatchId, "AD", 1);
		}

		mainContext.saveLastSmsOperation(2,
				dispatchId, "");

		TextView tv = (TextView) findViewById(R.id.smsDispatchView);
		tv.setText(sb.toString());

		setButtonStatus(3);
	}

	public void showRepliesDialog() {

		 // Throws NullPointerException if the basic view has not loaded basicBean for this order.
		 final RepliesLayout dlgReplies = new RepliesLayout(mainContext,
				 String.valueOf(basicBean.getPiaType()),
				 dispatchId, 0L);

		AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
		builder.setIcon(R.drawable.ic_action_search);
		builder.setTitle("回复完成");
		builder.setView(dlgReplies);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				int reason = dlgReplies.getSelectedReason();
				// A reason of 0 becomes -1 only in the third field. The fourth field sends the raw
				// value, so category 3, part 5, reason 0 gives "HF3 5 -1 0".
				if(reason == 0) {
					reason = -1;
				}
				
				sendMessage.sendSms(dispatchId, "HF"
						   + dlgReplies.getSelectedLeibie() + " "
						   + dlgReplies.getSelectedBuwei() + " "
						   + reason + " "
						   + dlgReplies.getSelectedReason(),
						   1);
			}
		});

		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.setCancelable(true);
		builder.show();
	}

	public void showRejectDialog() {

		final RejectLayout dlgReject = new RejectLayout(mainContext);

		AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
		builder.setIcon(R.drawable.ic_action_search);
		builder.setTitle("退回工单");
		builder.setView(dlgReject);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Sends only "TD" with the id; nothing selected in RejectLayout is included.
				sendMessage.sendSms(dispatchId, "TD",
						1);
			}
		});

		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.setCancelable(true);
		builder.show();
	}

	public void closeDialog() {
		try {
			// Failures, such as when dialog is null, are printed rather than thrown.
			dialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A ToggleButton flips its own checked state when tapped, so this forces exactly one of the
	 * four on for typeId 1 to 4. Any other value leaves all four off.
	 */
	private void setButtonStatus(int typeId) {

		ToggleButton buttonBasic = (ToggleButton) findViewById(R.id.toggleButtonBasic);
		if (typeId == 1) {
			buttonBasic.setChecked(true);
		} else {
			buttonBasic.setChecked(false);
		}

		ToggleButton buttonPeixian = (ToggleButton) findViewById(R.id.toggleButtonEquiptment);
		if (typeId == 2) {
			buttonPeixian.setChecked(true);
		} else {
			buttonPeixian.setChecked(false);
		}

		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		if (typeId == 3) {
			buttonAdsl.setChecked(true);
		} else {
			buttonAdsl.setChecked(false);
		}
		
		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		if (typeId == 4) {
			buttonDun.setChecked(true);
		} else {
			buttonDun.setChecked(false);
		}
	}

	private void showButtonLayout(int crStatus) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutDispatchOperationButton);

		// Clearing first matters because a panel view can have only one parent, and adding it
		// again would throw IllegalStateException.
		layout.removeAllViews();

		// Status 3 and any unlisted status leave the button area empty.
		switch (crStatus) {
		case 1:
			layout.addView(dispatchUnsignLayout);
			break;
		case 2:
			layout.addView(dispatchUnappointmentLayout);
			break;
		case 4:
			layout.addView(dispatchRejected);
			break;
		case 5:
			layout.addView(dispatchFinishLayout);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The toggles re-show a different view of the same order, keeping the current dispatchId.
		switch (v.getId()) {
		case R.id.toggleButtonBasic:
			showSmsDispatchBasic(dispatchId, 1);
			break;
		case R.id.toggleButtonEquiptment:
			showSmsPeixian(dispatchId);
			break;
		case R.id.toggleButtonAdsl:
			showSmsADSL(dispatchId);
			break;
		case R.id.toggleButtonDun:
			this.showSmsDispatchDun(dispatchId, 4);
			break;
		case R.id.deleteSms:			
			// Deletion needs confirmation. It then removes the record from the database at
			// MainActivity.FILE_PATH and reloads the SMS list.
			new AlertDialog.Builder(mainContext)
			.setTitle("确认删除吗？")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击“确定”按钮之后的操作
					DBSms.deleteDispatch(MainActivity.FILE_PATH, dispatchId);
					mainContext.querySmsList();
				}
			})
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击“返回”按钮之后的操作
				}
			}).show();

			break;
		default:
			break;
		}
	}

	public int getDispatchId() {
		return dispatchId;
	}

	@Override
	public void signDispatch() {
		// Sign-for command code.
		sendMessage.sendSms(dispatchId, "QS", 1);
	}

	@Override
	public void confirmRejectedDispatch() {
		// Command code that acknowledges a rejected order.
		sendMessage.sendSms(dispatchId, "BH", 1);
	}

	/**
	 * Does nothing; the appointment flow lives in the overload that takes a phone number.
	 */
	@Override
	public void showAppointmentDialog() {
	}

	/**
	 * Dials a tel: URI made of an access prefix (chosen by device model), the dispatch id, the
	 * separator, the customer phone and the separator again. It then shows a dialog that works out
	 * the appointment time.
	 */
	public void showAppointmentDialog(final String phone) {

		StringBuffer sb = new StringBuffer();
		if (android.os.Build.MODEL.equals("Coolpad 7235")) {
			sb

					.append("tel:").append(Constants.ACCESS_NUMBER_CP7235)
					.append(this.getDispatchId()).append(Constants.SINGAL)
					.append(phone).append(Constants.SINGAL);
		} else {
			sb

					.append("tel:").append("11616661,")
					.append(this.getDispatchId()).append(Constants.SINGAL)
					.append(phone).append(Constants.SINGAL)
					;
		}

		// 预约外线
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(sb.toString()));
		// SIM卡索引
		callIntent.putExtra("subscription", 0);
		// ACTION_CALL dials straight away and needs the CALL_PHONE permission. The dialog is built
		// after the call starts.
		mainContext.startActivity(callIntent);
		// 预约内线完成动作
		final ReservationLayout dlgReservation = new ReservationLayout(mainContext,
				1);
		AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
		builder.setIcon(R.drawable.ic_action_search);
		builder.setTitle("预约客户");
		builder.setView(dlgReservation);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The attempt counts as successful only when radio0 is checked.
				boolean successFlag = false;
				if (dlgReservation.getRadioSuccessGroup()
						.getCheckedRadioButtonId() == R.id.radio0) {
					successFlag = true;
				}

				Date appointTime = new Date();

				if (successFlag) {

					// The spinner's item id is the day offset: 0 means today and 1 means tomorrow.
					// For 2, the date picked in the dialog replaces the whole time, and then hours
					// and minutes are set from their spinners.
					int day = (int) dlgReservation.getSpinnerDay()
							.getSelectedItemId();
					if (day > 0) {
						appointTime.setDate(appointTime.getDate() + day);

						if (day == 2) {
							appointTime.setTime(dlgReservation
									.getAppointDate().getTime());
						}
					}

					appointTime.setHours(Integer.parseInt(dlgReservation
							.getSpinnerHour().getSelectedItem().toString()));

					appointTime
							.setMinutes(Integer.parseInt(dlgReservation
									.getSpinnerMinute().getSelectedItem()
									.toString()));

				} else {
					// Date normalizes minute overflow, so 14:50 plus 30 becomes 15:20.
					appointTime.setMinutes(appointTime.getMinutes()
							+ Integer.parseInt(dlgReservation
									.getSpinnerNextTime().getSelectedItem()
									.toString()));
				}

				getDispatchId();
			}
		});

		builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.setCancelable(true);
		builder.show();

	}

	public void showSignDialog() {

	}

	@Override
	public void showReceipt() {

	}

	@Override
	public void fillProgress() {

	}

}
