/*
 * Customer sign-off request: the shared operation fields plus an integer satisfied and a string
 * fileContent, all written into one JSON object. Its type is "custSign" and it reports no
 * attachments.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class CustSignRequest extends OperationRequest {
    
    /**
     * Defaults to 0 when never set and is always written, so an unset value is sent as 0.
     */
    private int satisfied;
    
    /**
     * Sent as a plain JSON string in the body, not through getAttachmentList; null is written as
     * JSON null.
     */
    private String fileContent;
            
    public CustSignRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType){
        super(userId,loginNo,password,workId,sysId,operationType);
    }

    /**
     * get method to satisfied
     * @return int satisfied 满意度
     */
    public int getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(int satisfied) {
        this.satisfied = satisfied;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String toString() {
        
        final JSONStringer jsonText = new JSONStringer();
        try {
            jsonText.object();
            
            // Shared operation keys come first, then satisfied and fileContent, all in one object,
            // e.g. {...,"operationType":1,"satisfied":3,"fileContent":"x"}.
            generationJson(jsonText);
            
            jsonText.key("satisfied");
            jsonText.value(satisfied);
            
            jsonText.key("fileContent");
            jsonText.value(this.fileContent);
            jsonText.endObject();
        } catch (JSONException e) {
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
        return "custSign";
    }
}
