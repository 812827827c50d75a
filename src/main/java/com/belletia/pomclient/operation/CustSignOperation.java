/*
 * Collects a customer receipt for one work order. doCustSign asks whether the customer is
 * satisfied and stores 1 or 2; either answer opens showSignDialog, where the customer signs on a
 * SignView. Confirming compresses the signature to PNG and sends it with the satisfaction value
 * through DispatchOperationIFM. The signing dialog stays open behind the progress indicator until
 * closeDialog dismisses the dialog saved in mdialog.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.dialog.SignView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/**
 * @description 客户回执操作
 */
public class CustSignOperation {
    private MainActivity mainContext = null;
    private long workId = 0;
    private int satisfied = 1;
    private int height = 0;
    private int width = 0;
    private int operationType = 0;
    /**
     * Set only when a signature is submitted, so closeDialog acts on that dialog and does nothing
     * otherwise.
     */
    private DialogInterface mdialog = null;
    
    public CustSignOperation(MainActivity mainContext, long workId,
            int height,int width, int operationType) {
        this.mainContext = mainContext;
        this.workId = workId;
        this.height = height;
        this.width = width;
        this.operationType = operationType;
    }
    
    public void doCustSign() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(mainContext)
         .setTitle("客户回执").setMessage("请留下您对本次服务的评价")
         .setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("满   意",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		    satisfied = 1;
		    showSignDialog();
		}
		});
		builder.setNegativeButton("不满意",
		 new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		     satisfied = 2;
		     showSignDialog();
		         }
        });
        builder.show();
    }
    
    public void showSignDialog() {
    	// Cleared each time the dialog is opened or reopened, so a dialog from an earlier round is
    	// never closed by mistake.
    	mdialog = null;
    	final SignView sv = new SignView(mainContext,height, width);
    	new AlertDialog.Builder(mainContext)
        .setIcon(R.drawable.ic_launcher)
        .setView(sv)
        .setTitle("客户签字")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		@Override
	        public void onClick(DialogInterface dialog, int whichButton) {
		    mdialog = dialog;
		    Field field = mainContext.getDialogField(dialog);
		    ByteArrayOutputStream bos=new ByteArrayOutputStream();
		    // PNG is lossless, so the quality value of 100 does not change the output.
		    sv.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
		    byte[] fileByteArray=bos.toByteArray();
		    // workId is narrowed to int because submitCustomSign takes an int id.
		    mainContext.getDispatchOperationIFM().submitCustomSign((int)workId, satisfied, fileByteArray,operationType);
		    mainContext.getDlgProgress().showProgress();
		    try {
		        // Setting mShowing to false makes this dismiss leave the dialog visible while the
		        // request is pending, and closeDialog closes it later. Any failure in this step is
		        // silently ignored.
		        field.set(dialog, false);
		        dialog.dismiss();
		    }
		    catch (Exception e) {} 
		    }
		})
       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		@Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	    Field field = mainContext.getDialogField(dialog);
	    	    mainContext.closeDialog(dialog, field);
		    }
    	})
		.setNeutralButton("清空", new DialogInterface.OnClickListener() {
		@Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	    // Clearing works by closing this dialog and opening a new one with a fresh, empty
	    	    // SignView.
	    	    Field field = mainContext.getDialogField(dialog);
	    	    mainContext.closeDialog(dialog, field);
	    	    showSignDialog();
		    }
		}).show();
    }

    public void closeDialog() {
        if (mdialog != null) {
            Field field = mainContext.getDialogField(mdialog);
            mainContext.closeDialog(mdialog, field);
            mdialog = null;
        }
    }
}
