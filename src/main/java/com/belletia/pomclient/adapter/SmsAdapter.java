/*
 * Backs the SMS list: each row map supplies phone, time and message text plus a string id. getView
 * reuses rows through a ViewHolder and shows the delete button only for real ids. On a confirmed
 * delete it removes the record from the database, drops it from the shared list, refreshes the
 * view and asks the owning layout to update its title.
 */
package com.belletia.pomclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belletia.db.DBSms;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.layout.sms.SmsDispatchListLayout;

import java.util.List;
import java.util.Map;

public class SmsAdapter extends BaseAdapter							//sms_vlist listview
{
	private List<Map<String, Object>> data;
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Layout whose title is refreshed after each deletion.
	 */
	private SmsDispatchListLayout listLayout = null;
	
	static class ViewHolder
	{
		public TextView phoneText;
		public TextView timeText;
		public TextView msgContentText;
		public ImageButton imageButton;
	}
	public SmsAdapter(Context context, SmsDispatchListLayout listLayout,List<Map<String, Object>> data)
	{
		this.listLayout = listLayout;
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		//LIST作为适配器的数据源
		return data.size();								//sms_vlist的条目总数
	}

	@Override
	public Object getItem(int position)
	{
		//获取数据集中与指定索引对应的数据项
		return data.get(position);							//获取指定position的对象
	}

	/**
	 * The id is kept as a String in the map and parsed on each call.
	 */
	@Override
	public long getItemId(int position)
	{
		//获取指定行对应的ID
		return Integer.parseInt((String)data.get(position).get("id"));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		//重用convertView
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sms_vlist, null);
			holder.phoneText = (TextView)convertView.findViewById(R.id.smsBalkPhone);
			holder.timeText = (TextView)convertView.findViewById(R.id.smsReceiveTime);
			holder.msgContentText = (TextView)convertView.findViewById(R.id.smsViewMsg);
			holder.imageButton = (ImageButton)convertView.findViewById(R.id.smsListDelete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		//bindView
		holder.phoneText.setText((String)data.get(position).get("phoneText"));
		holder.timeText.setText((String)data.get(position).get("timeText"));
		holder.msgContentText.setText((String)data.get(position).get("msgContentText"));
		final String strDispathId = (String)data.get(position).get("id");
		
		
		// Rows without a usable id (null, empty or "-1") hide the delete button; INVISIBLE rather
		// than GONE keeps the row layout unchanged.
		if(strDispathId==null || "".equals(strDispathId) ||"-1".equals(strDispathId))
		{
			holder.imageButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			// 重用的convertView可能已被隐藏
			holder.imageButton.setVisibility(View.VISIBLE);
		}
		
		
		
		// A new listener is set on each bind, capturing the current position and id, so a recycled
		// button deletes the row it now shows.
		holder.imageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(context).setTitle("确认删除吗？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								if (position >= 0)
								{
									Map<String, Object> map = data.get(position);
									// The database record is deleted first, then the list entry;
									// notifyDataSetChanged rebinds the rows, so later rows get
									// listeners with their shifted positions.
									DBSms.deleteDispatch(MainActivity.FILE_PATH,Integer.parseInt(strDispathId));
									data.remove(position);
									SmsAdapter.this.notifyDataSetChanged();
									listLayout.setTitle();
								}
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

							}
						}).show();
			}
		});
		
		// A focusable button would take focus from the row and block list item clicks.
		holder.imageButton.setFocusable(false);
		return convertView;

	}
}
