/*
 * Shows an attachment dialog and keeps the bytes it produces for a later reply.
 * showAttFilesProgress registers the DlgAttFilesProgress with the activity through
 * setDlgUploadFile. Its confirm button copies the layout's file bytes into fileByteArray before
 * closing. getFileByteArray returns that array, which stays null until the first confirm.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.dialog.DlgAttFilesProgress;

import java.lang.reflect.Field;

public class RepliesAttFilesOperation
{
    
    private MainActivity mainContext = null;
    private long workId;
    private int operationType;
    /**
     * Overwritten on each confirm, with null when the layout has no file; a cancel leaves it
     * unchanged.
     */
    byte[] fileByteArray = null;
    
    public RepliesAttFilesOperation(MainActivity mainContext, long workId, int operationType)
    {
        this.mainContext = mainContext;
        this.workId = workId;
        this.operationType = operationType;
    }
    
    /**
     * 获取对话框的私有字段 mShowing，并设置为可访问
     */
    private Field getDialogField(DialogInterface dialog)
    {
        Field field = null;
        try
        {
            // Looks the field up on the superclass of the dialog's runtime class; any failure is
            // swallowed and null is returned.
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
        }
        catch (Exception e)
        {
        }
        return field;
    }
    
    /**
     * Clears the reflected flag, dismisses, and shows alerMsg as a short toast when it is
     * non-null; exceptions end the method silently.
     */
    private void submitCheckError(DialogInterface dialog, Field field, String alerMsg)
    {
        try
        {
            field.set(dialog, false);
            dialog.dismiss();
            if ( alerMsg != null )
                Toast.makeText(mainContext, alerMsg, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
        }
    }
    
    private void closeDialog(DialogInterface dialog, Field field)
    {
        try
        {
            // With a null field, set throws and the catch skips dismiss.
            field.set(dialog, true);
            dialog.dismiss();
        }
        catch (Exception e)
        {
        }
    }
    
    public void showAttFilesProgress()
    {
        final DlgAttFilesProgress dlgFillProgress = new DlgAttFilesProgress(mainContext);
        // The activity holds a reference to this same view from here on, before the dialog is
        // shown.
        mainContext.setDlgUploadFile(dlgFillProgress);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setCancelable(true);
        builder.setTitle("添加附件");
        builder.setView(dlgFillProgress);
        builder.setPositiveButton("确  定",
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    Field field = getDialogField(dialog);
                    fileByteArray = dlgFillProgress.getFileByteArray();
                    
                    closeDialog(dialog, field);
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
        builder.show();
    }
    
    public byte[] getFileByteArray()
    {
        return fileByteArray;
    }
}
