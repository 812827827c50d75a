/*
 * Robolectric tests for the home-screen widget provider IFMWidget and for CallActivity.
 * placeWidget writes the login settings into the "POM_CLIENT" preferences, binds widget id 7
 * through the shadow AppWidgetManager and broadcasts APPWIDGET_UPDATE. It then polls the views
 * that the shadow holds for id 7 until the update-time label is filled in. The `widgets` field is
 * set only in placeWidget, so text() works only after that call. After every test, closeApp() runs
 * and a DELETED broadcast is sent for id 7, even in the CallActivity test, which never places a
 * widget.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 36–38: the widget's counts, the widget's icons, CallActivity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Explicit target of every widget broadcast here and the key for the manifest receiver lookup.
	 */
	private final ComponentName widget = new ComponentName(app, IFMWidget.class);
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void removeWidget() {
		closeApp();
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(widget)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		idle();
	}

	/** The home screen finds the widget in the manifest, places it as widget 7 for the user login saved, and the system sends its APPWIDGET_UPDATE. */
	private View placeWidget() throws Exception {
		PackageManager pm = app.getPackageManager();
		XmlResourceParser info = pm.getReceiverInfo(widget, PackageManager.GET_META_DATA).loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Advances the parser past the document start to the first element, whose attributes are
		// read next.
		while (info.next() != XmlResourceParser.START_TAG) { }
		// getAttributeResourceValue gives the default 0 when initialLayout is absent, which fails
		// this check.
		assertEquals(R.layout.main, info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
		app.getSharedPreferences("POM_CLIENT", 0).edit().putString("SERVER_ADDRESS", "http://127.0.0.1:" + SOAP_PORT)
				.putString("SERVER_USERNAME", "zhang3").putString("SERVER_PASSWORD", "Abc12345").putInt("SERVER_SYSID", 1).commit();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Binding id 7 to the provider is what lets getViewFor(7) return the views the provider
		// pushes for it.
		widgets.bindAppWidgetId(7, widget);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(widget)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
		// text() gives "" until views exist, so the condition simply stays false until the first
		// update lands.
		waitFor("the widget's counts", () -> text(R.id.textviewUpdate).startsWith("最后更新时间:"));
		return widgets.getViewFor(7);
	}

	private String text(int id) {
		View view = widgets.getViewFor(7);
		// Assumes the id names a TextView in the widget's layout; the cast fails otherwise.
		return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsTheUsersCountsEveryTenSeconds() throws Exception {
		placeWidget();
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] {R.id.textviewWeiqianshou, R.id.textviewWeiyuyue, R.id.textviewWeihuifu,
				R.id.textviewBeiboui, R.id.textviewBeicuixiu, R.id.textviewGaojing}) shown.append(text(id)).append(' ');
		assertEquals("10 3 4 1 2 3 ", shown.toString());
		// Adds one new order for zhang3 in system 1, so the next poll should raise the first count
		// from 10 to 11.
		server.notifyNewOrder("zhang3", 1, 1001099);
		waitFor("the next poll", () -> "11".equals(text(R.id.textviewWeiqianshou)));

		// On a device the system's next update reaches a new provider instance: still one poller.
		long pollers = timerThreads();
		new IFMWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(widget)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
		// Passes once the number of Timer threads equals the number counted before the second
		// update.
		waitFor("one poller", () -> timerThreads() == pollers);
	}

	private static long timerThreads() {
		// java.util.Timer names its threads "Timer-" plus a serial number. This counts every such
		// live thread in the JVM, so only a comparison with a baseline is meaningful.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void widgetIconOpensItsListAfterLogin() throws Exception {
		receiveManifestDataSchemes();
		placeWidget().findViewById(R.id.imageview_reject).performClick();
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// Resolves the started intent through the package manager to check that it reaches
		// MainActivity, whatever component it names.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// setClass makes the intent explicit before it is launched.
		MainActivity main = launch(started.setClass(app, MainActivity.class));
		pressLogin("zhang3", "Abc12345", true);
		waitFor("the list", () -> main.findViewById(R.id.listTitle) != null
				&& "被驳回派修单 [1]".equals(((TextView) main.findViewById(R.id.listTitle)).getText().toString()));
	}

	@Test
	public void callActivitySavesTransferOpensCallButtonAndClosesOnReturn() {
		// The same intent a launcher sends, so CallActivity is tested as a user would start it.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, CallActivity.class);
		// Robolectric's setup() drives the activity through create, start, postCreate, resume and
		// visible.
		ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, launcher).setup();
		assertTrue(app.getSharedPreferences("POM_CLIENT", 0).getBoolean("USER_TRANSFER", false));
		assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(app).getNextStartedActivity().getAction());
		// While the call-button screen is on top, the activity must stay open.
		assertFalse(call.get().isFinishing());
		// Stopping and restarting imitates the user coming back from the dialer, after which the
		// activity must be finishing.
		call.pause().stop().restart().start();
		assertTrue(call.get().isFinishing());
	}
}

