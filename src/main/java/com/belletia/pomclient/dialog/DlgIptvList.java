/*
 * Shows a list of IPTV items and lets the user attach a set-top-box id to each. The constructor
 * turns every IOMMobileIptv into a map row with an empty id and hands the rows to IptvAdapter.
 * Tapping a row opens an edit dialog, and confirming writes the typed id into that row's map and
 * rebuilds the adapter so the list shows it. getItems exposes the same rows, so a caller sees
 * every id entered so far.
 */
package com.belletia.pomclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belletia.bean.response.IOMMobileIptv;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.adapter.IptvAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DlgIptvList extends LinearLayout implements OnItemClickListener {

	private MainActivity mainContext = null;
	private ArrayList<IOMMobileIptv> listIptv = null;
	/**
	 * One map per IPTV item, in the input list's order, so a list position is also an index into
	 * this list.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	
	public DlgIptvList(Context context, ArrayList<IOMMobileIptv> listIptv) {
		super(context);
		mainContext = (MainActivity)context;
		this.listIptv = listIptv;
		
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.iptvlist, this);
		
		ListView lv = (ListView)findViewById(R.id.listViewIptv);
		
		Iterator<IOMMobileIptv> iter = listIptv.iterator();
		int index = 0;
		while(iter.hasNext())
		{
			IOMMobileIptv iptv = iter.next();
			Map<String, Object> map = new Hashtable<String, Object>();
			// Row id is the item's position: the first item gets 0L, the second 1L.
			map.put("id", (long)index++);
			map.put("mosWorkSeq", iptv.getMosWorkSeq());
			map.put("prodId", String.valueOf(iptv.getIptvProdId()));
			map.put("iptvChg", String.valueOf(iptv.getIptvChgText()));
			map.put("iptvChgFlag", iptv.getIptvChgFlag());
			// 机顶盒编号初始为空
			map.put("iptvStb", "");
			items.add(map);
		}
		
		IptvAdapter adapter = new IptvAdapter(context, items);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A negative position would make items.get throw, so such taps are ignored.
		if(position >= 0)
		{
			// The row map itself is kept, not a copy, so the edit below changes the data that
			// getItems returns.
			final Map<String, Object> map = items.get(position);
			final String strStbId = (String)map.get("iptvStb");
			// The edit box is prefilled with the row's current id, an empty string until one has
			// been entered.
			final DlgEditIptvStbId dlgEditIptvStbId = new DlgEditIptvStbId(mainContext, strStbId);
			AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
			builder.setIcon(R.drawable.ic_action_search);
			builder.setTitle("填写机顶盒编号");
			builder.setView(dlgEditIptvStbId);
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton)
				 {
					 //更新并传递机顶盒编号
					 map.put("iptvStb",dlgEditIptvStbId.getIPNumber());
				     ListView lv = (ListView)findViewById(R.id.listViewIptv);
				     // A fresh adapter over the same items list makes the ListView redraw with the
				     // new id.
				     IptvAdapter adapter = new IptvAdapter(mainContext, items);
				     lv.setAdapter(adapter);
				 }
			});
			builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton)
				 {
				 }
			});
			builder.setCancelable(true);
			builder.show();
		}
	}

	/**
	 * Returns the live row list; each map's "iptvStb" holds the id entered for that row, or an
	 * empty string.
	 */
	public List<Map<String, Object>> getItems() {
		return items;
	}

}
