/*
 * Login request carrying a user name, password, system id and a silent flag. toString serializes
 * them as one JSON object under type "login". It never has attachments.
 */
package com.belletia.bean.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class LoginRequest implements IRequest {

    private String userName = null;
    private String password = null;
    /**
     * silent defaults to 0 and sysId to -1. Both are always written, so an unset value goes out as
     * that default.
     */
    private int silent = 0;
    private int sysId = -1;
    
    public LoginRequest() {

    }
    
    /**
     * Leaves silent at its default of 0; setSilent changes it.
     */
    public LoginRequest(String userName, String password, int sysId) {
        this.userName = userName;
        this.password = password;
        this.sysId = sysId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static LoginRequest fromString(String strJson) {

        return null;
    }

    public String toString() {

        final JSONStringer jsonText = new JSONStringer();

        try {
            // Keys go out as userName, password, sysId, silent; e.g. new LoginRequest("u", "p", 3)
            // gives {"userName":"u","password":"p","sysId":3,"silent":0}.
            jsonText.object();

            jsonText.key("userName");
            jsonText.value(this.userName);
            jsonText.key("password");
            jsonText.value(this.password);
            jsonText.key("sysId");
            jsonText.value(sysId);
            jsonText.key("silent");
            jsonText.value(silent);
            jsonText.endObject();
        } catch (JSONException e) {
            // A JSONException ends the method early with whatever text the stringer already holds.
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
        return "login";
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public int getSysId() {
        return sysId;
    }

    public void setSysId(int sysId) {
        this.sysId = sysId;
    }

}
