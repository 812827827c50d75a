/*
 * Reads lookup lists from dictionary.db3 in the given directory and returns them as lists of maps
 * with keys "id" and "name". Each query runs on a new worker thread that opens the database into
 * the shared static db field, while the caller blocks in join, so the call behaves synchronously.
 * On success the worker closes the cursor and the database before finishing. Fault position and
 * reason rows are filtered by PIA type, using inline id ranges and the two comma-list checks.
 */
package com.belletia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBDictionary {
	/**
	 * All three queries share this field, and openDatabase reassigns it on every call. closeDb
	 * closes whatever it currently holds.
	 */
	private static SQLiteDatabase db = null;
	
	private static void openDatabase(String fileDir){
			db = SQLiteDatabase.openOrCreateDatabase(fileDir.toString() + "/dictionary.db3", null);
	}
	
	public static List<Map<String, String>> queryOverTimeReason(final String fileDir){
		
		final List<Map<String, String>> items = new ArrayList<Map<String, String>>(); 

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					openDatabase(fileDir);
					Cursor cursor = db.rawQuery("select OVERTIME_REASON_ID, OVERTIME_REASON_NAME from dic_overtime_reason", null);
					Map<String, String> item;
					if (cursor.getCount() > 0) {
						item = new HashMap<String, String>();
						while (cursor.moveToNext()) {
							item = new HashMap<String, String>();
							item.put("id", cursor.getString(0));
							item.put("name", cursor.getString(1));
							items.add(item);
						}
					}
					// If the table yields no rows, one placeholder with id "0" and a name of
					// spaces is returned instead of an empty list. An exception inside the worker
					// skips this step, and the caller gets whatever was added so far.
					if (items.size() == 0) {
						item = new HashMap<String, String>();
						item.put("id", "0");
						item.put("name", "            ");
						items.add(item);
					}
					cursor.close();
					closeDb();
				} catch (Exception e1) {
				}
			}
		});
		thread.start();
		
		try {
			// join makes the list complete before it is returned. If the caller is interrupted,
			// the worker may still be adding rows to the list.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return items;
	}
			
	public static List<Map<String, String>> queryLeibie(final String fileDir, final int type,final int piaType, final int isSpeedNoTrue) {
		
		final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					openDatabase(fileDir);
					String strSqlSpeed="";
					// Only for type -1 is PFP_ID 22 filtered in SQL: isSpeedNoTrue 1 keeps only
					// row 22, and any other value excludes it.
					if(type==-1){
						if(isSpeedNoTrue==1){
							strSqlSpeed=" and PFP_ID=22";
						}else{
							strSqlSpeed=" and PFP_ID<>22";
						}
					}
					// type is bound as a parameter, while strSqlSpeed is one of the two fixed
					// fragments chosen above.
					Cursor cursor = db.rawQuery("select PFP_ID, PFP_CONTENT from DIC_PIA_FAULT_POS where PF_ID=? " + strSqlSpeed+" order by PFP_CONTENT", new String[] { String.valueOf(type) });
					if (cursor.getCount() > 0) {
						int pfpId = 0;
						while (cursor.moveToNext()) {
							String pfp = cursor.getString(0);
							// Rows whose id is not an integer are skipped and never reach the PIA
							// filter.
							try {
								pfpId = Integer.parseInt(pfp);
							}catch(Exception e){
								continue;
							}
								Map<String, String> item = new HashMap<String, String>();
								boolean check;
								// For type -1 each piaType skips a fixed id set. For example,
								// piaType 3 skips 11, 4 and 18, so id 5 is kept. A piaType outside
								// 1 to 4 skips nothing.
								if(type==-1){
									check=(piaType == 1 && (pfpId == 11 || pfpId == 12 || pfpId == 13 ||
											pfpId == 14 || pfpId == 16 || pfpId == 20 || pfpId == 21))||
												(piaType == 2 && (pfpId ==12 || pfpId == 3 || pfpId == 14 ||
														pfpId == 16 || pfpId == 20 || pfpId == 21))||
												(piaType == 3 && (pfpId == 11 || pfpId == 4 || pfpId == 18))||
												(piaType==4&&(pfpId==20||pfpId==21));
								}else{
									// && binds tighter than ||, so the three alternatives are
									// independent. piaType 1 or 2 skips 206, 207 and 304 to 356
									// (id 310 is skipped). piaType 3 skips 198 and the ids
									// accepted by checkNewAdslPos. piaType 4 skips 301 to 356.
									check = (piaType == 1 || piaType == 2) && (pfpId == 206 || pfpId == 207 || (pfpId > 303 && pfpId <= 356)) ||
											(piaType == 3 && (pfpId == 198 || (DBDictionary.checkNewAdslPos(pfpId) == true))) ||
											(piaType == 4 && (pfpId > 300 && pfpId <= 356));
								}
								//跳过该PIA类型不适用的位置
								if(check){
									continue;
								}
								item.put("id", pfp);
								item.put("name", cursor.getString(1));
								items.add(item);
							}
					}
					cursor.close();
					closeDb();
				} catch (Exception e1) {
				}
			}
		});
		thread.start();
		
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return items;
	}

	public static boolean checkNewAdslPos(int posId) {
		String posIds = "117,118,120,123,130,131,132,133,134,147,148,149,150,181,151,153,154,158,173,191,195,136";
		// Both the list and the id are wrapped in commas so that only whole entries match. 130 is
		// found as ",130,", but 13 is not, even though "13" occurs inside "130".
		int index = ("," + posIds + ",").indexOf("," + String.valueOf(posId) + ",");
		return index > -1 ? true : false;
	}
	
public static boolean checkNewAdslReason(int reasonId) {
	String reasonIds = "1,2,3,4,5,6,9,10,11,15";
	// This uses the same whole-entry match as checkNewAdslPos: 1 and 10 match, 12 does not.
	int index = ("," + reasonIds + ",").indexOf("," + String.valueOf(reasonId) + ",");
	return index > -1 ? true : false;
	}

	public static List<Map<String, String>> queryReason(final String fileDir, final int type,final int piaType) {
		final List<Map<String, String>> items = new ArrayList<Map<String, String>>(); 

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					openDatabase(fileDir);
					Cursor cursor = db.rawQuery("select PFR_ID, PFR_CONTENT from DIC_PIA_FAULT_REASON where PF_ID=? order by PFR_CONTENT", new String[] { String.valueOf(type) });
					if (cursor.getCount() > 0) {
						Map<String, String> item;
						int pfrId;
						while (cursor.moveToNext()) {
							pfrId= cursor.getInt(0);
							item = new HashMap<String, String>();
							// piaType 1, 2 and 4 skip ids strictly between 50 and 100 (for example
							// 60). piaType 3 skips ids accepted by checkNewAdslReason (for example
							// 10). Any other piaType keeps every row.
							if ((piaType == 1 || piaType == 2 || piaType == 4) && (pfrId > 50 && pfrId < 100) || (piaType == 3 && DBDictionary.checkNewAdslReason(pfrId) == true)) {
								continue;
							}
							
							item.put("id", cursor.getString(0));
							item.put("name", cursor.getString(1));
							items.add(item);
						}
					}
					// The same placeholder as in queryOverTimeReason is added when no rows exist
					// or all were filtered out.
					if (items.size() == 0) {
						Map<String, String> item = new HashMap<String, String>();
						item.put("id", "0");
						item.put("name", "            ");
						items.add(item);
					}
					
					cursor.close();
					closeDb();
				} catch (Exception e1) {
				}
			}
		});
		thread.start();
		
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return items;
	}
	
	public static void closeDb() {
		// Does nothing if no database has been opened yet or it is already closed, so repeated
		// calls are harmless.
		if(db != null && db.isOpen()) {
			db.close();
		}
	}
}
