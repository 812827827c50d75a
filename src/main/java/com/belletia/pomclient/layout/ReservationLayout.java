/*
 * Builds the reservation form: spinners for a next time, a day, an hour and a minute, filled from
 * string array resources, plus radio groups for success and reason. Choosing success shows the
 * first text and visit rows; any other choice shows the second text row. The phone row shows only
 * when sysId is not 1 and the device number is unavailable. Picking day position 0 trims past
 * hours from the hour list, and other positions restore them from 6. Position 2 also opens a
 * calendar, and closeCalendar writes its result into that day entry and into appointDate.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.dialog.DlgCalendar;

import java.util.ArrayList;
import java.util.Date;

public class ReservationLayout extends LinearLayout {
	private LinearLayout layoutText1 = null;
	private LinearLayout layoutText2 = null;
	private LinearLayout layoutVisit = null;
	private LinearLayout layoutPhoneNumber = null;
	private LinearLayout layoutReason = null;
	private RadioGroup radioSuccessGroup = null;
	private RadioGroup radioReason = null;
	private MainActivity mainContext = null;
	ArrayAdapter<String> adapterHour = null;
	ArrayAdapter<String> adapterDay = null;
	private AlertDialog dlgCalendar = null;
	private Date appointDate = new Date();
	/**
	 * A value of 1 hides the phone and reason rows.
	 */
	private int sysId = 1;
	/**
	 * Set to 1 for the first reason radio button and 2 for any other; it starts at 1.
	 */
	private int reason = 1;

	public ReservationLayout(Context context,int sysid) {
		super(context);
		sysId = sysid;
		mainContext = (MainActivity) context;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.activity_reservation, this);
		spinnerNextTime = (Spinner) findViewById(R.id.spinner1);
		spinnerDay = (Spinner) findViewById(R.id.spinner2);
		spinnerHour = (Spinner) findViewById(R.id.spinner3);
		spinnerMinute = (Spinner) findViewById(R.id.spinner4);

		String[] mItemsNextTime = getResources().getStringArray(
				R.array.spinner_query);
		String[] mItemsDay = getResources().getStringArray(R.array.spinner_Day);
		String[] mItemsHour = getResources().getStringArray(
				R.array.spinner_time);
		String[] mItemsMinute = getResources().getStringArray(
				R.array.spinner_minute);

		// Hours and days go into ArrayLists because their adapters are later edited with insert
		// and remove, which an adapter backed by a fixed array rejects.
		ArrayList<String> listHour = new ArrayList<String>();
		for (String item : mItemsHour) {
			listHour.add(item);
		}
		ArrayList<String> listDay = new ArrayList<String>();
		for (String item : mItemsDay) {
			listDay.add(item);
		}

		ArrayAdapter<String> adapterNextTime = new ArrayAdapter<String>(mainContext,
				android.R.layout.simple_spinner_item, mItemsNextTime);
		adapterDay = new ArrayAdapter<String>(mainContext,
				android.R.layout.simple_spinner_item, listDay);
		adapterHour = new ArrayAdapter<String>(mainContext,
				android.R.layout.simple_spinner_item, listHour);
		ArrayAdapter<String> adapterMinute = new ArrayAdapter<String>(mainContext,
				android.R.layout.simple_spinner_item, mItemsMinute);

		spinnerNextTime.setAdapter(adapterNextTime);
		// Starts the next-time spinner on its sixth entry.
		spinnerNextTime.setSelection(5);
		spinnerDay.setAdapter(adapterDay);
		spinnerHour.setAdapter(adapterHour);
		spinnerMinute.setAdapter(adapterMinute);

		// 获取事件成功与否RaidoGroup
		radioSuccessGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioReason = (RadioGroup) findViewById(R.id.radioReasonGroup);
		
		layoutText1 = (LinearLayout) findViewById(R.id.layout_text1);
		layoutText2 = (LinearLayout) findViewById(R.id.layout_text2);
		layoutVisit = (LinearLayout) findViewById(R.id.layout_visit);
		layoutText2.setVisibility(View.GONE);
		layoutPhoneNumber = (LinearLayout) findViewById(R.id.layout_phoneNumber);
		layoutReason = (LinearLayout) findViewById(R.id.layout_Reason);
		if(sysId == 1){
			layoutPhoneNumber.setVisibility(View.GONE);
			layoutReason.setVisibility(View.GONE);
		}else{
			//电话号码话机不能读到则输入
			if(mainContext.getNativePhoneNumber() == null || mainContext.getNativePhoneNumber().equals("")){
				layoutPhoneNumber.setVisibility(View.VISIBLE);
				if(mainContext.getNativePhoneNumberInputValue() != null){
					
					EditText et = (EditText)findViewById(R.id.editTextPhoneNumber);
					et.setText(mainContext.getNativePhoneNumberInputValue());
				}
			}
			else{
				layoutPhoneNumber.setVisibility(View.GONE);
				EditText et = (EditText)findViewById(R.id.editTextPhoneNumber);
				et.setText(mainContext.getNativePhoneNumber());
			}
		}
		radioSuccessGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// The first button shows the first text and visit rows; any other button
						// shows only the second text row and hides the phone row.
						if (checkedId == R.id.radio0) {

							layoutText1.setVisibility(View.VISIBLE);
							layoutVisit.setVisibility(View.VISIBLE);

							layoutText2.setVisibility(View.GONE);
							// The phone row comes back where the form first showed it.
							if (sysId != 1 && (mainContext.getNativePhoneNumber() == null || mainContext.getNativePhoneNumber().equals("")))
								layoutPhoneNumber.setVisibility(View.VISIBLE);

						}

						else {
							layoutText2.setVisibility(View.VISIBLE);

							layoutText1.setVisibility(View.GONE);
							layoutVisit.setVisibility(View.GONE);
							layoutPhoneNumber.setVisibility(View.GONE);
						}

					}

				});

		radioReason
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == R.id.radioReason1) {
							reason = 1;
						}
						else {
							reason = 2;

						}

					}

				});
		spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For an ArrayAdapter the id equals the position. Position 0 drops hours earlier
				// than the current one from the front: with a first hour of 6 and a current hour
				// of 14, the loop removes 8 entries, so the list starts at 14 when the hours are
				// consecutive.
				if (id == 0) {
					int hour = Integer.parseInt(spinnerHour.getAdapter()
							.getItem(0).toString());
					Date date = new Date();
					int currentHour = date.getHours();
					if (currentHour > hour) {
						for (int i = hour; i < currentHour; i++) {
							adapterHour.remove(spinnerHour.getAdapter()
									.getItem(0).toString());
						}
					} else
						return;
				} else 
				{
					int hour = Integer.parseInt(spinnerHour.getAdapter()
							.getItem(0).toString());
					// Other positions put the dropped hours back: a first hour of 14 inserts 13
					// down to 6, each at the front, so the list again starts at 6 in ascending
					// order.
					if (hour > 6) 
					{
						for (int i = hour - 1; i >= 6; i--) {
							adapterHour.insert(String.valueOf(i), 0);
						}
					}
					// Position 2 opens the calendar after the hours are restored; closeCalendar
					// then renames this entry.
					if(id == 2){
						DlgCalendar cv = new DlgCalendar(mainContext, ReservationLayout.this);
						dlgCalendar = new AlertDialog.Builder(mainContext)
								.setView(cv).setTitle("选择日期")
								.setCancelable(true).show();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Cancels the dialog opened from day position 2 and stores the date. The month is zero-based
	 * for Date.setMonth, so month 0 and day 5 label the entry "1月 5日". The old entry at position 2
	 * is removed and the new label is inserted at the same spot.
	 */
	public void closeCalendar(int year, int month, int day) {
		dlgCalendar.cancel();
		appointDate.setDate(1);	// so no step below runs past the end of a shorter month
		appointDate.setYear(year - 1900);
		appointDate.setMonth(month);
		appointDate.setDate(day);
		StringBuffer sb = new StringBuffer();
		sb.append(month + 1).append("月 ").append(day).append("日");
		adapterDay.remove(spinnerDay.getAdapter().getItem(2).toString());
		adapterDay.insert(sb.toString(), 2);
	}

	
	private Spinner spinnerNextTime;
	public RadioGroup getRadioSuccessGroup() {
		return radioSuccessGroup;
	}

	public Spinner getSpinnerDay() {
		return spinnerDay;
	}

	public Spinner getSpinnerHour() {
		return spinnerHour;
	}

	public Spinner getSpinnerMinute() {
		return spinnerMinute;
	}

	private Spinner spinnerDay;

	private Spinner spinnerHour;

	private Spinner spinnerMinute;

	/**
	 * Returns the same Date object that closeCalendar changes; it holds the construction time
	 * until a date is picked.
	 */
	public Date getAppointDate() {
		return appointDate;
	}

	public Spinner getSpinnerNextTime() {
		return spinnerNextTime;
	}
	
	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}
}
