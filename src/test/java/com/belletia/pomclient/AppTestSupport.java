package com.belletia.pomclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belletia.Constants;
import com.belletia.pomclient.layout.HomepageLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** What the tests share: the stand-in server, the launcher's start, the user's taps and waiting for the app. */
public final class AppTestSupport {
	public static final int SOAP_PORT = 9090;
	public static StandInServer server;
	private static ActivityController<MainActivity> started;

	private AppTestSupport() { }

	/**
	 * A fresh stand-in with the seed's state, on the port the app uses and the one its setting names. The one before
	 * is stopped first, also when a test in another sandbox (another graphics mode) started it.
	 */
	public static StandInServer startServer() throws Exception {
		Object stopBefore = System.getProperties().get(StandInServer.class.getName());
		if (stopBefore != null) ((Runnable) stopBefore).run();
		StandInServer started = server = StandInServer.start("stubs/seed.json", Constants.PORT, SOAP_PORT);
		System.getProperties().put(StandInServer.class.getName(), (Runnable) () -> {
			try {
				started.stop();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return server;
	}

	/** Installs the app as the installer would (its permissions granted), points its setting at the stand-in, and starts it from the launcher. */
	public static MainActivity launch() throws Exception {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
	}

	/** Closes the app the test started, as leaving it does, so its 30 s timer sends nothing into the next test; its dialogs go with it. */
	public static void closeApp() {
		if (started != null && !started.get().isDestroyed()) started.pause().stop().destroy();
		started = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
	}

	/** Starts the app, types the user into the login dialog, presses 登录 and waits for the home page. */
	public static MainActivity loginAs(String user, String password, boolean ifm) throws Exception {
		MainActivity main = launch();
		pressLogin(user, password, ifm);
		waitFor("the home page", () -> homeRows(main).size() > 0 && homeRows(main).get(0).contains(":"));
		return main;
	}

	/** The page the app shows (home, list, detail, SMS pages). */
	public static View page(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.mainLayout)).getChildAt(0);
	}

	/** The first column of the first row of a query on one of the app's databases in its files dir. */
	public static String query(Context context, String db, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(context.getFilesDir() + "/" + db, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			d.close();
		}
	}

	/** The rows the home page shows, or none when another page is shown. */
	public static List<String> homeRows(MainActivity main) {
		List<String> rows = new ArrayList<String>();
		View page = page(main);
		if (page instanceof HomepageLayout) {
			ListAdapter adapter = ((ListView) page.findViewById(R.id.listHomePage)).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				rows.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("text")));
			}
		}
		return rows;
	}

	public static void pressLogin(String user, String password, boolean ifm) {
		click(typeLogin(user, password, ifm), DialogInterface.BUTTON_POSITIVE);
	}

	/** The login dialog with the user, password and system typed in. */
	public static AlertDialog typeLogin(String user, String password, boolean ifm) {
		AlertDialog login = dialog("用户登录");
		((EditText) login.findViewById(R.id.loginUserName)).setText(user);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		((RadioGroup) login.findViewById(R.id.radioGroupSys)).check(ifm ? R.id.radioButtonIFM : R.id.radioButtonIOM);
		return login;
	}

	/** The showing dialog with this title, waiting for it to appear. */
	public static AlertDialog dialog(String title) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor("the dialog " + title, () -> (found[0] = findDialog(title)) != null);
		return found[0];
	}

	public static AlertDialog findDialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && hasTitle(d, title)) return (AlertDialog) d;
		}
		return null;
	}

	/** Whether this dialog, shown or since closed, is an AlertDialog with this title. */
	public static boolean hasTitle(Dialog d, String title) {
		return d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
	}

	public static void click(AlertDialog dialog, int which) {
		View button = dialog.getButton(which);
		assertNotNull(button);
		button.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the network run until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Robolectric registers each manifest receiver under its actions only, so an intent with data
	 * (e.g. list://1, disp://…) never reaches it: add the data schemes its manifest filters name, and ""
	 * so that intents without data still match.
	 */
	public static void receiveManifestDataSchemes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ActivityInfo inManifest : app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
			for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
				if (!w.broadcastReceiver.getClass().getName().equals(inManifest.name)) continue;
				for (IntentFilter f : shadowOf(app.getPackageManager())
						.getIntentFiltersForReceiver(new ComponentName(app, inManifest.name))) {
					for (int i = 0; i < f.countDataSchemes(); i++) {
						if (!w.intentFilter.hasDataScheme("")) w.intentFilter.addDataScheme("");
						w.intentFilter.addDataScheme(f.getDataScheme(i));
					}
				}
			}
		}
	}

	/** Starts MainActivity as the system does for this intent (the app installed as in launch(), the setting at the stand-in). */
	public static MainActivity launch(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		app.getSharedPreferences("POM_CLIENT", 0).edit()
				.putString("SERVER_ADDRESS", "http://127.0.0.1:" + SOAP_PORT).commit();
		started = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = started.get();
		waitFor("the server address setting", () -> MainActivity.getServerAddress() != null);
		return main;
	}
}
