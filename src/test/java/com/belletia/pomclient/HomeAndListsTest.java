/*
 * Robolectric tests that log in to MainActivity against the server from AppTestSupport and check
 * the home page counts, the warning badge, the timed refresh, the paged order lists with the
 * buttons each row reveals, the finished list and the quick search. Each test starts the server in
 * setUp and closes the app in tearDown. The expected titles and counts come from the orders the
 * server holds for each account. Results appear after the app's requests complete, so every check
 * on a new page polls with waitFor through the private helpers, which all read the page currently
 * returned by page(main).
 */
package com.belletia.pomclient;

import static com.belletia.pomclient.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6–10: home page, badge refresh, lists and paging, finished list, quick search. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndListsTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		closeApp();
	}

	@Test
	public void homePageShowsCountsAndARowOpensItsList() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", true);
		// An IFM login shows six rows as title:count. Index 2 is the unreplied row with count 1,
		// which is why clicking it below leads to a list titled with [1].
		assertEquals("[未签收派修单:1, 未预约派修单:1, 未回复派修单:1, 被驳回派修单:0, 被催修派修单:0, 告警中派修单:0]", homeRows(main).toString());
		ListView rows = page(main).findViewById(R.id.listHomePage);
		shadowOf(rows).performItemClick(2);
		waitFor("list 3", () -> title(main).equals("未回复派修单 [1]"));
		// The home button leads back to the home page, recognised by its six rows coming back.
		main.findViewById(R.id.imageButtonHomepage).performClick();
		waitFor("the home page", () -> homeRows(main).size() == 6);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the badges are drawn into the buttons' bitmaps
	public void iomHomePageBadgesTheWarningButtonWithTheWarningRowsCount() throws Exception {
		MainActivity main = loginAs("wang5", "Cde34567", false);
		// An IOM login (third argument false) shows four rows, and index 3 is the warning row with
		// count 2.
		assertEquals("告警工单:2", homeRows(main).get(3));
		Bitmap warning = ((BitmapDrawable) ((ImageButton) main.findViewById(R.id.imageButtonWarnning)).getDrawable()).getBitmap();
		// The badge is drawn into the button's bitmap, which is why the test needs native
		// graphics. Pixel (2, 10) falls inside the badge's yellow background.
		assertEquals(Color.YELLOW, warning.getPixel(2, 10)); // the badge behind its count
	}

	@Test
	public void every30SecondsQueryLoopReRendersTheHomePage() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", true);
		// The server now holds a second unsigned order, but the home page shows it only after the
		// app's next periodic query.
		server.notifyNewOrder("li4", 1, 2011002);
		// The 40 s window is longer than one 30 s tick, so at least one timed query falls inside
		// it. A waitFor whose condition is already true just lets the looper run once.
		long tick = System.currentTimeMillis() + 40000; // the app's timer ticks every 30 s
		while (!homeRows(main).contains("未签收派修单:2") && System.currentTimeMillis() < tick) waitFor("a moment", () -> true);
		assertTrue(homeRows(main).contains("未签收派修单:2"));
	}

	@Test
	public void bottomButtonsShowTheirListsWithStatusButtonsAndPages() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		open(main, R.id.imageButtonNew, "未签收派修单 [10]");
		// The account has 10 unsigned orders at 8 per page, so page 1 holds 8 rows and the pager
		// reads 1/2. The buttons come from the first row.
		assertEquals("8 1/2 [查单, 签收, 预约]", rows(main) + " " + text(main, R.id.textPage) + " " + buttons(main, 0));
		// Each pair is a paging button and the row count expected after it: next gives 2, previous
		// gives 8, last gives 2 and first gives 8.
		for (int[] step : new int[][] {{R.id.buttonNextPage, 2}, {R.id.buttonPrevPage, 8}, {R.id.buttonLastPage, 2}, {R.id.buttonFirstPage, 8}}) {
			page(main).findViewById(step[0]).performClick();
			waitFor("the page", () -> rows(main) == step[1]);
		}
		open(main, R.id.imageButtonAppointment, "未预约派修单 [3]");
		open(main, R.id.imageButtonReturn, "未回复派修单 [4]");
		assertEquals("[查单, 回复, 预约]", buttons(main, 0));
		open(main, R.id.imageButtonReject, "被驳回派修单 [1]");
		assertEquals("[查单, 确认驳回]", buttons(main, 0));
		open(main, R.id.buttonDun, "被催修派修单 [2]");
		open(main, R.id.imageButtonWarnning, "告警中派修单 [3]");

		// Logging in again as an IOM account changes the home page to four rows and the lists to
		// IOM titles, where the unreplied row also offers 处理过程.
		shadowOf(main).clickMenuItem(R.id.relogin);
		pressLogin("wang5", "Cde34567", false);
		waitFor("wang5's home page", () -> homeRows(main).size() == 4);
		open(main, R.id.imageButtonNew, "未签收工单 [2]");
		assertEquals("[查单, 签收]", buttons(main, 0));
		open(main, R.id.imageButtonReturn, "未回复工单 [5]");
		assertEquals("[查单, 回复, 处理过程, 预约]", buttons(main, 0));
		open(main, R.id.imageButtonWarnning, "告警工单 [2]");
	}

	@Test
	public void finishedListMenuShowsListEightForIfmAndSixForIom() throws Exception {
		MainActivity main = loginAs("li4", "Bcd23456", true);
		// The finished-list menu opens list 8 while the IFM group is selected. After switching the
		// action bar to item 1 (IOM), the same menu opens that group's replied list.
		shadowOf(main).clickMenuItem(R.id.finish_list);
		waitFor("the IFM replied list", () -> title(main).equals("已回复派修单 [1]"));
		main.getActionBar().setSelectedNavigationItem(1);
		waitFor("the IOM home page", () -> homeRows(main).size() == 4);
		shadowOf(main).clickMenuItem(R.id.finish_list);
		waitFor("the IOM finished list", () -> title(main).equals("已回复工单 [0]"));
	}

	@Test
	public void quickSearchShowsResultsAndRefusesShortConditions() throws Exception {
		MainActivity main = loginAs("zhang3", "Abc12345", true);
		EditText search = main.findViewById(R.id.topSearch);
		search.setText("10010");
		main.findViewById(R.id.topQuery).performClick();
		// A five-digit condition is refused with a toast before any result page appears, so the
		// check needs no wait.
		assertEquals("请输入正确的查询条件！", ShadowToast.getTextOfLatestToast());
		search.setText("1001003");
		main.findViewById(R.id.topQuery).performClick();
		// Seven digits match a single order, whose row shows the unsigned buttons and its phone
		// number.
		waitFor("the search result", () -> title(main).equals("查询结果 [1]"));
		assertEquals("[查单, 签收, 预约] 075561000003", buttons(main, 0) + " " + text(main, R.id.phoneNumber));
		search.setText("075561");
		main.findViewById(R.id.topQuery).performClick();
		// The six-digit prefix matches ten orders, so the first page holds 8 and the second holds
		// 2.
		waitFor("the search result", () -> title(main).equals("查询结果 [10]") && rows(main) == 8);
		page(main).findViewById(R.id.buttonNextPage).performClick();
		waitFor("the second page", () -> rows(main) == 2);
		// The second page comes from a fresh quickQuery request carrying page 2, and its first row
		// is the ninth match.
		assertEquals("2/2 2 075561000009", text(main, R.id.textPage) + " "
				+ server.lastRequest("quickQuery").getInt("page") + " " + text(main, R.id.phoneNumber));
	}

	/**
	 * Clicks a bottom button and waits until the list title equals the given title, count
	 * included.
	 */
	private static void open(MainActivity main, int button, String title) {
		main.findViewById(button).performClick();
		waitFor(title, () -> title(main).equals(title));
	}

	private static int rows(MainActivity main) {
		// Counts the groups of the expandable list, which are the rows of the current page.
		return ((ExpandableListView) page(main).findViewById(R.id.listList)).getExpandableListAdapter().getGroupCount();
	}

	/** Taps the row open and lists the texts of the buttons it shows. */
	private static String buttons(MainActivity main, int row) {
		ExpandableListView list = page(main).findViewById(R.id.listList);
		// Clicking the group expands it. idle() then lets the expanded child be laid out before it
		// is read.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		List<String> shown = new ArrayList<String>();
		// The button bar is taken as the parent of the 查单 button. Only its visible children are
		// listed, so buttons hidden for the order's status drop out. Every child is cast to
		// Button.
		ViewGroup bar = (ViewGroup) list.getChildAt(row).findViewById(R.id.sheetListItemView).getParent();
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(((Button) bar.getChildAt(i)).getText().toString());
		}
		return shown.toString();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) page(main).findViewById(id)).getText().toString();
	}

	private static String title(MainActivity main) {
		// Returns "" when the current page has no list title, such as the home page, so waitFor
		// can poll across page changes without a null view.
		return page(main).findViewById(R.id.listTitle) == null ? "" : text(main, R.id.listTitle);
	}
}
