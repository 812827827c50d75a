/*
 * Drives an expandable list of work orders in which no group has children, so expanding a group
 * only swaps its row to a larger layout with detail text and action buttons, while the collapsed
 * row shows a red progress bar. Each getGroupView call inflates a fresh view, fills the shared
 * phone, type and address fields, and gives flagged items a highlighted border. Behaviour splits
 * on the host activity's current system id: 1 treats items as ListItemIFM and any other value as
 * ListItemIOM. That choice decides the detail lines, which buttons are visible, and the operation
 * each button click starts through listItemOperation.
 */
package com.belletia.pomclient.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletia.Constants;
import com.belletia.bean.ListItem;
import com.belletia.bean.ListItemIFM;
import com.belletia.bean.ListItemIOM;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.operation.AppointmentOperation;
import com.belletia.pomclient.operation.FillProgressOperation;
import com.belletia.pomclient.operation.FinishOperation;
import com.belletia.pomclient.operation.RejectOperation;

import java.util.ArrayList;

public class SheetListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Host activity, which also supplies the current system id, the progress dialog and the
	 * dispatch operations used by button clicks.
	 */
	private MainActivity mainContext = null;
	private ArrayList<ListItem> listItems = null;
	private final static int RESOURCE_ID = R.layout.sheet_item_chulizhong;
	private final static int RESOURCE_ID_EXPAND = R.layout.sheet_item_chulizhong_expand;
	/**
	 * Pixel height of the progress bitmap and of a full bar; the bar height is scaled against it.
	 */
	private final static int IMAGE_HEIGHT = 60;

	/**
	 * Entry i in this array is the button whose click calls listItemOperation with index i + 1, so
	 * this order must match the cases there; for example the entry at index 4 triggers case 5,
	 * confirm reject.
	 */
	private final static int[] BUTTONS =
	{ R.id.sheetListItemView,// 查单
			R.id.sheetListItemSign,// 签收
			R.id.sheetListItemReturnFinish,// 返档完工
			R.id.sheetListItemBack,// 返品
			R.id.sheetListItemConfirmReject, R.id.sheetListItemProgress, R.id.sheetListItemReserve };

	public SheetListAdapter(MainActivity context, ArrayList<ListItem> arrayList)
	{
		mainContext = context;
		listItems = arrayList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// getChildrenCount returns 0 for every group, so these child methods have no rows to
		// serve.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return listItems.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return listItems.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions and hasStableIds is false, so an item's id changes when items
		// before it are inserted or removed.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	// 根据系统类型区分 各个按钮的操作方法
	private void listItemOperation(int groupPosition, int index)
	{
		// index is the 1-based button slot set in initialButton; the item is looked up by position
		// at click time, so it reflects the list as it stands then.
		ListItem listItem = listItems.get(groupPosition);
		// Passed unchanged to every operation started here.
		final int NETWORK_TYPE = 2;

		switch (index)
		{
			case 1:
				// 查单
				mainContext.queryDispatch(listItem.getWorkId(), -1);
				mainContext.getDlgProgress().showProgress();
				break;
			case 2:
				// 签收
				mainContext.getDispatchOperationIFM().signDispatch(listItem.getWorkId(), NETWORK_TYPE);
				mainContext.getDlgProgress().showProgress();
				break;
			case 3: {
				// System id 1 means the list holds ListItemIFM objects; the casts below fail if
				// the list contents do not match the current system.
				if (mainContext.getCurSysId() == 1)
				{
					// IFM
					FinishOperation finishOperation = new FinishOperation(mainContext, listItem.getWorkId(), String.valueOf(((ListItemIFM) listItem).getPiaType()), ((ListItemIFM) listItem)
							.getIsSpeedNoTrue(), NETWORK_TYPE);
					finishOperation.doFinish();
				}
				else
				{
					// IOM

					// 首先模拟点击IPTV接口拿到IPTV信息
					mainContext.getDispatchOperationIFM().queryIptv(listItem.getWorkId(), NETWORK_TYPE);
					mainContext.getDlgProgress().showProgress();

					// The IPTV request is sent before the finish flow starts; the IOM finish
					// passes null and 0 where the IFM branch passes the item's pia type and speed
					// flag.
					FinishOperation finishOperation = new FinishOperation(mainContext, listItem.getWorkId(), null, 0, NETWORK_TYPE);
					finishOperation.doFinish();
				}
			}
				break;
			case 4:
				// 退单
			{
				RejectOperation rejectOperation = new RejectOperation(mainContext, listItem.getWorkId(), NETWORK_TYPE);
				mainContext.rejectOperation = rejectOperation;// 记录一下rejectOperation
																// 供 终端退包回调time的 处理
				rejectOperation.doReject();
				break;
			}
			case 5:
				// 确认退单
				mainContext.getDispatchOperationIFM().confirmDispatch(listItem.getWorkId(), NETWORK_TYPE);
				mainContext.getDlgProgress().showProgress();
				break;
			case 6:
				// Only non-IFM systems handle the progress button; for system 1 this click does
				// nothing.
				if (mainContext.getCurSysId() != 1)
				{
					// 填写进度信息.
					// 只要 IOM有这个功能
					FillProgressOperation fillProgressOperation = new FillProgressOperation(mainContext, listItem.getWorkId(), NETWORK_TYPE);
					fillProgressOperation.doFillProgress();
				}
				break;
			case 7: {
				if (mainContext.getCurSysId() == 1)
				{
					// The IFM branch passes the accept number and the raw comma split, however
					// many numbers it yields.
					AppointmentOperation appointOperation = new AppointmentOperation(mainContext, ((ListItemIFM) listItem).getBalkNo(), listItem.getWorkId(), listItem.getCustPhone().split(","),
							listItem.getPhoneNumber(), NETWORK_TYPE, mainContext.getCurSysId());
					appointOperation.doAppoint();
				}
				else
				{
					// 拆分手机号，补足三个号码
					String[] phoneNumbersTmp = listItem.getCustPhone().split(",");
					// Pads the split to three entries: "a" becomes [a, "", ""], "a,b" becomes [a,
					// b, ""], and three or more parts are passed as they are. An empty phone
					// string splits to [""] and so yields three empty entries.
					String[] phoneNumbers;
					if (phoneNumbersTmp == null)
					{
						phoneNumbers = new String[3];
						phoneNumbers[0] = "";
						phoneNumbers[1] = "";
						phoneNumbers[2] = "";
					}
					else if (phoneNumbersTmp.length == 1)
					{
						// 只有一个号码有值
						phoneNumbers = new String[3];
						phoneNumbers[0] = phoneNumbersTmp[0];
						phoneNumbers[1] = "";
						phoneNumbers[2] = "";
					}
					else if (phoneNumbersTmp.length == 2)
					{
						// 有前两个的值
						phoneNumbers = new String[3];
						phoneNumbers[0] = phoneNumbersTmp[0];
						phoneNumbers[1] = phoneNumbersTmp[1];
						phoneNumbers[2] = "";
					}
					else
					{
						phoneNumbers = phoneNumbersTmp;
					}
					// IOM passes the fixed string "2" where IFM passes the item's accept number.
					AppointmentOperation appointOperation = new AppointmentOperation(mainContext, "2", listItem.getWorkId(), phoneNumbers, listItem.getPhoneNumber(), NETWORK_TYPE, mainContext
							.getCurSysId());
					appointOperation.doAppoint();
				}
			}
				break;
		}
	}

	/** 初始化所有的按钮 */
	private void initialButton(View returnView, final int groupPosition)
	{

		// 添加按钮点击事件监听器
		for (int i = 0; i < BUTTONS.length; i++)
		{
			// A listener is set on every button, hidden or not, and captures this row's group
			// position and the 1-based index i + 1.
			Button btn = (Button) returnView.findViewById(BUTTONS[i]);
			// Unfocusable buttons leave focus to the list, so tapping the group row still expands
			// or collapses it.
			btn.setFocusable(false);
			final int index = i + 1;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					listItemOperation(groupPosition, index);
				}
			});
		}

		// 首先隐藏所有按钮。
		for (int i = 1; i < BUTTONS.length; i++)
		{
			// This loop starts at 1, so the query button at index 0 stays visible for every
			// status.
			Button btn = (Button) returnView.findViewById(BUTTONS[i]);
			btn.setVisibility(View.GONE);
		}

		// 确认退包
		Button btn = (Button) returnView.findViewById(BUTTONS[4]);

		ListItem listItem = listItems.get(groupPosition);
		// IFM statuses: 1 shows sign and appointment, 2 shows appointment and finish, 4 shows
		// confirm reject; any other status leaves only the query button.
		if (mainContext.getCurSysId() == 1)
		{
			switch (listItem.getStatus())
			{
				case 1: {// 未签收
					btn = (Button) returnView.findViewById(BUTTONS[1]);
					btn.setVisibility(View.VISIBLE);

					btn = (Button) returnView.findViewById(BUTTONS[6]);// 预约
					btn.setVisibility(View.VISIBLE);
				}
					break;
				case 2: {// 已签收
					// 预约、返档完工
					btn = (Button) returnView.findViewById(BUTTONS[6]);
					btn.setVisibility(View.VISIBLE);
					btn = (Button) returnView.findViewById(BUTTONS[2]);
					btn.setVisibility(View.VISIBLE);
				}
					break;

				case 4:// 已退单
				{
					btn = (Button) returnView.findViewById(BUTTONS[4]);
					btn.setVisibility(View.VISIBLE);
				}
					break;
			}
		}
		else
		{// IOM
			// IOM statuses: 0 shows sign, and 1 shows appointment, finish and progress; other
			// statuses leave only the query button.
			switch (listItem.getStatus())
			{
				case 0: {// 未签收
					btn = (Button) returnView.findViewById(BUTTONS[1]);
					btn.setVisibility(View.VISIBLE);
				}
					break;
				case 1: {// 已签收
					btn = (Button) returnView.findViewById(BUTTONS[6]);
					btn.setVisibility(View.VISIBLE);

					btn = (Button) returnView.findViewById(BUTTONS[2]);
					btn.setVisibility(View.VISIBLE);

					btn = (Button) returnView.findViewById(BUTTONS[5]);
					btn.setVisibility(View.VISIBLE);
				}
					break;
			}
		}

	}

	/** 填写 textViewMisc 中的信息 */
	private void putMiscText(View returnView, final int groupPosition)
	{
		// 填写 textViewMisc 中的信息
		TextView tvItemMisc = (TextView) returnView.findViewById(R.id.textViewMisc);
		// Each line ends with CRLF. Optional fields are appended only when non-null and non-empty,
		// while the first line (accept number for IFM, work id for IOM) is always written.
		StringBuffer sb = new StringBuffer();
		if (mainContext.getCurSysId() == 1)
		{
			// IFM
			ListItemIFM listItem = (ListItemIFM) listItems.get(groupPosition);
			sb.append("受理单号：").append(listItem.getBalkNo()).append("\r\n");
			if (listItem.getCustName() != null && listItem.getCustName().equals("") == false)
			{
				sb.append("联系人 ：").append(listItem.getCustName()).append("\r\n");
			}
			if (listItem.getCustPhone() != null && (listItem.getCustPhone().equals("") == false))
			{
				sb.append("联系电话：").append(listItem.getCustPhone()).append("\r\n");
			}
			if (listItem.getTresult() != null && listItem.getTresult().equals("") == false)
			{
				sb.append("初测结果：").append(listItem.getTresult()).append("\r\n");
			}
			if (listItem.getRtime() != null && (!listItem.getRtime().equals("")))
			{
				sb.append("预约时间：").append(listItem.getRtime()).append("\r\n");
			}
		}
		else
		{
			ListItemIOM listItem = (ListItemIOM) listItems.get(groupPosition);
			sb.append("工单号：").append(listItem.getWorkId()).append("\r\n");
			if (listItem.getAdslNo() != null && (listItem.getAdslNo().equals("") == false))
			{
				sb.append("宽带账号 ：").append(listItem.getAdslNo()).append("\r\n");
			}
			if (listItem.getActionType() != null && listItem.getActionType().equals("") == false)
			{
				sb.append("施工动作 ：").append(listItem.getActionType()).append("\r\n");
			}
			if (listItem.getApplyDate() != null && (listItem.getApplyDate().equals("") == false))
			{
				sb.append("受理时间：").append(listItem.getApplyDate()).append("\r\n");
			}
			if (listItem.getBusiName() != null && (listItem.getBusiName().equals("") == false))
			{
				sb.append("服务名称 ：").append(listItem.getBusiName()).append("\r\n");
			}
			if (listItem.getCustName() != null && (listItem.getCustName().equals("") == false))
			{
				sb.append("联系人 ：").append(listItem.getCustName()).append("\r\n");
			}
			if (listItem.getCustPhone() != null && (listItem.getCustPhone().equals("") == false))
			{
				sb.append("联系电话：").append(listItem.getCustPhone()).append("\r\n");
			}
			if (listItem.getNettypeNew() != null && (listItem.getNettypeNew().equals("") == false))
			{
				sb.append("普话接入方式：").append(listItem.getNettypeNew()).append("\r\n");
			}
			if (listItem.getAdslNettypeNew() != null && (listItem.getAdslNettypeNew().equals("") == false))
			{
				sb.append("宽带接入方式：").append(listItem.getAdslNettypeNew()).append("\r\n");
			}
			if (listItem.getRateidNew() != null && (listItem.getRateidNew().equals("") == false))
			{
				sb.append("速率：").append(listItem.getRateidNew()).append("\r\n");
			}
			if (listItem.getRepDate() != null && (listItem.getRepDate().equals("") == false))
			{
				sb.append("预约时间：").append(listItem.getRepDate()).append("\r\n");
			}
			if (listItem.getRtime() != null && (listItem.getRtime().equals("") == false))
			{
				sb.append("二次预约时间：").append(listItem.getRtime()).append("\r\n");
			}
		}

		if (sb.length() < 1)
		{
			tvItemMisc.setVisibility(View.GONE);
		}
		else
		{
			tvItemMisc.setText(sb.toString());
		}
	}

	/** 在子条目中添加进度图 */
	private void initialProgressImage(View returnView, ListItem listItem)
	{
		// 设置进度图
		Double ratio = listItem.getRatio();
		// A null ratio leaves the image view as the layout defines it.
		if (ratio != null)
		{
			int imageViewHeight = IMAGE_HEIGHT;
			// The ratio is capped at 1 and only positive values scale the bar: 0.5 gives a 30 px
			// bar, 1.7 gives the full 60 px, and 0 or below also keeps the full 60 px.
			if (ratio > 1)
			{
				ratio = 1d;
			}
			if (ratio > 0)
			{
				imageViewHeight = (int) (IMAGE_HEIGHT * ratio);
			}
			// 设置进度图
			ImageView iv = (ImageView) returnView.findViewById(R.id.imageViewListItemProgress);
			// 以下是进度条背景。
			// 指定高度、寬度、颜色
			Bitmap contactIcon = Bitmap.createBitmap(15, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(contactIcon);
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			Bitmap icon2 = ((BitmapDrawable) mainContext.getResources().getDrawable(R.drawable.bg)).getBitmap();
			Rect src = new Rect(0, 0, icon2.getWidth(), icon2.getHeight());
			// The background bitmap is drawn at its own size from the top-left, because the same
			// rect is used as source and target, so anything beyond the 15 × IMAGE_HEIGHT canvas
			// is cut off.
			canvas.drawBitmap(icon2, src, src, paint);
			// 绘制进度条
			Paint pro = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			pro.setColor(android.graphics.Color.RED);
			Paint pro2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			pro2.setColor(android.graphics.Color.RED);
			// The red bar starts at the top of the canvas, its height is the scaled value, and its
			// corner radius is 3 on both axes.
			RectF ret = new RectF(0, 0, 15, imageViewHeight);
			// 圆角的设置
			// 后边两个数字来分别设置x、y轴上的圆角半径
			canvas.drawRoundRect(ret, 3, 3, pro);

			iv.setImageBitmap(contactIcon);
		}
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		ListItem listItem = listItems.get(groupPosition);

		// There is no convertView reuse: each call inflates a new view, so button visibility and
		// text are built from scratch for the item's current state.
		LayoutInflater inflater = (LayoutInflater) mainContext.getSystemService(mainContext.LAYOUT_INFLATER_SERVICE);
		View returnView = null;
		// isExpanded picks the layout: the expanded one gets detail text and buttons, the
		// collapsed one gets the progress bar. Both layouts share the phone, type and address
		// fields filled below.
		if (isExpanded)
		{
			// 展开
			returnView = inflater.inflate(RESOURCE_ID_EXPAND, null);
			// 设置数据.
			putMiscText(returnView, groupPosition);
			// 初始化按钮
			initialButton(returnView, groupPosition);

		}
		else
		{
			// 合并
			returnView = inflater.inflate(RESOURCE_ID, null);
			// 初始化进度图
			initialProgressImage(returnView, listItem);

		}
		TextView tvItemPhoneNumber = (TextView) returnView.findViewById(R.id.phoneNumber);
		tvItemPhoneNumber.setText(listItem.getPhoneNumber());

		TextView tvItemPiatype = (TextView) returnView.findViewById(R.id.piaType);
		if (mainContext.getCurSysId() == 1)
		{
			// piaType is used as an index into Constants.PIA_TYPE, so it must fall within that
			// array.
			tvItemPiatype.setText(Constants.PIA_TYPE[((ListItemIFM) listItem).getPiaType()]);
		}
		else
		{
			ListItemIOM listItemIOM = ((ListItemIOM) listItem);
			tvItemPiatype.setText(listItemIOM.getWorkType());
		}
		TextView tvItemAddress = (TextView) returnView.findViewById(R.id.address);
		tvItemAddress.setText(listItem.getAddress());

		// iom 显示360、ifm 显示vip
		if (mainContext.getCurSysId() == 2)
		{
			// System 2 items with a positive six flag get the 360 border on all three fields.
			ListItemIOM listItemIOM = ((ListItemIOM) listItem);
			if (listItemIOM.getSixFlag() != null && listItemIOM.getSixFlag() > 0)
			{
				tvItemPhoneNumber.setBackgroundResource(R.drawable.bg_border360);
				tvItemPiatype.setBackgroundResource(R.drawable.bg_border360);
				tvItemAddress.setBackgroundResource(R.drawable.bg_border360);
			}
		}
		if (mainContext.getCurSysId() == 1)
		{
			ListItemIFM listItemIFM = ((ListItemIFM) listItem);

			// IFM items with customer type 2 get the VIP border on the same three fields.
			if (listItemIFM.getCustTypeId() != null && listItemIFM.getCustTypeId() == 2)
			{
				tvItemPhoneNumber.setBackgroundResource(R.drawable.bg_bordervip);
				tvItemPiatype.setBackgroundResource(R.drawable.bg_bordervip);
				tvItemAddress.setBackgroundResource(R.drawable.bg_bordervip);
			}
		}

		return returnView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// No child is selectable, matching the empty child lists.
		return false;
	}
}
