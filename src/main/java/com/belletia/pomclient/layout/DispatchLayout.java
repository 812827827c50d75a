/*
 * Shows one work order in a WebView with four tabbed HTML sections, plus a row of action buttons
 * chosen by the order's status. queryDispatch sends the detail request. The reply is shown by one
 * of three showDispatch variants: a full response, a simple response whose basic, equipment and
 * ADSL sections are read back from the local database, or a pre-split string array. Each variant
 * fills the same fields (order id, phones, HTML sections, type id) before rendering. Tab clicks
 * and the operation callbacks then read those fields, so a show call must run first; sysId picks
 * both the tab labels and the status-to-button mapping.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.belletia.bean.request.ShowDetailRequest;
import com.belletia.bean.response.ShowDetailResponse;
import com.belletia.bean.response.ShowDetailSimpleResponse;
import com.belletia.db.DBOperation;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.operation.AppointmentOperation;
import com.belletia.pomclient.operation.CustSignOperation;
import com.belletia.pomclient.operation.DispatchOperation;
import com.belletia.pomclient.operation.FillProgressOperation;
import com.belletia.pomclient.operation.FinishOperation;
import com.belletia.pomclient.operation.RejectOperation;

import java.io.FileOutputStream;

import org.kobjects.base64.Base64;

/**
 * 工单处理页面布局类
 * 
 */
public class DispatchLayout extends LinearLayout implements View.OnClickListener, DispatchOperation {

	/**
	 * The host activity; the constructor casts the context to it, so this layout can only be built
	 * inside a MainActivity.
	 */
	private MainActivity mainContext = null;

	/**
	 * Id of the order on screen, 0 until a show call sets it; the refresh button and every
	 * operation callback act on this id.
	 */
	private long dispatchId = 0;

	/**
	 * Comma-separated contact numbers exactly as received; each show call splits them into
	 * arrayLinkPhone.
	 */
	private String phone = null;

	/**
	 * The four button rows are built once in the constructor and reused; showButtonLayout attaches
	 * at most one of them at a time.
	 */
	private DispatchButtonLayout dispatchUnsignLayout = null;
	private DispatchButtonLayout dispatchUnappointmentLayout = null;
	private DispatchButtonLayout dispatchFinishLayout = null;
	private DispatchButtonLayout dispatchRejected = null;

	private String balkNo = null;

	private String balkPhone = null;

	/**
	 * Cached HTML for each tab, replayed by onClick; a null ADSL or Dun section disables that tab,
	 * while null equipment or basic sections are not checked.
	 */
	private String peixianHtml = null;
	private String adslHtml = null;
	private String dunHtml = null;
	private String basicHtml = null;

	private String piaTypeId = null;

	/**
	 * True when the second or third number is non-empty and differs from the first; recomputed by
	 * every show call.
	 */
	private boolean showLinkPhoneDetail = false;

	/**
	 * Up to three contact numbers; each show call resets all slots to "" before copying, so a
	 * shorter list leaves empty strings, not the previous order's numbers.
	 */
	private String[] arrayLinkPhone = { "", "", "" };

	/**
	 * Dismissed and cleared by closeDialog when set.
	 */
	private AlertDialog dialog = null;

	/**
	 * System id of the shown order: 1 selects one tab label set and status mapping, any other
	 * value the alternative set.
	 */
	private int sysId = 1;
	
	/**
	 * Passed to FinishOperation; the string-array show variant resets it to 0.
	 */
	private int isSpeedNoTrue;

	/**
	 * Kept so closeCustSignDialog can close the dialog opened by showReceipt.
	 */
	private CustSignOperation custSignOperation = null;

	public DispatchLayout(Context context) {
		super(context);
		mainContext = (MainActivity) context;
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.dispatchlog, this);
		// Each row gets this layout as its DispatchOperation, so their buttons call back into the
		// methods below.
		dispatchUnsignLayout = new DispatchUnsignLayout(mainContext, this);
		dispatchUnappointmentLayout = new DispatchUnappointmentLayout(mainContext, this);
		dispatchFinishLayout = new DispatchFinishLayout(mainContext, this);
		dispatchRejected = new DispatchRejectedLayout(mainContext, this);
		WebView webView = (WebView) findViewById(R.id.webViewDispatch);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Zoom controls are on and the page opens at 150 percent.
		webView.setInitialScale(150);
		ToggleButton buttonBasic = (ToggleButton) findViewById(R.id.toggleButtonBasic);
		buttonBasic.setOnClickListener(this);
		ToggleButton buttonEquipment = (ToggleButton) findViewById(R.id.toggleButtonEquiptment);
		buttonEquipment.setOnClickListener(this);
		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		buttonAdsl.setOnClickListener(this);
		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		buttonDun.setOnClickListener(this);
		ImageButton imagebutton = (ImageButton) findViewById(R.id.refresh);
		imagebutton.setOnClickListener(this);
		// Matches the field's initial value; setButtonText is not called here, so the tabs keep
		// their inflated labels until a reply arrives with a different sysId.
		sysId = 1;
	}

	/**
	 * 查询工单（小包）
	 * 
	 * @param dispatchId
	 * @param action
	 */
	public void queryDispatch(long dispatchId, int action) {
		// Records this query as the last operation before anything is sent.
		mainContext.saveLastOperation(2, dispatchId, "");
		// Number of locally stored records for this order, sent to the server as the request's
		// localData.
		int dispatchCount = DBOperation.queryDispatchCount(mainContext.getFilesDir().toString(), dispatchId);
		ShowDetailRequest request = new ShowDetailRequest();
		request.setAction(action);
		request.setDeptId(mainContext.getCurGroupId());
		request.setLoginNo(mainContext.getCurUserName());
		request.setSysId(mainContext.getCurSysId());
		request.setUserId(mainContext.getUserId());
		request.setWorkId(dispatchId);
		request.setSrc(MainActivity.FILE_PATH);
		request.setLocalData(dispatchCount);
		// The progress dialog is shown before sending so it covers the wait for the reply.
		mainContext.getDlgProgress().showProgress();
		mainContext.getPomMinaClient().sendMessage(request);
	}

	/**
	 * Clears the cache, loads the HTML as UTF-8 data, then checks only the tab matching typeId (1
	 * basic, 2 equipment, 3 ADSL, 4 Dun).
	 */
	private void showDispatchContent(String html, int typeId) {
		WebView wv = (WebView) findViewById(R.id.webViewDispatch);
		wv.clearCache(true);
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		this.setButtonStatus(typeId);
	}

	/**
	 * Relabels the equipment, ADSL and Dun tabs for sysId 1 or for any other value; the basic tab
	 * keeps the same label in both sets, and only its plain text is set.
	 */
	private void setButtonText() {

		ToggleButton buttonBasic = (ToggleButton) findViewById(R.id.toggleButtonBasic);
		ToggleButton buttonEquipment = (ToggleButton) findViewById(R.id.toggleButtonEquiptment);
		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		if (sysId == 1) {
			buttonBasic.setText("基本信息");
			buttonEquipment.setText("设备信息");
			buttonEquipment.setTextOn("设备信息");
			buttonEquipment.setTextOff("设备信息");
			buttonAdsl.setText("ADSL");
			buttonAdsl.setTextOn("ADSL");
			buttonAdsl.setTextOff("ADSL");
			buttonDun.setText("催修信息");
			buttonDun.setTextOn("催修信息");
			buttonDun.setTextOff("催修信息");
		} else {
			buttonBasic.setText("基本信息");
			buttonEquipment.setText("资源信息");
			buttonEquipment.setTextOn("资源信息");
			buttonEquipment.setTextOff("资源信息");
			buttonAdsl.setText("施工信息");
			buttonAdsl.setTextOn("施工信息");
			buttonAdsl.setTextOff("施工信息");
			buttonDun.setText("处理过程");
			buttonDun.setTextOn("处理过程");
			buttonDun.setTextOff("处理过程");
		}
	}

	/**
	 * 小包处理页面
	 * 
	 * @param responseString
	 */
	public void showDispatch(String responseString) {
		// Renders a full reply. The raw sections are saved first so a later simple reply for the
		// same order can be rebuilt from the database.
		mainContext.loadDispatchLayout();
		ShowDetailResponse response = ShowDetailResponse.fromString(responseString);
		// 保存工单的原始信息到数据库
		DBOperation.insertDispatch(mainContext.getFilesDir().toString(), response.getWorkId(), response.getBalkNo(),
				response.getfBalkNo(), response.getBalkPhone(), response.getBasic1(), response.getPeixian(),
				response.getAdsl(), response.getPiaType());
		// Tabs are relabelled only when the system id changes, so repeated orders from one system
		// skip the work.
		if (response.getSysId() != this.sysId) {
			this.sysId = response.getSysId();
			setButtonText();
		}
		// The basic page is basic1 followed by basic2; String.valueOf turns a null basic1 into the
		// text "null". Only basic1 is stored locally, while basic2 always comes from the reply.
		String html = new StringBuilder(String.valueOf(response.getBasic1())).append(response.getBasic2()).toString();
		dispatchId = response.getWorkId();
		mainContext.cancelNotification(dispatchId);
		// A non-empty signature is Base64-decoded and written over FILE_PATH + "sign.jpg"; any
		// decode or write failure is printed and the page still renders.
		String signString = response.getSign();
		if (signString != null && !signString.equals("")) {
			try {
				byte[] content = Base64.decode(signString);
				FileOutputStream fos = new FileOutputStream(MainActivity.FILE_PATH + "sign.jpg");
				try {
					fos.write(content);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int crStatus = response.getStatus();
		phone = response.getPhone();
		balkNo = response.getBalkNo();
		peixianHtml = response.getPeixian();
		adslHtml = response.getAdsl();

		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		if (adslHtml == null) {
			buttonAdsl.setEnabled(false);
		} else {
			buttonAdsl.setEnabled(true);
		}
		// Example: phone "111,222" gives ["111","222",""] after the reset and copy loops.
		String[] tmp = phone.split(",");
		for (int index = 0; index < arrayLinkPhone.length; index++) {
			arrayLinkPhone[index] = "";
		}
		for (int index = 0; index < tmp.length; index++) {
			arrayLinkPhone[index] = tmp[index];
		}

		// Example: "111,111" gives false, since the second number equals the first and the third
		// is empty; "111,222" gives true.
		if ((!arrayLinkPhone[0].equals(arrayLinkPhone[1]) && !"".equals(arrayLinkPhone[1]))
				|| (!arrayLinkPhone[0].equals(arrayLinkPhone[2]) && !"".equals(arrayLinkPhone[2]))) {
			showLinkPhoneDetail = true;
		} else {
			showLinkPhoneDetail = false;
		}

		dunHtml = response.getDun();
		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		if (dunHtml == null) {
			buttonDun.setEnabled(false);
		} else {
			buttonDun.setEnabled(true);
		}
		balkPhone = response.getBalkPhone();
		piaTypeId = String.valueOf(response.getPiaType());
		isSpeedNoTrue=response.getIsSpeedNoTrue();
		basicHtml = html;

		int action = response.getAction();
		WebView webView = (WebView) findViewById(R.id.webViewDispatch);

		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		// A blank page is loaded first so the previous order's content is replaced before the new
		// basic tab is drawn.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		this.showDispatchContent(html, 1);
		// The button row follows crStatus; action 1 also opens the appointment dialog at once.
		this.showButtonLayout(crStatus);
		if (action == 1) {
			this.showAppointmentDialog();
		}

		// The deadline bar is shown while crStatus is below 5 for sysId 1, or below 2 otherwise,
		// and hidden after that. The ratio is clamped to 0..100 percent; for example 0.375 gives
		// 37.
		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBarDispatch);
		double ratio = response.getRatio();
		if (response.getSysId() == 1) {
			if (crStatus < 5) {
				pb.setVisibility(View.VISIBLE);
				if (ratio >= 1.0) {
					pb.setProgress(100);
				} else if (ratio <= 0.0) {
					pb.setProgress(0);
				} else {
					pb.setProgress((int) (ratio * 100));
				}
			} else {
				pb.setVisibility(View.INVISIBLE);
			}
		} else {
			if (crStatus < 2) {
				pb.setVisibility(View.VISIBLE);
				if (ratio >= 1.0) {
					pb.setProgress(100);
				} else if (ratio <= 0.0) {
					pb.setProgress(0);
				} else {
					pb.setProgress((int) (ratio * 100));
				}
			} else {
				pb.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Renders a simple reply. The basic1, equipment and ADSL sections come from the local record
	 * saved by showDispatch(String), so that record must already exist for this order.
	 */
	public void showDispatchSimple(String responseString) {
		mainContext.loadDispatchLayout();
		ShowDetailSimpleResponse response = ShowDetailSimpleResponse.fromString(responseString);
		// Indexes 4, 5 and 6 follow insertDispatch's argument order after the work id: basic1,
		// equipment HTML, ADSL HTML.
		String[] localData = DBOperation.queryDispatch(mainContext.getFilesDir().toString(), response.getWorkId());
		String strBasic = localData[4];
		String strPei = localData[5];
		String strAdsl = localData[6];

		if (response.getSysId() != this.sysId) {
			this.sysId = response.getSysId();
			setButtonText();
		}
		String html = new StringBuilder(String.valueOf(strBasic)).append(response.getBasic2()).toString();
		dispatchId = response.getWorkId();
		mainContext.cancelNotification(dispatchId);
		String signString = response.getSign();
		if (signString != null && !signString.equals("")) {
			try {
				byte[] content = Base64.decode(signString);
				FileOutputStream fos;
				fos = new FileOutputStream(MainActivity.FILE_PATH
						+ "sign.jpg");
				try {
					fos.write(content);
				} finally {
					fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		int crStatus = response.getStatus();
		phone = response.getPhone();
		balkNo = response.getBalkNo();
		peixianHtml = strPei;
		adslHtml = strAdsl;

		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		if (adslHtml == null) {
			buttonAdsl.setEnabled(false);
		} else {
			buttonAdsl.setEnabled(true);
		}
		String[] tmp = phone.split(",");
		for (int index = 0; index < arrayLinkPhone.length; index++) {
			arrayLinkPhone[index] = "";
		}
		for (int index = 0; index < tmp.length; index++) {
			arrayLinkPhone[index] = tmp[index];
		}

		if ((!arrayLinkPhone[0].equals(arrayLinkPhone[1]) && !"".equals(arrayLinkPhone[1]))
				|| (!arrayLinkPhone[0].equals(arrayLinkPhone[2]) && !"".equals(arrayLinkPhone[2]))) {
			showLinkPhoneDetail = true;
		} else {
			showLinkPhoneDetail = false;
		}

		dunHtml = response.getDun();
		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		if (dunHtml == null) {
			buttonDun.setEnabled(false);
		} else {
			buttonDun.setEnabled(true);
		}
		balkPhone = response.getBalkPhone();
		piaTypeId = String.valueOf(response.getPiaType());
		isSpeedNoTrue=response.getIsSpeedNoTrue();
		basicHtml = html;

		int action = response.getAction();
		WebView webView = (WebView) findViewById(R.id.webViewDispatch);

		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		this.showDispatchContent(html, 1);
		this.showButtonLayout(crStatus);
		if (action == 1) {
			this.showAppointmentDialog();
		}

		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBarDispatch);
		double ratio = response.getRatio();
		if (response.getSysId() == 1) {
			if (crStatus < 5) {
				pb.setVisibility(View.VISIBLE);
				if (ratio >= 1.0) {
					pb.setProgress(100);
				} else if (ratio <= 0.0) {
					pb.setProgress(0);
				} else {
					pb.setProgress((int) (ratio * 100));
				}
			} else {
				pb.setVisibility(View.INVISIBLE);
			}
		} else {
			if (crStatus < 2) {
				pb.setVisibility(View.VISIBLE);
				if (ratio >= 1.0) {
					pb.setProgress(100);
				} else if (ratio <= 0.0) {
					pb.setProgress(0);
				} else {
					pb.setProgress((int) (ratio * 100));
				}
			} else {
				pb.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 小包处理页面
	 * 
	 * @param retArray
	 */
	public void showDispatch(String[] retArray, int action) {
		// Renders a reply already split into fields: 1 HTML, 2 id, 3 status, 5 initial tab, 6
		// phones, 7 balk number, 8 to 10 tab sections, 11 balk phone, 12 type id, 16 to 18 times.
		// A non-numeric field throws NumberFormatException.
		mainContext.loadDispatchLayout();
		String html = retArray[1];
		dispatchId = Integer.parseInt(retArray[2]);
		mainContext.cancelNotification(dispatchId);
		int crStatus = Integer.parseInt(retArray[3]);
		int typeId = Integer.parseInt(retArray[5]);
		phone = retArray[6];
		balkNo = retArray[7];
		peixianHtml = retArray[8];
		adslHtml = retArray[9];

		ToggleButton buttonAdsl = (ToggleButton) findViewById(R.id.toggleButtonAdsl);
		if (adslHtml == null) {
			buttonAdsl.setEnabled(false);
		} else {
			buttonAdsl.setEnabled(true);
		}
		String[] tmp = phone.split(",");
		for (int index = 0; index < arrayLinkPhone.length; index++) {
			arrayLinkPhone[index] = "";
		}
		for (int index = 0; index < tmp.length; index++) {
			arrayLinkPhone[index] = tmp[index];
		}

		if ((!arrayLinkPhone[0].equals(arrayLinkPhone[1]) && !"".equals(arrayLinkPhone[1]))
				|| (!arrayLinkPhone[0].equals(arrayLinkPhone[2]) && !"".equals(arrayLinkPhone[2]))) {
			showLinkPhoneDetail = true;
		} else {
			showLinkPhoneDetail = false;
		}

		dunHtml = retArray[10];
		ToggleButton buttonDun = (ToggleButton) findViewById(R.id.toggleButtonDun);
		if (dunHtml == null) {
			buttonDun.setEnabled(false);
		} else {
			buttonDun.setEnabled(true);
		}
		balkPhone = retArray[11];
		piaTypeId = retArray[12];
		// Array replies carry no speed flag, so it is reset rather than kept from the previous
		// order.
		isSpeedNoTrue=0;
		basicHtml = html;
		WebView webView = (WebView) findViewById(R.id.webViewDispatch);

		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		// Unlike the other variants, the initial checked tab comes from retArray[5] while the
		// shown HTML is still the basic page.
		this.showDispatchContent(html, typeId);
		this.showButtonLayout(crStatus);
		if (action == 1) {
			this.showAppointmentDialog();
		}

		// Progress here is elapsed time rather than a ratio, using the crStatus < 5 rule whatever
		// the system id.
		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBarDispatch);
		long nAcceptTime = Long.parseLong(retArray[16]);
		long nEndTime = Long.parseLong(retArray[17]);
		long currentTime = Long.parseLong(retArray[18]);
		if (crStatus < 5) {
			pb.setVisibility(View.VISIBLE);
			if (currentTime > nEndTime) {
				pb.setProgress(100);
			} else if (currentTime < nAcceptTime) {
				pb.setProgress(0);
			} else {
				// Float division avoids integer truncation; accept 1000, end 3000, current 2500
				// gives 1500 / 2000 * 100 = 75.
				pb.setProgress((int) ((float) (currentTime - nAcceptTime) / (nEndTime - nAcceptTime) * 100.0F));
			}
		} else {
			pb.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 显示回访对话框
	 */
	@Override
	public void showRepliesDialog() {

		// Runs the finish flow for the current order, using the type and speed flag stored by the
		// last show call.
		FinishOperation finishOperation = new FinishOperation(mainContext, getDispatchId(), piaTypeId, isSpeedNoTrue, 1);
		finishOperation.doFinish();
	}

	/**
	 * 显示驳回对话框
	 */
	@Override
	public void showRejectDialog() {

		RejectOperation rejectOperation = new RejectOperation(mainContext, getDispatchId(), 1);
		// The operation is published on mainContext.rejectOperation before doReject starts.
		mainContext.rejectOperation = rejectOperation;
		rejectOperation.doReject();
	}

	/**
	 * 关闭当前正在打开的对话框
	 */
	@Override
	public void closeDialog() {

		// Any failure while dismissing is printed and swallowed, so callers can call this whatever
		// the dialog's state.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void fillProgress() {

		FillProgressOperation fillProgressOperation = new FillProgressOperation(mainContext, getDispatchId(), 1);
		fillProgressOperation.doFillProgress();

	}

	@Override
	public void confirmRejectedDispatch() {

		// Sends the confirmation through the main activity's interface, then shows the progress
		// dialog until the reply arrives.
		mainContext.getDispatchOperationIFM().confirmDispatch(getDispatchId(), 1);
		mainContext.getDlgProgress().showProgress();
	}

	@Override
	public void signDispatch() {

		mainContext.getDispatchOperationIFM().signDispatch(getDispatchId(), 1);
		mainContext.getDlgProgress().showProgress();
	}
	
	/**
	 * 显示预约对话框
	 */
	@Override
	public void showAppointmentDialog() {
		// Passes the arrayLinkPhone array itself, not a copy, so a later show call rewrites the
		// numbers it holds.
		AppointmentOperation appointmentOperation = new AppointmentOperation(mainContext, balkNo, getDispatchId(), 
				arrayLinkPhone, balkPhone, 1, sysId);
		appointmentOperation.doAppoint();
	}

	/**
	 * Checks the one tab matching typeId 1 to 4; any other value unchecks all four.
	 */
	private void setButtonStatus(int typeId) {

		ToggleButton buttonBasic = (ToggleButton) findViewById(R.id.toggleButtonBasic);
		if (typeId == 1) {
			buttonBasic.setChecked(true);
		} else {
			buttonBasic.setChecked(false);
		}

		ToggleButton buttonEquipment = (ToggleButton) findViewById(R.id.toggleButtonEquiptment);
		if (typeId == 2) {
			buttonEquipment.setChecked(true);
		} else {
			buttonEquipment.setChecked(false);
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

	/**
	 * 显示操作按钮
	 */
	private void showButtonLayout(int crStatus) {

		// Clears the row and attaches at most one button layout. For sysId 1, status 1, 2, 4 and 5
		// map to unsigned, unappointed, rejected and finished; otherwise 0 and 1 map to unsigned
		// and unappointed. Other statuses leave the row empty, and refresh runs after attaching.
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutDispatchOperationButton);
		layout.removeAllViews();
		if (sysId == 1) {
			switch (crStatus) {
			case 1:
				layout.addView(dispatchUnsignLayout);
				dispatchUnsignLayout.refresh();
				break;
			case 2:
				layout.addView(dispatchUnappointmentLayout);
				dispatchUnappointmentLayout.refresh();
				break;
			case 4:
				layout.addView(dispatchRejected);
				dispatchRejected.refresh();
				break;
			case 5:
				layout.addView(dispatchFinishLayout);
				dispatchFinishLayout.refresh();
				break;
			default:
				break;
			}
		} else {
			switch (crStatus) {
			case 0:
				layout.addView(dispatchUnsignLayout);
				dispatchUnsignLayout.refresh();
				break;
			case 1:
				layout.addView(dispatchUnappointmentLayout);
				dispatchUnappointmentLayout.refresh();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Tab clicks replay cached HTML without a network call; the refresh button re-queries the
		// current order with action -1.
		switch (v.getId()) {
		case R.id.toggleButtonBasic:
			this.showDispatchContent(basicHtml, 1);
			break;
		case R.id.toggleButtonEquiptment:
			this.showDispatchContent(peixianHtml, 2);
			break;
		case R.id.toggleButtonAdsl:
			this.showDispatchContent(adslHtml, 3);
			break;
		case R.id.toggleButtonDun:
			this.showDispatchContent(dunHtml, 4);
			break;
		case R.id.refresh:
			this.queryDispatch(dispatchId, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * @return dispatchId
	 */
	public long getDispatchId() {

		return dispatchId;
	}

	/**
	 * @return phone
	 */
	public String getPhone() {

		return phone;
	}

	/**
	 * @return balkNo
	 */
	public String getBalkNo() {

		return balkNo;
	}

	/**
	 * @return balkPhone
	 */
	public String getBalkPhone() {

		return balkPhone;
	}

	/**
	 * 显示客户签字对话框
	 * 
	 * @see com.belletia.pomclient.operation.DispatchOperation#showReceipt()
	 */
	@Override
	public void showReceipt() {
		// The layout's current height and width size the signature dialog; the operation is kept
		// for closeCustSignDialog.
		custSignOperation = new CustSignOperation(mainContext, getDispatchId(), DispatchLayout.this.getHeight(),
				DispatchLayout.this.getWidth(), 1);
		custSignOperation.doCustSign();
	}

	public void closeCustSignDialog() {

		// Closes and forgets the signature operation; a second call does nothing.
		if (custSignOperation != null) {
			custSignOperation.closeDialog();
			custSignOperation = null;
		}
	}
}
