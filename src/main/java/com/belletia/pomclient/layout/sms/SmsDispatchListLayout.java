/*
 * Lists the SMS dispatch orders of one category and opens an order when tapped. queryList is the
 * entry point, called directly or through SmsShowListHandler. It records the list type, loads one
 * page from the SMS database, turns each row into a map keyed id/phoneText/timeText/msgContentText
 * for SmsAdapter, and updates the title and MainActivity's button count. A tap parses the row's
 * "id" and passes it to MainActivity.showSmsDispatchLog. showList instead renders HTML from a
 * string array in a WebView.
 */
package com.belletia.pomclient.layout.sms;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belletia.db.DBSms;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.adapter.SmsAdapter;
import com.belletia.pomclient.bean.SmsListBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SmsDispatchListLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	/**
	 * Indexed by listType, with categories 1 to 6. A list type outside 0 to 6 makes setTitle throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] titles = { "", "未签收派修单", "未预约派修单",
			"未回复派修单", "被驳回派修单", "被催修派修单", "告警派修单" };

	private MainActivity mainContext = null;

	private int listType = 0;

	private int curPage = 0;

	private int totalPage = 0;

	private SmsShowListHandler showListHandler = null;

	private SmsListBean mListBean = null;

	private List<Map<String, Object>> smsListItems = null;

	public SmsDispatchListLayout(Context context) {
		super(context);

		mainContext = (MainActivity) context;

		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.sms_dispatchlog_list, this);

		showListHandler = new SmsShowListHandler(this);

		ListView lv = (ListView) findViewById(R.id.listViewSms);
		lv.setOnItemClickListener(this);
	}

	private SmsListBean querySmsList(int start, int status) {
		mListBean = DBSms
				.queryDispatchList(mainContext.getFilesDir().toString(), start,
						status);
		return mListBean;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0) {
			int dispatchId = Integer.parseInt((String) smsListItems.get(position).get(
					"id"));
			// Rows whose id is not positive, such as the "-1" placeholder row that setTitle checks
			// for, do not open anything.
			if (dispatchId > 0) {
				mainContext.showSmsDispatchLog(dispatchId, -1);
			}
		}
	}

	public void queryList(int curListId, int curPage) {
		this.listType = curListId;
		mainContext.saveLastSmsOperation(1,
				curListId, "");
		mainContext.loadSmsListLayout();
		// 计算起始位置
		int start = (curPage - 1) * 2;
		querySmsList(start, curListId);
		// Relies on querySmsList returning a bean with a non-null item list.
		List<Map<String, String>> items = mListBean.getItems();
		String text = null;
		// 生成listViewItem显示内容
		smsListItems = new ArrayList<Map<String, Object>>();
		for (Map<String, String> item : items) {
			Map<String, Object> map = new Hashtable<String, Object>();
			map.put("id", item.get("dispatchId"));
			map.put("phoneText", item.get("smsBalkPhone"));
			text = item.get("smsReceiveTime");
			// Rows with no receive time show "--".
			if (text == null) {
				map.put("timeText", "--");
			} else {
				map.put("timeText", item.get("smsReceiveTime"));
			}
			map.put("msgContentText", item.get("smsViewMsg"));
			smsListItems.add(map);
		}
		SmsAdapter smsAdapter = new SmsAdapter(mainContext,
				this, smsListItems);
		ListView lv = (ListView) findViewById(R.id.listViewSms);
		lv.setAdapter(smsAdapter);
		// 列表标题
		setTitle();
		// Opening the unsigned list clears the pending-order reminder and its notification.
		if (listType == 1) {
			// 如果列表为未签收列表，清除接单提醒
			mainContext.deleteAppointment(2, -1);
			mainContext.cancelNotification(100L);
		}
	}

	public void setTitle() {
		int count = smsListItems.size();
		// A single row with id "-1" stands for an empty result, so the title shows (0).
		if (count == 1) {
			String str = (String) smsListItems.get(0).get("id");
			if ("-1".equals(str)) {
				count = 0;
			}
		}
		TextView tv = (TextView) findViewById(R.id.smsListTitle);
		tv.setText(titles[this.listType] + "  (" + count + ")");
		// 同步首页中按钮数值
		mainContext.setListButtonCount(this.listType,
				String.valueOf(count));
	}

	public void showList(String[] contentArray) {

		mainContext.loadListLayout();

		// Expects [1] to hold HTML and [2] to [4] to hold integers; a non-numeric entry throws
		// NumberFormatException.
		String listHtml = contentArray[1];

		int curPage = Integer.parseInt(contentArray[2]);
		int start = Integer.parseInt(contentArray[3]);
		int totalPage = Integer.parseInt(contentArray[4]);

		showListContent(listHtml);
	}

	private void showListContent(String listHtml) {
		WebView wv = (WebView) findViewById(R.id.webView1);
		 wv.loadDataWithBaseURL(null, listHtml, "text/html", "utf-8", null);
	}

	public SmsShowListHandler getShowListHandler() {
		return showListHandler;
	}
}
