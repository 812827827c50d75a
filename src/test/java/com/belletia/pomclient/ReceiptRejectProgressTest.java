/*
 * Robolectric tests for finishing IOM orders, customer receipts, rejecting IFM and IOM orders,
 * confirming a rejected order and recording progress. Each test logs in, opens an order's detail
 * or its expanded list row through detail and row, and then works the dialogs returned by
 * AppTestSupport.dialog. Results are checked through toasts and through what the server recorded:
 * order status, request fields and uploaded attachments. The static helpers for signing, PNG
 * checks and view search are package-visible and make no use of a particular test's state.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belletia.bean.ListItem;
import com.belletia.pomclient.dialog.SignView;
import com.belletia.pomclient.layout.DispatchLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.*;

/** Jobs 15–20: IOM finish, customer receipt, reject (IFM, IOM), confirm a rejected order, record progress. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRejectProgressTest {
	/**
	 * These are the first four bytes of the PNG signature. assertPng compares an uploaded image's
	 * head against them.
	 */
	static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void finishIomOrderWithSetTopBoxesAndSignature() throws Exception {
		MainActivity main = loginAs("wang5", "Cde34567", false);
		// Order 3021001 from the unreplied list has set-top boxes, so its reply button opens the
		// IPTV list first.
		detail(main, R.id.imageButtonReturn, 3021001).findViewById(R.id.buttonDispatchReturn).performClick();
		AlertDialog iptv = dialog("IPTV列表");
		// Each of the two boxes is tapped and given a number, STB-0 and STB-1, in its own edit
		// dialog.
		for (int i = 0; i < 2; i++) {
			ListView boxes = iptv.findViewById(R.id.listViewIptv);
			boxes.performItemClick(boxes.getChildAt(i), i, i);
			AlertDialog edit = dialog("填写机顶盒编号");
			((EditText) edit.findViewById(R.id.editTextIptvStbId)).setText("STB-" + i);
			click(edit, BUTTON_POSITIVE);
		}
		click(iptv, BUTTON_POSITIVE);
		// Confirming the box list leads to the signature pad. The finish is sent only after
		// signing.
		sign(dialog("客户签字"));
		waitFor("the result", () -> "工单回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.status(3021001));
		assertPng(server.lastAttachments("finish").get(0));
		// Box index 1 carries the second number entered, STB-1.
		assertEquals("STB-1", server.order(3021001).getJSONArray("listIptv").getJSONObject(1).getString("iptvBoxId"));
		// op 1: the detail is shown again, now without buttons
		waitFor("the detail refreshed", () -> page(main) instanceof DispatchLayout
				&& ((ViewGroup) main.findViewById(R.id.layoutDispatchOperationButton)).getChildCount() == 0);

		// from the list: an order without set-top boxes goes straight to the pad
		row(main, R.id.imageButtonReturn, 3021003).findViewById(R.id.sheetListItemReturnFinish).performClick();
		// Order 3021003 has no boxes, so the list row's finish button opens the pad directly. The
		// request carries operationType 2.
		sign(dialog("客户签字"));
		waitFor("the finished order", () -> server.status(3021003) == 2);
		assertEquals(2, server.lastRequest("finish").getInt("operationType"));
	}

	@Test
	public void customerReceiptSendsSignature() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		detail(main, R.id.imageButtonReturn, 1002001).findViewById(R.id.buttonUploadSign).performClick();
		// The negative answer to the receipt question still leads to the signature pad. It is
		// recorded on the order as satisfied 2.
		click(dialog("客户回执"), BUTTON_NEGATIVE);
		AlertDialog pad = dialog("客户签字");
		sign(pad);
		waitFor("the result", () -> "上传客户回执操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.order(1002001).getInt("satisfied"));
		assertPng(server.lastBase64("custSign", "fileContent"));
		// After a successful upload the pad has left the screen.
		assertFalse(onScreen(pad));
	}

	@Test
	public void rejectIfmOrderNeedsTextAndOverdueAsksOvertimeReason() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		detail(main, R.id.imageButtonNew, 1001007).findViewById(R.id.buttonDispatchReject).performClick();
		// Sending with the text empty is refused with a toast before any request, and the dialog
		// stays available.
		click(dialog("退回工单"), BUTTON_POSITIVE);
		assertEquals("请填写退单说明", ShadowToast.getTextOfLatestToast());
		AlertDialog reject = dialog("退回工单");
		((EditText) reject.findViewById(R.id.ifmRejectContents)).setText("客户已自行修复");
		click(reject, BUTTON_POSITIVE);
		// The first send with text does not reject order 1001007. The dialog stays open with the
		// overtime rows shown, and the status is still 1.
		waitFor("the overtime rows", () -> reject.findViewById(R.id.LinearLayoutOverTimeReason).getVisibility() == View.VISIBLE);
		assertEquals(1, server.status(1001007));
		assertTrue(onScreen(reject));
		((EditText) reject.findViewById(R.id.editOverTimeReason)).setText("客户不在家");
		// The second send carries the overtime reason, rejects the order (status 3) and closes the
		// dialog.
		click(reject, BUTTON_POSITIVE);
		waitFor("the result", () -> "退单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.status(1001007));
		assertEquals("客户不在家", server.lastRequest("reject").getString("overTimeContent"));
		assertFalse(onScreen(reject));
	}

	@Test
	public void rejectIomOrderWalksRelatedOrdersOrShowsRefusal() throws Exception {
		MainActivity main = loginAs("wang5", "Cde34567", false);
		detail(main, R.id.imageButtonReturn, 3021005).findViewById(R.id.buttonDispatchReject).performClick();
		click(dialog("退回工单"), BUTTON_POSITIVE);
		// The server refuses to reject order 3021005 and its message is shown as the toast.
		waitFor("the refusal", () -> "已完成配线，不允许退单".equals(ShadowToast.getTextOfLatestToast()));

		detail(main, R.id.imageButtonReturn, 3021002).findViewById(R.id.buttonDispatchReject).performClick();
		click(dialog("退回工单"), BUTTON_POSITIVE);
		// Order 3021002 has a related order. Each related order gets its own numbered dialog, and
		// the neutral button moves on. Both end with status 3.
		click(dialog("退单（1/2）"), BUTTON_NEUTRAL);
		click(dialog("退单（2/2）"), BUTTON_NEUTRAL);
		waitFor("the result", () -> "退单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.status(3021002));
		assertEquals(3, server.status(3021003));
	}

	@Test
	public void confirmRejectedOrder() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		detail(main, R.id.imageButtonReject, 1004001).findViewById(R.id.buttonConfirmRejected).performClick();
		waitFor("the result", () -> "确认驳回成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.status(1004001));
	}

	@Test
	public void recordProgressNeedsTextAndSendsPhoto() throws Exception {
		MainActivity main = loginAs("wang5", "Cde34567", false);
		detail(main, R.id.imageButtonReturn, 3021001).findViewById(R.id.buttonFillProgress).performClick();
		AlertDialog progress = dialog("填写处理过程");
		click(progress, BUTTON_POSITIVE);
		// Empty progress text is refused with a toast, and the dialog stays on screen.
		assertEquals("请输入处理过程信息！", ShadowToast.getTextOfLatestToast());
		assertTrue(onScreen(progress));
		progress.findViewById(R.id.buttonTakePhote).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera request is answered with a 40x30 bitmap in the "data" extra, as a camera
		// thumbnail result would be.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		((EditText) progress.findViewById(R.id.editTextProgress)).setText("已布线");
		click(progress, BUTTON_POSITIVE);
		waitFor("the result", () -> "上传处理过程成功".equals(ShadowToast.getTextOfLatestToast()));
		// The photo is uploaded as a PNG, and the stored progress entry starts with the text
		// entered.
		assertPng(server.lastAttachments("fillProgress").get(0));
		assertTrue(server.order(3021001).getJSONArray("progress").getString(0).startsWith("已布线"));

		// from the list, text only
		row(main, R.id.imageButtonReturn, 3021002).findViewById(R.id.sheetListItemProgress).performClick();
		progress = dialog("填写处理过程");
		((EditText) progress.findViewById(R.id.editTextProgress)).setText("等待客户");
		click(progress, BUTTON_POSITIVE);
		waitFor("the progress of 3021002", () -> server.order(3021002).has("progress"));
		assertTrue(server.lastAttachments("fillProgress").isEmpty());
	}

	/** Whether the dialog's window is still on screen (the code keeps some open by clearing mShowing). */
	static boolean onScreen(AlertDialog d) {
		return d.getWindow().getDecorView().isAttachedToWindow();
	}

	static void assertPng(byte[] image) {
		// copyOf pads a shorter array with zeros, so an image under four bytes fails the
		// comparison instead of throwing.
		assertArrayEquals(PNG, Arrays.copyOf(image, 4));
	}

	/** Opens the order's detail from its list row (查单) and waits for it. */
	static View detail(MainActivity main, int button, long workId) {
		row(main, button, workId).findViewById(R.id.sheetListItemView).performClick();
		// Waits until the page is a DispatchLayout for this very order, not just any detail.
		waitFor("the detail of " + workId, () -> page(main) instanceof DispatchLayout && ((DispatchLayout) page(main)).getDispatchId() == workId);
		return page(main);
	}

	/** Opens the list behind a bottom button and expands the row of this order, as a tap on it does. */
	static View row(MainActivity main, int button, long workId) {
		main.findViewById(button).performClick();
		// A one-element array lets the polling lambda record the position, since a lambda cannot
		// assign a local. If several rows match, the last one found is kept.
		int[] pos = {-1};
		waitFor("the row of " + workId, () -> {
			ExpandableListView list = main.findViewById(R.id.listList);
			// The list view or its adapter may not exist yet while the list is loading, so the
			// poll just reports false.
			if (list == null || list.getExpandableListAdapter() == null) return false;
			for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
				if (((ListItem) list.getExpandableListAdapter().getGroup(i)).getWorkId() == workId) pos[0] = i;
			return pos[0] >= 0;
		});
		ExpandableListView list = main.findViewById(R.id.listList);
		// Expanding and selecting the group brings its row and button bar into view before idle()
		// lays them out.
		list.expandGroup(pos[0]);
		list.setSelectedGroup(pos[0]);
		idle();
		// getChildAt indexes only the visible children, so the group's flat position is offset by
		// the first visible position. The result is the group's row view, which holds the expanded
		// buttons.
		return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pos[0])) - list.getFirstVisiblePosition());
	}

	/** Draws a stroke on the signature pad and confirms it. */
	static void sign(AlertDialog pad) {
		SignView view = find(pad.getWindow().getDecorView(), SignView.class);
		long t = SystemClock.uptimeMillis();
		// Down, move and up at three points form one stroke, so the pad has something drawn before
		// it is confirmed.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
		click(pad, BUTTON_POSITIVE);
	}

	/**
	 * Depth-first search of the view tree, returning the first view of the type, or null if there
	 * is none.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}
}
