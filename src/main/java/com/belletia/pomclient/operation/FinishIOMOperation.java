/*
 * Collects IPTV change choices and a customer signature, then submits them as one finish request
 * through the main activity's dispatch interface. The constructor copies the IPTV list, work id
 * and operation type from a QueryIptvResponse, and the screen size from the activity. doFinish
 * goes straight to the signature dialog when the list is null or empty. Otherwise it first shows
 * an IPTV list dialog, and that dialog's confirm button turns the rows into IOMIptvGroup objects
 * and passes them on. The signature dialog's confirm button sends the PNG bytes and the groups
 * together, then shows the progress dialog.
 */
package com.belletia.pomclient.operation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.belletia.bean.IOMIptvGroup;
import com.belletia.bean.response.IOMMobileIptv;
import com.belletia.bean.response.QueryIptvResponse;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.dialog.DlgIptvList;
import com.belletia.pomclient.dialog.SignView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinishIOMOperation
{
    private MainActivity mainContext = null;
    private long workId = 0l;
    private int operationType = 0;
    private int height = 0;
    private int width = 0;
    /**
     * When this is null or empty, doFinish skips the IPTV list dialog and passes null groups to
     * the signature step.
     */
    private ArrayList<IOMMobileIptv> listIptv = null;
    
    public FinishIOMOperation(MainActivity mainContext, QueryIptvResponse response)
    {
        this.mainContext = mainContext;
        this.listIptv = response.getListIptv();
        this.workId = response.getWorkId();
        this.operationType = response.getOperationType();
        // Screen height and width size the SignView canvas each time showSignDialog builds one.
        height = mainContext.getgHeight();
        width = mainContext.getgWidth();
    }
    
    /**
     * iptvs may be null; it is forwarded unchanged as the last argument of finishDispatch.
     */
    public void showSignDialog( final List<IOMIptvGroup> iptvs)
    {
        final SignView sv = new SignView(mainContext, height, width);
        new AlertDialog.Builder(mainContext).setIcon(R.drawable.ic_launcher).setView(sv).setTitle("客户签字").setPositiveButton("确定",
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality value 100; the whole
                    // signature is encoded into the in-memory stream.
                    sv.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] fileByteArray = bos.toByteArray();
                    // The reply fields are zeros and empty strings and the attachment string is
                    // null; only the work id, operation type, signature bytes and IPTV groups
                    // carry data on this path.
                    mainContext.getDispatchOperationIFM().finishDispatch( workId, operationType, 0, 0, 0, "","","","","", null, fileByteArray, iptvs);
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
                // Clearing works by opening a brand-new dialog with a fresh SignView and the same
                // groups; the old drawing is not reused.
                showSignDialog(iptvs);
            }
        }).show();
    }
    
    /**
     * 回复申请提交
     */
    public void doFinish()
    {
        if ( listIptv == null || listIptv.size() < 1 )
        {
            showSignDialog(null);
        }
        else
        {
            final DlgIptvList dlgIptvList = new DlgIptvList(mainContext, listIptv);
            AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
            builder.setIcon(R.drawable.ic_action_search);
            builder.setTitle("IPTV列表");
            builder.setView(dlgIptvList);
            builder.setPositiveButton("确  定",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Field field = getDialogField(dialog);
                        
                        List<Map<String, Object>> items = dlgIptvList.getItems();
                        List<IOMIptvGroup> iptvs = new ArrayList<IOMIptvGroup>();
                        // Each row becomes one group. A missing key makes toString throw, and a
                        // non-numeric prodId makes Long.parseLong throw; for example, "1001"
                        // becomes 1001L.
                        for( int i = 0; i < items.size(); i++ )
                        {
                            Map<String, Object> map = items.get(i);
                            IOMIptvGroup iptv = new IOMIptvGroup();
                            iptv.setIptvProdId(Long.parseLong(map.get("prodId").toString()));
                            iptv.setIptvChgFlag(map.get("iptvChgFlag").toString());
                            iptv.setIptvBoxId(map.get("iptvStb").toString());
                            iptvs.add(iptv);
                        }
                        
                        // The groups go only to the signature dialog; nothing is sent until that
                        // dialog's confirm button is pressed.
                        showSignDialog(iptvs);
                        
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
     * 判断是否是障碍原因
     */
    private boolean getIsBalkContent(int buwei, int reason)
    {
        // Returns true when buwei is 368 or reason is 76, 81 or 87, and false for every other
        // pair.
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
            // The field is looked up on the direct superclass of the dialog's runtime class; any
            // failure is swallowed and null is returned.
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
        }
        catch (Exception e)
        {
        }
        return field;
    }
    
    /**
     * Sets the reflected flag to true and then dismisses. With a null field, the set throws, the
     * catch swallows it and dismiss is skipped.
     */
    private void closeDialog(DialogInterface dialog, Field field)
    {
        try
        {
            field.set(dialog, true);
            dialog.dismiss();
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Sets the reflected flag to false, dismisses, then shows a short toast when alerMsg is
     * non-null; any exception ends the method silently.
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
}
