/*
 * Reject request: the shared operation fields plus a listItem array in which each RejectIomItem
 * writes its own keys into a separate object. It is sent under type "rejectIom" with no
 * attachments.
 */
package com.belletia.bean.request;

import com.belletia.bean.RejectIomItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class RejectIomRequest  extends OperationRequest {
    
    private List<RejectIomItem> listItem;
            
    public RejectIomRequest(){
        
    }
    
    /**
     * Stores the given list reference as is, so later changes to that list show up in the next
     * toString.
     */
    public RejectIomRequest(int userId, String loginNo, String password, long workId, int sysId, int operationType, List<RejectIomItem> _listItem){
        super(userId,loginNo,password,workId,sysId,operationType);
        listItem = _listItem;
    }

    @Override
    public String toString() {        
        final JSONStringer jsonText = new JSONStringer();        
        try {
            jsonText.object();        
            generationJson(jsonText);           
            jsonText.key("listItem");
            jsonText.array();            
            // A null or empty list still yields "listItem":[], since the array is opened and
            // closed regardless.
            if(listItem != null && listItem.size() > 0){
                for(int i=0; i<listItem.size(); i++){
                    // Each item gets its own object around its generationJson call, so two items
                    // give two objects in the array.
                    jsonText.object();
                    listItem.get(i).generationJson(jsonText);
                    jsonText.endObject();
                }
            }            
            jsonText.endArray();            
            jsonText.endObject();
        } catch (JSONException e) {
            // Unlike the other requests here, a JSONException is printed and execution falls
            // through to the same return.
            e.printStackTrace();
        }        
        return jsonText.toString();               
    }

    public List<RejectIomItem> getListItem() {
        return listItem;
    }

    public void setListItem(List<RejectIomItem> listItem) {
        this.listItem = listItem;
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
        return "rejectIom";
    }
}
