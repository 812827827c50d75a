/*
 * A date-picker view that opens on today's date and reports the chosen day to whichever parent
 * layout built it. Each constructor stores one parent and sets the other to null, so every pick
 * goes back through exactly one closeCalendar call.
 */
package com.belletia.pomclient.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.LinearLayout;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.layout.RepliesLayout;
import com.belletia.pomclient.layout.ReservationLayout;

import java.util.Date;

public class DlgCalendar extends LinearLayout
implements OnDateChangeListener
{
	private ReservationLayout parentResLayout;
	private RepliesLayout parentRepLayout;

	public DlgCalendar(MainActivity context, RepliesLayout parentLayout)
	{
		super(context);
		parentResLayout = null;

		this.parentRepLayout = parentLayout;
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.dialog_calendar_view, this);

		// 取得CalendarView
		CalendarView cv = (CalendarView) findViewById(R.id.calendarView);

		Date date = new Date();
		cv.setShowWeekNumber(false);
		// Passing true twice animates the move and centers the current date in the visible month.
		cv.setDate(date.getTime(), true, true); // 反白選取現在日期
		cv.setOnDateChangeListener(this);
	}

	public DlgCalendar(MainActivity context, ReservationLayout parentLayout)
	{
		super(context);
		parentRepLayout = null;

		this.parentResLayout = parentLayout;
		
		// 初始化View時,需要一個inflater(打氣筒)
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.dialog_calendar_view, this);

		// 取得CalendarView
		CalendarView cv = (CalendarView) findViewById(R.id.calendarView);

		Date date = new Date();
		cv.setShowWeekNumber(false);
		cv.setDate(date.getTime(), true, true); // 反白選取現在日期
		cv.setOnDateChangeListener(this);
	}

	/**
	 * CalendarView OnDateChangeListener
	 */
	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month,
			int dayOfMonth) 
	{
		if (parentResLayout != null)
			parentResLayout.closeCalendar(year, month, dayOfMonth);
		
		if(parentRepLayout != null)
			parentRepLayout.closeCalendar(year, month, dayOfMonth);
	}

}
