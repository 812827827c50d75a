/*
 * Builds the button row for a rejected order: its confirm button is wired to a
 * DispatchButtonClickListener that forwards to the given DispatchOperation.
 */
package com.belletia.pomclient.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;
import com.belletia.pomclient.click.DispatchButtonClickListener;
import com.belletia.pomclient.operation.DispatchOperation;

/**
 * 已驳回工单处理按钮布局类
 * 
 */
public class DispatchRejectedLayout extends DispatchButtonLayout {

	private MainActivity mainContext = null;

	public DispatchRejectedLayout(Context context, DispatchOperation dispatchLayout) {

		super(context);
        mainContext = (MainActivity) context;
		DispatchButtonClickListener listener = new DispatchButtonClickListener(mainContext, dispatchLayout);
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.dispatch_rejected, this);
		Button btn = (Button) findViewById(R.id.buttonConfirmRejected);
		btn.setOnClickListener(listener);
	}

	/**
	 * 重新显示按钮
	 * 
	 * @see com.belletia.pomclient.layout.DispatchButtonLayout#refresh()
	 */
	@Override
	public void refresh() {

		// Hides the progress button for system id 1 and shows it otherwise; does nothing if the
		// layout has no such view.
		Button btn = (Button) findViewById(R.id.buttonFillProgress);
		if (btn != null) {
			if (mainContext.getCurSysId() == 1) {
				btn.setVisibility(View.INVISIBLE);
			} else {
				btn.setVisibility(View.VISIBLE);
			}
		}
	}

}
