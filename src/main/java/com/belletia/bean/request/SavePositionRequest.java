/*
 * Wraps a pair of x and y coordinates and serialises them as a two-key JSON object under the type
 * "savePos". Unlike the operation requests it carries no base entries, so the body holds only the
 * coordinates.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class SavePositionRequest implements IRequest {
	private double x;
	private double y;
	
	public SavePositionRequest(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public SavePositionRequest() {
		
	}

	@Override
	public String toString() {

		JSONStringer jsonText = new JSONStringer();
		
		try {
			jsonText.object();
			jsonText.key("x");
			// A NaN or infinite coordinate makes value throw a JSONException, which is swallowed,
			// so the returned text is then not a complete object.
			jsonText.value(x);
			jsonText.key("y");
			jsonText.value(y);
			jsonText.endObject();
		} catch (JSONException e) { }
		
		return jsonText.toString();
	}
	
	
	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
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
		return "savePos";
	}
}
