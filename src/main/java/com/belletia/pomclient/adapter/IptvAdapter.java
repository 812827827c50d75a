/*
 * Feeds a list view with IPTV rows, each a map holding prodId, iptvChg and iptvStb strings plus an
 * id. getView inflates iptvlist_item only when there is no recycled row, caches the row's three
 * text views in a ViewHolder tag, and on every bind rewrites them with labelled values from the
 * map at that position.
 */
package com.belletia.pomclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belletia.pomclient.R;

import java.util.List;
import java.util.Map;

public class IptvAdapter extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private List<Map<String, Object>> mData;
	private Context context;

	/**
	 * Stored on each inflated row through setTag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder
	{
		// 产品编号
		public TextView textProdId;
		// 施工动作
		public TextView textChgFlag;
		// 机顶盒编号
		public TextView textStbId;
	}

	public IptvAdapter(Context context, List<Map<String, Object>> data)
	{
		this.mData = data;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		return mData.size(); // LIST作为适配器的数据源
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position); // 获取数据集中与指定索引对应的数据项
	}

	@Override
	public long getItemId(int position)
	{
		// The map's id value is cast straight to Long, so whoever builds the data must store it as
		// a Long.
		return (Long) mData.get(position).get("id"); // 获取指定行对应的ID
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 重用convertView
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.iptvlist_item, null);
			holder.textProdId = (TextView) convertView.findViewById(R.id.iptvProd);
			holder.textChgFlag = (TextView) convertView.findViewById(R.id.iptvChg);
			holder.textStbId = (TextView) convertView.findViewById(R.id.iptvStb);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row still shows the previous position's text, so all three fields below
			// are rewritten on every call.
			holder = (ViewHolder) convertView.getTag();
		}

		// bindView
		holder.textProdId.setText("产品编号：" + (String) mData.get(position).get("prodId"));
		holder.textChgFlag.setText("施工动作：" + (String) mData.get(position).get("iptvChg"));
		holder.textStbId.setText("机顶盒编号：" + (String) mData.get(position).get("iptvStb"));
		return convertView;

	}
}
