/*
 * A main method that runs the single run test through JUnitCore, so the app starts under
 * Robolectric with native graphics outside a test suite. run optionally logs in with the user
 * given in the system properties and waits for the home page. It then writes the activity window
 * and each dialog still showing as PNG files under target.
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the host's part of a run. Starts the stand-in server and the app as the launcher does,
 * logs in -Duser/-Dpassword (-Diom for the IOM system) if given, and draws the screen and any open
 * dialog into target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	public static void main(String[] args) {
		// Only the run method is executed. Failure traces are printed, and the exit code is 0 on
		// success and 1 otherwise.
		Result result = new JUnitCore().run(Request.method(RunApp.class, "run"));
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// PNGs from an earlier run are removed first, so target holds only this run's images.
		for (File old : new File("target").listFiles((dir, name) -> name.endsWith(".png"))) old.delete();
		startServer();
		MainActivity main = launch();
		String user = System.getProperty("user");
		try {
			if (user != null) {
				// The password defaults to empty, and setting -Diom at all, with any value,
				// selects the IOM system.
				pressLogin(user, System.getProperty("password", ""), System.getProperty("iom") == null);
				// The home page counts as loaded once its first row holds a colon, i.e. a
				// title:count pair.
				waitFor("the home page", () -> homeRows(main).size() > 0 && homeRows(main).get(0).contains(":"));
			} else {
				// Without a user it only waits for the login dialog to appear.
				dialog("用户登录");
			}
		} finally {
			// The images are saved in finally, so the screen is captured even when the login wait
			// fails.
			save(main.getWindow().getDecorView(), "screen");
			int n = 0;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only dialogs still showing are drawn, numbered from 1 in the order Robolectric
				// reports them.
				if (d.isShowing()) save(d.getWindow().getDecorView(), "dialog-" + ++n);
			}
			server.stop();
		}
	}

	private static void save(View view, String name) throws Exception {
		// The bitmap takes the view's laid-out size, and the view is drawn into it before
		// compression.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
