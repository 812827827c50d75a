/*
 * Robolectric tests for the SMS side of the app: incoming orders, result messages and commands
 * sent by SMS. receiveSms builds a PDU and delivers it as an ordered SMS_RECEIVED broadcast. The
 * app then stores orders in sms.db3, reminders in pom.db3, and shows notifications, which the
 * tests read back through SQL queries and views. The SMS mode switch shows lists and a tabbed
 * detail built from the stored messages. Commands go out through SmsManager and are checked
 * through Robolectric's record of the last text sent. Only the tests that need a login start the
 * server.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31–35: orders, results and commands by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	/**
	 * Carries a fault number, a contact number with a second number in brackets, and a calling
	 * number. OTHER_ORDER has only a contact number.
	 */
	private static final String NEW_ORDER = "新故障：87654321(ADSL宽带)，联系电话：13800000000(6655443)，主叫号码：87654321，请及时处理";
	private static final String OTHER_ORDER = "新故障：22334455(PSTN电话)，联系电话：13900000000，请及时处理";

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void newOrderSmsNotifiesAndStoresOrderAndReminder() throws Exception {
		MainActivity main = launch();
		receiveSms("1065501055411101", NEW_ORDER);
		// The notification is looked up under 10000101, the same id the stored order row carries.
		Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10000101);
		assertEquals("接收到新故障", shadowOf(n).getContentTitle());
		assertEquals(NEW_ORDER, shadowOf(n).getContentText());
		// Joins the phone, type and status columns with '|', so one string checks the whole row.
		assertEquals("87654321|3|1", query(main, "sms.db3", "select balk_phone||'|'||pia_type||'|'||dispatch_status from dispatch_log_basic where dispatch_id=10000101"));
		// The new order also gets a reminder row with type 2.
		assertEquals("2", query(main, "pom.db3", "select type_id from appointment where dispatch_id=10000101"));
	}

	@Test
	public void wiringAdslAndDunSmsShowInTheSmsDetailTabs() throws Exception {
		MainActivity main = launch();
		receiveSms("1065501055411101", NEW_ORDER);
		// The follow-up messages come from other senders and are filed under the same order's
		// detail tabs.
		receiveSms("1065501055412101", "配线：局端1-2-3，分线盒A7");
		receiveSms("1065501055413101", "ADSL：端口DSLAM-5/2，账号ad123");
		receiveSms("1065501055415101", "预约即将超时");
		receiveSms("1065501055418101", "客户催修第1次");
		smsMode(main);
		openSmsOrder(main, 0);
		assertEquals(NEW_ORDER, detailText(main));
		main.findViewById(R.id.toggleButtonEquiptment).performClick();
		assertEquals("配线：局端1-2-3，分线盒A7", detailText(main));
		main.findViewById(R.id.toggleButtonAdsl).performClick();
		assertEquals("ADSL：端口DSLAM-5/2，账号ad123", detailText(main));
		main.findViewById(R.id.toggleButtonDun).performClick();
		// The dun tab joins its messages newest first, each followed by a blank line.
		assertEquals("客户催修第1次\r\n\r\n预约即将超时\r\n\r\n", detailText(main));
	}

	@Test
	public void smsModeListsOrdersByStatusOpensAndDeletesThem() throws Exception {
		startServer();
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		receiveSms("1065501055411101", NEW_ORDER);
		receiveSms("1065501055411102", OTHER_ORDER);
		receiveSms("1065501055410102", "签收，成功。");
		receiveSms("1065501055418102", "客户催修第1次");
		smsMode(main);
		// Each status list's title shows its count in brackets after two spaces.
		assertEquals("未签收派修单  (1)", listTitle(main));
		main.findViewById(R.id.buttonDun).performClick();
		assertEquals("被催修派修单  (1)", listTitle(main));
		main.findViewById(R.id.imageButtonAppointment).performClick();
		assertEquals("未预约派修单  (1)", listTitle(main));
		// After the successful sign result, the second order sits in the not-yet-appointed list,
		// and its detail offers the reply button.
		openSmsOrder(main, 0);
		assertEquals(OTHER_ORDER, detailText(main));
		assertNotNull(buttons(main).findViewById(R.id.buttonDispatchReturn));
		main.findViewById(R.id.deleteSms).performClick();
		click(dialog("确认删除吗？"), DialogInterface.BUTTON_POSITIVE);
		// Deleting the order from the detail empties that status list.
		assertEquals("未预约派修单  (0)", listTitle(main));

		main.findViewById(R.id.imageButtonNew).performClick();
		idle();
		ListView list = main.findViewById(R.id.listViewSms);
		assertEquals("87654321", ((TextView) list.getChildAt(0).findViewById(R.id.smsBalkPhone)).getText().toString());
		// The delete button on a list row removes the first order too, which leaves the order
		// table empty.
		list.getChildAt(0).findViewById(R.id.smsListDelete).performClick();
		click(dialog("确认删除吗？"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("未签收派修单  (0)", listTitle(main));
		assertEquals("0", query(main, "sms.db3", "select count(*) from dispatch_log_basic"));
	}

	@Test
	public void smsDetailCommandsGoToTheOrdersNumberAndReportTheSendResult() throws Exception {
		startServer();
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		receiveSms("1065501055411101", NEW_ORDER);
		smsMode(main);
		openSmsOrder(main, 0);
		buttons(main).findViewById(R.id.buttonDispatchSign).performClick();
		// The sign button sends QS. The toast then follows whatever result code the sent intent
		// reports.
		assertSent("QS");
		sentResult(Activity.RESULT_OK);
		assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
		sentResult(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals("短信发送失败", ShadowToast.getTextOfLatestToast());

		buttons(main).findViewById(R.id.buttonDispatchReject).performClick();
		// The SMS reject is sent as TD straight from the dialog, with no text entered.
		click(dialog("退回工单"), DialogInterface.BUTTON_POSITIVE);
		assertSent("TD");
		main.findViewById(R.id.toggleButtonEquiptment).performClick();
		// Opening the wiring and ADSL tabs without stored messages sends query commands PX and AD,
		// and the tab shows a waiting notice.
		assertSent("PX");
		assertEquals("已经发送查询配线请求，请稍候查看！", detailText(main));
		main.findViewById(R.id.toggleButtonAdsl).performClick();
		assertSent("AD");

		receiveSms("1065501055410101", "签收，成功。");
		main.findViewById(R.id.toggleButtonBasic).performClick();
		buttons(main).findViewById(R.id.buttonDispatchReturn).performClick();
		AlertDialog reply = dialog("回复完成");
		// The reply command is HF followed by the selected ids of the three spinners, where a
		// reason id of "0" is sent as -1 in the third place. For example, ids 3, 5 and 0 give "HF3
		// 5 -1 0".
		String command = "HF" + selectedId(reply, R.id.spinnerLeibie) + " " + selectedId(reply, R.id.spinnerBuwei) + " ";
		String reason = selectedId(reply, R.id.spinnerYuanyin);
		click(reply, DialogInterface.BUTTON_POSITIVE);
		assertSent(command + ("0".equals(reason) ? "-1" : reason) + " " + reason);

		// A failed result naming the rejected status makes the basic tab offer the confirm button,
		// which sends BH.
		receiveSms("1065501055410101", "签收，失败；因为当前派修单状态为：已驳回。");
		main.findViewById(R.id.toggleButtonBasic).performClick();
		buttons(main).findViewById(R.id.buttonConfirmRejected).performClick();
		assertSent("BH");
	}

	@Test
	public void resultSmsUpdatesTheOrdersRow() throws Exception {
		MainActivity main = launch();
		receiveSms("1065501055411101", NEW_ORDER);
		String row = "select dispatch_status||'|'||appoint_flag from dispatch_log_basic where dispatch_id=10000101";
		receiveSms("1065501055410101", "签收，成功。");
		// A successful sign sets the status to 2 and clears the appointment flag. The reminder row
		// is then removed, which is why that check waits.
		assertEquals("2|0", query(main, "sms.db3", row));
		waitFor("the reminder removed", () -> query(main, "pom.db3", "select count(*) from appointment").equals("0"));
		receiveSms("1065501055410101", "预约，成功。");
		assertEquals("2|1", query(main, "sms.db3", row));
		receiveSms("1065501055410101", "退单，失败；因为当前派修单状态为：已驳回。");
		// A failed reject that names the rejected status sets the row's status to 4.
		assertEquals("4|1", query(main, "sms.db3", row));
		receiveSms("1065501055410101", "回复完成，成功。");
		// A successful reply removes the order's row, so the query returns null.
		assertEquals(null, query(main, "sms.db3", row));
	}

	static void assertSent(String text) {
		idle();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Every command is sent to the same service number, whichever order it concerns.
		assertEquals("1000000000001101", sent.getDestinationAddress());
		assertEquals(text, sent.getText());
	}

	/** The radio's report on the last SMS sent. */
	static void sentResult(int code) throws Exception {
		// Firing the sent intent with a result code imitates the radio's report, and idle() lets
		// the app's receiver show its toast.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(RuntimeEnvironment.getApplication(), code, null);
		idle();
	}

	static String selectedId(AlertDialog dialog, int spinner) {
		// The spinners hold maps, and the command uses each selected map's "id" value.
		return String.valueOf(((Map<?, ?>) ((Spinner) dialog.findViewById(spinner)).getSelectedItem()).get("id"));
	}

	static View buttons(MainActivity main) {
		return main.findViewById(R.id.layoutDispatchOperationButton);
	}

	static String listTitle(MainActivity main) {
		return ((TextView) main.findViewById(R.id.smsListTitle)).getText().toString();
	}

	static void smsMode(MainActivity main) {
		((ToggleButton) main.findViewById(R.id.smsSwitch)).performClick();
		idle();
	}

	static void openSmsOrder(MainActivity main, int row) {
		shadowOf((ListView) main.findViewById(R.id.listViewSms)).performItemClick(row);
		idle();
	}

	static String detailText(MainActivity main) {
		return ((TextView) main.findViewById(R.id.smsDispatchView)).getText().toString();
	}

	/** Delivers an SMS as the system does: an ordered SMS_RECEIVED broadcast of one SMS-DELIVER PDU (UCS-2, up to 70 characters). */
	static void receiveSms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The sender length field counts digits, not bytes, and type 0x81 marks the address
		// format.
		pdu.writeBytes(new byte[] {0, 0x04, (byte) from.length(), (byte) 0x81}); // no SMSC, SMS-DELIVER, sender's length and type
		// Digits are packed two per byte with each pair swapped, and an odd count is padded with
		// F. For example, "1065501055411101" has 16 digits, and its first pair "10" is written as
		// 0x01.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int d = 0; d < digits.length(); d += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(d + 1) + digits.charAt(d), 16));
		}
		pdu.writeBytes(new byte[] {0, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x23}); // protocol, UCS-2, time stamp
		// UCS-2 takes two bytes per character, so the length field counts bytes, and 70 characters
		// fill 140 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
		// idle() runs the app's receiver before the test checks the database or notifications.
		idle();
	}
}
