/*
 * Robolectric tests for the app's session: first start, login, logging in again from the menu or
 * after the server ends the session, switching the group and leaving through back and the exit
 * menu. Each test starts the server and closes the app afterwards. They check the login dialog,
 * the home page rows, the shared preferences under POM_CLIENT, and the server's last requests.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belletia.pomclient.layout.DispatchLayout;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1–5: start, log in, log in again, switch group, back and exit. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void startCopiesRawFilesAndShowsLoginDialog() throws Exception {
		MainActivity main = launch();
		AlertDialog login = dialog("用户登录");
		// Each named file must appear non-empty in the app's files directory, which means it was
		// copied on start.
		for (String name : new String[] {"dictionary.db3", "pom.db3", "sms.db3", "listtemplate.vm", "titlebg.png"}) {
			File file = new File(main.getFilesDir(), name);
			waitFor(name, () -> file.length() > 0);
		}
		// On a first start the user name field is empty.
		assertEquals("", ((EditText) login.findViewById(R.id.loginUserName)).getText().toString());
		assertTrue(login.findViewById(R.id.loginPassword) instanceof EditText);
	}

	@Test
	public void loginShowsHomePageCountsAndWrongPasswordShowsServerMessage() throws Exception {
		MainActivity main = launch();
		pressLogin("zhang3", "wrong-Pass1", true);
		// A wrong password gives a failure toast, and the dialog shows the server's message.
		waitFor("the failure toast", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog login = dialog("用户登录");
		assertTrue(((TextView) login.findViewById(R.id.loginAlertMsg)).getText().length() > 0);

		pressLogin("zhang3", "Abc12345", true);
		// The first row ending in :10 identifies the account's own counts, and the user name is
		// then saved in the preferences.
		waitFor("the home page", () -> homeRows(main).size() == 6 && homeRows(main).get(0).endsWith(":10"));
		assertEquals("zhang3", main.getSharedPreferences("POM_CLIENT", 0).getString("SERVER_USERNAME", null));
	}

	@Test
	public void reloginMenuAndServerNeedLoginLogInAgain() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		// The count of open descriptors is taken before logging in again, to compare against after
		// the old connections close.
		int files = openFiles();
		shadowOf(main).clickMenuItem(R.id.relogin);
		AlertDialog login = dialog("用户登录");
		// The login dialog offers the last user name.
		assertEquals("zhang3", ((EditText) login.findViewById(R.id.loginUserName)).getText().toString());
		pressLogin("li4", "Bcd23456", true);
		waitFor("li4's home page", () -> homeRows(main).size() == 6 && homeRows(main).get(0).endsWith(":1"));

		main.findViewById(R.id.imageButtonAppointment).performClick();
		// An open list shows no home rows, which tells the list apart from the home page.
		waitFor("the list", () -> homeRows(main).isEmpty());
		// The server ends the session. The next button press makes the app log in again, and it
		// shows the home page instead of the list.
		server.endLogin("li4");
		main.findViewById(R.id.imageButtonNew).performClick();
		waitFor("the home page after the new login", () -> homeRows(main).size() == 6);
		assertEquals("未签收派修单:1", homeRows(main).get(0));

		// The IFM finished list (8) is restored after an IOM login: IOM has no list 8, the home page still comes.
		shadowOf(main).clickMenuItem(R.id.finish_list);
		waitFor("the finished list", () -> homeRows(main).isEmpty());
		shadowOf(main).clickMenuItem(R.id.relogin);
		pressLogin("wang5", "Cde34567", false);
		waitFor("wang5's home page", () -> homeRows(main).size() == 4);
		// The last list request asked for list 8 in system 2, the IFM finished list carried over
		// to the IOM login.
		assertEquals("8 2", server.lastRequest("list").getInt("listType") + " " + server.lastRequest("list").getInt("sysId"));
		// Each new connection's connector and I/O processors hold selectors: those of the old ones are closed.
		waitFor("the old connections' selectors to close", () -> openFiles() < files + 8);
	}

	private static int openFiles() {
		// Counts entries of /proc/self/fd, so it works only where the JVM runs on Linux.
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void switchingGroupQueriesThatGroupsHome() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", true);
		main.getActionBar().setSelectedNavigationItem(1);
		waitFor("the IOM home page", () -> homeRows(main).size() == 4);
		// Item 1 of the action bar switches to the IOM group, whose home page has four rows with
		// the IOM titles.
		assertEquals("[未签收工单:1, 未预约工单:1, 未回复工单:1, 告警工单:0]", homeRows(main).toString());
	}

	@Test
	public void backGoesFromDetailToListToHomeToExitAndMenuExitAsks() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		main.findViewById(R.id.imageButtonNew).performClick();
		waitFor("the list", () -> page(main).findViewById(R.id.listList) != null);
		ExpandableListView list = page(main).findViewById(R.id.listList);
		// Tapping the first row expands it, and its 查单 button then opens the detail.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		list.getChildAt(0).findViewById(R.id.sheetListItemView).performClick();
		waitFor("the detail", () -> page(main) instanceof DispatchLayout);
		// Back on the detail (recorded as 2) gives the list, back on the list (1) gives the home
		// page, and back on the home page (0) asks to exit.
		pressBack(main, 2);
		waitFor("the list", () -> page(main).findViewById(R.id.listList) != null);
		pressBack(main, 1);
		waitFor("the home page", () -> homeRows(main).size() == 6);
		pressBack(main, 0);
		click(dialog("确认退出吗？"), DialogInterface.BUTTON_NEGATIVE);
		// The negative answer leaves the activity running. The positive answer from the exit menu
		// finishes it.
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		click(dialog("确认退出吗？"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	/** Back as the system delivers it, once the app has recorded the page shown (0 home, 1 list, 2 detail). */
	private static void pressBack(MainActivity main, int shown) {
		// Back is sent only once OPERATION_TYPE holds the expected page, since the app's back
		// handling depends on that value.
		waitFor("the page recorded", () -> main.getSharedPreferences("POM_CLIENT", 0).getInt("OPERATION_TYPE", -1) == shown);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
