/*
 * Wraps each remote operation of a work-order server in a static method. Most methods build a SOAP
 * request with named properties and send it through access to the address from
 * MainActivity.getServerAddress. They then turn the reply into a String array with
 * parseReponseValue, whose slot 0 holds a status flag. Errors are caught and turned into
 * generateErrorMsg arrays with "99" in slot 0, so callers check slot 0 instead of catching;
 * queryList and queryList_Webservice rethrow instead. queryList and login post form fields over
 * plain HTTP and step the shared static ACCESS_PROGRESS through 0 to 3 while they run.
 */
package com.belletia;

import com.renvavan.bean.DispatchList;
import com.belletia.pomclient.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so state such as sequence and ACCESS_PROGRESS is shared by all callers
 * in the process.
 */
public class AccessServer {
	private static String URL = "http://203.0.113.10:7070/IFMServiceImp/IFMServiceImp";
	/**
	 * Used both as the namespace of each request element and as the prefix of the SOAPAction
	 * header built in access.
	 */
	private static final String NAMESPACE = "http://com/renvavan/service/webservice";
	/**
	 * The address is read from MainActivity on every call, so a changed server address takes
	 * effect on the next request.
	 */
	private static String getUrl() {
		return MainActivity.getServerAddress() + "/IFMServiceImp/IFMServiceImp";
	}
	/**
	 * Incremented before each queryList request and sent as param0; starting at 0, the first
	 * request sends "1" and the second "2".
	 */
	private static int sequence = 0;
	/**
	 * Stage marker set by queryList and login: 1 once the form is built, 2 just before the request
	 * is executed, 3 after the status code is read; the finally blocks put it back to 0, so 0
	 * means both idle and finished.
	 */
	public static int ACCESS_PROGRESS = 0;
	/**
	 * 错误信息生成器
	 * 
	 * @param msg
	 * @return
	 */
	public static String[] generateErrorMsg(String msg) {
		// The array has three slots so callers can put their own code in slot 2, e.g. login writes
		// "0" and appointDispatch writes "4"; slot 2 is otherwise left null.
		String[] retArray = new String[3];
		retArray[1] = msg;
		retArray[0] = "99";
		return retArray;
	}

	/***
	 * 修改密码
	 */
	public static String[] modifyPassword(int userId, String oldPwd,
			String newPwd) {
		String[] retArray;
		try {
			String methodName = "updatePassword";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			// Property names must match the server's parameter names, since ksoap2 serialises them
			// as element names.
			rpc.addProperty("userId", userId);
			rpc.addProperty("oldPWD", oldPwd);
			rpc.addProperty("newPWD", newPwd);
			// access throws on transport or XML errors; the catch below turns any exception into a
			// "99" array and prints its trace.
			SoapObject detail = access(rpc, methodName);
			// -1 is passed because no work order is involved; only flags "3" to "7" copy this
			// value into slot 2.
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			ex.printStackTrace();
		}
		return retArray;
	}

	/**
	 * Same remote method as the userId overload below, but identified by user name and password
	 * instead.
	 */
	public static String[] queryLoopCount(String userName, String password) {
		String[] retArray;
		try {
			String methodName = "queryLoopCount";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userName", userName);
			rpc.addProperty("password", password);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			ex.printStackTrace();
		}
		return retArray;
	}

	public static String[] queryLoopCount(int userId) {
		String[] retArray;
		try {
			String methodName = "queryLoopCount";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			ex.printStackTrace();
		}
		return retArray;
	}

	/***
	 * 发送gps定位信息
	 * 
	 * @param userId
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public static String[] sendLocation(int userId, double longitude, double latitude) {
		String[] retArray;
		try {
			String methodName = "saveGPSPos";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			// Coordinates go as text from String.valueOf, e.g. 116.4 becomes "116.4"; x carries
			// longitude and y carries latitude.
			rpc.addProperty("x", String.valueOf(longitude));
			rpc.addProperty("y", String.valueOf(latitude));
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			ex.printStackTrace();
		}
		return retArray;
	}

	/***
	 * 快速查询
	 * 
	 * @param user_id
	 *            用户ID
	 * @param balkNo
	 *            流水号
	 * @param page
	 *            页数
	 * @return
	 */
	public static String[] quickQuery(int user_id, String balkNo,
			int page) {
		String[] retArray;
		try {
			String methodName = "quickQuery";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", user_id);
			rpc.addProperty("num", balkNo); 
			rpc.addProperty("page", page);
			// Sends the local FILE_PATH along with the query as the "src" property.
			rpc.addProperty("src", MainActivity.FILE_PATH);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			// Unlike modifyPassword, the stack trace is not printed here; only the message reaches
			// the caller in slot 1.
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}

	/***
	 * 获取工单列表信息
	 * 
	 * @param userId
	 * @param typeId
	 *            查询类型
	 * @param orderString
	 * @return
	 */
	public static DispatchList queryList(int userId, int typeId,
			String orderString, int pageNumber, int recordCountOfEachPage)
			throws Exception {
		// Reset at entry so a value left by an earlier call does not show as this call's stage.
		ACCESS_PROGRESS = 0;
		List<NameValuePair> paramPair = new ArrayList<NameValuePair>();
		// Pre-increment means the value sent already includes this request.
		paramPair.add(new BasicNameValuePair("param0", String.valueOf(++sequence)));
		paramPair.add(new BasicNameValuePair("param1", String.valueOf(userId)));
		paramPair.add(new BasicNameValuePair("param2", String.valueOf(typeId)));
		paramPair.add(new BasicNameValuePair("param3", orderString));
		paramPair.add(new BasicNameValuePair("param4", String.valueOf(pageNumber)));
		paramPair.add(new BasicNameValuePair("param5", String.valueOf(recordCountOfEachPage)));
		try {
			// The form is encoded as UTF-8 while the reply below is URL-decoded as GBK, so the
			// servlet has to use these same charsets.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramPair, "utf-8");
			ACCESS_PROGRESS = 1;
			HttpPost post = new HttpPost(MainActivity.getServerAddress() + "/servlet/ListServlet");
			post.setEntity(formEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			// Only connection setup is bounded to 5000 ms by this parameter; the wait for the
			// response is not limited here.
			client.getParams().setParameter("http.connection.timeout", 5000);
			ACCESS_PROGRESS = 2;
			HttpResponse res = client.execute(post);
			int statusCode = res.getStatusLine().getStatusCode();
			ACCESS_PROGRESS = 3;
			if(statusCode == 200){
				// The body is read as text first, then URLDecoder turns percent escapes into GBK
				// bytes and "+" into spaces before DispatchList parses it.
				String retStr = EntityUtils.toString(res.getEntity()); 
				retStr = URLDecoder.decode(retStr, "GBK");
				DispatchList dispatchList = new DispatchList();
				dispatchList.parseString(retStr);
				return dispatchList;
			}else{
				String[] response = generateErrorMsg(String.valueOf(statusCode));
				response [2] = "0";
			}
			
			// Reached only for a non-200 status, so callers must handle a null result as well as a
			// thrown exception.
			return null;
		} catch (Exception ex) { 
			// Rethrown unchanged; the finally block still resets ACCESS_PROGRESS to 0.
			throw ex;
		}finally{
			ACCESS_PROGRESS = 0;
		}
	}

	/***
	 * 获取工单列表信息
	 * 
	 * @param userId
	 * @param typeId
	 *            查询类型
	 * @param orderString
	 * @return
	 */
	public static DispatchList queryList_Webservice(int userId, int typeId,
			String orderString, int pageNumber) throws Exception {
		// SOAP variant of queryList: the reply object is handed straight to
		// DispatchList.parseObject instead of being parsed from text.
		try {
			String methodName = "queryListObject";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("typeId", typeId);
			rpc.addProperty("orderString", orderString);
			rpc.addProperty("page", pageNumber);
			rpc.addProperty("src", MainActivity.FILE_PATH);
			SoapObject detail = access(rpc, methodName);
			DispatchList dispatchList = new DispatchList();
			dispatchList.parseObject(detail);
			return dispatchList;

		} catch (Exception ex) {
			throw ex;
		}
	}

	/***
	 * 检查版本
	 * 
	 * @param user_id
	 */
	public static String[] checkVersion(int user_id) {
		String[] retArray;
		try {
			String methodName = "checkVersion";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", user_id);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}

	/***
	 * 解析方法返回信息
	 * 
	 * @param detail
	 * @return
	 */
	private static String[] parseReponseValue(SoapObject detail, int dispatchId) {
		String[] retArray = null;
		if (detail != null) {
			// getProperty(0) throws if the reply has no properties; callers catch that and return
			// a "99" array.
			String flag = detail.getProperty(0).toString();
			if ("0".equals(flag)) {
				retArray = new String[6];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = detail.getProperty(2).toString();
				// Only property 3 here, properties 9 and 10 for flag "2" and property 5 for flag
				// "21" are null-checked; a null anywhere else throws NullPointerException, which
				// the calling method turns into a "99" array.
				if (detail.getProperty(3) != null) {
					retArray[3] = detail.getProperty(3).toString();
				}
				retArray[4] = detail.getProperty(4).toString();
				retArray[5] = detail.getProperty(5).toString();
			} else if ("1".equals(flag)) {
				retArray = new String[6];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = detail.getProperty(2).toString();
				retArray[3] = detail.getProperty(3).toString();
				retArray[4] = detail.getProperty(4).toString();
				retArray[5] = detail.getProperty(5).toString();
			} else if ("2".equals(flag)) {
				// Slot 13 is filled from property 15, and property 13 is saved as an image file
				// instead of copied into the array.
				retArray = new String[19];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = detail.getProperty(2).toString();
				retArray[3] = detail.getProperty(3).toString();
				retArray[4] = detail.getProperty(4).toString();
				retArray[5] = detail.getProperty(5).toString();
				retArray[6] = detail.getProperty(6).toString();
				retArray[7] = detail.getProperty(7).toString();
				retArray[8] = detail.getProperty(8).toString();
				if (detail.getProperty(9) != null) {
					retArray[9] = detail.getProperty(9).toString();
				}
				if (detail.getProperty(10) != null) {
					retArray[10] = detail.getProperty(10).toString();
				}
				retArray[11] = detail.getProperty(11).toString();
				retArray[12] = detail.getProperty(12).toString();
				retArray[13] = detail.getProperty(15).toString();
				retArray[14] = detail.getProperty(14).toString();
				retArray[16] = detail.getProperty(16).toString();
				retArray[17] = detail.getProperty(17).toString();
				retArray[18] = detail.getProperty(18).toString();
				// 签名图片以Base64返回，保存为sign.jpg
				if (detail.getProperty(13) != null) {
					String encoded = detail.getProperty(13).toString();
					byte[] content = Base64.decode(encoded);
					try {
						FileOutputStream outStr = new FileOutputStream(
								MainActivity.FILE_PATH + "sign.jpg");
						try {
							outStr.write(content);
						} finally {
							// Closing in finally releases the file handle even when write throws.
							outStr.close();
						}
					} catch (Exception ex) {
						// Write failures are only printed, so the parsed array is still returned
						// without the image.
						ex.printStackTrace();
					}
				}
			} else if ("3".equals(flag)) {
				retArray = new String[3];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				// Echoes the caller's dispatchId, e.g. signDispatch(5, 42) with reply flag "3"
				// gives {"3", message, "42"}.
				retArray[2] = String.valueOf(dispatchId);
			} else if ("4".equals(flag)) {
				retArray = new String[3];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = String.valueOf(dispatchId);
			} else if ("5".equals(flag)) {
				retArray = new String[3];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = String.valueOf(dispatchId);
			} else if ("6".equals(flag)) {
				retArray = new String[3];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = String.valueOf(dispatchId);
			} else if ("7".equals(flag)) {
				retArray = new String[3];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = String.valueOf(dispatchId);
			} else if ("8".equals(flag)) {
				retArray = new String[2];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
			} else if ("9".equals(flag)) {
				retArray = new String[2];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
			} else if ("21".equals(flag)) {
				// Slot 6 is filled from property 7, and property 6 is the Base64 signature image
				// saved like the flag "2" case; slot 7 is left null.
				retArray = new String[11];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = detail.getProperty(2).toString();
				retArray[3] = detail.getProperty(3).toString();
				retArray[4] = detail.getProperty(4).toString();
				retArray[8] = detail.getProperty(8).toString();
				retArray[9] = detail.getProperty(9).toString();
				retArray[10] = detail.getProperty(10).toString();
				if (detail.getProperty(5) != null) {
					retArray[5] = detail.getProperty(5).toString();
				}
				retArray[6] = detail.getProperty(7).toString();

				// 签名图片以Base64返回，保存为sign.jpg
				if (detail.getProperty(6) != null) {
					String encoded = detail.getProperty(6).toString();
					byte[] content = Base64.decode(encoded);
					try {
						FileOutputStream outStr = new FileOutputStream(
								MainActivity.FILE_PATH + "sign.jpg");
						try {
							outStr.write(content);
						} finally {
							outStr.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else if ("96".equals(flag)) {
				retArray = new String[4];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = detail.getProperty(2).toString();
				retArray[3] = detail.getProperty(3).toString();
			} else if ("97".equals(flag)) {
				retArray = new String[9];
				retArray[0] = detail.getProperty(0).toString();
				retArray[1] = detail.getProperty(1).toString();
				retArray[2] = detail.getProperty(2).toString();
				retArray[3] = detail.getProperty(3).toString();
				retArray[4] = detail.getProperty(4).toString();
				retArray[5] = detail.getProperty(5).toString();
				retArray[6] = detail.getProperty(6).toString();
				retArray[7] = detail.getProperty(7).toString();
				retArray[8] = detail.getProperty(8).toString();
			}
		}
		// Null when detail was null or the flag matched no branch.
		return retArray;
	}

	/***
	 * 上传签名图片
	 * 
	 * @param userId
	 * @param balkNo
	 * @param dispatchId
	 * @param content
	 * @param satisfied
	 * @return
	 */
	public static String[] SendFile(int userId, String balkNo,
			int dispatchId, byte[] content, int satisfied) {
		String[] retArray;
		try {
			String methodName = "uploadSignPicture";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("dispatchId", dispatchId);
			// The picture bytes are sent as Base64 text inside the SOAP body.
			rpc.addProperty("content", Base64.encode(content));
			rpc.addProperty("isSatisfied", satisfied);
			// The reply is not parsed: success is a one-element {"98"}, while failure is a
			// three-element array with "99" in slot 0 and "98" in slot 2.
			access(rpc, methodName);
			retArray = new String[1];
			retArray[0] = "98";
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			retArray[2] = "98";
		}
		return retArray;
	}

	/***
	 * 签收
	 * 
	 * @param userId
	 * @param dispatchId
	 * @return
	 */
	public static String[] signDispatch(int userId, int dispatchId) {
		String[] retArray;
		try {
			String methodName = "signDispatch";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("dispatchId", dispatchId);
			SoapObject detail = access(rpc, methodName);
			// Passing dispatchId lets flags "3" to "7" return the work order id in slot 2.
			retArray = parseReponseValue(detail, dispatchId);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}

	/***
	 * 确认拒单
	 * 
	 * @param userId
	 * @param dispatchId
	 * @return
	 */
	public static String[] confirmRejectedDispatch(int userId, int dispatchId) {
		String[] retArray;
		try {
			String methodName = "confirmRejectDispatch";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("dispatchId", dispatchId);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, dispatchId);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}

	/***
	 * 拒单
	 * 
	 * @param userId
	 * @param dispatchId
	 * @return
	 */
	public static String[] rejectDispatch(int userId, int dispatchId) {
		String[] retArray;
		try {
			String methodName = "returnDispatch";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("dispatchId", dispatchId);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, dispatchId);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}

	/***
	 * 完成工单
	 * 
	 * @param userId
	 * @param dispatchId
	 * @param summary
	 * @return
	 */
	public static String[] replyCompleteDispatch(int userId, int dispatchId,
			int leibie, int buwei, int yuanyin, String summary) {
		String[] retArray;
		try {
			String methodName = "replyCompleteDispatch";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("dispatchId", dispatchId);
			// The summary text is sent as repStatus, and the three numeric codes are sent as
			// strings.
			rpc.addProperty("repStatus", summary);
			rpc.addProperty("sort", String.valueOf(leibie));
			rpc.addProperty("point", String.valueOf(buwei));
			rpc.addProperty("reason", String.valueOf(yuanyin));

			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, dispatchId);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			// On failure slot 2 is set to "7"; on success the server's flag decides the shape.
			retArray[2] = "7";
		}
		return retArray;
	}

	/***
	 * 预约回访
	 * 
	 * @param userId
	 * @param dispatchId
	 * @param repTime
	 * @param summary
	 * @return
	 */
	public static String[] appointDispatch(int userId, int dispatchId,
			String repTime, String summary) {
		String[] retArray;
		try {
			String methodName = "reservationRemark";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("dispatchId", dispatchId);
			rpc.addProperty("resTime", repTime);
			rpc.addProperty("remark", summary);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, dispatchId);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			// On failure slot 2 is set to "4".
			retArray[2] = "4";
		}
		return retArray;
	}

	/***
	 * 请求webservice服务请求
	 * 
	 * @param rpc
	 * @param methodName
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static SoapObject access(SoapObject rpc, String methodName)
			throws IOException, XmlPullParserException {

		// Requests use SOAP 1.1 envelopes.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 这里的soapEnvelope.dotNet的值一般有两种选值：true或者false（如果用错了服务器端是收不到请求的）
		// 如果服务器端是asmx类型的WebService，这里就设成true，其它类型就是false
		envelope.bodyOut = rpc;
		envelope.dotNet = false;
		// bodyOut的值相当于 HttpPost 对像里 entity的值 用于封装请求WebService所需的数据
		envelope.setOutputSoapObject(rpc);
		// Timeout of 60000 ms for the SOAP call, much longer than the 5000 ms connection timeout
		// of the form posts.
		HttpTransportSE ht = new HttpTransportSE(getUrl(), 60000);
		// With debug on, the transport keeps the raw request and response text.
		ht.debug = true;
		// SOAPAction is NAMESPACE, then "/", then the method name, e.g.
		// ".../webservice/checkVersion".
		ht.call(NAMESPACE + "/" + methodName, envelope);

		// 这里之间就获取到Webservice返回来的数据了
		SoapObject detail = (SoapObject) envelope.getResponse();
		return detail;
	}

	/***
	 * 调单查询
	 * @param userId
	 * @param typeId
	 * @param dispatchId
	 * @return
	 */
	public static String[] queryDispatchlog(int userId, int typeId,
			long dispatchId) {
		String[] retArray;
		try {
			String methodName = "queryDispatch";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("typeId", typeId);
			// dispatchId is a long here, while other methods send an int.
			rpc.addProperty("dispatchId", dispatchId);
			rpc.addProperty("src", MainActivity.FILE_PATH);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}
	/**
	 * Same properties as queryDispatchlog but calls queryDispatchSimple; the reply goes through
	 * the same flag-based parsing.
	 */
	public static String[] queryDispatchlogSimple(int userId, int typeId,
			long dispatchId) {
		String[] retArray;
		try {
			String methodName = "queryDispatchSimple";
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			rpc.addProperty("userId", userId);
			rpc.addProperty("typeId", typeId);
			rpc.addProperty("dispatchId", dispatchId);
			rpc.addProperty("src", MainActivity.FILE_PATH);
			SoapObject detail = access(rpc, methodName);
			retArray = parseReponseValue(detail, -1);
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
		}
		return retArray;
	}
	
	
	/**
	 * Posts the three credentials as param1 to param3 and returns the reply split on "|", or a
	 * "99" array with "0" in slot 2 on failure.
	 */
	public static String[] login(String username, String password, String cellPhoneNumber){
		String[] retArray;   
		ACCESS_PROGRESS = 0;
		List<NameValuePair> paramPair = new ArrayList<NameValuePair>();
		paramPair.add(new BasicNameValuePair("param1", username));
		paramPair.add(new BasicNameValuePair("param2", password));
		paramPair.add(new BasicNameValuePair("param3", cellPhoneNumber));
		try {
			// Set before the form is built, unlike queryList, which sets 1 after building it.
			ACCESS_PROGRESS = 1;
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramPair, "utf-8");
			HttpPost post = new HttpPost(MainActivity.getServerAddress() + "/servlet/temp/celiang/CeliangClientLoginServlet");
			post.setEntity(formEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", 5000);
			ACCESS_PROGRESS = 2;
			HttpResponse res = client.execute(post);
			int statusCode = res.getStatusLine().getStatusCode();
			ACCESS_PROGRESS = 3;
			if(statusCode == 200){
				String retStr = EntityUtils.toString(res.getEntity()); 
				retStr = URLDecoder.decode(retStr, "GBK");
				// 返回值以"|"分隔
				retArray = retStr.split("\\|"); 
			}else{
				retArray = generateErrorMsg(String.valueOf(statusCode));
				// A non-200 status keeps the code as text in slot 1, e.g. "500", with "99" in slot
				// 0.
				retArray [2] = "0";
			} 
		} catch (Exception ex) {
			retArray = generateErrorMsg(ex.toString());
			retArray[2] = "0";
		}finally{
			// Reset after both success and failure so the next call starts from 0.
			ACCESS_PROGRESS = 0;
		}
		return retArray;
	}
}
