/*
 * Shared constants for the client: server endpoints, the request-type strings exchanged with the
 * server, preference key names, activity request codes, build-time switches and label arrays
 * looked up by integer code. Other classes read these static fields directly. All fields are final
 * except BASE_NUMBER, so it is the only value here that can change while the app runs.
 */
package com.belletia;

import android.net.Uri;

public class Constants {
	public static final String SERVER_ADDRESS = "203.0.113.10"; //WEB服务器
	public static final int PORT = 7061; //WEB服务器
	public static final String DEFAULT_SERVER_ADDRESS = "http://203.0.113.20:9090"; //网络用的地址
	public static final String SRC_TERM_ID = "106550100000"; //短信头
	public static final String ACCESS_NUMBER = "11600000,";
	/**
	 * Built once when the class loads: Uri.encode percent-encodes the at-sign, and the plain
	 * digits plus a trailing "p" are appended, so the result starts with the encoded at-sign.
	 */
	public static final String ACCESS_NUMBER_CP7235 = new StringBuilder(Uri.encode("@")).append("11600000p").toString();
	/**
	 * Uri.encode turns the hash sign into its percent-encoded form, so it can be placed inside a
	 * URI string without being read as a fragment marker.
	 */
	public static final String SINGAL = Uri.encode("#");
	public static final String SAVE_POSITION = "savePos"; //记录完成时间（过接口）
	public static final String REQUEST_CONFIRM= "confirm"; //完成时间请求
	public static final String REQUEST_NOTIFY= "notify"; //通知请求
	public static final String REQUEST_FINISH= "finish"; //完成请求
	public static final String REQUEST_QUERY_UC = "queryUc";
	public static final String REQUEST_QUERY_UC_Add = "addUc";
	public static final String REQUEST_QUERY_UC_Edit = "editUc";
	public static final String REQUEST_QUERY_UC_Del = "delUc";
	public static final String REQUEST_RETURN_NOTIFY= "returnnotify"; //回复通知请求
	public static final String REQUEST_RESERVE= "reserve"; //预约请求
	public static final String REQUEST_QUERY_HOME_COUNT= "queryHome"; //家庭宽带
	public static final String REQUEST_QUERY_LOOP_COUNT= "queryLoop"; //环路
	public static final String REQUEST_QUERY_IPTV= "queryIptv"; //IPTV
	public static final String REQUEST_QUICK_QUERY= "quickQuery"; //快速查询
	public static final String REQUEST_CUST_SIGN= "custSign"; //客户签名
	public static final String REQUEST_CHANGEPWD= "changepwd"; //修改密码
	public static final String REQUEST_VERSION= "checkVersion"; //查询最新客户端版本
	public static final String REQUEST_REJECT= "reject"; //驳单
	public static final String REQUEST_REJECT_IOM= "rejectIom"; //IOM驳单
	
	public static final String REQUEST_REJECT_QUERY= "rejectQuery"; //允许操作
	
	public static final String REQEUEST_LOGIN= "login"; //登录请求
	
	public static final String REQUEST_SIGN ="sign" ; //签到请求
	public static final String REQUEST_LIST ="list" ; //工单列表请求
	public static final String REQUEST_SHOW_DETAIL ="showDetail" ; //显示详细工单信息
	public static final String REQUEST_SHOW_DETAIL_SIMPLE ="showDetailSimple" ; //显示详细工单信息简单版
	public static final String REQUEST_FILL_PROGRESS ="fillProgress" ; //填写进度信息
	public static final String REQUEST_HEARTBEAT ="HEARTBEAT" ; //发送心跳包
	public static final String REQUEST_COMMUNICATION_ERROR = "COMMU_ERROR"; //客户端和服务端交互失败
	public static final String RESPONSE_ERROR = "ERROR"; //接收到的错误信息
	/**
	 * Two distinct transport codes; compare against these names rather than the literals 0 and 1.
	 */
	public static final int ACCESS_3G = 0;
	public static final int ACCESS_SMS = 1;
	
	/**
	 * Distinct request codes, 1001 and 1002, so whatever handles the returned result can tell the
	 * two requests apart.
	 */
	public static final int CAMERA_WITH_DATA = 1001;
	public static final int PHOTO_PICKED_WITH_DATA = 1002;
	
	public static final String NEED_LOGIN = "needLogin";
	
		
	public static final String PREFERENCE_NAME = "POM_CLIENT";
	public static final String PREFERENCE_ADDRESS = "SERVER_ADDRESS";
	public static final String PREFERENCE_USERNAME = "SERVER_USERNAME";
	public static final String PREFERENCE_PASSWORD = "SERVER_PASSWORD";
	public static final String PREFERENCE_SYS_ID = "SERVER_SYSID";
	public static final String PREFERENCE_USE_TRANSFER = "USER_TRANSFER";
	public static final String PREFERENCE_OPERATION_TYPE = "OPERATION_TYPE";
	public static final String PREFERENCE_OPERATION_ID = "OPERATION_ID";
	public static final String PREFERENCE_OPERATION_MISC = "OPERATION_MISC";
	
	/**
	 * Each of the first three keys here is the matching OPERATION key with an _SMS suffix, so the
	 * two sets of values are stored under different names.
	 */
	public static final String PREFERENCE_OPERATION_TYPE_SMS = "OPERATION_TYPE_SMS";
	public static final String PREFERENCE_OPERATION_ID_SMS = "OPERATION_ID_SMS";
	public static final String PREFERENCE_OPERATION_MISC_SMS = "OPERATION_MISC_SMS";
	public static final String PREFERENCE_PHONE_NUMBER_INPUT = "PHONE_NUMBER_INPUT";
	public static final String PREFERENCE_OPERATION_SMS = "SMS_FLAG";
	
	public static final String PREFERENCE_POLL_COUNT = "";
	
	/**
	 * These booleans are compile-time constants, so classes compiled against them keep the value
	 * they had at build time; changing one means rebuilding every class that reads it.
	 */
	public static final boolean SMS_ENABLE = true; //是否允许使用短信
	public static final boolean DEVELOPER_MODE = false; //主要用于测试用。用于短信反馈的时候号码正确通信，用于测试。DEVELOPER_MODE = true 启用。DEVELOPER_MODE = false 禁用。
	public static final String COOLPAD7235 = "Coolpad 7235";
	
	/**
	 * Index 0 holds a blank placeholder, so a 1-based code can index the array directly:
	 * SYSTEM_NAME_ARRAY[1] is "IFM" and [2] is "IOM".
	 */
	public static final String[] SYSTEM_NAME_ARRAY = {"","IFM","IOM"};
	
	/**
	 * viewTextIFM has 9 entries, so valid label codes are 1 to 8; viewTextIOM has 7, so 1 to 6. A
	 * larger index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] viewTextIFM = {"","未签收派修单","未预约派修单","未回复派修单","被驳回派修单","被催修派修单","告警中派修单","快速查询派修单","已回复派修单"};
	public static final String[] viewTextIOM = {"","未签收工单","未预约工单","未回复工单","告警工单","快速查询工单","已回复工单"};
	/**
	 * Not final, so any class can reassign it, and every later reader sees the new value.
	 */
	public static int BASE_NUMBER = 10000000;
	
	
	/**
	 * Same layout as the label arrays above: a blank entry at index 0, then labels at indexes 1 to
	 * 4.
	 */
	public static final String[] PIA_TYPE= {"","PSTN","ISDN","ADSL","模拟专线"};
}
