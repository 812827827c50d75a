/*
 * Stores work orders in dispatch_info and reminder appointments in appointment, both in pom.db3
 * under the given directory. Each public operation opens its own connection through initDatabase,
 * runs one query or a short run of statements, and closes the cursor and database in finally, so
 * no connection is held between calls. Database exceptions are printed and not rethrown: queries
 * return their default (0, null, or the rows read so far) and writes stop. The type_id of an
 * appointment is 0 from insertFailuer, 1 from insertSuccess and 2 from insertNew, and alert_time
 * decides when queryAppointment reports a row.
 */
package com.belletia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belletia.pomclient.bean.Appointment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBOperation {
	/**
	 * openOrCreateDatabase creates the file if it is absent, but nothing here creates tables. A
	 * missing table makes the statement throw, and the calling method catches it.
	 */
	private static SQLiteDatabase openDatabase(String fileDir){
		return SQLiteDatabase.openOrCreateDatabase(fileDir.toString() + "/pom.db3", null);
	}
	
	/**
	 * Returns an open connection owned by the caller, who releases it with closeDb.
	 */
	public static SQLiteDatabase initDatabase(final String fileDir){
		return openDatabase(fileDir);
	}
	
	//关闭数据库
	public static void closeDb(final SQLiteDatabase db) {
		if(db != null && db.isOpen()) {
			db.close();
		}
	}
	
	//查询工单记录数
	public static int queryDispatchCount(final String fileDir, final long dispatchId) {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = initDatabase(fileDir);
			
			cursor = db.rawQuery("select Count(*) from dispatch_info where dispatch_id=?", new String[]{String.valueOf(dispatchId)});
			// Count(*) always produces one row, so count stays 0 only when no order matches or an
			// error occurs.
			if (cursor.getCount() > 0) {
				if(cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			closeDb(db);
		}
		
		return count;
	}
	
	//查询工单信息，不存在时返回null
	public static String[] queryDispatch(final String fileDir, final long dispatchId) {
		String[] retArray = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = initDatabase(fileDir);
			
			// Columns are copied by position from select *, so the first eight columns of
			// dispatch_info land in the array in table order.
			cursor = db.rawQuery("select * from dispatch_info where dispatch_id=?", new String[]{String.valueOf(dispatchId)});
			if (cursor.getCount() > 0) {
				if(cursor.moveToNext()) {
					retArray = new String[8];
					retArray[0] = cursor.getString(0);
					retArray[1] = cursor.getString(1);
					retArray[2] = cursor.getString(2);
					retArray[3] = cursor.getString(3);
					retArray[4] = cursor.getString(4);
					retArray[5] = cursor.getString(5);
					retArray[6] = cursor.getString(6);
					retArray[7] = cursor.getString(7);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			closeDb(db);
		}
		
		return retArray;
	}
	
	//插入工单，已存在时不插入
	public static void insertDispatch(final String fileDir, 
			final Long dispatch_id, //工单ID
			final String balk_no,
			final String fbalk_no,
			final String balk_phone,
			final String basic_string,
			final String peixian_string,
			final String adsl_string,
			final Integer pia_type
			) {
		
		// This existence check uses its own connection before the insert. A null dispatch_id
		// throws NullPointerException here when unboxed, outside any try.
		if(queryDispatchCount(fileDir, dispatch_id) > 0) return;
		
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			
			// SQLite writes insert_time as local-time text, which is the value deleteExpireData
			// later compares.
			db.execSQL("insert into dispatch_info(dispatch_id, balk_no, fbalk_no, balk_phone, basic_string, peixian_string,"
					+"adsl_string, pia_type, insert_time) values(?, ?, ?, ?, ?, ?, ?, ?, datetime('now','localtime'))", 
						new Object[]{dispatch_id, balk_no, fbalk_no, balk_phone, basic_string, peixian_string, adsl_string, pia_type});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//删除插入时间早于当前时间减五天的工单记录
	public static void deleteExpireData(final String fileDir) {
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			
			// 432000000 ms is 5 × 86400000. The Timestamp is bound as its text form, so the
			// comparison with insert_time is textual.
			db.execSQL("delete from dispatch_info where insert_time<?", 
					new Object[]{new Timestamp(new Date().getTime() - 432000000L)});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//插入type_id为0的预约，先删除该号码的其他预约
	public static void insertFailuer(final String fileDir, final long dispatchId, final String balkNo, final String balkPhone,
			final Timestamp nextTime, final int sysId, final String curKey){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			//首先删除用户对应的所有其他预约
			db.execSQL("delete from appointment where balk_phone=?", 
					new String[]{balkPhone});
			
			// appoint_time is left null and nextTime becomes alert_time, so queryAppointment
			// reports this row once nextTime has passed.
			db.execSQL("insert into appointment(dispatch_id, balk_no, balk_phone, appoint_time, type_id,alert_time,sys_id, key_str)"
							+ " values(?,?,?,?,0,?,?,?)", 
						new Object[]{dispatchId, balkNo, balkPhone, null,nextTime, sysId, curKey});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//插入type_id为2的新预约
	public static void insertNew(final String fileDir, final int dispatchId, final String balkNo, final String balkPhone,
			final Timestamp nextTime){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			
			// No delete comes before this insert, so other rows for the same phone remain. sys_id
			// and key_str are not written.
			db.execSQL("insert into appointment(dispatch_id, balk_no, balk_phone, appoint_time, type_id,alert_time)"
							+ " values(?,?,?,?,2,?)", 
						new Object[]{dispatchId, balkNo, balkPhone, null,nextTime});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//插入type_id为1的预约，先删除该号码的其他预约
	public static void insertSuccess(final String fileDir, final long dispatchId, final String balkNo, final String balkPhone,
			final Timestamp appointTime, final Timestamp alertTime, final int sysId, final String curKey){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			//首先删除用户对应的所有其他预约
			db.execSQL("delete from appointment where balk_phone=?", 
					new String[]{balkPhone});
			
			// dispatch_id is bound as a String here, while insertFailuer and insertNew bind a
			// number. The query methods read the value back with getString and Long.parseLong.
			db.execSQL("insert into appointment(dispatch_id, balk_no, balk_phone, appoint_time, type_id, alert_time, sys_id, key_str)"
					+ " values(?,?,?,?,1,?,?,?)", 
				new Object[]{String.valueOf(dispatchId), balkNo, balkPhone, appointTime, alertTime, sysId, curKey});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//查询已到提醒时间的预约
	public static List<Appointment> queryAppointment(final String fileDir) {
		List<Appointment> retList = new ArrayList<Appointment>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = initDatabase(fileDir);
			
			// Both sides are text in the same local-time layout; a row is due once its alert_time
			// sorts before the current time.
			cursor = db.rawQuery("select * from appointment where alert_time<datetime('now','localtime')", null);
			if (cursor.getCount() > 0) {
				Appointment appoint = null;
				while(cursor.moveToNext()) {
					appoint = new Appointment();
					
					// Columns are read by index: 0 to setId, 1 dispatch id, 2 balk number, 3
					// phone, 4 time, 5 type, 7 sysId, 8 keyStr. Index 6 is not read here.
					appoint.setId(cursor.getInt(0));
					String strDispatchId = cursor.getString(1);
					// A null or non-numeric dispatch_id throws and ends the loop, but rows added
					// before it are still returned.
					appoint.setDispatchId(Long.parseLong(strDispatchId));
					appoint.setBalkNo(cursor.getString(2));
					String time = cursor.getString(4);
					// For text shaped like yyyy-MM-dd HH:mm:ss, substring(2, 16) keeps yy-MM-dd
					// HH:mm. Values of 16 characters or fewer, or null, leave the time unset.
					if(time!=null&&time.length()>16)appoint.setTime(time.substring(2, 16));
					appoint.setBalkPhone(cursor.getString(3));
					appoint.setType(cursor.getInt(5));
					appoint.setSysId(cursor.getInt(7));
					appoint.setKeyStr(cursor.getString(8));
					
					retList.add(appoint);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			closeDb(db);
		}
		
		return retList;
	}
	
	//查询所有数据
	public static List<Appointment> queryAll(final String fileDir) {
		List<Appointment> retList = new ArrayList<Appointment>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = initDatabase(fileDir);
			
			// Returns every appointment, due or not, with the earliest alert_time first.
			cursor = db.rawQuery("select * from appointment order by alert_time", null);
			if (cursor.getCount() > 0) {
				Appointment appoint = null;
				while(cursor.moveToNext()) {
					appoint = new Appointment();
					appoint.setId(cursor.getInt(0));
					String strDispatchId = cursor.getString(1);
					appoint.setDispatchId(Long.parseLong(strDispatchId));
					appoint.setBalkNo(cursor.getString(2));
					
					String time = cursor.getString(4);					
					if(time!=null&&time.length()>16)appoint.setTime(time.substring(2, 16));
					appoint.setBalkPhone(cursor.getString(3));
					appoint.setType(cursor.getInt(5));
					
					time = cursor.getString(6);
					// The alert time is trimmed the same way as the appointment time above.
					if(time!=null&&time.length()>16)appoint.setAlertTime(time.substring(2, 16));
					
					appoint.setSysId(cursor.getInt(7));
					appoint.setKeyStr(cursor.getString(8));
					
					retList.add(appoint);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			closeDb(db);
		}
		
		return retList;
	}
	
	//删除预约
	public static void deleteAppointByBalkPhone(final String fileDir, final String balkPhone){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			// Removes every appointment type for the phone, the same delete that insertFailuer and
			// insertSuccess run before inserting.
			db.execSQL("delete from appointment where balk_phone=?", 
					new String[]{balkPhone});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//延期预约
	public static void deferAppointByBalkDispatchId(final String fileDir, final long dispatchId){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			// 300000 ms is five minutes. Every appointment of the order gets now plus that as its
			// alert_time, with the id bound as a String.
			long defer_time = 300000;
			db.execSQL("update appointment set alert_time=? where dispatch_id=?", 
					new Object[]{new Timestamp(new Date().getTime() + defer_time),
					String.valueOf(dispatchId)});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//删除预约
	public static void deleteAppointByBalkDispatchId(final String fileDir, final long dispatchId){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			// Removes every type for the order, with the id bound as a Long.
			db.execSQL("delete from appointment where dispatch_id=?", 
					new Long[]{Long.valueOf(dispatchId)});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//删除指定工单和type_id的预约
	public static void deleteAppointByBalkDispatchId(final String fileDir, final int dispatchId, final int typeId){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			// Only rows whose type_id matches are removed; other types for the same order stay.
			db.execSQL("delete from appointment where dispatch_id=? and type_id=?", 
					new Integer[]{Integer.valueOf(dispatchId), Integer.valueOf(typeId)});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
	
	//删除某种类型的预约
	public static void deleteAppointByTypeId(final String fileDir, final int typeId){
		SQLiteDatabase db = null;
		try{
			db = initDatabase(fileDir);
			// Clears the given type across all orders and phones.
			db.execSQL("delete from appointment where type_id=?", 
					new Integer[]{Integer.valueOf(typeId)});
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			closeDb(db);
		}
	}
}
