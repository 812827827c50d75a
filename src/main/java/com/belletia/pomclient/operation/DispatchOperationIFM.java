/*
 * Builds each work-order request and sends it to the server. Every method follows the same order:
 * show the progress indicator, create a request object, set the fields specific to that operation,
 * and pass it to the Mina client's sendMessage. Most requests also carry the user id, user name,
 * password and system id from mainContext, together with the dispatch id and operation type. No
 * method waits for a reply; each one returns as soon as the message is handed over.
 */
package com.belletia.pomclient.operation;

import com.belletia.bean.IOMIptvGroup;
import com.belletia.bean.RejectIomItem;
import com.belletia.bean.request.ConfirmRequest;
import com.belletia.bean.request.CustSignRequest;
import com.belletia.bean.request.FinishRequest;
import com.belletia.bean.request.QueryIptvRequest;
import com.belletia.bean.request.RejectIomRequest;
import com.belletia.bean.request.RejectQueryRequest;
import com.belletia.bean.request.RejectRequest;
import com.belletia.bean.request.ReserveRequest;
import com.belletia.bean.request.SignRequest;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.layout.RejectReturnLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.kobjects.base64.Base64;

/**
 * @description 客户端与服务端交互处理
 */
public class DispatchOperationIFM {
    /**
     * Every request reads the progress dialog, the Mina client and the session data from this
     * activity, so it must be set before any send.
     */
    private MainActivity mainContext = null;
    
    public DispatchOperationIFM(MainActivity mainContext) {
        this.mainContext = mainContext;
    }
    
    public MainActivity getMainContext() {
        return mainContext;
    }

    public void setMainContext(MainActivity mainContext) {
        this.mainContext = mainContext;
    }
    
    /**
     * 签收服务
     */
    public void signDispatch(long dispatchId, int operationType) {
        mainContext.getDlgProgress().showProgress();
        SignRequest sr = new SignRequest(mainContext.getUserId(),
                                         mainContext.getCurUserName(),
                                         mainContext.getCurPassword(),
                                         dispatchId,
                                         mainContext.getCurSysId(),
                                         operationType);
        
        mainContext.getPomMinaClient().sendMessage(sr);
    }
    
    /**
     * 预约服务
     */
    public void reserveDispatch(long dispatchId, String reservTime,
            String remark,String phoneNumber, int operationType, int reason) {
        
        mainContext.getDlgProgress().showProgress();
        ReserveRequest rr = new ReserveRequest(mainContext.getUserId(),
                                               mainContext.getCurUserName(),
                                               mainContext.getCurPassword(),
                                               dispatchId,
                                               mainContext.getCurSysId(),
                                               operationType);
        // reservTime is passed on as the caller's formatted text, and reason is sent as its
        // decimal string, so 1 becomes "1".
        rr.setPhoneNumber(phoneNumber);
        rr.setReservTime(reservTime);
        rr.setRemark(remark);
        rr.setReason(String.valueOf(reason));
        mainContext.getPomMinaClient().sendMessage(rr);      
    }
    /**
     * 拒绝IFM服务的时间填报
     */
    public void rejectDispatch(int dispatchId, int operationType, 
            String selIFMRea,String txtRejCon,String selOverTimeRea, String txtOverCon) {
        
        mainContext.getDlgProgress().showProgress();
        RejectRequest rr = new RejectRequest(mainContext.getUserId(),
                mainContext.getCurUserName(),
                mainContext.getCurPassword(),
                dispatchId,
                mainContext.getCurSysId(),
                operationType);
        rr.setRejectReason(selIFMRea);
        rr.setRejectContent(txtRejCon);
        rr.setOverTimeReason(selOverTimeRea);
        rr.setOverTimeContent(txtOverCon);
        mainContext.getPomMinaClient().sendMessage(rr); 
    }
    
    
    /**
     * 查询iptv
     */
    public void queryIptv(long workId, int operationType) {
    	 mainContext.getDlgProgress().showProgress();
    	 // Unlike the other requests, this one carries no user credentials or system id, only
    	 // workId and operationType.
    	 QueryIptvRequest qir = new QueryIptvRequest();
    	 qir.setWorkId(workId);
    	 qir.setOperationType(operationType);
    	 mainContext.getPomMinaClient().sendMessage(qir);
    }
    /**
     * 拒绝IOM服务查询
     */
    public void rejectDispatchQuery(long dispatchId, int operationType) {
        mainContext.getDlgProgress().showProgress();
        RejectQueryRequest rr = new RejectQueryRequest(mainContext.getUserId(),
                mainContext.getCurUserName(),
                mainContext.getCurPassword(),
                dispatchId,
                mainContext.getCurSysId(),
                operationType);
        mainContext.getPomMinaClient().sendMessage(rr); 
    }
    
    /**
     * 拒绝IOM服务请求
     */
    public void rejectDispatchIOM(long dispatchId, int operationType) {
        
        // Each entry maps a work id (empty for the current order) to six strings. Index 0 is the
        // has-resource code, 1 the ADSL type code, 2 the PSTN type code, 3 the reason code, 4 the
        // exchange id and 5 the remark.
        Hashtable<String, String[]>  Arrlist = mainContext.rejectQueryArray;
        List<RejectIomItem> reslist = new ArrayList<RejectIomItem>();
        Hashtable<Integer, String> Dic_hasResCond = RejectReturnLayout.InitDicHasResCond();
        Hashtable<Integer, String> Dic_ADSL = RejectReturnLayout.InitDicADSL();
        Hashtable<Integer, String> Dic_PSTN = RejectReturnLayout.InitDicPSTN();
        // Hashtable key order is unspecified, so the order of the item list need not follow the
        // order in which entries were added.
        for (Iterator<String> it = Arrlist.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            String[] values = Arrlist.get(key);          
        	//原因编码/ADSL网络类型/局向/是否有资源/PSTN网络类型/备注
            RejectIomItem  riomitem = new RejectIomItem();
            // An empty key stands for the order being rejected; any other key must parse as a
            // long, or Long.parseLong throws.
            riomitem.setWorkId("".equals(key) ? dispatchId  : Long.parseLong(key));
            riomitem.setErrorReasonCode(values[3]);
            // Code fields are translated through the RejectReturnLayout dictionaries. An empty
            // string leaves the field unset, and a non-numeric string throws
            // NumberFormatException. For example, values[0] = "1" sets the has-resource text to
            // Dic_hasResCond.get(1).
            if(!"".equals(values[1]))
                riomitem.setAdslNetType(Dic_ADSL.get(Integer.parseInt(values[1])));
            riomitem.setExchId(values[4]);
            if(!"".equals(values[0]))
                riomitem.setHasResCond(Dic_hasResCond.get(Integer.parseInt(values[0])));
            if(!"".equals(values[2]))
                riomitem.setPstnNetType(Dic_PSTN.get(Integer.parseInt(values[2])));
            riomitem.setRemark(values[5]);
            reslist.add(riomitem);
         }
        // The progress indicator appears only after the list is built, so a parse failure above
        // leaves it hidden.
        mainContext.getDlgProgress().showProgress();
        RejectIomRequest rr = new RejectIomRequest(mainContext.getUserId(),
                mainContext.getCurUserName(),
                mainContext.getCurPassword(),
                dispatchId,
                mainContext.getCurSysId(),
                operationType,reslist);
        
        mainContext.getPomMinaClient().sendMessage(rr); 
    }
    
    /**
     * 归结服务
     */
    public void confirmDispatch(long dispatchId, int operationType) {
        mainContext.getDlgProgress().showProgress();
        ConfirmRequest cr = new ConfirmRequest(mainContext.getUserId(),
                mainContext.getCurUserName(),
                mainContext.getCurPassword(),
                dispatchId,
                mainContext.getCurSysId(),
                operationType);
        mainContext.getPomMinaClient().sendMessage(cr);
    }
        
    /**
     * 归档服务
     */
    public void finishDispatch(long dispatchId, int operationType,
                               int leibie, int buwei, int reason,
                               String remark, String balkContent,
                               String fCDateTime,String fCSpeed,
                               String fCType,String attFileContent,
                               byte[] fileByteArray,
                               List <IOMIptvGroup>iptvs) {
        
        mainContext.getDlgProgress().showProgress();
        FinishRequest fr = new FinishRequest(mainContext.getUserId(),
                mainContext.getCurUserName(),
                mainContext.getCurPassword(),
                dispatchId,
                mainContext.getCurSysId(),
                operationType);
        
        fr.setLeibie(leibie);
        fr.setBuwei(buwei);
        fr.setReason(reason);
        fr.setRemark(remark);
        fr.setBalkContent(balkContent);
        fr.setFCDateTime(fCDateTime);
        fr.setFCSpeed(fCSpeed);
        fr.setFCType(fCType);
        // The two attachment branches run in order. When both a signature and attachment content
        // are given, the second branch renames file 1 to "附件.png" while the signature bytes stay
        // set.
        if(fileByteArray != null) {
            fr.setAttFileName1("签名.png");            
            fr.setAttFile1(fileByteArray);
        }
        if(attFileContent != null && !"".equals(attFileContent)){
            fr.setAttFileName1("附件.png");
            fr.setAttFileContent(attFileContent);
        }
        fr.setIptvList(iptvs);
        // Stored on the activity; finishOverTimeDispatch writes the same field with the request it
        // resends.
        mainContext.finishRequest = fr;
        mainContext.getPomMinaClient().sendMessage(fr);
    }
    
    /**
     * 超时归档服务
     */
    public void finishOverTimeDispatch(FinishRequest fr,String overTimeReason, String overTimeContent) {
        mainContext.getDlgProgress().showProgress();
        fr.setOverTimeReason(overTimeReason);
        fr.setOverTiemContent(overTimeContent);
        mainContext.finishRequest = fr;
        mainContext.getPomMinaClient().sendMessage(fr);
    }
    
    /**
     * 客户回执
     * @param satisfied 是否满意
     * @param fileByteArray 客户签名图片内容
     */
    public void submitCustomSign(int dispatchId, int satisfied, byte[] fileByteArray, int operationType) {
        mainContext.getDlgProgress().showProgress();
        CustSignRequest cr = new CustSignRequest(mainContext.getUserId(),
                mainContext.getCurUserName(),
                mainContext.getCurPassword(),
                dispatchId,
                mainContext.getCurSysId(),
                operationType);
        
        cr.setSatisfied(satisfied);
        // The PNG signature bytes are Base64-encoded into text before they go into the request.
        cr.setFileContent(Base64.encode(fileByteArray));
        mainContext.getPomMinaClient().sendMessage(cr);
    }
}
