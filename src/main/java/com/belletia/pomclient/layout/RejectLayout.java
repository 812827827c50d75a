/*
 * Builds a reject form as a LinearLayout whose content depends on the host activity's current
 * system id. For id 1 it inflates the IFM layout with a fixed reason spinner and a hidden overtime
 * section; any other id gets the plain reject layout. Spinner listeners copy each selection into
 * fields that the getters return. showOverTimeLayout later fills the overtime section from the
 * dictionary database and reveals it.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.belletia.db.DBDictionary;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RejectLayout extends LinearLayout {
	private MainActivity mainContext = null;
	private Spinner spIFMRea;

	public RejectLayout(Context context) {
		super(context);
		// The cast requires the context to be a MainActivity; any other context throws
		// ClassCastException here.
		mainContext = (MainActivity) context;

		// 给当前的LinearLayout添加子布局，第二个参数代表添加到哪一个父布局
		if (mainContext.getCurSysId() == 1) {
			// IFM
			((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.activity_ifmreject, this);

			spIFMRea = (Spinner) findViewById(R.id.spinnerIFMRejectReason);
			// The reasons are fixed in code. The listener stores the chosen entry's text rather
			// than its position, so getSelIFMReason returns one of these five strings.
			ArrayList<String> listRea = new ArrayList<String>();
			listRea.add("上级部门发错部门");
			listRea.add("上级部门发错人");
			listRea.add("转工程");
			listRea.add("转光改");
			listRea.add("转电缆");
			ArrayAdapter<String> adapterRea = new ArrayAdapter<String>(
					mainContext, android.R.layout.simple_spinner_item, listRea);

			spIFMRea.setAdapter(adapterRea);
			spIFMRea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selIFMReason = spIFMRea.getAdapter().getItem(position)
							.toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			
			// 超时原因区域默认隐藏
			linearLayoutOverTimeReason = (LinearLayout) findViewById(R.id.LinearLayoutOverTimeReason);
			// Only this branch assigns the two overtime containers, so showOverTimeLayout depends
			// on the layout having been built with system id 1.
			linearLayoutOverTimeReason.setVisibility(View.GONE);
			linearLayoutOverTimeContent = (LinearLayout) findViewById(R.id.LinearLayoutOverTimeContent);
			linearLayoutOverTimeContent.setVisibility(View.GONE);
			
		} else {
			// Reject
			((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.activity_reject, this);
		}

	}

	/**
	 * Each of these stays null until its spinner's listener has run.
	 */
	private String selIFMReason;
	private String selOverTimeReason;
	private String selOverTimeReasonTxt;

	public String getSelIFMReason() {
		return selIFMReason;
	}

	public String getSelOverTimeReason() {
		return selOverTimeReason;
	}
	
	public String getSelOverTimeReasonTxt() {
		return selOverTimeReasonTxt;
	}

	// 更新超时原因
	private Spinner spOverTime;
	private List<Map<String, String>> itemovertime;
	private LinearLayout linearLayoutOverTimeReason;
	private LinearLayout linearLayoutOverTimeContent;

	/**
	 * Loads the overtime reasons from the dictionary database under the app files directory. It
	 * binds each row's "name" value to the spinner, then shows the containers that the constructor
	 * hid.
	 */
	public void showOverTimeLayout() {
		spOverTime = (Spinner) findViewById(R.id.spinnerOverTimeReason);

		itemovertime = DBDictionary.queryOverTimeReason(mainContext
				.getFilesDir().toString());

		SimpleAdapter simpleAdapter = new SimpleAdapter(mainContext,
				itemovertime, R.layout.spin_item, new String[] { "name" },
				new int[] { R.id.spinner_name });

		spOverTime.setAdapter(simpleAdapter);
		spOverTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes itemovertime directly because the SimpleAdapter wraps that same
				// list, so the stored id and text always come from one row.
				selOverTimeReason = itemovertime.get(position).get("id");
				selOverTimeReasonTxt = itemovertime.get(position).get("name");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		linearLayoutOverTimeReason.setVisibility(View.VISIBLE);
		linearLayoutOverTimeContent.setVisibility(View.VISIBLE);
	}
}
