/*
 * Progress report for a work item. toString sends the shared operation fields with an intro text
 * and the attachment's file name. The attachment bytes themselves are kept out of the JSON and
 * handed over separately through hasAttachment and getAttachmentList, under type "fillProgress".
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class FillProgressRequest extends OperationRequest {
    
    private String intro = null;
    
    /**
     * Raw bytes of the single attachment; only its name, attFileName1, goes into the JSON.
     */
    private byte[] attFile1 = null;
    private String attFileName1 = null;
    
    public FillProgressRequest(){
        
    }
    
    public FillProgressRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType){
        super(userId,loginNo,password,workId,sysId,operationType);
    }

    @Override
    public String toString() {
        
        final JSONStringer jsonText = new JSONStringer();
        
        try {
            jsonText.object();
        
            generationJson(jsonText);
            
            jsonText.key("intro");
            jsonText.value(intro);
            
            jsonText.key("attFileName1");
            jsonText.value(attFileName1);
            
            jsonText.endObject();
        } catch (JSONException e) {
            return jsonText.toString();
        }
        
        return jsonText.toString();
    }

    @Override
    public boolean hasAttachment() {
        // A null or zero-length array counts as no attachment.
        if(attFile1 != null && attFile1.length > 0){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ArrayList<byte[]> getAttachmentList() {
        
        // Stays null when there is no attachment, so callers receive null rather than an empty
        // list. With a 10-byte attFile1 the result is a one-element list holding that same array.
        ArrayList<byte[]> attList = null;
        if(this.hasAttachment()){
            attList = new ArrayList<byte[]>();
            
            if(attFile1 != null && attFile1.length > 0){
                attList.add(attFile1);
            }
        }
        return attList;
    }

    @Override
    public String getType() {
        return "fillProgress";
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public byte[] getAttFile1() {
        return attFile1;
    }

    public void setAttFile1(byte[] attFile1) {
        this.attFile1 = attFile1;
    }

    public String getAttFileName1() {
        return attFileName1;
    }

    public void setAttFileName1(String attFileName1) {
        this.attFileName1 = attFileName1;
    }

}
