/*
 * Turns reply messages into UI work on MainActivity, on the Handler's own thread. handleMessage
 * switches on a string type and parses the content string with a response class's fromString.
 * handleMessage1 switches on a numeric type and reads its content as a string array. Both hide the
 * progress dialog first, then show toasts or dialogs, update the local dispatch store through
 * DBSms, and usually request a follow-up list or dispatch query. Reject queries also fill several
 * rejectQuery fields on MainActivity, which its reject window reads afterwards.
 */
package com.belletia.pomclient.handler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belletia.Constants;
import com.belletia.bean.response.ChangePWDResponse;
import com.belletia.bean.response.ExceptionResponse;
import com.belletia.bean.response.LoginResponse;
import com.belletia.bean.response.OperationResponse;
import com.belletia.bean.response.QueryIptvResponse;
import com.belletia.bean.response.RejectQueryResponse;
import com.belletia.bean.response.VersionResponse;
import com.belletia.bean.response.userconfig.AddConfigResponse;
import com.belletia.bean.response.userconfig.ConfigResponse;
import com.belletia.bean.response.userconfig.QueryConfigResponse;
import com.belletia.bean.response.userconfig.UserConfig;
import com.belletia.db.DBSms;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.layout.RejectReturnLayout;
import com.belletia.pomclient.operation.FinishIOMOperation;
import com.belletia.pomclient.operation.FinishOperation;

import java.util.Hashtable;

public class MainActivityHandler extends Handler
{
	/**
	 * Activity whose UI and state every branch reads and changes; it must be non-null because both
	 * handlers call main.getDlgProgress() before any check.
	 */
	private MainActivity main = null;

	public MainActivityHandler(MainActivity main)
	{
		this.main = main;
	}

	/**
	 * Expects bundle keys "msgType" and "msgContent". A null or unknown type matches no branch, so
	 * the only effect is hiding the progress dialog.
	 */
	public void handleMessage(Message msg)
	{
		Bundle b = msg.getData();
		String type = b.getString("msgType");
		Log.v("aa", "type::::" + type);
		String content = b.getString("msgContent");
		// Hidden before branching, so every reply closes the spinner, including errors,
		// communication failures and unrecognised types.
		main.getDlgProgress().hiddenProgress();

		if ("notify".equals(type))
		{
			main.processNotify(content);
		}
		else if ("needLogin".equals(type))
		{
			main.loginRequest();
		}
		else if ("ERROR".equals(type))
		{
			processExceptionMsg(content);
		}
		else if ("login".equals(type))
		{
			loginRes(content);
		}
		else if ("queryUc".equals(type))
		{
			queryUserCfg(content);
		}
		else if ("addUc".equals(type))
		{
			this.addUserCfg(content);
		}
		else if ("delUc".equals(type))
		{
			this.delUserCfg(content);
		}
		else if ("editUc".equals(type))
		{
			this.editUserCfg(content);
		}
		else if ("queryHome".equals(type))
		{
			main.loadHomepageLayout(content);
		}
		else if ("queryLoop".equals(type))
		{
			main.updateImageContent(content);
		}
		else if ("list".equals(type))
		{
			main.getListLayout().showList(content);
		}
		else if ("showDetail".equals(type))
		{
			main.getDispatchLayout().showDispatch(content);
		}
		else if ("showDetailSimple".equals(type))
		{
			main.getDispatchLayout().showDispatchSimple(content);
		}
		else if ("sign".equals(type))
		{
			// The seven dispatch operations share one result handler. The second argument is the
			// label used to build the success or failure toast, and for custSign it also decides
			// whether the customer-sign dialog closes.
			promptDispatchOperationResult(content, "工单签收");
		}
		else if ("reserve".equals(type))
		{
			promptDispatchOperationResult(content, "工单预约");
		}
		else if ("custSign".equals(type))
		{
			promptDispatchOperationResult(content, "上传客户回执操作");
		}
		else if ("reject".equals(type))
		{
			promptDispatchOperationResult(content, "退单");
		}
		else if ("confirm".equals(type))
		{
			promptDispatchOperationResult(content, "确认驳回");
		}
		else if ("finish".equals(type))
		{
			promptDispatchOperationResult(content, "工单回复");
		}
		else if ("fillProgress".equals(type))
		{
			promptDispatchOperationResult(content, "上传处理过程");
		}
		else if ("checkVersion".equals(type))
		{
			// Only slots 2 and 3 are filled by processUpdate; slots 0 and 1 stay null when the
			// array reaches showUpdateDialog.
			String[] contentArray = new String[4];
			processUpdate(content, contentArray);
			main.showUpdateDialog(contentArray);
		}
		else if ("changepwd".equals(type))
		{
			queryChangePWD(content);
		}
		else if ("rejectQuery".equals(type))
		{
			this.rejectQuery(content);
		}
		else if ("rejectIom".equals(type))
		{
			this.rejectIOM(content);
		}
		else if ("queryIptv".equals(type))
		{
			processIomFinish(content);
		}

		else if ("COMMU_ERROR".equals(type))
		{
			Toast.makeText(main, "无法连接到服务器，请检查网络设置是否正常。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Parses the IPTV query reply and hands it straight to FinishIOMOperation, which performs the
	 * finish step.
	 */
	private void processIomFinish(String content)
	{
		QueryIptvResponse response = QueryIptvResponse
				.fromString(content);
		FinishIOMOperation finish = new FinishIOMOperation(main, response);
		finish.doFinish();
	}

	/**
	 * Writes the current version into slot 2 and the minimum version into slot 3 of the caller's
	 * array; other slots are left as they are.
	 */
	private void processUpdate(String content, String[] contentArray)
	{
		VersionResponse response = VersionResponse
				.fromString(content);
		contentArray[2] = response.getCurVersion();
		contentArray[3] = response.getMinVersion();
	}

	private void processExceptionMsg(String content)
	{
		ExceptionResponse response = ExceptionResponse
				.fromString(content);
		Toast.makeText(main, response.getMsg(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The success flag picks the branch. On failure the server's retMessage is passed to
	 * loginFailure after the generic toast.
	 */
	private void loginRes(String content)
	{
		LoginResponse response = LoginResponse.fromString(content);
		if (response.isSuccessFlag())
		// 登录成功
		{
			main.loginSuccess(response);
		}
		else
		// 登录失败
		{
			Toast.makeText(main, "登录失败", Toast.LENGTH_LONG).show();
			main.loginFailure(response.getRetMessage());
		}
	}

	/**
	 * A null list counts as failure; an empty but non-null list still replaces the layout and
	 * shows the config screen.
	 */
	private void queryUserCfg(String content)
	{
		// 保存查询结果集;
		QueryConfigResponse response = QueryConfigResponse
				.fromString(content);
		if (response.getListUserConfig() != null)
		{
			main.setUserConfigLayout(response.getListUserConfig());
			main.showConfig();
		}
		else
		{
			Toast.makeText(main, "查询用户配置失败", Toast.LENGTH_LONG).show();
		}
	}

	private void addUserCfg(String content)
	{

		AddConfigResponse response = AddConfigResponse
				.fromString(content);

		// A result of 1 means success; any other value shows the server's message instead.
		if (response.getReslult() == 1)
		{
			// The pending config held by main receives the server-assigned id and staff name
			// before being written back, so the shown entry carries the new id.
			UserConfig uc = main.getAddUserConfigLayout();
			uc.setId(response.getUcId());
			uc.setStaffName(response.getStaffName());
			this.main.setAddUserconfigLayout(uc);
			main.showConfig();
			Toast.makeText(main, "增加用户配置成功", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(main, response.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	private void delUserCfg(String content)
	{

		ConfigResponse response = ConfigResponse
				.fromString(content);

		if (response.getReslult() == 1)
		{
			// The pending config is passed back to main unchanged. The setter, not this handler,
			// applies the deletion.
			UserConfig uc = main.getDelUserConfigLayout();
			this.main.setDelUserconfigLayout(uc);
			main.showConfig();
			Toast.makeText(main, "删除用户配置成功", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(main, response.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	private void editUserCfg(String content)
	{

		ConfigResponse response = ConfigResponse
				.fromString(content);

		if (response.getReslult() == 1)
		{
			// As with delete, the pending edited config is returned to main as is, and showConfig
			// redraws the list.
			UserConfig uc = main.getEditUserConfigLayout();
			this.main.setEditUserconfigLayout(uc);
			main.showConfig();
			Toast.makeText(main, "保存用户配置成功", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(main, response.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 提示派单列表上操作结果信息：签收、预约、回复完工、故障退单、确认驳回
	 */
	private void promptDispatchOperationResult(String content, String operationResultPromt)
	{
		// A retMessage of "999" starts an overtime flow instead of reporting a result. A finish
		// opens the overtime finish form and a reject shows the overtime-reason input. The early
		// return keeps the reject window open and skips any requery. For other types a "999" reply
		// does nothing visible beyond the hidden progress dialog.
		OperationResponse response = OperationResponse
				.fromString(content);
		if ("999".equals(response.getRetMessage()))
		{
			if ("finish".equals(response.getType()))
			{
				Toast.makeText(main, "请填写超时原因及超时说明", Toast.LENGTH_LONG).show();
				FinishOperation finishOperation = new FinishOperation(main);
				finishOperation.doFinishForOverTime();
			}
			if ("reject".equals(response.getType()))
			{
				Toast.makeText(main, "请填写超时原因及超时说明", Toast.LENGTH_LONG).show();
				main.rejectOperation.showOverTiemReason();
			}
			return;
		}

		// Closes the reject window before the result is shown; the null checks allow replies that
		// arrive when no reject operation exists.
		if (main != null && main.rejectOperation != null)
		{
			main.rejectOperation.closeWindow();
		}
		if (response.isSuccessFlag())
		// 工单操作成功
		{
			Toast.makeText(main, new StringBuilder(operationResultPromt)
					.append("成功").toString(), Toast.LENGTH_LONG).show();
			// The long work id is cast to int, which keeps only the low 32 bits; the result is the
			// key used to mark the local record as signed.
			int dispatchId = (int) response.getWorkId();
			DBSms.signSuccess(MainActivity.FILE_PATH, dispatchId);

			// Operation type 1 refreshes the open dispatch through queryDispatch; any other value
			// refreshes the list.
			if (response.getOperationType() == 1)
			{
				// Matched by label text, so this string must stay identical to the label passed
				// for custSign or the receipt dialog will stay open.
				if ("上传客户回执操作".equals(operationResultPromt))
					main.getDispatchLayout().closeCustSignDialog();
				// 重新查询派单
				main.queryDispatch();
			}
			else
			{
				// 重新查询工单列表
				main.queryList();
			}

			// The dispatch dialog closes after the refresh is requested, whichever refresh path
			// ran.
			main.getDispatchLayout().closeDialog();

		}
		else
		{

			// The failure toast is the label plus "失败", and ":" plus retMessage when that message
			// is non-empty; a retMessage of "timeout" gives label + "失败:timeout".
			String operationResult = operationResultPromt+"失败";
			if(response.getRetMessage()!=null && !response.getRetMessage().equals("")){
				operationResult += ":"+response.getRetMessage();
			}
			Toast.makeText(main,
					operationResult, Toast.LENGTH_LONG).show();

			// 即使工单操作失败，也重新查询工单列表，以便更新状态
			if (response.getOperationType() == 1)
				main.queryDispatch();
			else
				main.queryList();
		}
	}

	/**
	 * 处理修改密码返回结果
	 * 
	 * @param content
	 */
	private void queryChangePWD(String content)
	{
		ChangePWDResponse response = ChangePWDResponse
				.fromString(content);
		// Result 1 stores the new password locally through saveNewPassword; otherwise only the
		// server's message is shown.
		if (response.getReslult() == 1)
		{
			main.saveNewPassword();
			Toast.makeText(main, "密码修改成功", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(main, response.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 退单查询返回内容处理
	 * 
	 * @param content
	 */
	private void rejectQuery(String content)
	{
		RejectQueryResponse response = RejectQueryResponse
				.fromString(content);
		// An allow flag of 0 opens the reject window; any other value shows the server's reason
		// for refusing.
		if (response.getIsAllowFlag() == 0)
		{
			// A new layout is built for every allowed query, so no radio state carries over from
			// an earlier reject.
			main.rejectReturnLayout = new RejectReturnLayout(main);

			// Related work ids arrive comma-separated, and the count equals the number of pieces:
			// "11,12,13" gives 3, while an empty string still gives one empty id.
			main.rejectQueryRelWorkId = response.getRelaWorkId().split(",");
			main.rejectQueryCount = main.rejectQueryRelWorkId.length;
			main.rejectQueryReason = RejectReturnLayout.ShowRadioButtonReason(response
					.getErrorReasonCode());

			// The wait, ADSL and PSTN lists each become a table whose key and value are the same
			// id, used as a membership set. When a string is null or empty, that field on main is
			// not touched here.
			if (response.getIsWait() != null && !"".equals(response.getIsWait()))
			{
				main.rejectQueryIsWait = new Hashtable<String, String>();
				String[] tempIsWaitList = response.getIsWait().split(",");
				for (String tempIsWait : tempIsWaitList)
					main.rejectQueryIsWait.put(tempIsWait, tempIsWait);
			}
			if (response.getRelaWordIdforAdsl() != null
					&& !"".equals(response.getRelaWordIdforAdsl()))
			{
				main.rejectQueryAdsl = new Hashtable<String, String>();
				String[] tempAdslList = response.getRelaWordIdforAdsl().split(",");
				for (String tempAdsl : tempAdslList)
					main.rejectQueryAdsl.put(tempAdsl, tempAdsl);
			}
			if (response.getRelaWordIdforPstn() != null
					&& !"".equals(response.getRelaWordIdforPstn()))
			{
				main.rejectQueryPstn = new Hashtable<String, String>();
				String[] tempPstnList = response.getRelaWordIdforPstn().split(",");
				for (String tempPstn : tempPstnList)
					main.rejectQueryPstn.put(tempPstn, tempPstn);
			}
			// Each related work id gets six empty strings for the window to fill. Repeated ids
			// share one entry while rejectQueryCount still counts them, so "5,5" gives a count of
			// 2 with one key.
			main.rejectQueryArray = new Hashtable<String, String[]>();
			for (int i = 0; i < main.rejectQueryCount; i++)
				main.rejectQueryArray.put(main.rejectQueryRelWorkId[i], new String[]
				{ "", "", "", "", "", "" });

			// The window opens at index 0, the first related work id.
			main.showRejectQueryWindow(0, response.getWorkId(), response.getOperationType());
		}
		else
		{
			Toast.makeText(main, response.getNoAllowDesc(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * IOM退单处理返回
	 * @param content
	 */
	private void rejectIOM(String content)
	{
		// Works like the dispatch result handler with a fixed reject label, but has no overtime
		// branch, does not close the reject window, and always refreshes the list on success.
		OperationResponse response = OperationResponse
				.fromString(content);
		if (response.isSuccessFlag())
		// 工单操作成功
		{
			Toast.makeText(main, "退单成功", Toast.LENGTH_LONG).show();
			int dispatchId = (int) response.getWorkId();

			DBSms.signSuccess(MainActivity.FILE_PATH, dispatchId);

			// 重新查询工单列表
			{
				main.queryList();
			}

		}
		else
		{

			String operationResult = "退单失败";
			if(response.getRetMessage()!=null && !response.getRetMessage().equals("")){
				operationResult += ":"+response.getRetMessage();
			}
			Toast.makeText(main,
					operationResult, Toast.LENGTH_LONG).show();

			// 即使工单操作失败，也重新查询工单列表，以便更新状态
			if (response.getOperationType() == 1)
				main.queryDispatch();
			else
				main.queryList();
		}
	}

	/**
	 * 按数字消息类型处理返回结果
	 * 
	 * @param msg
	 */
	public void handleMessage1(Message msg)
	{
		// Numeric variant of the dispatcher. Content is a string array in which slot 1 carries
		// "true" on success and slot 2 the dispatch id or error code.
		Bundle b = msg.getData();
		String type = b.getString("msgType");
		// Integer.parseInt throws NumberFormatException when the type is null or not a number.
		int msgType = Integer.parseInt(type);
		// The action is used only by case 2, where it is forwarded to showDispatch.
		int action = b.getInt("action");
		String[] contentArray = b.getStringArray("msgContent");
		main.getDlgProgress().hiddenProgress();
		switch (msgType)
		{

		case 2:
			main.getDispatchLayout().showDispatch(contentArray, action);
			break;
		case 3:
			// Only the exact string "true" counts as success. The dispatch id in slot 2 must parse
			// as an int, or parseInt throws.
			if ("true".equals(contentArray[1]))
			{
				Toast.makeText(main, "故障签收成功", Toast.LENGTH_LONG).show();
				int dispatchId = Integer.parseInt(contentArray[2]);
				DBSms.signSuccess(MainActivity.FILE_PATH, dispatchId);
				// 重新查询工单列表
				main.queryList();
			}
			else
			{
				Toast.makeText(main, "故障签收失败", Toast.LENGTH_LONG).show();
				main.queryDispatch();
			}
			break;
		// On success the local record is marked appointed rather than signed.
		case 4:
			if ("true".equals(contentArray[1]))
			{
				Toast.makeText(main, "故障预约成功", Toast.LENGTH_LONG).show();
				int dispatchId = Integer.parseInt(contentArray[2]);
				DBSms.appointSuccess(MainActivity.FILE_PATH, dispatchId);
				// 重新查询工单列表
				main.queryList();
			}
			else
			{
				Toast.makeText(main, "故障预约失败", Toast.LENGTH_LONG).show();
				main.queryDispatch();
			}
			break;
		// On success the local record's status is set directly to 3.
		case 5:
			if ("true".equals(contentArray[1]))
			{
				Toast.makeText(main, "故障退单成功", Toast.LENGTH_LONG).show();
				int dispatchId = Integer.parseInt(contentArray[2]);
				// 直接更新状态为3
				DBSms.updateStatus(MainActivity.FILE_PATH, dispatchId, 3);
				// 重新查询工单列表
				main.queryList();
			}
			else
			{
				Toast.makeText(main, "故障退单失败", Toast.LENGTH_LONG).show();
				main.queryDispatch();
			}
			break;
		// The dispatch is requeried whether confirming the rejection succeeded or failed.
		case 6:
			if ("true".equals(contentArray[1]))
			{
				Toast.makeText(main, "确认驳回成功", Toast.LENGTH_LONG).show();
				int dispatchId = Integer.parseInt(contentArray[2]);
				DBSms.signSuccess(MainActivity.FILE_PATH, dispatchId);

			}
			else
				Toast.makeText(main, "确认驳回失败", Toast.LENGTH_LONG).show();

			main.queryDispatch();
			break;
		// On success the stored appointment info is cleared and the local dispatch record is
		// deleted; the dispatch is requeried in both outcomes.
		case 7:
			if ("true".equals(contentArray[1]))
			{
				Toast.makeText(main, "回复完成成功", Toast.LENGTH_LONG).show();

				main.removeAppointmentInfo();
				int dispatchId = Integer.parseInt(contentArray[2]);
				DBSms.deleteDispatch(MainActivity.FILE_PATH, dispatchId);
			}
			else
			{
				Toast.makeText(main, "回复完成失败，请更新客户端程序后再试", Toast.LENGTH_LONG).show();
			}
			main.queryDispatch();
			break;
		// Only a failed search is reported; a successful one shows nothing here.
		case 8:
			if (!"true".equals(contentArray[1]))
			{
				Toast.makeText(main, "没有查询到派修单", Toast.LENGTH_LONG).show();
			}
			break;
		case 9:
			if ("true".equals(contentArray[1]))
			{
				main.saveNewPassword();
				Toast.makeText(main, "密码修改成功", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(main, "密码修改失败", Toast.LENGTH_LONG).show();

			break;
		case 10:
			if ("true".equals(contentArray[1]))
			{
				Toast.makeText(main, "上传定位成功", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(main, "上传定位失败", Toast.LENGTH_LONG).show();

			break;
		// The array is forwarded unchanged to the update dialog.
		case 96:
			main.showUpdateDialog(contentArray);
			break;

		case 98:
			Toast.makeText(main, "上传完成！", Toast.LENGTH_LONG).show();
			main.queryDispatch();
			break;
		// Slot 2 names the step that failed. "0" is login, "4" is the appointment upload, "7" is
		// the finish reply and "98" is the customer receipt, and each gets its own retry dialog.
		// These checks are separate ifs, so any other non-empty code shows nothing. A null or
		// empty slot 2 shows a toast with slot 1 appended.
		case 99:
			if (contentArray[2] != null && !contentArray[2].equals(""))
			{
				if ("0".equals(contentArray[2]))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(main)
							.setTitle("登录时无法连接到服务器，请检查“数据流量”是否启用，以及网络信号是否正常。").setIcon(android.R.drawable.ic_dialog_info);

					// Retry logs in again with false, the neutral button switches access to SMS
					// mode, and cancel only dismisses the dialog.
					builder.setPositiveButton("重试", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							main.loginSystem(false);
						}
					});

					builder.setNeutralButton("短信方式", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							main.changeAccessMode(Constants.ACCESS_SMS);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							
						}
					});
					builder.show();
				}
				if ("4".equals(contentArray[2]))
				{
					// Choosing yes resubmits the stored appointment info; no only closes the
					// dialog.
					new AlertDialog.Builder(main).setTitle("上传预约信息失败，是否重试？").setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("是", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									main.submitAppointmentInfo();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}).show();
				}
				if ("7".equals(contentArray[2]))
				{
					// Choosing yes resubmits the finish reply.
					new AlertDialog.Builder(main).setTitle("回复完成失败，是否重试？").setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("是", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									main.submitRepliesInfo();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}).show();
				}
				if ("98".equals(contentArray[2]))
				{
					// Choosing yes resubmits the customer signature.
					new AlertDialog.Builder(main).setTitle("上传客户回执失败，是否重试？").setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("是", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									main.submitCustomSign();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}).show();
				}
			}
			else
			{
				Toast.makeText(main, "连接服务器失败，请重试！" + contentArray[1], Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}
}
