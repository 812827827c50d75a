/*
 * Contract every request bean fulfils: a type tag, JSON text, and optional byte attachments.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

public interface IRequest {
	
	public boolean hasAttachment();
	
	public String getType();
	
	@Override
	public String toString();
	
	public ArrayList<byte[]> getAttachmentList();
}
