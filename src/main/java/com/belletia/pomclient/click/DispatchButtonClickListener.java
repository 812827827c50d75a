/*
 * Routes clicks from the dispatch buttons to DispatchOperation: the clicked view's id picks one
 * operation method, and an id with no matching case is ignored.
 */
package com.belletia.pomclient.click;

import android.view.View;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.operation.DispatchOperation;

public class DispatchButtonClickListener implements View.OnClickListener {
	private DispatchOperation dispatchLayout = null;

	/**
	 * mainContext is accepted but not kept; only the DispatchOperation is held and called.
	 */
	public DispatchButtonClickListener(MainActivity mainContext,
			DispatchOperation dispatchLayout) {
		this.dispatchLayout = dispatchLayout;
	}

	@Override
	public void onClick(View v) {
		// Every case ends in break, so one click runs exactly one operation; any dialog or request
		// is made inside the called method.
		switch (v.getId()) {
		// 上传签收
		case R.id.buttonUploadSign: {
			this.dispatchLayout.showReceipt();
			break;
		}

		// 用户回单
		case R.id.buttonFillProgress: {
			this.dispatchLayout.fillProgress();
			break;
		}
		// 在库不修
		case R.id.buttonConfirmRejected: {
			this.dispatchLayout.confirmRejectedDispatch();
			break;
		}
		// 预约
		case R.id.buttonDispatchAppointment: {
			this.dispatchLayout.showAppointmentDialog();
			break;
		}
		// 工单驳回
		case R.id.buttonDispatchReject: {
			this.dispatchLayout.showRejectDialog();
			break;
		}
		// 回复
		case R.id.buttonDispatchReturn: {
			this.dispatchLayout.showRepliesDialog();
			break;
		}
		// 签收
		case R.id.buttonDispatchSign: {
			this.dispatchLayout.signDispatch();
			break;
		}

		}
	}

}
