/*
 * Holds a rejection for one work item and turns it into a JSON request body. The inherited
 * constructor arguments and the four text fields set through setters come together in toString,
 * which writes the base request's entries and then the reject and overtime texts into one flat
 * object. getType names the request, and no attachments are sent.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 未竣
 */
public class RejectRequest extends OperationRequest {

	private String rejectReason;
	private String rejectContent;
	private String overTimeReason;
	private String overTimeContent;
	
	/**
	 * Leaves all four text fields null until their setters run, and toString then writes null
	 * under each of their keys.
	 */
	public RejectRequest() {
	}

	public RejectRequest(
			int userId,
			String loginNo,
			String password,
			long workId,
			int sysId,
			int operationType) {
		super(userId, loginNo, password, workId, sysId, operationType);
	}
	
	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getRejectContent() {
		return rejectContent;
	}

	public void setRejectContent(String rejectContent) {
		this.rejectContent = rejectContent;
	}

	@Override
	public String toString() {
		
		JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
			// Called while the object is open, so whatever the base class writes lands in the same
			// object, ahead of the keys below.
			this.generationJson(jsonText);
			jsonText.key("rejectReason");
			jsonText.value(rejectReason);
			jsonText.key("rejectContent");
			jsonText.value(rejectContent);
			jsonText.key("overTimeReason");
			jsonText.value(overTimeReason);
			jsonText.key("overTimeContent");
			jsonText.value(overTimeContent);
			jsonText.endObject();
		} catch (JSONException e) { }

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
		return "reject";
	}

	public String getOverTimeReason() {
		return overTimeReason;
	}

	public void setOverTimeReason(String overTimeReason) {
		this.overTimeReason = overTimeReason;
	}

	public String getOverTimeContent() {
		return overTimeContent;
	}

	public void setOverTimeContent(String overTimeContent) {
		this.overTimeContent = overTimeContent;
	}
	
}
