/*
 * Declares the button actions that a dispatch screen offers, from receipt, rejection and signing
 * through appointment, replies and progress reports.
 */
package com.belletia.pomclient.operation;

/**
 * @description 界面按钮操作的接口
 */

public interface DispatchOperation {
    public void showReceipt();
    public void showRejectDialog();
    public void confirmRejectedDispatch();
    public void signDispatch();
    public void showAppointmentDialog();
    public void showRepliesDialog();
    public void fillProgress();
    public void closeDialog();
}
