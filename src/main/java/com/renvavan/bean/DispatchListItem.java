/*
 * Holds one dispatch entry and fills it either from a string split on a fixed separator or from a
 * SOAP object read by property position. Both parse methods read the same ten values but in
 * different positional orders, so each must match its own input format.
 */
package com.renvavan.bean;

import org.ksoap2.serialization.SoapObject;

public class DispatchListItem {
    private String balkPhone;//报障电话
    private String address;//客户地址
    private String linkPhone;//客户联系电话
    private String linkMan;//客户联系人
    private String diagResult;//故障描述
    private Integer balkOverTimeFlag;
    private Integer overTimeFlag;
    private String status;//工单状态
    private Integer dispatchId;
    private Integer crStatus;//0,正常单；1，需要反馈单

    /**
     * Regex that matches the literal separator between the ten values of one entry in the string
     * form.
     */
    private static final String LIST_ITEM_SPLIT = "\\{\\`\\*\\`\\}";


    public Integer getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Integer dispatchId) {
        this.dispatchId = dispatchId;
    }

    public String getBalkPhone() {
        return balkPhone;
    }

    public void setBalkPhone(String balkPhone) {
        this.balkPhone = balkPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getDiagResult() {
        return diagResult;
    }

    public void setDiagResult(String diagResult) {
        this.diagResult = diagResult;
    }

    public Integer getOverTimeFlag() {
        return overTimeFlag;
    }

    public void setOverTimeFlag(Integer overTimeFlag) {
        this.overTimeFlag = overTimeFlag;
    }

    public Integer getBalkOverTimeFlag() {
        return balkOverTimeFlag;
    }

    public void setBalkOverTimeFlag(Integer balkOverTimeFlag) {
        this.balkOverTimeFlag = balkOverTimeFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getCrStatus() {
        return crStatus;
    }

    public void setCrStatus(Integer crStatus) {
        this.crStatus = crStatus;
    }

    /**
     * Needs at least ten pieces, or it throws ArrayIndexOutOfBoundsException. Because split drops
     * trailing empty strings, an entry whose last values are empty also comes up short. Pieces 0,
     * 6, 7 and 9 must be integers, or NumberFormatException is thrown. Fields assigned before a
     * failure keep their new values.
     */
    public void parseString(String item) {
        String[] array = item.split(LIST_ITEM_SPLIT);
        
        dispatchId = Integer.parseInt(array[0]);
        balkPhone = array[1];
        address = array[2];
        // In the string form, the fault description comes before the contact phone and contact
        // name.
        diagResult = array[3];
        linkPhone = array[4];
        linkMan = array[5];
        balkOverTimeFlag = Integer.parseInt(array[6]);
        overTimeFlag = Integer.parseInt(array[7]);
        status = array[8];
        crStatus = Integer.parseInt(array[9]);
    }
    
    /**
     * Reads properties 0 to 9 by position. Here the contact phone and name come before the fault
     * description, and the two overtime flags are in the reverse order from parseString.
     */
    public void parseObject(SoapObject detail) {        
        dispatchId = Integer.parseInt(detail.getProperty(0).toString());
        balkPhone = detail.getProperty(1).toString();
        address = detail.getProperty(2).toString();
        linkPhone = detail.getProperty(3).toString();
        linkMan = detail.getProperty(4).toString();
        diagResult = detail.getProperty(5).toString();
        overTimeFlag = Integer.parseInt(detail.getProperty(6).toString());
        balkOverTimeFlag = Integer.parseInt(detail.getProperty(7).toString());
        status = detail.getProperty(8).toString();
        // Property 9 must hold an integer, as in the string form; 0 and 1 are the values described
        // beside the field.
        crStatus = Integer.parseInt(detail.getProperty(9).toString());
    }
}
