/*
 * Shows the reject dialog for a work order and sends the reject through the activity's dispatch
 * interface. For system id 1, the confirm button reads the reject reason, reject text and overtime
 * inputs from a RejectLayout, then calls submitRejectInfo. For any other system it calls
 * submitRejectQueryInfo with only the work id and type. The dialog and its reflected mShowing
 * field are kept in fields so closeWindow can close that same dialog later, and the layout is kept
 * so showOverTiemReason can reveal its overtime section.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.layout.RejectLayout;

import java.lang.reflect.Field;

public class RejectOperation
{

    private MainActivity mainContext = null;
    private long workId;
    private int operationType;
    /**
     * Replaced on every doReject call, so showOverTiemReason acts on the most recent layout.
     */
    private RejectLayout dlgReject;
    /**
     * Set only on the system-1 confirm path; until then, closeWindow does nothing.
     */
    private DialogInterface diag;
    private Field field;

    public RejectOperation(MainActivity mainContext, long workId, int operationType)
    {
        this.mainContext = mainContext;
        this.workId = workId;
        this.operationType = operationType;
    }

    /**
     * 退回请求提交
     */
    public void doReject()
    {
        dlgReject = new RejectLayout(mainContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
        builder.setIcon(R.drawable.ic_action_search);
        builder.setTitle("退回工单");
        builder.setView(dlgReject);
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                try
                {
                    if (mainContext.getCurSysId() == 1)
                    {
                        diag = dialog;
                        field = mainContext.getDialogField(dialog);
                        String selIFMRea = dlgReject.getSelIFMReason();
                        EditText etReCon = (EditText) dlgReject
                                .findViewById(R.id.ifmRejectContents);
                        String txtRejCon = etReCon.getText().toString();
                        String selOverTimeReaTxt = dlgReject.getSelOverTimeReasonTxt();
                        EditText etOverCon = (EditText) dlgReject
                                .findViewById(R.id.editOverTimeReason);
                        String txtOverCon = etOverCon.getText().toString();
                        // Non-empty reject text is required; since no trim is done, whitespace
                        // alone counts as filled.
                        if (!"".equals(txtRejCon))
                        {
                            submitRejectInfo(selIFMRea, txtRejCon,
                                    selOverTimeReaTxt, txtOverCon);
                            // The flag is cleared through the activity's reflected field before
                            // dismissing; a failure here is swallowed by the outer catch.
                            field.set(dialog, false);
                            dialog.dismiss();
                        }
                        else
                        {
                            Toast.makeText(mainContext, "请填写退单说明",
                                    Toast.LENGTH_LONG).show();
                            // Empty text reopens a fresh dialog, which also replaces dlgReject;
                            // earlier inputs are not carried over.
                            doReject();
                        }
                    }
                    else
                    {
                        submitRejectQueryInfo();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });
        builder.setNegativeButton("取  消",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        closeWindow();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    public void submitRejectInfo(String selIFMRea, String txtRejCon,
                                 String selOverTimeRea, String txtOverCon)
    {
        // rejectDispatch receives workId narrowed to int, while rejectDispatchQuery receives the
        // full long.
        mainContext.getDispatchOperationIFM().rejectDispatch((int) workId,
                operationType, selIFMRea, txtRejCon, selOverTimeRea, txtOverCon);
        mainContext.getDlgProgress().showProgress();
    }

    public void submitRejectQueryInfo()
    {
        mainContext.getDispatchOperationIFM().rejectDispatchQuery(workId, operationType);
        mainContext.getDlgProgress().showProgress();
    }

    /**
     * 显示超时原因布局
     */
    public void showOverTiemReason()
    {
        // Before doReject has run, the layout is null and the call is ignored.
        if (dlgReject != null)
        {
            dlgReject.showOverTimeLayout();
        }

    }

    public void closeWindow()
    {
        // Both values exist only after a system-1 confirm, so a cancel before that leaves nothing
        // to close here.
        if (diag != null && field != null)
        {
            mainContext.closeDialog(diag, field);
        }
    }
}
