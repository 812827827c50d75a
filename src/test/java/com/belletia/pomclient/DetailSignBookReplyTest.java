/*
 * Tests the order list and detail page of MainActivity against the server from startServer:
 * viewing, signing, booking a customer and replying, including the error paths of each form.
 * rowButton reaches an order by waiting for the list, expanding the order's group and building
 * that row's view to find a button. detail waits until the detail page shows a given work id.
 * Results are checked against toasts, the requests and order state the server recorded, and rows
 * in the app's pom.db3 read through count. tapDay picks a day in the 选择日期 dialog by touching the
 * calendar view, as a finger would.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belletia.bean.ListItem;
import com.belletia.pomclient.layout.DispatchLayout;
import com.belletia.pomclient.layout.ListLayoutWidget;

import java.io.File;
import java.time.LocalDate;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11–14: detail, sign, book an appointment, reply an IFM order. */
@RunWith(RobolectricTestRunner.class)
public class DetailSignBookReplyTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the seed state of a fresh server.
		startServer();
	}

	@After
	public void tearDown() {
		// Leaves no activity, timer or dialog behind for the next test.
		closeApp();
	}

	@Test
	public void detailFromListShowsTabsProgressAndButtonsAndIsCachedForRefresh() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		main.findViewById(R.id.imageButtonNew).performClick();
		// The view button of a row opens that order's detail page.
		rowButton(main, 1001005, R.id.sheetListItemView).performClick();
		DispatchLayout detail = detail(main, 1001005);
		assertTrue(html(detail).contains("吴五"));
		// Each toggle reloads the web view with another tab, so html() reads only the tab just
		// chosen.
		detail.findViewById(R.id.toggleButtonEquiptment).performClick();
		assertTrue(html(detail).contains("东局"));
		detail.findViewById(R.id.toggleButtonAdsl).performClick();
		assertTrue(html(detail).contains("DSLAM"));
		detail.findViewById(R.id.toggleButtonDun).performClick();
		assertTrue(html(detail).contains("客户来电催修"));
		ProgressBar bar = (ProgressBar) detail.findViewById(R.id.progressBarDispatch);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Expects the progress the detail page shows for this order in the seed.
		assertEquals(30, bar.getProgress());
		assertTrue(detail.findViewById(R.id.buttonDispatchSign).isShown());
		// Viewing the detail stores the order in dispatch_info.
		assertEquals(1, count(main, "pom.db3", "select count(*) from dispatch_info where dispatch_id=1001005"));

		// Refresh unchecks the tabs and loads again. The wait ends when the basic tab is checked,
		// and the showDetail request must carry localData 1.
		detail.findViewById(R.id.refresh).performClick();
		CompoundButton basic = (CompoundButton) detail.findViewById(R.id.toggleButtonBasic);
		waitFor("the detail from the cache", () -> basic.isChecked());
		assertEquals(1, server.lastRequest("showDetail").getInt("localData"));
		assertTrue(html(detail).contains("吴五"));
	}

	@Test
	public void signFromListAndFromDetailRefreshesWithTheNewStatus() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		main.findViewById(R.id.imageButtonNew).performClick();
		rowButton(main, 1001002, R.id.sheetListItemSign).performClick();
		waitFor("the sign toast", () -> "工单签收成功".equals(ShadowToast.getTextOfLatestToast()));
		// Signing refreshes the list, whose title count drops to 9.
		waitFor("the refreshed list", () -> listTitle(main).equals("未签收派修单 [9]"));
		// The server records status 2 for a signed order.
		assertEquals(2, server.status(1001002));

		rowButton(main, 1001003, R.id.sheetListItemView).performClick();
		DispatchLayout detail = detail(main, 1001003);
		// Clears the toast from the first sign, so the next wait can only pass on a new toast.
		ShadowToast.reset();
		detail.findViewById(R.id.buttonDispatchSign).performClick();
		// A signed order's detail shows the return button, which is checked only once the reloaded
		// page has it.
		waitFor("the detail of the signed order", () -> "工单签收成功".equals(ShadowToast.getTextOfLatestToast())
				&& detail.findViewById(R.id.buttonDispatchReturn) != null && detail.findViewById(R.id.buttonDispatchReturn).isShown());
		assertEquals(2, server.status(1001003));
	}

	@Test
	public void bookFromDetailReservesAndFailedCallFromListOnlyKeepsACallBackReminder() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		main.findViewById(R.id.imageButtonNew).performClick();
		rowButton(main, 1001004, R.id.sheetListItemView).performClick();
		detail(main, 1001004).findViewById(R.id.buttonDispatchAppointment).performClick();
		dialog("选择呼出号码").findViewById(R.id.textLinkphone2).performClick();
		// The dial URI carries a fixed prefix, the work id and the chosen number, with each #
		// encoded as %23.
		assertEquals("tel:11616661,1001004%2313800000002%23", shadowOf(main).getNextStartedActivity().getDataString());
		AlertDialog booking = dialog("预约客户");
		Spinner day = booking.findViewById(R.id.spinner2);
		day.setSelection(2, false); // as a tap on the item: one selection event
		// Waits inside tapDay for the date dialog that the day spinner's selection opens.
		tapDay(10);
		// The spinner now shows this month with day 10.
		assertEquals(LocalDate.now().getMonthValue() + "月 10日", day.getSelectedItem().toString());
		click(booking, DialogInterface.BUTTON_POSITIVE);
		waitFor("the booking toast", () -> "工单预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reserve time sent to the server falls on the 10th of this month.
		assertTrue(server.order(1001004).getString("rtime").startsWith(LocalDate.now().withDayOfMonth(10).toString()));
		// A successful booking stores a reminder row of type 1 with the user's key.
		assertEquals(1, count(main, "pom.db3", "select count(*) from appointment where dispatch_id=1001004 and type_id=1 and key_str='1|10|101|zhang3'"));

		main.findViewById(R.id.imageButtonNew).performClick();
		rowButton(main, 1001006, R.id.sheetListItemReserve).performClick();
		dialog("选择呼出号码").findViewById(R.id.textLinkphone1).performClick();
		assertEquals("tel:11616661,1001006%2313800000001%23", shadowOf(main).getNextStartedActivity().getDataString());
		booking = dialog("预约客户");
		((RadioGroup) booking.findViewById(R.id.radioGroup1)).check(R.id.radio2);
		click(booking, DialogInterface.BUTTON_POSITIVE);
		waitFor("the call-back reminder", () -> count(main, "pom.db3", "select count(*) from appointment where dispatch_id=1001006 and type_id=0") == 1);
		assertEquals(1001004, server.lastRequest("reserve").getLong("workId"));
		assertFalse(server.order(1001006).optBoolean("reserved"));
	}

	@Test
	public void bookIomOrderAsksForTheTechniciansNumberAgainAfterTheOtherOutcome() throws Exception {
		MainActivity main = loginAs("wang5", "Cde34567", false);
		main.findViewById(R.id.imageButtonAppointment).performClick();
		rowButton(main, 3021001, R.id.sheetListItemReserve).performClick();
		AlertDialog booking = dialog("预约客户");
		RadioGroup outcome = booking.findViewById(R.id.radioGroup1);
		// Switching to the other outcome and back must show the phone field again for an IOM
		// order.
		outcome.check(R.id.radio2);
		outcome.check(R.id.radio0);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.layout_phoneNumber).getVisibility());
		((EditText) booking.findViewById(R.id.editTextPhoneNumber)).setText("13900000009");
		click(booking, DialogInterface.BUTTON_POSITIVE);
		waitFor("the booking toast", () -> "工单预约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13900000009", server.order(3021001).getString("reservePhone"));
	}

	@Test
	public void replySpeedOrderWithPhotoFromDetailAndOverdueOrderFromListWithOvertimeReason() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		main.findViewById(R.id.imageButtonReturn).performClick();
		rowButton(main, 1002003, R.id.sheetListItemView).performClick();
		detail(main, 1002003).findViewById(R.id.buttonDispatchReturn).performClick();
		AlertDialog reply = dialog("回复完成");
		// An empty form is rejected: a toast, no finish request, and the dialog still attached to
		// its window.
		click(reply, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入复测速率！", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("finish"));
		assertTrue(reply.getWindow().getDecorView().isAttachedToWindow());

		reply.findViewById(R.id.buttonFCDate).performClick();
		tapDay(10);
		assertEquals("10日", ((TextView) reply.findViewById(R.id.buttonFCDate)).getText().toString());
		((EditText) reply.findViewById(R.id.editTextFCSpeed)).setText("20");
		reply.findViewById(R.id.buttonFCAttFile).performClick();
		AlertDialog photo = dialog("添加附件");
		photo.findViewById(R.id.buttonTakePhote).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries an 8×8 bitmap in its "data" extra, and the photo view shows
		// it.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, photo.findViewById(R.id.imageView1).getVisibility());
		// The gallery with nothing picked, and then with a file that can't be read, leaves the photo as it was.
		for (Intent result : new Intent[] {new Intent(), new Intent().setData(Uri.fromFile(new File(main.getFilesDir(), "gone.jpg")))}) {
			photo.findViewById(R.id.buttonSelectFile).performClick();
			shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
			// Neither result may recycle the bitmap the photo view already shows.
			assertFalse(((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imageView1)).getDrawable()).getBitmap().isRecycled());
		}
		click(photo, DialogInterface.BUTTON_POSITIVE);
		click(reply, DialogInterface.BUTTON_POSITIVE);
		waitFor("the reply toast", () -> "工单回复成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject sent = server.lastRequest("finish");
		// The leibie, buwei and reason ids are the ones the dialog had selected, since the test
		// never changes them, plus the speed typed.
		assertEquals("22 501 30 20", sent.getInt("leibie") + " " + sent.getInt("buwei") + " " + sent.getInt("reason") + " " + sent.getString("fCSpeed"));
		assertTrue(sent.getString("fCDateTime").startsWith(LocalDate.now().withDayOfMonth(10).toString()));
		// The server records status 5 for a replied order.
		assertEquals(5, server.status(1002003));
		assertEquals('P', server.lastBase64("finish", "attFileContent")[1]); // the camera's picture as PNG

		main.findViewById(R.id.imageButtonReturn).performClick();
		rowButton(main, 1002002, R.id.sheetListItemReturnFinish).performClick();
		// This order is overdue, so confirming the reply opens the overtime-reason form before
		// anything is sent.
		click(dialog("回复完成"), DialogInterface.BUTTON_POSITIVE);
		AlertDialog overtime = dialog("回复完成-超时原因");
		((EditText) overtime.findViewById(R.id.editRepliesOverTimeReason)).setText("客户不在家");
		click(overtime, DialogInterface.BUTTON_POSITIVE);
		waitFor("the reply after the overtime form", () -> server.status(1002002) == 5);
		// The reason stays at the form's selection, and the content is the text typed.
		assertEquals("用户原因 客户不在家", server.order(1002002).getString("overTimeReason") + " " + server.order(1002002).getString("overTimeContent"));
		// After the two replies the list shows 2 unreplied orders.
		waitFor("the refreshed list", () -> listTitle(main).equals("未回复派修单 [2]"));

		// Part 其他部位 (368) has no reason to pick and needs its description.
		rowButton(main, 1002001, R.id.sheetListItemReturnFinish).performClick();
		reply = dialog("回复完成");
		select(reply, R.id.spinnerLeibie, "1");
		select(reply, R.id.spinnerBuwei, "368");
		// For part 368 the reason layout is hidden and the description becomes required.
		assertEquals(View.INVISIBLE, reply.findViewById(R.id.replyReasonLayout).getVisibility());
		click(reply, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入障碍说明！", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.editTextReasonText)).setText("管道被挖断");
		click(reply, DialogInterface.BUTTON_POSITIVE);
		waitFor("the 其他部位 reply", () -> server.status(1002001) == 5);
		sent = server.lastRequest("finish");
		assertEquals("368 管道被挖断", sent.getInt("buwei") + " " + sent.getString("balkContent"));
	}

	// ------------------------------------------------------------------ helpers

	/** Picks the spinner's entry with this dictionary id. */
	private static void select(AlertDialog dialog, int spinnerId, String id) {
		Spinner spinner = dialog.findViewById(spinnerId);
		// The "id" entries are compared as strings. The loop does not stop at a match, so with
		// duplicate ids the last one is selected.
		for (int i = 0; i < spinner.getCount(); i++)
			if (id.equals(((Map<?, ?>) spinner.getItemAtPosition(i)).get("id"))) spinner.setSelection(i);
		// Runs the selection listeners, which can change the dialog's other fields.
		idle();
	}

	/**
	 * Taps this day of the month that the 选择日期 dialog shows, after checking that its first layout left it open
	 * and that it opened once (a bounded run: a calendar that closes and reopens itself never lets idle() return).
	 */
	private static void tapDay(int day) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs at most 3000 tasks instead of idle(), so a calendar that keeps reopening fails the
		// assertions below instead of hanging.
		for (int n = 0; n < 3000 && !looper.isIdle(); n++) looper.runOneTask();
		AlertDialog calendar = findDialog("选择日期");
		// getShownDialogs also keeps closed dialogs, so a count of 1 proves the date dialog opened
		// only once.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> hasTitle(d, "选择日期")).count());
		assertTrue(calendar != null && calendar.isShowing());
		View month = shownMonth(calendar.getWindow().getDecorView());
		Rect cell = new Rect();
		// The month view's accessibility provider takes the day of the month as the virtual view
		// id, and gives that day cell's bounds.
		month.getAccessibilityNodeProvider().createAccessibilityNodeInfo(day).getBoundsInParent(cell);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the cell's centre, 50 ms apart, form the tap the month view turns
		// into a day click.
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.exactCenterX(), cell.exactCenterY(), 0));
		month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell.exactCenterX(), cell.exactCenterY(), 0));
		idle();
	}

	private static View shownMonth(View view) {
		// Depth-first search that returns the first SimpleMonthView with any visible area,
		// skipping month views off screen.
		if (view.getClass().getSimpleName().equals("SimpleMonthView") && view.getGlobalVisibleRect(new Rect())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownMonth(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static String listTitle(MainActivity main) {
		// Returns "" while another page is shown, so waits compare against a title without
		// failing.
		return page(main) instanceof ListLayoutWidget ? ((TextView) page(main).findViewById(R.id.listTitle)).getText().toString() : "";
	}

	/** The button of the list row for this order, its group expanded as a tap would, waiting for the list. */
	private static View rowButton(MainActivity main, long workId, int buttonId) {
		// One-element arrays let the waitFor lambda hand the list and group position back out.
		ExpandableListView[] list = new ExpandableListView[1];
		int[] pos = {-1};
		waitFor("the row of " + workId, () -> {
			if (!(page(main) instanceof ListLayoutWidget)) return false;
			list[0] = (ExpandableListView) page(main).findViewById(R.id.listList);
			for (int i = 0; list[0].getExpandableListAdapter() != null && i < list[0].getExpandableListAdapter().getGroupCount(); i++)
				if (((ListItem) list[0].getExpandableListAdapter().getGroup(i)).getWorkId() == workId) pos[0] = i;
			return pos[0] >= 0;
		});
		// Expanding first makes getGroupView build the row in its expanded state, the way a tap
		// leaves it.
		list[0].expandGroup(pos[0]);
		return list[0].getExpandableListAdapter().getGroupView(pos[0], true, null, list[0]).findViewById(buttonId);
	}

	/** The detail page once it shows this order. */
	private static DispatchLayout detail(MainActivity main, long workId) {
		// Checks the work id too, since the detail page of an earlier order can still be shown.
		waitFor("the detail of " + workId, () -> page(main) instanceof DispatchLayout
				&& main.getDispatchLayout().getDispatchId() == workId);
		return main.getDispatchLayout();
	}

	private static String html(DispatchLayout detail) {
		return shadowOf((WebView) detail.findViewById(R.id.webViewDispatch)).getLastLoadDataWithBaseURL().data;
	}

	private static int count(MainActivity main, String db, String sql) {
		// Expects queries that return one numeric value, such as count(*).
		return Integer.parseInt(query(main, db, sql));
	}
}
