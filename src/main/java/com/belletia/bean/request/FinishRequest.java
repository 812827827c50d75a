/*
 * Completion request for a work item, and the largest payload here. toString writes the shared
 * operation fields, a set of int and string result fields, and an iptvList array built by asking
 * each IOMIptvGroup to write its own keys into a fresh object. A single optional byte attachment,
 * attFile1, stays outside the JSON; hasAttachment and getAttachmentList expose it, while the JSON
 * carries only attFileName1. The type is "finish".
 */
package com.belletia.bean.request;

import com.belletia.bean.IOMIptvGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class FinishRequest extends OperationRequest {
    
    /**
     * The three int fields default to 0 and are always written, so an unset one is sent as 0.
     */
    private int leibie;
    private int buwei;
    private int reason;
    private String remark;
    private String balkContent;
    /**
     * The fC fields are plain strings, so their format is whatever the caller sets; toString
     * writes them unchecked.
     */
    private String fCDateTime;
    private String fCSpeed;
    private String fCType;
    private String attFileContent;
    /**
     * The attachment bytes are never serialized; only getAttachmentList hands them out.
     */
    private byte[] attFile1;
    private String attFileName1;
    private List<IOMIptvGroup> iptvList;
    
    /**
     * overTimeReason and overTiemContent are plain strings written as given; null goes out as JSON
     * null.
     */
    private String overTimeReason;
    private String overTiemContent;
    
    public FinishRequest(){
        
    }
    
    public FinishRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType){
        super(userId,loginNo,password,workId,sysId,operationType);
    }

    @Override
    public String toString() {
        
        final JSONStringer jsonText = new JSONStringer();
        
        try {
            jsonText.object();
        
            // After the shared fields the key order is fixed: leibie, buwei, reason, remark,
            // balkContent, fCDateTime, fCSpeed, fCType, attFileContent, attFileName1,
            // overTimeReason, overTiemContent, then iptvList.
            generationJson(jsonText);
            
            jsonText.key("leibie");
            jsonText.value(leibie);
            
            jsonText.key("buwei");
            jsonText.value(buwei);
            
            jsonText.key("reason");
            jsonText.value(reason);
            
            jsonText.key("remark");
            jsonText.value(remark);
            
            jsonText.key("balkContent");
            jsonText.value(balkContent);
            
            jsonText.key("fCDateTime");
            jsonText.value(fCDateTime);
            
            jsonText.key("fCSpeed");
            jsonText.value(fCSpeed);
            
            jsonText.key("fCType");
            jsonText.value(fCType);
            
            jsonText.key("attFileContent");
            jsonText.value(attFileContent);
            
            jsonText.key("attFileName1");
            jsonText.value(attFileName1);
            
            jsonText.key("overTimeReason");
            jsonText.value(overTimeReason);
            
            jsonText.key("overTiemContent");
            jsonText.value(overTiemContent);
         
            jsonText.key("iptvList");
            // The array is opened even when the list is null or empty, so the key is always
            // present, e.g. "iptvList":[] with no groups.
            jsonText.array();
            
            if(iptvList != null && iptvList.size() > 0){
                for(int i=0; i<iptvList.size(); i++){
                    // Each group is wrapped in its own object with generationJson called between
                    // the open and the close, so two groups give two objects in the array.
                    jsonText.object();
                    iptvList.get(i).generationJson(jsonText);
                    jsonText.endObject();
                }
            }
            
            jsonText.endArray();
            
            jsonText.endObject();
        } catch (JSONException e) {
            // On a failure partway through, the stringer's text as it stands is returned rather
            // than the exception.
            return jsonText.toString();
        }
        
        return jsonText.toString();
        
    }

    @Override
    public boolean hasAttachment() {
        if(attFile1 != null && attFile1.length > 0){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ArrayList<byte[]> getAttachmentList() {
        ArrayList<byte[]> attList = null;
        // Null unless attFile1 holds at least one byte; in that case it is a one-element list
        // holding that same array.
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
        return "finish";
    }

    public int getLeibie() {
        return leibie;
    }

    public void setLeibie(int leibie) {
        this.leibie = leibie;
    }

    public int getBuwei() {
        return buwei;
    }

    public void setBuwei(int buwei) {
        this.buwei = buwei;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalkContent() {
        return balkContent;
    }

    public void setBalkContent(String balkContent) {
        this.balkContent = balkContent;
    }

    public String getFCDateTime() {
        return fCDateTime;
    }

    public void setFCDateTime(String fCDateTime) {
        this.fCDateTime = fCDateTime;
    }

    public String getFCSpeed() {
        return fCSpeed;
    }

    public void setFCSpeed(String fCSpeed) {
        this.fCSpeed = fCSpeed;
    }

    public String getFCType() {
        return fCType;
    }

    public void setFCType(String fCType) {
        this.fCType = fCType;
    }

    public String getAttFileContent() {
        return attFileContent;
    }

    public void setAttFileContent(String attFileContent) {
        this.attFileContent = attFileContent;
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

    public List<IOMIptvGroup> getIptvList() {
        return iptvList;
    }

    public void setIptvList(List<IOMIptvGroup> iptvList) {
        this.iptvList = iptvList;
    }

    public String getOverTimeReason() {
        return overTimeReason;
    }

    public void setOverTimeReason(String overTimeReason) {
        this.overTimeReason = overTimeReason;
    }

    public String getOverTiemContent() {
        return overTiemContent;
    }

    public void setOverTiemContent(String overTiemContent) {
        this.overTiemContent = overTiemContent;
    }

}
