/*
 * Runs the app under Robolectric against the test server started before each test, and closes the
 * app after each test. It works the account features through the real menu items and dialogs. Each
 * test checks both what the user sees (toasts, dialog messages, list rows) and what reached the
 * server: the stored password, the configuration list, or the last request of a type. The
 * validation tests assert that no request of the guarded type was sent.
 */
package com.belletia.pomclient;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21–24: change password, saved login configurations, settings, check for update. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		changePassword(main, "Abc12345", "Xyz98765", "Xyz98765");
		// The reply comes back over the connection, so the toast is awaited rather than checked
		// right after the click.
		waitFor("the success toast", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Xyz98765", server.password("zhang3"));

		shadowOf(main).clickMenuItem(R.id.relogin);
		// The old password must now fail, which shows the server checks the stored password.
		pressLogin("zhang3", "Abc12345", true);
		waitFor("the failure toast", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		pressLogin("zhang3", "Xyz98765", true);
		waitFor("the login dialog to close", () -> findDialog("用户登录") == null);
	}

	@Test
	public void passwordChecksStopTheChange() throws Exception {
		// No login is done; each case is refused before a request is built.
		MainActivity main = launch();
		// Each row gives the current, new and confirm fields and then the expected toast. A single
		// space is reported as empty, not as too short, so the blank check runs before the length
		// rule. Xyz987 has 6 characters, and xyz98765 has 8 but no capital letter.
		String[][] cases = {{"", "Xyz98765", "Xyz98765", "现用密码不能为空！"}, {"Abc12345", " ", " ", "新密码不能为空！"},
				{"Abc12345", "Xyz98765", "Xyz98766", "新密码和确认密码不一致！"}, {"Abc12345", "Xyz987", "Xyz987", "密码长度不能小于8位！"},
				{"Abc12345", "xyz98765", "xyz98765", "密码必需是大、小写字母和数字的组合！"}};
		for (String[] c : cases) {
			changePassword(main, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A null last changepwd request shows that none of the five cases reached the server.
		assertNull(server.lastRequest("changepwd"));
	}

	@Test
	public void configurationsAreListedAddedEditedAndDeleted() throws Exception {
		MainActivity main = launch();
		click(dialog("用户登录"), BUTTON_NEUTRAL); // 配置, before any login
		AlertDialog list = dialog("用户登录配置");
		// The server starts with two configurations, listed in the server's order.
		assertEquals(List.of("张三 zhang3 IFM系统", "王五 wang5 IOM系统"), rows(list));
		click(list, BUTTON_NEUTRAL); // 添加
		saveConfig(dialog("添加用户配置"), BUTTON_NEUTRAL, "li4", "Bcd23456", "Bcd23456", R.id.radioButtonIFM);
		waitFor("the added row", () -> rows(dialog("用户登录配置")).contains("李四 li4 IFM系统"));
		// The add reached the server, whose list grew from two entries to three.
		assertEquals(3, server.configs().length());
		click(dialog("用户登录配置"), BUTTON_NEGATIVE);

		shadowOf(main).clickMenuItem(R.id.relogin);
		pressLogin("zhang3", "Abc12345", true);
		waitFor("the login dialog to close", () -> findDialog("用户登录") == null);
		shadowOf(main).clickMenuItem(R.id.menu_configuser);
		// Row 2 is the li4 configuration added above, after the two initial rows.
		tapRow(dialog("用户登录配置"), 2);
		saveConfig(dialog("编辑用户配置"), BUTTON_POSITIVE, "li4", "Bcd23456", "Bcd23456", R.id.radioButtonIOM);
		waitFor("the edited row", () -> rows(dialog("用户登录配置")).contains("李四 li4 IOM系统"));
		// Index 2 on the server is li4's entry; choosing IOM stored sysId 2.
		assertEquals(2, server.configs().getJSONObject(2).getInt("sysId"));

		tapRow(dialog("用户登录配置"), 2);
		click(dialog("编辑用户配置"), BUTTON_NEGATIVE); // 删除
		// Deleting asks for confirmation in a 确认 dialog, and its positive button confirms.
		click(dialog("确认"), BUTTON_POSITIVE);
		waitFor("the row removed", () -> rows(dialog("用户登录配置")).size() == 2);
		// The row is gone both from the dialog and from the server.
		assertEquals(2, server.configs().length());
	}

	@Test
	public void configurationChecksStopTheSave() throws Exception {
		launch();
		click(dialog("用户登录"), BUTTON_NEUTRAL);
		click(dialog("用户登录配置"), BUTTON_NEUTRAL);
		// Each row gives the account, password and repeat fields and then the error message; the
		// add dialog saves with its neutral button.
		String[][] cases = {{"", "Bcd23456", "Bcd23456", "帐号不能为空！"}, {"li4", "", "", "密码不能为空！"},
				{"li4", "Bcd23456", "Bcd23457", "两次密码输入不一致！"}};
		for (String[] c : cases) {
			saveConfig(dialog("添加用户配置"), BUTTON_NEUTRAL, c[0], c[1], c[2], R.id.radioButtonIFM);
			AlertDialog error = dialog("错误");
			assertEquals(c[3], String.valueOf(shadowOf(error).getMessage()));
			click(error, BUTTON_POSITIVE);
		}
		click(dialog("添加用户配置"), BUTTON_NEGATIVE);
		tapRow(dialog("用户登录配置"), 0);
		// The edit dialog applies the same repeat check: Abc12345 against Abc12346.
		saveConfig(dialog("编辑用户配置"), BUTTON_POSITIVE, "zhang3", "Abc12345", "Abc12346", R.id.radioButtonIFM);
		assertEquals("两次密码输入不一致！", String.valueOf(shadowOf(dialog("错误")).getMessage()));
		// No addUc or editUc request was sent for any of the refused saves.
		assertNull(server.lastRequest("addUc"));
		assertNull(server.lastRequest("editUc"));
	}

	@Test
	public void settingsAreSavedAndTheNextConnectionUsesTheAddress() throws Exception {
		MainActivity main = launch();
		SharedPreferences prefs = main.getSharedPreferences("POM_CLIENT", 0);
		setServer(main, "http://127.0.0.1:" + SOAP_PORT, "http://127.0.0.2:" + SOAP_PORT, true);
		waitFor("the saved setting", () -> prefs.getString("SERVER_ADDRESS", "").contains("127.0.0.2")
				&& prefs.getBoolean("USER_TRANSFER", false));
		pressLogin("zhang3", "Abc12345", true);
		waitFor("the connection error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无法连接到服务器"));
		// The login fails to connect, and the server logs no login request, so the newly saved
		// address is the one used.
		assertNull(server.lastRequest("login"));

		setServer(main, "http://127.0.0.2:" + SOAP_PORT, "http://127.0.0.1:" + SOAP_PORT, false);
		pressLogin("zhang3", "Abc12345", true);
		waitFor("the home page", () -> homeRows(main).size() == 6);
	}

	@Test
	public void updateIsOfferedAtLoginAndCheckedFromTheMenu() throws Exception {
		// Current version 2, minimum 1. With the app's versionCode at 1, as these cases imply,
		// only the current version is newer, so the update is offered but not forced.
		server.setVersions(2, 1);
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		AlertDialog offer = dialog("软件更新");
		assertEquals("发现新版本，建议更新到最新版本。", String.valueOf(shadowOf(offer).getMessage()));
		click(offer, BUTTON_POSITIVE);

		// With (1, 1) neither version is newer, and a menu check is manual, so the up-to-date
		// toast appears.
		server.setVersions(1, 1);
		shadowOf(main).clickMenuItem(R.id.check_update);
		waitFor("the up-to-date toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// With (3, 2) both versions exceed 1, so the non-cancelable "stopped" message is shown.
		server.setVersions(3, 2);
		shadowOf(main).clickMenuItem(R.id.check_update);
		assertEquals("当前版本已停止使用，请更新到最新版本后再使用！", String.valueOf(shadowOf(dialog("软件更新")).getMessage()));
	}

	private static void changePassword(MainActivity main, String current, String changed, String confirm) {
		shadowOf(main).clickMenuItem(R.id.menu_modify_password);
		AlertDialog d = dialog("修改密码");
		((EditText) d.findViewById(R.id.editTextCurrent)).setText(current);
		((EditText) d.findViewById(R.id.editTextNew)).setText(changed);
		((EditText) d.findViewById(R.id.editTextConfirm)).setText(confirm);
		click(d, BUTTON_POSITIVE);
	}

	/**
	 * save is the button that saves: neutral in the add dialog, positive in the edit dialog.
	 */
	private static void saveConfig(AlertDialog d, int save, String login, String password, String again, int sys) {
		((EditText) d.findViewById(R.id.perEditLoginNo)).setText(login);
		((EditText) d.findViewById(R.id.perEditPassword)).setText(password);
		((EditText) d.findViewById(R.id.perEditPasswordAgain)).setText(again);
		((RadioGroup) d.findViewById(R.id.perEditRadioGroupSys)).check(sys);
		click(d, save);
	}

	/** The config list's rows as shown: staff name, account, system. */
	private static List<String> rows(AlertDialog list) {
		// Each row is built afresh from the adapter with a null convertView, so the text comes
		// from the adapter's data, not from views on screen.
		ListView view = list.findViewById(R.id.perView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(text(row, R.id.ItemUserName) + " " + text(row, R.id.ItemUserId) + " " + text(row, R.id.ItemSysName));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapRow(AlertDialog list, int position) {
		ListView view = list.findViewById(R.id.perView);
		// The position is also passed as the row id, and idle runs before returning so that a
		// dialog opened by the tap can be found.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		idle();
	}

	/**
	 * The current address is asserted before it is overwritten, so each call also checks what the
	 * previous save stored.
	 */
	private static void setServer(MainActivity main, String shown, String address, boolean transfer) {
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		AlertDialog d = dialog("系统设置");
		EditText et = d.findViewById(R.id.editTextServerAddress);
		assertEquals(shown, et.getText().toString());
		et.setText(address);
		((CheckBox) d.findViewById(R.id.checkBoxUseTransfer)).setChecked(transfer);
		click(d, BUTTON_POSITIVE);
	}
}
