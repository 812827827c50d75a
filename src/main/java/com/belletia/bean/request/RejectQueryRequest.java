/*
 * Reject query request whose JSON body is only the six shared operation fields. It is sent under
 * type "rejectQuery" with no attachments.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class RejectQueryRequest  extends OperationRequest {
    
    public RejectQueryRequest(){
        
    }
    
    public RejectQueryRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType){
        super(userId,loginNo,password,workId,sysId,operationType);
    }

    @Override
    public String toString() {
        
        final JSONStringer jsonText = new JSONStringer();
        
        try {
            jsonText.object();
            
            // Writes userId, loginNo, sysId, workId, password and operationType; with the
            // no-argument constructor these are -1, null, -1, -1, null and 1.
            generationJson(jsonText);
             
            jsonText.endObject();
        } catch (JSONException e) {
            // On failure, the stringer's text as it stands is returned.
            return jsonText.toString();
        }
        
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
        return "rejectQuery";
    }
}
