package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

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

	@Test
	public void startCopiesRawFilesAndShowsLoginDialog() throws Exception {
		MainActivity main = launch();
		AlertDialog login = dialog("用户登录");
		for (String name : new String[] {"dictionary.db3", "pom.db3", "sms.db3", "listtemplate.vm", "titlebg.png"}) {
			File file = new File(main.getFilesDir(), name);
			waitFor(name, () -> file.length() > 0);
		}
		assertEquals("", ((EditText) login.findViewById(R.id.loginUserName)).getText().toString());
		assertTrue(login.findViewById(R.id.loginPassword) instanceof EditText);
	}

	@Test
	public void loginShowsHomePageCountsAndWrongPasswordShowsServerMessage() throws Exception {
		MainActivity main = launch();
		pressLogin("zhang3", "wrong-Pass1", true);
		waitFor("the failure toast", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog login = dialog("用户登录");
		assertTrue(((TextView) login.findViewById(R.id.loginAlertMsg)).getText().length() > 0);

		pressLogin("zhang3", "Abc12345", true);
		waitFor("the home page", () -> homeRows(main).size() == 6 && homeRows(main).get(0).endsWith(":10"));
		assertEquals("zhang3", main.getSharedPreferences("POM_CLIENT", 0).getString("SERVER_USERNAME", null));
	}
}
