/*
 * Shows an order list as HTML in a WebView, with first, previous, next and last paging buttons.
 * queryList sends a request in one of two ways. Quick queries (list id 100) run
 * AccessServer.quickQuery on a background thread and pass the result to the activity's
 * sendMessage. Other lists send a ListRequest through the activity's Mina client. showList renders
 * a reply, either a pre-rendered string array or a ListResponse string merged into a Velocity
 * template from MainActivity.FILE_PATH. Both forms load the HTML, update the activity's
 * list-button count and store the page state that onClick reads.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belletia.AccessServer;
import com.belletia.Constants;
import com.belletia.bean.request.ListRequest;
import com.belletia.bean.response.ListResponse;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.handler.ShowListHtmlHandler;
import com.belletia.pomclient.script.ShowSheet;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.event.EventCartridge;
import org.apache.velocity.app.event.implement.EscapeHtmlReference;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/*
 * 工单列表显示页面, 通过vm显示
 */
public class ListLayoutHtml extends ListLayout 
     implements View.OnClickListener {
	private MainActivity mainContext = null;
	private int listType = 0;                   // 当前的列表类型
	private int curPage = 0;                    // 当前的页号
	private int totalPage = 0;                  // 总页数
	private int perPageCount = 0;               // 每页显示的条数
	private ShowListHtmlHandler showListHandler = null;
	
	public ListLayoutHtml(Context context) {
		super(context);
		mainContext = (MainActivity)context;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.list, this);
		if(getHeight()<350) {
			perPageCount = 8;
		}
		else {
			perPageCount = 10;
		}
		WebView webView=(WebView)findViewById(R.id.webView1);
		WebSettings webSettings=webView.getSettings();  
		// JavaScript must be on for page scripts to call the ShowSheet object exposed below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Page scripts reach ShowSheet under the global name "list".
		webView.addJavascriptInterface(new ShowSheet(mainContext), "list");
		// 150 sets the initial zoom to 150 percent.
		webView.setInitialScale(150);
		Button btn = (Button)findViewById(R.id.buttonFirstPage);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonPrevPage);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonNextPage);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.buttonLastPage);
		btn.setOnClickListener(this);
		// 完成工单列表的异步处理
		showListHandler = new ShowListHtmlHandler(this);
	}
	
	/*
	 * 更新按钮状态
	 */
	public void setButtonStatus(int listType, int curPage, int totalPage) {
		// Stores the page state that the paging buttons read in onClick, so it has to run each
		// time a list is shown.
		this.listType = listType;
		this.curPage = curPage;
		this.totalPage = totalPage;
		// On page 1, or page 0 before any list, first and previous are disabled.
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
		// Covers the last page and also an empty list with totalPage 0. For example, curPage 3
		// with totalPage 3 disables next and last and shows "3/3".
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

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonFirstPage:
			queryList(listType, 1);
			break;
		case R.id.buttonPrevPage:
			// The pre-decrement changes the stored curPage before any reply arrives; previous is
			// only enabled when curPage is above 1, so the request is for page 1 or more.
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
		// Id 100 marks a quick query, which uses the activity's saved condition instead of a list
		// type.
		if(curListId == 100) {
			final String condition = mainContext.getQuickQueryCondition();
			mainContext.saveLastOperation(1, curListId, condition);
			// The network call runs off the UI thread; its result array is handed to the
			// activity's sendMessage with -1.
			new Thread(new Runnable() {
				public void run() {
					String[] retArray = AccessServer.quickQuery(
							mainContext.getUserId(), condition, curPage);
					mainContext.sendMessage(retArray, -1);					
				}
			}).start();
		} else {
			mainContext.saveLastOperation(1, curListId, "");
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
	
	/**
	 * Reads a pre-rendered reply: index 1 is HTML, 2 the current page, 3 the total pages, 4 the
	 * list type and 5 the count shown on the list button; index 0 is not read. Non-numeric page or
	 * type entries throw NumberFormatException.
	 */
	public void showList(String[] contentArray) {
		mainContext.loadListLayout();
		String listHtml = contentArray[1];
		int curPage = Integer.parseInt(contentArray[2]);
		int totalPage = Integer.parseInt(contentArray[3]);
		int listType = Integer.parseInt(contentArray[4]);
		// Showing list type 1 also calls deleteAppointment(2, -1) and cancels notification 100.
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
		String[] viewText;
		if(response.getSysId() == 1) {
			viewText = Constants.viewTextIFM;
		}
		else {
			viewText = Constants.viewTextIOM;
		}
		// The invalid-reference logging switch is set both directly and through the Properties
		// passed to init.
		Velocity.setProperty("runtime.log.invalid.references", false);
		Properties p = new Properties();
		p.setProperty("runtime.log.invalid.references", "false");
		Velocity.init(p);
		VelocityContext context = new VelocityContext();
		// The list type is used directly as an index into the chosen label array, so it must fall
		// inside it.
		context.put("ListTitle", viewText[response.getListType()]);
		context.put("ListResult", response.getListItem());
		context.put("totalCount", String.valueOf(response.getTotalCount()));
		// 模板中图片文件所在的目录
		context.put("src", MainActivity.FILE_PATH);
		EventCartridge eventCartridge = new EventCartridge();
		// EscapeHtmlReference escapes the values inserted by template references, so item text
		// appears as text rather than markup.
		eventCartridge.addEventHandler(new EscapeHtmlReference());
		eventCartridge.attachToContext(context);
		Template template = null;
	    String templateFile = MainActivity.FILE_PATH+"listtemplate.vm";
	    // 若该列表没有记录, 显示无内容页面
	    if(response.getTotalPage() == 0) {
				templateFile = MainActivity.FILE_PATH+"listnocontent.vm";
	    }
	    try{
	      // Templates are read as gb2312; the merged result is a Java string, later loaded with
	      // utf-8 as its declared encoding.
	      template = Velocity.getTemplate(templateFile, "gb2312");
	    }
	    catch( ResourceNotFoundException rnfe ) {
		      rnfe.printStackTrace();
	      System.out.println("Example : error : cannot find template " +templateFile );
	    }
	    catch( ParseErrorException pee ){
	      System.out.println("Example : Syntax error in template " + templateFile + ":" + pee );
	    }
	    StringWriter w = new StringWriter();
	    // When the template is missing or fails to parse, the exception is only printed. An empty
	    // page is loaded while counts and buttons are still updated.
	    if (template != null) {
	    	template.merge(context, w);
	    }
	    String ret = w.toString();

		showListContent(ret);
		mainContext.setListButtonCount(response.getListType(), String.valueOf(response.getTotalCount()));
		showListButton(response.getListType(), response.getCurPage(), response.getTotalPage());
	}
	
	private void showListContent(String listHtml) {
		WebView wv=(WebView)findViewById(R.id.webView1);
        wv.clearCache(true);
        // With a null base URL, relative paths in the HTML have no base; the templates receive the
        // image directory through the src variable instead.
        wv.loadDataWithBaseURL(null,listHtml,"text/html", "utf-8",null);  
	}

	private void showListButton(int listType, int curPage, int totalPage) {
		setButtonStatus(listType, curPage, totalPage);
	}

	public ShowListHtmlHandler getShowListHandler() {
		return showListHandler;
	}

}
