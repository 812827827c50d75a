/*
 * Drives the reply-completion flow for a work order. It gathers reply choices, a remark, retest
 * data and an optional attachment from a RepliesLayout, checks them, and sends them through the
 * activity's finishDispatch. When the current system id is 2, doFinish instead asks the server for
 * the IPTV list with queryIptv and only shows progress. A signature dialog and an overtime-reason
 * dialog send their own requests. Closing a dialog and reporting an error both go through
 * reflection on the dialog's mShowing flag, and every exception there is swallowed.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.belletia.bean.request.FinishRequest;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.dialog.SignView;
import com.belletia.pomclient.layout.RepliesLayout;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.kobjects.base64.Base64;

public class FinishOperation
{
    
    private MainActivity mainContext = null;
    private String piaTypeId = null;
    private long workId = 0l;
    private int operationType = 0;
    private int height = 0;
    private int width = 0;
    /**
     * When this is 1, a retest speed must be entered before a reply is sent.
     */
    private int isSpeedNoTrue;
    
    /**
     * Sets only mainContext, leaving workId and operationType at 0, piaTypeId null, and height and
     * width at 0; doFinishForOverTime reads nothing else.
     */
    public FinishOperation(MainActivity mainContext)
    {
        this.mainContext = mainContext;
    }
    
    public FinishOperation(MainActivity mainContext, long workId, String piaTypeId, int isSpeedNoTrue, int operationType)
    {
        this.mainContext = mainContext;
        this.piaTypeId = piaTypeId;
        this.workId = workId;
        this.isSpeedNoTrue = isSpeedNoTrue;
        this.operationType = operationType;
        height = mainContext.getgHeight();
        width = mainContext.getgWidth();
    }
    
    public void showSignDialog()
    {
        final SignView sv = new SignView(mainContext, height, width);
        new AlertDialog.Builder(mainContext).setIcon(R.drawable.ic_launcher).setView(sv).setTitle("客户签字").setPositiveButton("确定",
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    sv.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] fileByteArray = bos.toByteArray();
                    // Only the signature bytes carry data here; the reply fields are zeros and
                    // empty strings and the IPTV group list is null.
                    mainContext.getDispatchOperationIFM().finishDispatch(workId, operationType, 0, 0, 0, "","","","","", null, fileByteArray, null);
                    mainContext.getDlgProgress().showProgress();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        }).setNeutralButton("清空", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Clearing opens a new dialog with a fresh SignView in place of the current
                // drawing.
                showSignDialog();
            }
        }).show();
    }
    
    /**
     * 回复申请提交
     */
    public void doFinish()
    {
        // System id 2 takes the IPTV path: the reply dialog is not shown, and the request carries
        // only the work id and operation type.
        if ( mainContext.getCurSysId() == 2 )
        {
            mainContext.getDispatchOperationIFM().queryIptv(workId, operationType);
            mainContext.getDlgProgress().showProgress();
        }
        else
        {
            final RepliesLayout dlgReplies = new RepliesLayout(mainContext, piaTypeId, isSpeedNoTrue, workId);
            AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
            builder.setIcon(R.drawable.ic_action_search);
            builder.setTitle("回复完成");
            builder.setView(dlgReplies);
            builder.setPositiveButton("确  定",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Field field = getDialogField(dialog);
                        int replyLeibie = dlgReplies.getSelectedLeibie();
                        int replyBuwei = dlgReplies.getSelectedBuwei();
                        int replyReason = dlgReplies.getSelectedReason();
                        String replyRemark = dlgReplies.getRemark();
                        // Remarks longer than 20 characters are cut, so a 25-character remark
                        // keeps its first 20; a null remark stays null.
                        if ( replyRemark != null && replyRemark.length() > 20 )
                        {
                            replyRemark = replyRemark.substring(0, 20);
                        }
                        String replyBalkContent = null;
                        // Obstacle text is read and required only for the buwei and reason pairs
                        // that getIsBalkContent accepts; otherwise it stays null.
                        if ( getIsBalkContent(replyBuwei, replyReason) )
                        {
                            replyBalkContent = dlgReplies.getBalkContent();
                            // Blank or whitespace-only text stops the submit with a toast, and the
                            // return skips both the speed check and the send.
                            if ( replyBalkContent == null || replyBalkContent.trim().equals("") )
                            {
                                submitCheckError(dialog, field, "请输入障碍说明！");
                                return;
                            }
                        }
                        
                        String replyFCDateTime = dlgReplies.getFCDateTime();
                        String replyFCSpeed = dlgReplies.getFCSpeed();
                        // When isSpeedNoTrue is 1, a blank retest speed blocks the send; for any
                        // other value the speed may be empty.
                        if ( isSpeedNoTrue == 1 && (replyFCSpeed == null || replyFCSpeed.trim().equals("")) )
                        {
                            submitCheckError(dialog, field, "请输入复测速率！");
                        }
                        else
                        {
                            String replyFCType = dlgReplies.getFCType();
                            
                            byte[] replyAttFile = dlgReplies.getArrFiles();
                            String replyAttFileStr = null;
                            // An attachment is sent as Base64 text only when it is non-empty; a
                            // null or zero-length array leaves the argument null.
                            if ( replyAttFile != null && replyAttFile.length > 0 )
                            {
                                replyAttFileStr = Base64.encode(replyAttFile);
                            }
                            
                            // The request goes out first, then the dialog closes and the progress
                            // dialog appears.
                            mainContext.getDispatchOperationIFM().finishDispatch(workId, operationType, replyLeibie, replyBuwei, replyReason, replyRemark, replyBalkContent, replyFCDateTime, replyFCSpeed, replyFCType, replyAttFileStr, null, null);
                            closeDialog(dialog, field);
                            mainContext.getDlgProgress().showProgress();
                        }
                        
                    }
                });
            builder.setNegativeButton("取  消",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Field field = getDialogField(dialog);
                        closeDialog(dialog, field);
                    }
                });
            builder.setCancelable(true);
            builder.show();
        }
    }
    
    /**
     * 超时回复
     */
    public void doFinishForOverTime()
    {
        // Uses the one-argument layout constructor, so no work id or piaTypeId reaches the layout.
        final RepliesLayout dlgReplies = new RepliesLayout(mainContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setIcon(R.drawable.ic_action_search);
        builder.setTitle("回复完成-超时原因");
        builder.setView(dlgReplies);
        builder.setPositiveButton("确  定",
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // The overtime request reuses the FinishRequest held in the activity's
                    // finishRequest field, read at click time instead of built here.
                    FinishRequest finishRequest = mainContext.finishRequest;
                    
                    String selOverTimeReaTxt = dlgReplies.getSelOverTimeReasonTxt();
                    EditText etOverCon = (EditText) dlgReplies.findViewById(R.id.editRepliesOverTimeReason);
                    // Neither text is checked; empty values go straight to finishOverTimeDispatch.
                    String txtOverCon = etOverCon.getText().toString();
                    mainContext.getDispatchOperationIFM().finishOverTimeDispatch(finishRequest, selOverTimeReaTxt, txtOverCon);
                    mainContext.getDlgProgress().showProgress();
                }
            });
        builder.setNegativeButton("取  消",
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            });
        builder.setCancelable(true);
        builder.show();
    }
    
    /**
     * 判断是否是障碍原因
     */
    private boolean getIsBalkContent(int buwei, int reason)
    {
        // True when buwei is 368 or reason is 76, 81 or 87; every other combination needs no
        // obstacle text.
        if ( buwei == 368 )
            return true;
        
        if ( reason == 76 || reason == 81 || reason == 87 )
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * 获取对话框的私有字段 mShowing，并设置为可访问
     */
    private Field getDialogField(DialogInterface dialog)
    {
        Field field = null;
        try
        {
            // Looks the field up on the direct superclass of the dialog's runtime class; any
            // failure leaves the result null.
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
        }
        catch (Exception e)
        {
        }
        return field;
    }
    
    private void closeDialog(DialogInterface dialog, Field field)
    {
        try
        {
            // A null field makes set throw, and the catch then skips dismiss.
            field.set(dialog, true);
            dialog.dismiss();
        }
        catch (Exception e)
        {
        }
    }
    
    private void submitCheckError(DialogInterface dialog, Field field, String alerMsg)
    {
        try
        {
            // Clears the reflected flag before dismissing, then shows the message as a short toast
            // when it is non-null.
            field.set(dialog, false);
            dialog.dismiss();
            if ( alerMsg != null )
                Toast.makeText(mainContext, alerMsg, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
        }
    }
}
