package com.belletia.pomclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletia.db.DBOperation;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the reminder list (appointment_item). Each map holds "image" (Integer drawable),
 * "text" (String) and "id" (Long dispatch id). The list is shared with the caller; a row's
 * delete button removes its reminder and notification as DeleteReceiver does.
 */
public class AppointmentAdapter extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private List<Map<String, Object>> mData;
	private Context context;

	static class ViewHolder
	{
		public ImageView image;
		public TextView text;
		public View delete;
	}

	public AppointmentAdapter(Context context, List<Map<String, Object>> data)
	{
		this.mData = data;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.appointment_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.appointment_image);
			holder.text = (TextView) convertView.findViewById(R.id.appointment_text);
			holder.delete = convertView.findViewById(R.id.appointment_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = mData.get(position);
		// A reminder type other than 0, 1 or 2 has no image.
		Integer image = (Integer) map.get("image");
		if (image != null)
		{
			holder.image.setImageResource(image);
		}
		holder.text.setText((String) map.get("text"));
		holder.delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				long id = (Long) map.get("id");
				DBOperation.deleteAppointByBalkDispatchId(context.getFilesDir().toString(), id);
				((MainActivity) context).cancelNotification(id);
				mData.remove(map);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
}
