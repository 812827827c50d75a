/*
 * Parses a paged list reply into paging counters, list metadata and a list of items. fromString
 * reads the top-level counters first, then chooses the item type by sysId: 1 builds ListItemIFM
 * entries and any other value builds ListItemIOM entries, each filled from its own fixed key set.
 * The item list is attached to the response before it is filled, so items parsed before a failure
 * are still visible to the caller.
 */
package com.belletia.bean.response;

import com.belletia.bean.ListItem;
import com.belletia.bean.ListItemIFM;
import com.belletia.bean.ListItemIOM;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResponse extends AbstractResponse {

	/**
	 * Starts as an empty list, so getListItem is non-null for a new instance; fromString replaces
	 * it with its own list.
	 */
	private ArrayList<ListItem> listItem = new ArrayList<ListItem>();

	private int totalCount = 0;
	private int totalPage = 0;
	private int curPage = 0;
	private int perCount = 0;
	
	private String listName = null;
	private int listType = 0;
	private int sysId = 0;

	public ArrayList<ListItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<ListItem> listItem) {
		this.listItem = listItem;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPerCount() {
		return perCount;
	}

	public void setPerCount(int perCount) {
		this.perCount = perCount;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}
	
	/**
	 * The response object is created before any parsing, so a malformed or partial reply yields
	 * one that holds whatever was read before the first failure.
	 */
	static public ListResponse fromString(String strJson) {

		ListResponse result = null;

		try {
			result = new ListResponse();

			JSONObject jo = null;

			jo = new JSONObject(strJson);

			// The top-level keys are read in this order; a missing one stops parsing there and
			// leaves it and the rest at their defaults.
			result.setSequence(jo.getInt("sequence"));
			result.setCurPage(jo.getInt("curPage"));
			result.setListName(jo.getString("listName"));
			result.setPerCount(jo.getInt("perCount"));
			result.setTotalCount(jo.getInt("totalCount"));
			result.setTotalPage(jo.getInt("totalPage"));
			result.setListType(jo.getInt("listType"));
			
			// Kept in a local because it also selects which item class is built below.
			int sysId=jo.getInt("sysId");
			result.setSysId(sysId);

			JSONArray ja = jo.getJSONArray("listItem");

			ArrayList<ListItem> items = new ArrayList<ListItem>();

			// Items are added to this same list afterwards, so an exception midway leaves the
			// items parsed so far in the response.
			result.setListItem(items);

			// For example, sysId 1 builds ListItemIFM items, while sysId 2, 0 or any other value
			// builds ListItemIOM items, which read a different key set.
			if(sysId==1){
				// Each entry must be an object holding every listed key; one missing key, such as
				// "balkNo", ends the whole parse at that entry.
				for(int i = 0; i < ja.length(); i++) {
					JSONObject joItem = ja.getJSONObject(i);
					ListItemIFM iFMItem = new ListItemIFM();
					iFMItem.setAddress(joItem.getString("address"));
					iFMItem.setCustName(joItem.getString("custName"));
					iFMItem.setCustPhone(joItem.getString("custPhone"));
					iFMItem.setDeadline(joItem.getString("deadline"));
					iFMItem.setOverFlag(joItem.getInt("overFlag"));
					iFMItem.setPhoneNumber(joItem.getString("phoneNumber"));
					iFMItem.setTresult(joItem.getString("tresult"));
					iFMItem.setStatus(joItem.getInt("status"));
					iFMItem.setWorkId(joItem.getLong("workId"));
					iFMItem.setRatio(joItem.getDouble("ratio"));
					iFMItem.setPiaType(joItem.getInt("piaType"));
					iFMItem.setRtime(joItem.getString("rtime"));
					iFMItem.setIsSpeedNoTrue(joItem.getInt("isSpeedNoTrue"));
					iFMItem.setBalkNo(joItem.getString("balkNo"));
					iFMItem.setCustTypeId(joItem.getInt("custTypeId"));
					items.add(iFMItem);
				}
			}else{
				for(int i = 0; i < ja.length(); i++) {
					JSONObject joItem = ja.getJSONObject(i);
					ListItemIOM iomItem=new ListItemIOM();
					iomItem.setOverFlag(joItem.getInt("overFlag"));
					iomItem.setWorkId(joItem.getLong("workId"));
					iomItem.setRatio(joItem.getDouble("ratio"));
					iomItem.setPhoneNumber(joItem.getString("phoneNumber"));
					iomItem.setAdslNo(joItem.getString("adslNo"));
					iomItem.setActionType(joItem.getString("actionType"));
					iomItem.setBusiName(joItem.getString("busiName"));
					iomItem.setAddress(joItem.getString("address"));
					iomItem.setCustName(joItem.getString("custName"));
					iomItem.setCustPhone(joItem.getString("custPhone"));
					iomItem.setNettypeNew(joItem.getString("nettypeNew"));
					iomItem.setAdslNettypeNew(joItem.getString("adslNettypeNew"));
					iomItem.setRateidNew(joItem.getString("rateidNew"));
					iomItem.setWorkType(joItem.getString("workType"));
					iomItem.setProdName(joItem.getString("prodName"));
					iomItem.setAddrDescNew(joItem.getString("addrDescNew"));
					iomItem.setDeadline(joItem.getString("deadline"));
					iomItem.setRepDate(joItem.getString("repDate"));
					iomItem.setRtime(joItem.getString("rtime"));
					iomItem.setApplyDate(joItem.getString("applyDate"));
					iomItem.setStatus(joItem.getInt("status"));
					
					iomItem.setOverFlag(joItem.getInt("overFlag"));
					
					iomItem.setSixFlag(joItem.getInt("sixFlag"));
					items.add(iomItem);
				}
			}
		} catch (Exception e) {
			// Prints the exception and falls through to return the partly filled response.
			System.out.println(e);
		}

		return result;

	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getSysId() {
		return sysId;
	}

	public void setSysId(int sysId) {
		this.sysId = sysId;
	}
}
