/*
 * Shows a form for entering the handling progress of a work order, with an optional image
 * attachment, and sends it as a FillProgressRequest. The three private helpers work on the
 * dialog's private mShowing flag. submitCheckError sets the flag to false before dismissing, so an
 * empty entry keeps the form open and shows a toast. closeDialog sets it to true, so the dismissal
 * really closes the form.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.belletia.bean.request.FillProgressRequest;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.dialog.DlgFillProgress;

import java.lang.reflect.Field;

public class FillProgressOperation {
    private MainActivity mainContext = null;//主Activity
    private int operationType;
    private long workId;
    
    public FillProgressOperation (MainActivity mainContext, long workId, int operationType) {
        this.mainContext = mainContext;
        this.workId = workId;
        this.operationType = operationType;
    }
    
    /*获取mShowing属性，解决EditText检查后关闭对话窗问题*/
    private Field getDialogField(DialogInterface dialog) {
        // Looks up mShowing on the direct superclass of the dialog's class and returns null if the
        // field cannot be found or made accessible.
        Field field = null;
        try {
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
        }
        catch (Exception e) {
        }
        return field;
    }

   private void submitCheckError(DialogInterface dlg, Field field, String alerMsg) {
        try {
            // With mShowing false, the dismiss call that follows leaves the dialog on screen, so
            // the user can correct the entry.
            field.set(dlg, false);
            dlg.dismiss();
            
            if (alerMsg != null) {
                Toast.makeText(mainContext, alerMsg, 
                               Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
        }
    }
    
    private void closeDialog(DialogInterface dialog, Field field) {
        try {
            // Restoring mShowing to true lets dismiss close a dialog that an earlier failed check
            // kept open.
            field.set(dialog, true);
            dialog.dismiss();
        } catch (Exception e) {}
    }

   
    /**填写处理过程
     */
    public void doFillProgress() {
    	
    	final DlgFillProgress dlgFillProgress = new DlgFillProgress(mainContext );        
        
        // The form is registered as the activity's upload-file dialog before it is shown.
        mainContext.setDlgUploadFile(dlgFillProgress);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setCancelable(true);
        builder.setTitle("填写处理过程");
        builder.setView(dlgFillProgress);
        builder.setPositiveButton("确  定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                         Field field = getDialogField(dialog);
                        
                        EditText et = (EditText)dlgFillProgress.findViewById(R.id.editTextProgress);
                        String strProgress = et.getText().toString();
                        
                        // A blank or whitespace-only entry stops the submit, and nothing is sent.
                        if (strProgress == null || strProgress.trim().equals("")) {
                            submitCheckError(dialog, field, "请输入处理过程信息！");
                            return;
                        }
                        
                        byte[] fileByteArray = dlgFillProgress.getFileByteArray();
                        
                        FillProgressRequest fillProgressRequest = new FillProgressRequest(mainContext.getUserId(), 
                        		mainContext.getCurUserName(), mainContext.getCurPassword(), 
                        		workId, mainContext.getCurSysId(), operationType);
                        fillProgressRequest.setIntro(strProgress);
                        
                        // If no file was chosen, only the progress text is sent.
                        if (fileByteArray != null) {
                        	fillProgressRequest.setAttFileName1("附件1.png");
                        	fillProgressRequest.setAttFile1(fileByteArray);
                        }
                        
                        mainContext.getPomMinaClient().sendMessage(fillProgressRequest);
                        
                        // The form closes right after the request is handed to the client, and
                        // then the progress indicator is shown.
                        closeDialog(dialog,field);
                        mainContext.getDlgProgress().showProgress();
                    }
                });
        
        builder.setNegativeButton("取  消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Field field = getDialogField(dialog);
                        closeDialog(dialog, field);
                       }
                });
        builder.show();
    }
}
