/*
 * Shows the home page as a list of order categories, each row an icon plus a label with its count,
 * and copies those counts onto the activity's list buttons. The constructor builds one placeholder
 * row. showHomepage parses the server's loop-count reply and picks the category set by whether the
 * key starts with "1". It then refills the shared items list in place and notifies the adapter.
 * Tapping a row asks the activity for page 1 of the list type at that position plus one.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belletia.Constants;
import com.belletia.bean.response.QueryLoopCountResponse;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/*
 * 个人首页
 */
public class HomepageLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {
	/**
	 * Index 0 is a -1 filler, so images[i] lines up with viewText[i] and the rows are built from
	 * index 1 on.
	 */
	private static final int[] imagesIFM = {
         -1,
         R.drawable.new_dispatch,                       // 未签收派工
         R.drawable.appointment,                        // 未预约派工
         R.drawable.return_dispatch,                    // 未回单派工
         R.drawable.reject,                             // 退单派工
         R.drawable.dun,                                // 催办单
         R.drawable.warnning                            // 预警单
	};
	/**
	 * Same -1 filler at index 0, but without the reject and dun entries of imagesIFM.
	 */
	private static final int[] imagesIOM = {
         -1,
         R.drawable.new_dispatch,                       // 未签收派工
         R.drawable.appointment,                        // 未预约派工
         R.drawable.return_dispatch,                    // 未回单派工
         R.drawable.warnning                            // 预警单
	};
	private MainActivity mainContext = null;
	String[] strArray = null;
	private String[] viewText = {"", ""};
	/**
	 * The adapter reads this list, so it is cleared and refilled in place rather than replaced;
	 * notifyDataSetChanged then picks up the new rows.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter = null;
	private int[] images = {-1, R.drawable.new_dispatch,};
	
	public HomepageLayout(Context context) {
		super(context);
		mainContext = (MainActivity)context;
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.homepage_list, this);
		ListView lv = (ListView)findViewById(R.id.listHomePage);
		// With the initial two-entry viewText this loop adds exactly one row: images[1] with
		// viewText[1] followed by "0", until showHomepage replaces it.
		for(int index=0; index<viewText.length-1; index++) {
			Map<String, Object> map = new Hashtable<String, Object>();
			map.put("image", images[index+1]);
			map.put("text", viewText[index+1]+"0");
			items.add(map);
		}
		adapter = new SimpleAdapter(mainContext, items, R.layout.homepage_item, 
			 new String[]{"image", "text"}, new int[]{R.id.homepage_image, R.id.homepage_text});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}
	
	/*
	 * 更新首页列表和按钮上的工单数
	 */
	public void showHomepage(String responseString) {
		QueryLoopCountResponse response = QueryLoopCountResponse.fromString(responseString);
		int[] loopCount = response.getLoopCount();
		// A key starting with "1" selects the six-category IFM set; any other key selects the
		// four-category IOM set.
		boolean isIFM = response.getKey().startsWith("1");
		items.clear();
		if(isIFM) {
			viewText = Constants.viewTextIFM;
			images = imagesIFM;
		}
		else {
			viewText = Constants.viewTextIOM;
			images = imagesIOM;
		}
		// The loop runs images.length-1 times, so 6 rows for IFM and 4 for IOM, and the chosen
		// viewText must be at least that long. Row index maps to loopCount[index], and missing
		// counts show as 0. For example, IOM with loopCount {3,1} gives labels ending ":3", ":1",
		// ":0", ":0".
		for(int index=0; index<images.length-1; index++) {
			Map<String, Object> map = new Hashtable<String, Object>();
			map.put("image", images[index+1]);
			if(loopCount.length > index) {
				map.put("text", viewText[index+1] + ":" + loopCount[index]);
			}
			else {
				map.put("text", viewText[index+1] + ":0");
			}
			items.add(map);
		}
		adapter.notifyDataSetChanged();
		// These reads have no length check, unlike the row loop, so loopCount must hold at least 6
		// entries for IFM and 4 for IOM or an ArrayIndexOutOfBoundsException is thrown.
		if(isIFM) {
			mainContext.setListButtonCount(1, String.valueOf(loopCount[0]));
			mainContext.setListButtonCount(2, String.valueOf(loopCount[1]));
			mainContext.setListButtonCount(3, String.valueOf(loopCount[2]));
			mainContext.setListButtonCount(4, String.valueOf(loopCount[3]));
			mainContext.setListButtonCount(5, String.valueOf(loopCount[4]));
			mainContext.setListButtonCount(6, String.valueOf(loopCount[5]));
		} else {
			mainContext.setListButtonCount(1, String.valueOf(loopCount[0]));
			mainContext.setListButtonCount(2, String.valueOf(loopCount[1]));
			mainContext.setListButtonCount(3, String.valueOf(loopCount[2]));
			// The fourth IOM count goes to button 6, the position of the warnning icon in the IFM
			// numbering.
			mainContext.setListButtonCount(6, String.valueOf(loopCount[3]));
		}
	}
	/*
	 * 查询所点类型的工单列表的第一页
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position is zero-based while list types start at 1, hence the +1.
		mainContext.queryList(position+1, 1);
	}

}
