/*
 * Runs the app under Robolectric against the server that startServer brings up with the seed
 * state, and checks the work it does in the background: a pushed new-order notice, reminders
 * raised from the appointment table, deleting a reminder, purging old cached orders, and reporting
 * position. Alarms are not waited for. runAlarm fires the app's alarm for a service and starts
 * that service with the intent the alarm sent. open hands a notification's intent to the running
 * MainActivity through pause, onNewIntent and resume. detail reads the HTML the detail page last
 * loaded, so waits can poll for a work id in it.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belletia.db.DBOperation;
import com.belletia.pomclient.layout.DispatchLayout;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 25–30: server notice, reminders, deleting a reminder, the hourly purge, viewing reminders, position. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by every test. Its size counts the notifications posted now, and getNotification
	 * looks one up by the work id the app uses as its notification id.
	 */
	private final ShadowNotificationManager notices = shadowOf(app.getSystemService(NotificationManager.class));

	@Before
	public void setUp() throws Exception {
		// startServer stops any earlier server first, so each test begins from the seed state.
		startServer();
	}

	@After
	public void tearDown() {
		// Destroying the activity stops its timers and dismisses its dialogs before the next test
		// begins.
		closeApp();
	}

	@Test
	public void serverNoticeShowsNotificationReturnsItAndOpensOrderInItsGroup() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", false);
		server.notifyNewOrder("li4", 1, 2019001);
		// The notice only arrives over the connection the login opened, so the wait covers the
		// push and the app's handling of it.
		waitFor("the notification", () -> notices.size() == 1);
		Notification n = notices.getAllNotifications().get(0);
		assertEquals("接收到新故障", shadowOf(n).getContentTitle().toString());
		assertEquals("新故障单 2019001", shadowOf(n).getContentText().toString());
		// The app acknowledges the notice with a returnnotify request that carries the work id,
		// and the test checks that id.
		waitFor("returnnotify", () -> server.lastRequest("returnnotify") != null);
		assertEquals(2019001, server.lastRequest("returnnotify").getLong("workId"));

		// The notification was posted while the app runs, so its tap comes back to the same
		// activity through onNewIntent.
		open(main, n.contentIntent);
		waitFor("the detail of 2019001", () -> detail(main).contains("2019001"));
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex()); // from li4's IOM group to the IFM one
	}

	@Test
	public void noticeTappedWhileLoggingInAgainOpensOrderOnceLoggedIn() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", false);
		server.notifyNewOrder("li4", 1, 2019001);
		waitFor("the notification", () -> notices.size() == 1);
		shadowOf(main).clickMenuItem(R.id.relogin);
		typeLogin("li4", "Bcd23456", false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() would also run the login reply. The loop runs main-looper tasks one at a time, at
		// most 100, and stops once getCurKey is null. The notice is then tapped in the middle of a
		// login, and must still open its order after the reply.
		for (int n = 0; n < 100 && main.getCurKey() != null; n++) shadowOf(Looper.getMainLooper()).runOneTask(); // 登录 handled, not its reply
		open(main, notices.getAllNotifications().get(0).contentIntent);
		waitFor("the detail of 2019001", () -> detail(main).contains("2019001"));
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void reminderTappedWhileTheAppIsClosedOpensOrderInItsGroupAfterLogin() throws Exception {
		// launch() alone gives a files dir without logging in. The row is due a minute ago, so the
		// alarm's service treats it as due.
		DBOperation.insertFailuer(dir(launch()), 2012001, "B2012001", "075571000002",
				new Timestamp(System.currentTimeMillis() - 60000L), 1, "1|11|201|li4");
		runAlarm(AppointFailureAlarmService.class);
		waitFor("the reminder", () -> notices.size() == 1);
		// With the app closed, the tap's intent has to start a new MainActivity instead of
		// reaching a running one.
		closeApp();
		notices.getNotification(2012001).contentIntent.send();
		// launch(Intent) builds MainActivity from the very intent the notification's send started.
		MainActivity main = launch(shadowOf(app).getNextStartedActivity());
		pressLogin("li4", "Bcd23456", false);
		waitFor("the detail of 2012001", () -> detail(main).contains("2012001"));
		// After login the action bar lists two groups, and the reminder's group is the one
		// selected.
		assertEquals(2, main.getActionBar().getNavigationItemCount());
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex()); // the IFM group of the reminder
	}

	@Test
	public void reminderAlarmNotifiesDueRowsAndTapOpensOrderInItsGroup() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", false);
		long hourAgo = System.currentTimeMillis() - 3600000L;
		// The visit is set an hour ahead and its second timestamp an hour back. The call-back row
		// below is an hour back. The test expects both to raise a reminder.
		DBOperation.insertSuccess(dir(main), 2012001, "B2012001", "075571000002",
				new Timestamp(hourAgo + 7200000L), new Timestamp(hourAgo), 1, "1|11|201|li4");
		// The key is the logged-in user's current key, read from getCurKey.
		DBOperation.insertFailuer(dir(main), 2021001, "", "075572000002", new Timestamp(hourAgo), 2, main.getCurKey());

		runAlarm(AppointFailureAlarmService.class);
		waitFor("two reminders", () -> notices.size() == 2);
		Notification visit = notices.getNotification(2012001);
		// The reminder uses a custom content view, so text() inflates it to read its fields.
		assertEquals("预约上门时间已到", text(visit, R.id.textViewTitle));
		assertTrue(text(visit, R.id.textViewContent).contains("075571000002"));
		assertTrue(text(notices.getNotification(2021001), R.id.textViewContent).contains("075572000002"));

		open(main, visit.contentIntent);
		waitFor("the detail of 2012001", () -> detail(main).contains("2012001"));
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex()); // the IFM group the visit was booked in
	}

	@Test
	public void deleteButtonOfReminderRemovesRowAndNotification() throws Exception {
		MainActivity main = launch();
		DBOperation.insertFailuer(dir(main), 1001002, "B1001002", "075561000002",
				new Timestamp(System.currentTimeMillis() - 60000L), 1, "1|10|101|zhang3");
		runAlarm(AppointFailureAlarmService.class);
		waitFor("the reminder", () -> notices.size() == 1);

		// The delete button's intent carries data. Without the added schemes the manifest receiver
		// would never get it.
		receiveManifestDataSchemes();
		// Applying the RemoteViews builds real views, so clicking the button sends its
		// PendingIntent.
		View shown = notices.getNotification(1001002).contentView.apply(app, null);
		shown.findViewById(R.id.buttonDelete).performClick();
		waitFor("the reminder to go", () -> notices.size() == 0);
		assertEquals(0, DBOperation.queryAll(dir(main)).size());
	}

	@Test
	public void hourlyAlarmPurgesOrdersCachedOverFiveDaysAgo() throws Exception {
		MainActivity main = launch();
		// Both orders are cached now. The update that follows moves only 1001004 six days back,
		// past the five-day limit.
		DBOperation.insertDispatch(dir(main), 1001003L, "B1001003", "", "075561000003", "<p>b</p>", "", "", 1);
		DBOperation.insertDispatch(dir(main), 1001004L, "B1001004", "", "075561000004", "<p>c</p>", "", "", 1);
		SQLiteDatabase db = DBOperation.initDatabase(dir(main));
		db.execSQL("update dispatch_info set insert_time=datetime('now','localtime','-6 days') where dispatch_id=1001004");
		db.close();
		runAlarm(MaintenanceDispatchDataService.class);
		// Polls until 1001004 is gone. The next line checks that 1001003, cached just now, is
		// kept.
		waitFor("the purge", () -> DBOperation.queryDispatchCount(dir(main), 1001004) == 0);
		assertEquals(1, DBOperation.queryDispatchCount(dir(main), 1001003));
	}

	@Test
	public void viewRemindersListsRowsAndTapOpensOrderInItsGroup() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", false);
		// One reminder is ten minutes ahead and one is a minute past. Only the past one is
		// expected to notify.
		DBOperation.insertFailuer(dir(main), 2011001, "B2011001", "075571000001",
				new Timestamp(System.currentTimeMillis() + 600000L), 1, "1|11|201|li4");
		DBOperation.insertFailuer(dir(main), 2012001, "B2012001", "075571000002",
				new Timestamp(System.currentTimeMillis() - 60000L), 1, "1|11|201|li4");
		runAlarm(AppointFailureAlarmService.class);
		waitFor("the due reminder", () -> notices.size() == 1);
		shadowOf(main).clickMenuItem(R.id.view_appointment);
		AlertDialog list = dialog("提醒记录");
		ListView rows = list.findViewById(R.id.listAppointment);
		assertEquals(2, rows.getAdapter().getCount());
		// The list order is not assumed. The due row is found by its "id" entry, which is compared
		// as a Long.
		int due = ((Map<?, ?>) rows.getAdapter().getItem(0)).get("id").equals(2012001L) ? 0 : 1;
		rows.getAdapter().getView(due, null, rows).findViewById(R.id.appointment_delete).performClick();
		// After deleting the due row: one list row, no notifications, one table row.
		assertEquals("1 0 1", rows.getAdapter().getCount() + " " + notices.size() + " " + DBOperation.queryAll(dir(main)).size());
		TextView row = rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment_text);
		assertTrue(row.getText().toString().contains("联系 075571000001 客户"));

		// Tapping the remaining row opens order 2011001 and closes the list dialog.
		shadowOf(rows).performItemClick(0);
		waitFor("the detail of 2011001", () -> detail(main).contains("2011001"));
		assertFalse(list.isShowing());
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void locationFixShowsCoordinatesAndSavesPosition() throws Exception {
		loginAs("zhang3", "Abc12345", true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(114.25);
		fix.setTime(System.currentTimeMillis());
		// Robolectric delivers the fix to the listeners the app registered with LocationManager.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Expects the exact text of the toast the app shows for this fix.
		waitFor("the toast", () -> "北纬：22.5 东经:114.25".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("savePos", () -> server.lastRequest("savePos") != null);
		assertEquals(22.5, server.lastRequest("savePos").getDouble("x"), 0);
		assertEquals(114.25, server.lastRequest("savePos").getDouble("y"), 0);
		closeApp();
		// Closing the app removes every location listener it registered.
		assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
		// The test treats a return of 0 from notifyNewOrder as zhang3 having no open connection
		// left.
		waitFor("the app's connection to close", () -> server.notifyNewOrder("zhang3", 1, 1001099) == 0);
	}

	private static String dir(MainActivity main) {
		// DBOperation takes the files dir as a path string.
		return main.getFilesDir().toString();
	}

	/** Fires the app's alarm for this service and starts the service with what the alarm sent, as the system does. */
	private void runAlarm(Class<? extends Service> service) {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Alarms are matched by the class named in the component of the intent saved in each
		// alarm's PendingIntent.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				alarms.fireAlarm(alarm);
				// Firing records the service start. The intent is taken from that record so the
				// service gets the extras the alarm carried.
				Intent started = shadowOf(app).getNextStartedService();
				// Runs onStartCommand with flags 0 and start id 1, as a first start would.
				Robolectric.buildService(service, started).create().startCommand(0, 1);
				return;
			}
		}
		// Fails the test when the app never scheduled an alarm for this service.
		throw new AssertionError("no alarm for " + service.getSimpleName());
	}

	/** Sends a notification's intent and hands it to the running singleTask activity, as the system does. */
	private void open(MainActivity main, PendingIntent tap) throws Exception {
		tap.send();
		// send() only records the start. The intent is read back and checked to resolve to
		// MainActivity before it is delivered.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// Pause, new intent, resume is the order the system uses for an activity that is already
		// running and is started again.
		system.callActivityOnPause(main);
		system.callActivityOnNewIntent(main, intent);
		system.callActivityOnResume(main);
	}

	private String text(Notification n, int id) {
		// Inflates the notification's content view to read one TextView from it.
		return ((TextView) n.contentView.apply(app, null).findViewById(id)).getText().toString();
	}

	/** The HTML the detail page shows, or "" when another page is shown. */
	private static String detail(MainActivity main) {
		View page = ((ViewGroup) main.findViewById(R.id.mainLayout)).getChildAt(0);
		// Returns "" until the detail page shows and loads something, so waitFor can keep polling.
		if (!(page instanceof DispatchLayout)) return "";
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.findViewById(R.id.webViewDispatch)).getLastLoadDataWithBaseURL();
		return shown == null ? "" : shown.data;
	}
}
