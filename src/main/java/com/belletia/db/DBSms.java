/*
 * Stores and reads repair-dispatch SMS records in a SQLite file named sms.db3 under a caller-given
 * directory, using a basic table plus dun, peixian and adsl side tables keyed by dispatch_id.
 * Every public method opens its own connection through openDatabase and releases it through
 * closeDb in a finally block, so no connection is shared between calls. Apart from
 * queryLoopCountArray, each method does its database work on a fresh thread and joins it before
 * returning, so callers see a blocking call. Exceptions are printed and swallowed, leaving
 * defaults or empty results.
 */
package com.belletia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belletia.pomclient.bean.SmsDispatchBasicBean;
import com.belletia.pomclient.bean.SmsDispatchDunBean;
import com.belletia.pomclient.bean.SmsListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBSms {

	/**
	 * Groups rows by dispatch_status; queryLoopCountArray uses each status value directly as an
	 * index into its result array.
	 */
	private static final String queryLoopCount  = "select dispatch_status, count(*) from dispatch_log_basic group by dispatch_status";
	/**
	 * Counts dunned dispatches still below status 5; the result goes to index 7 of the count
	 * array.
	 */
	private static final String queryDunCount   = "select count(*) from dispatch_log_basic where dun_flag=1 and dispatch_status<5";
	/**
	 * Counts status 2 rows with appoint_flag 0, the state signSuccess sets and appointSuccess
	 * leaves; the result goes to index 8.
	 */
	private static final String queryUnappointmentCount = "select count(*) from dispatch_log_basic where dispatch_status=2 and appoint_flag=0 ";
	
	private static final String queryBasicString    = "select dispatch_id, msg, dun_flag, dispatch_status, pia_type, balk_phone from dispatch_log_basic where dispatch_id=?";
	/**
	 * Orders rows by descending id, so the dun bean receives its messages in that order.
	 */
	private static final String queryDunString      = "select msg from dispatch_log_dun where dispatch_id=? order by id desc";
	private static final String queryPeixianString  = "select msg from dispatch_log_peixian where dispatch_id=?";
	private static final String queryADSLString     = "select msg from dispatch_log_adsl where dispatch_id=?";
	/**
	 * New rows always start at dispatch_status 1, and SQLite fills receive_time as 19-character
	 * local 'YYYY-MM-DD HH:MM:SS' text, which queryDispatchList later trims.
	 */
	private static final String insertNewDispatchLog = "insert into dispatch_log_basic(dispatch_id, balk_phone, msg, receive_time, dispatch_status, pia_type) values(?,?,?,datetime('now','localtime'),1,?)";
	private static final String insertPeixian       = "insert into dispatch_log_peixian(dispatch_id, msg) values(?,?)";
	private static final String deletePeixian       = "delete from dispatch_log_peixian where dispatch_id=?";
	private static final String insertAdsl          = "insert into dispatch_log_adsl(dispatch_id, msg) values(?,?)";
	private static final String deleteAdsl          = "delete from dispatch_log_adsl where dispatch_id=?";
	
	/**
	 * Column lists for queryDispatchList, indexed by the same list code as aWhereSql; only indices
	 * 1 to 6 are non-empty.
	 */
	private static final String aSelectSql[] = {"", 
		"select dispatch_id, balk_phone, msg, receive_time ", 
		"select dispatch_id, balk_phone, msg, receive_time ", 
		"select dispatch_id, balk_phone, msg, receive_time ", 
		"select dispatch_id, balk_phone, msg, receive_time ", 
		"select dispatch_id, balk_phone, msg, receive_time  ", 
		"select dispatch_id, balk_phone, msg, receive_time ",
		"", "", ""};
	/**
	 * Filters per list code: 1 to 4 select by status, with 2 limited to unappointed rows and 3
	 * taking all status-2 rows. Code 5 selects dunned rows of any status, and 6 selects open rows
	 * with over_flag at least 5. Each clause is also reused after 'select count(*)' for the total.
	 */
	private static final String aWhereSql[] = {"", 
		" from dispatch_log_basic where dispatch_status=1 ", 
		" from dispatch_log_basic where dispatch_status=2 and appoint_flag=0 ", 
		" from dispatch_log_basic where dispatch_status=2 ", 
		" from dispatch_log_basic where dispatch_status=4 ",
		" from dispatch_log_basic where dun_flag=1 ",
		" from dispatch_log_basic where dispatch_status<5 and over_flag>=5 ", 
		"", "", ""};
		
	public static void initDatabase(String fileDir) {

	}
	
	/**
	 * Opens or creates the file on every call; the caller owns the returned handle and passes it
	 * to closeDb.
	 */
	private static SQLiteDatabase openDatabase(String fileDir) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fileDir.toString()+"/"+"sms.db3", null);
		return db;
	}
	
	/**
	 * Runs on the calling thread, unlike the other queries. Slots absent from the group-by stay
	 * "0"; for example, rows (1,'3') and (4,'2') give ["0","3","0","0","2","0",...]. On failure
	 * the partly filled array is still returned.
	 */
	public static String[] queryLoopCountArray(String fileDir) {
		// indices 0-6: count per dispatch status, 7: dunned, 8: signed but not appointed
		String[] retArray = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0"};

		SQLiteDatabase db = null;
		try {
			db = openDatabase(fileDir);
			Cursor cursor = db.rawQuery(queryLoopCount, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int status = cursor.getInt(0);
					String count = cursor.getString(1);
					if (status >= 0) retArray[status] = count;
				}
			}

			cursor.close();

			// A count(*) query always yields one row, so slots 7 and 8 take its value even when it
			// is zero.
			cursor = db.rawQuery(queryDunCount, null);
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				String count = cursor.getString(0);
				retArray[7] = count;
			}
			cursor.close();
			
			cursor = db.rawQuery(queryUnappointmentCount, null);
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				String count = cursor.getString(0);
				retArray[8] = count;
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDb(db);
		}

		return retArray;
	}
	
	/**
	 * Collects every dun message for the id into a new bean. The dispatch id is set only when at
	 * least one row exists, so an empty result leaves the bean at its defaults.
	 */
	public static SmsDispatchDunBean queryDispatchBeanDun(final String fileDir, final int dispatchId) {
		final SmsDispatchDunBean dunBean = new SmsDispatchDunBean();
		// The worker thread fills the final bean, and the join below makes its writes visible to
		// the caller before the bean is returned.
		Thread queryThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				Cursor cursor = db.rawQuery(queryDunString, new String[]{String.valueOf(dispatchId)});
				
				if (cursor.getCount() > 0) {
					dunBean.setDispatchId(dispatchId);
					while (cursor.moveToNext()) {
						String smsMsg   = cursor.getString(0);
						dunBean.addDunMsg(smsMsg);
					}
				}
				
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		queryThread.start();
		try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return dunBean;
	}
	
	/**
	 * Returns only the first matching peixian message, or an empty buffer when there is none or
	 * the query fails.
	 */
	public static StringBuffer queryDispatchPeixian(final String fileDir, final int dispatchId) {
		final StringBuffer sb = new StringBuffer();
		Thread queryThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				Cursor cursor = db.rawQuery(queryPeixianString, new String[]{String.valueOf(dispatchId)});
				
				if (cursor.getCount() > 0 && cursor.moveToNext()) {
					sb.append(cursor.getString(0));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		queryThread.start();
		try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return sb;
	}
	
	/**
	 * Same pattern as queryDispatchPeixian, but reads the adsl table.
	 */
	public static StringBuffer queryDispatchADSL(final String fileDir, final int dispatchId) {
		final StringBuffer sb = new StringBuffer();
		Thread queryThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				Cursor cursor = db.rawQuery(queryADSLString, new String[]{String.valueOf(dispatchId)});
				
				if (cursor.getCount() > 0 && cursor.moveToNext()) {
					sb.append(cursor.getString(0));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		queryThread.start();
		try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return sb;
	}
	
	/**
	 * Fills the bean from the single basic row for the id; with no match, the bean keeps its
	 * defaults. A dun_flag of 1 maps to hasDun true, and any other value maps to false.
	 */
	public static SmsDispatchBasicBean queryDispatchBeanBasic(final String fileDir, final int dispatchId) {
		final SmsDispatchBasicBean basicBean = new SmsDispatchBasicBean();
		Thread queryThread = new Thread(new Runnable(){public void run(){  
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				Cursor cursor = db.rawQuery(queryBasicString, new String[]{String.valueOf(dispatchId)});

				if (cursor.getCount() > 0 && cursor.moveToNext()) {

					int dispatch_id = cursor.getInt(0);
					basicBean.setDispatchId(dispatch_id);
					basicBean.setSmsMsg(cursor.getString(1));
					int dun_flag = cursor.getInt(2);
					basicBean.setHasDun(dun_flag==1);
					basicBean.setStatus(cursor.getInt(3));
					basicBean.setPiaType(cursor.getInt(4));
					basicBean.setBalkPhone(cursor.getString(5));

				}

				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		queryThread.start();
		try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return basicBean;
	}
	
	/**
	 * Saves nothing when the text lacks the full-width colon or the '(' or when either substring
	 * runs past the end. Example: '...：12345678...(ADSL)...' stores balk_phone '12345678' with
	 * pia_type 3, while an unrecognised four-letter type keeps the default 1.
	 */
	public static void saveNewDispatch(final String fileDir, final int dispatchId, 
		final String smsMessage) 
	{
		Thread insertThread = new Thread(new Runnable(){public void run(){
			String balkPhone = null;
			int piaType = 1;
			// the phone number follows the full-width colon, the fault type is inside the parentheses
			try {
				// indexOf returns -1 when the character is absent, so the +1 start becomes 0 and
				// the check below rejects it. Only the first occurrence is used.
				int iStart = smsMessage.indexOf("：") + 1;
				if (iStart < 1) return;
				// Always takes exactly eight characters after the colon; a shorter tail throws and
				// the catch aborts the save.
				balkPhone = smsMessage.substring(iStart, iStart + 8);
				iStart = smsMessage.indexOf("(") + 1;
				if (iStart < 1) return;
				String balkType = smsMessage.substring(iStart, iStart + 4);
				if("PSTN".equals(balkType)) piaType = 1;
				else if("ISDN".equals(balkType)) piaType = 2;
				else if("ADSL".equals(balkType)) piaType = 3;
			} catch (Exception e) {
				return;
			}

			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				db.execSQL(insertNewDispatchLog, new Object[]{dispatchId, balkPhone, smsMessage, piaType});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}	
		}});
		insertThread.start();
		try {
			insertThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces any earlier peixian message for the id with this one, which is the row
	 * queryDispatchPeixian then reads.
	 */
	public static void savePeixian(final String fileDir, final int dispatchId, final String smsMessage) {
		Thread insertThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {

				db = openDatabase(fileDir);
				db.execSQL(deletePeixian, new Object[]{dispatchId});
				db.execSQL(insertPeixian, new Object[]{dispatchId, smsMessage});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		insertThread.start();
		try {
			insertThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces any earlier adsl message for the id, mirroring savePeixian, so queryDispatchADSL
	 * reads this one.
	 */
	public static void saveADSL(final String fileDir, final int dispatchId, final String smsMessage) {
		Thread insertThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {

				db = openDatabase(fileDir);
				db.execSQL(deleteAdsl, new Object[]{dispatchId});
				db.execSQL(insertAdsl, new Object[]{dispatchId, smsMessage});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		insertThread.start();
		try {
			insertThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends rather than replaces, so repeated calls build up the list that queryDispatchBeanDun
	 * returns in descending id order.
	 */
	public static void saveNewDun(final String fileDir, final int dispatchId, 
		final String smsMessage) 
	{
		Thread insertThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				db.execSQL("insert into dispatch_log_dun(dispatch_id,  msg) values(?,?)", new Object[]{dispatchId, smsMessage});
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}	
		}});
		insertThread.start();
		try {
			insertThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * status picks a list code from 1 to 6 in aSelectSql/aWhereSql, and start is how many matching
	 * rows to skip. The returned bean holds display items plus the total count for the filter.
	 */
	public static SmsListBean queryDispatchList(final String fileDir, final int start, final int status) {
		final SmsListBean listBean = new SmsListBean();
		Thread queryThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				// SQLite treats limit -1 as no upper bound, so the offset skips the first start
				// rows and every remaining row is returned in receive_time order. For example,
				// status 3 with start 10 returns every status-2 row after the first ten.
				Cursor cursor = db.rawQuery(aSelectSql[status]+aWhereSql[status]+" order by receive_time limit -1 offset ?", new String[]{String.valueOf(start)});

				List<Map<String, String>> items = listBean.getItems();
				if (cursor.getCount() > 0) {
					String msg;
					while (cursor.moveToNext()) {

						int dispatch_id = cursor.getInt(0);

						Map<String, String> item = new HashMap<String, String>();
						item.put("dispatchId", String.valueOf(dispatch_id));
						item.put("smsBalkPhone", cursor.getString(1));
						msg = cursor.getString(2);
						// Messages longer than 57 characters are cut to 57 and given '...', so a
						// 100-character message shows as 60 characters.
						if (msg.length() > 57) {
							msg = msg.substring(0, 57);
							msg += "...";
						}
						item.put("smsViewMsg", msg);
						String receiveTime = cursor.getString(3);
						// A 19-character 'YYYY-MM-DD HH:MM:SS' value becomes characters 2 to 15,
						// 'YY-MM-DD HH:MM'; null or shorter values pass through unchanged.
						if (receiveTime != null && receiveTime.length() > 18) {
							receiveTime = receiveTime.substring(2, 16);
						}
						item.put("smsReceiveTime",receiveTime);
						items.add(item);
					}
				} else {
					// With no matching rows, one placeholder item is added with dispatchId -1 and
					// '--' fields, so the item list is never empty; the -1 id marks it.
					Map<String, String> item = new HashMap<String, String>();
					item.put("dispatchId", String.valueOf(-1));
					item.put("smsBalkPhone", "--");
					item.put("smsViewMsg", "没有查询到派修单");
					item.put("smsReceiveTime", "--");
					items.add(item);
				}

				cursor.close();

				// The total reuses the same filter without the offset, so count covers all
				// matching rows, not only those returned.
				cursor = db.rawQuery("select count(*) "+aWhereSql[status], null);

				if (cursor.moveToNext()) {

					int count = cursor.getInt(0);
					listBean.setCount(count);

				}

				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		queryThread.start();
		try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return listBean;
	}

	/**
	 * Removes only the basic row; rows with the same id in the dun, peixian and adsl tables are
	 * left in place.
	 */
	public static void deleteDispatch(final String fileDir, final int dispatchId) 
	{
		Thread deleteThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {

				db = openDatabase(fileDir);				
				db.execSQL("delete from dispatch_log_basic where dispatch_id=?", new Object[]{dispatchId});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		deleteThread.start();
		try {
			deleteThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value written here is the one queryLoopCountArray later uses as an index into its
	 * nine-slot array.
	 */
	public static void updateStatus(final String fileDir, final int dispatchId, final int status) {
		Thread updateThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				db.execSQL("update dispatch_log_basic set dispatch_status=? where dispatch_id=?", new Object[]{status, dispatchId});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
			
		}});
		updateThread.start();
		try {
			updateThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the dispatch to status 2 with appoint_flag 0, which places it in list code 2 and in
	 * count slot 8 until appointSuccess sets the flag to 1.
	 */
	public static void signSuccess(final String fileDir, final int dispatchId)
	{
		Thread updateThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				db.execSQL("update dispatch_log_basic set dispatch_status=2, appoint_flag=0 where dispatch_id=?", 
				           new Object[]{dispatchId});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		updateThread.start();
		try {
			updateThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets status 2 with appoint_flag 1, which removes the row from list code 2 and count slot 8
	 * but keeps it in list code 3.
	 */
	public static void appointSuccess(final String fileDir, final int dispatchId)
	{
		Thread updateThread = new Thread(new Runnable(){public void run(){
			SQLiteDatabase db = null;
			try {
				db = openDatabase(fileDir);
				db.execSQL("update dispatch_log_basic set dispatch_status=2, appoint_flag=1 where dispatch_id=?", 
				           new Object[]{dispatchId});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb(db);
			}
		}});
		updateThread.start();
		try {
			updateThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null check covers the case where openDatabase threw before db was assigned.
	 */
	public static void closeDb(SQLiteDatabase db) {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}
	}

}
