/*
 * Describes a reservation for a work item and serialises it as one JSON object for sending.
 * toString opens the object and lets the inherited generationJson add the base request entries. It
 * then appends the reservation time, remark, phone number and reason. No attachment list is
 * produced, and getType reports "reserve".
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class ReserveRequest extends OperationRequest {
	private String reservTime;
	private String remark;
	private String phoneNumber;
	private String reason;

	public ReserveRequest() {
	}

	public ReserveRequest(
			int userId,
			String loginNo,
			String password,
			long workId,
			int sysId,
			int operationType) {
		super(userId, loginNo, password, workId, sysId, operationType);
	}

	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();
		try {
			jsonText.object();
			// Must stay after object() and before the reservation keys, so the base entries and
			// these four share one object.
			this.generationJson(jsonText);
			jsonText.key("reservTime");
			jsonText.value(reservTime);
			jsonText.key("remark");
			jsonText.value(this.remark);
			jsonText.key("phoneNumber");
			jsonText.value(this.phoneNumber);
			jsonText.key("reason");
			jsonText.value(this.reason);
			jsonText.endObject();
		} catch (JSONException e) { }

		// If a JSONException is thrown above, it is ignored and the stringer's state at that point
		// is returned as is.
		return jsonText.toString();
	}

	@Override
	public boolean hasAttachment() {
		return false;
	}

	@Override
	public ArrayList<byte[]> getAttachmentList() {
		return null;
	}

	@Override
	public String getType() {
		return "reserve";
	}

	public String getReservTime() {
		return reservTime;
	}

	public void setReservTime(String reservTime) {
		this.reservTime = reservTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
