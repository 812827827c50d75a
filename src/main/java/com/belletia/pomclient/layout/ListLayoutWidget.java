/*
 * Shows an order list in an ExpandableListView, using the same paging buttons and page state as
 * the HTML variant. queryList sends a QuickQueryRequest for list id 100, using the activity's
 * saved condition, and a ListRequest for any other id, both through the activity's Mina client.
 * showList(String) parses the ListResponse and either fills a new SheetListAdapter or shows the
 * no-content text. It also sets the title and button count, and stores the page state that onClick
 * and refreshList reuse. At most one group stays expanded at a time.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belletia.Constants;
import com.belletia.bean.ListItem;
import com.belletia.bean.request.ListRequest;
import com.belletia.bean.request.QuickQueryRequest;
import com.belletia.bean.response.ListResponse;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.adapter.SheetListAdapter;
import com.belletia.pomclient.handler.ShowListHandler;

import java.util.ArrayList;

/*
 * 工单列表显示页面,直接通过控件显示
 */
public class ListLayoutWidget extends ListLayout 
     implements View.OnClickListener, ExpandableListView.OnGroupExpandListener {
	private MainActivity mainContext = null;
	private int listType = 0;                   // 当前的列表类型
	private int curPage = 0;                    // 当前的页号
	private int totalPage = 0;                  // 总页数
	private int perPageCount = 0;               // 每页显示的条数
	private ShowListHandler showListHandler = null;
	private SheetListAdapter adapter = null;
	/**
	 * Set on each showList(String); onGroupExpand uses it together with adapter, so a list must
	 * have been shown with items first.
	 */
	private ExpandableListView mExpandableListView = null;
	
	public ListLayoutWidget(Context context) {
		super(context);
		mainContext = (MainActivity)context;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.sheet_list1, this);
		if(getHeight()<350) {
			perPageCount = 8;
		}
		else {
			perPageCount = 10;
		}
		Button btn = (Button)findViewById(R.id.buttonFirstPage);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonPrevPage);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonNextPage);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonLastPage);
		btn.setOnClickListener(this);
		// 完成工单列表的异步处理
		showListHandler = new ShowListHandler(this);
	}
	
	/*
	 * 更新按钮状态
	 */
	public void setButtonStatus(int listType, int curPage, int totalPage) {
		this.listType = listType;
		this.curPage = curPage;
		this.totalPage = totalPage;
		if(curPage<=1)
		{
			Button btn = (Button)findViewById(R.id.buttonFirstPage);
			btn.setEnabled(false);
			btn = (Button)findViewById(R.id.buttonPrevPage);
			btn.setEnabled(false);
		}
		else {
			Button btn = (Button)findViewById(R.id.buttonFirstPage);
			btn.setEnabled(true);
			btn = (Button)findViewById(R.id.buttonPrevPage);
			btn.setEnabled(true);
		}
		if(curPage >=  totalPage) {
			Button btn = (Button)findViewById(R.id.buttonNextPage);
			btn.setEnabled(false);
			btn = (Button)findViewById(R.id.buttonLastPage);
			btn.setEnabled(false);
		}
		else {
			Button btn = (Button)findViewById(R.id.buttonNextPage);
			btn.setEnabled(true);
			btn = (Button)findViewById(R.id.buttonLastPage);
			btn.setEnabled(true);
		}
		TextView tv = (TextView)findViewById(R.id.textPage);
		tv.setText(String.valueOf(curPage)+"/"+totalPage);
	}
	
	/*
	 * 刷新该界面
	 */
	public void refreshList() {
		// Asks again for the page last stored by setButtonStatus, for the same list type. Before
		// any list is shown that is type 0, page 0, which queryList turns into page 1.
		queryList(listType, curPage);
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imageButtonHomepage:
			mainContext.queryHomepage();
			break;
		case R.id.buttonFirstPage:
			queryList(listType, 1);
			break;
		case R.id.buttonPrevPage:
			queryList(listType, --curPage);
			break;
		case R.id.buttonNextPage:
			queryList(listType, ++curPage);
			break;
		case R.id.buttonLastPage:
			queryList(listType, totalPage);
			break;
		}
	}
	/*
	 * 当是快速查询的时候, curListId=100
	 */
	public void queryList(int curListId, int curPage)
	{
		mainContext.getDlgProgress().showProgress();
		if(curListId == 100) {
			final String condition = mainContext.getQuickQueryCondition();
			mainContext.saveLastOperation(1, curListId, condition);
			// The quick query carries the current system, group, user and FILE_PATH. curPage is
			// passed as is, without the 0-to-1 mapping used for lists.
			QuickQueryRequest qr = new QuickQueryRequest(condition, curPage, mainContext.getCurSysId(), 
					mainContext.getCurGroupId(), mainContext.getUserId(), mainContext.getUserName(), MainActivity.FILE_PATH);
			mainContext.getPomMinaClient().sendMessage(qr);
		} else {
			// For ordinary lists the list id is saved only when the reply arrives, in
			// showList(String).
			ListRequest lr = new ListRequest();
			// 第一次查询
			if(curPage == 0) {
				lr.setCurPage(1);
			}
			else {
				lr.setCurPage(curPage);
			}
			lr.setDeptId(mainContext.getCurGroupId());
			lr.setListType(curListId);
			lr.setPerCount(perPageCount);
			lr.setUserId(mainContext.getUserId());
			lr.setSysId(mainContext.getCurSysId());
			lr.setLoginNo(mainContext.getCurUserName());
			mainContext.getPomMinaClient().sendMessage(lr);
			mainContext.getDlgProgress().showProgress();
		}
			
	}
	
	public void showList(String[] contentArray) {
		mainContext.loadListLayout();
		String listHtml = contentArray[1];
		int curPage = Integer.parseInt(contentArray[2]);
		int totalPage = Integer.parseInt(contentArray[3]);
		int listType = Integer.parseInt(contentArray[4]);
		if(listType == 1) {
			mainContext.deleteAppointment(2, -1);
			// 取消该工单的通知栏
			mainContext.cancelNotification(100);
		}
		showListContent(listHtml);
		mainContext.setListButtonCount(listType, contentArray[5]);
		showListButton(listType, curPage, totalPage);
	}

	@Override
	public void showList(String responseString) {
		mainContext.loadListLayout();
		ListResponse response = ListResponse.fromString(responseString);
		TextView title = (TextView)findViewById(R.id.listTitle);
		String strTitle;
		String[] viewText;
		ArrayList<ListItem> listItems;
		if(response.getSysId() == 1) {
			viewText = Constants.viewTextIFM;
		}
		else {
			viewText = Constants.viewTextIOM;
		}
		// Quick-query results (type 100) get a fixed "query result" title instead of an index into
		// viewText.
		if(response.getListType() == 100) {
			strTitle = "查询结果";
		}
		else {
			strTitle = viewText[response.getListType()];
		}
		// For example, a reply with 12 items gives the label followed by " [12]".
		title.setText(strTitle + " ["+response.getTotalCount()+"]");
		mExpandableListView = (ExpandableListView)findViewById(R.id.listList);
		TextView noContent = (TextView)findViewById(R.id.textViewNoContent);
		// A new adapter is built for each reply. With no items the list is removed from layout
		// (GONE) and the no-content text is shown.
		if ( response.getTotalCount() > 0 ) {
			listItems=response.getListItem();
			adapter=new SheetListAdapter(mainContext,listItems);
			mExpandableListView.setGroupIndicator(null);
			mExpandableListView.setAdapter(adapter);
			mExpandableListView.setOnGroupExpandListener(this); 
			noContent.setVisibility(View.INVISIBLE);
			mExpandableListView.setVisibility(View.VISIBLE);
		} else {
			mExpandableListView.setVisibility(View.GONE);
			noContent.setVisibility(View.VISIBLE);
		}
		int curPage = response.getCurPage();
		int totalPage = response.getTotalPage();
		int listType = response.getListType();
		mainContext.setListButtonCount(listType, String.valueOf(response.getTotalCount()));
		showListButton(listType, curPage, totalPage);
		// A quick search keeps the condition that queryList saved.
		if(listType != 100) mainContext.saveLastOperation(1, listType, "");
	}
	
	private void showListContent(String listHtml) {
		WebView wv=(WebView)findViewById(R.id.webView1);
        wv.clearCache(true);
        wv.loadDataWithBaseURL(null,listHtml,"text/html", "utf-8",null);  
	}

	private void showListButton(int listType, int curPage, int totalPage) {
		setButtonStatus(listType, curPage, totalPage);
	}

	public ShowListHandler getShowListHandler() {
		return showListHandler;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing every other group keeps at most one open; for example, expanding group 2
		// collapses 0, 1, 3 and any later groups.
		for ( int i = 0; i < adapter.getGroupCount(); ++i ) {
			if ( groupPosition != i ) {
				mExpandableListView.collapseGroup(i);
			}
		}
	}

}
