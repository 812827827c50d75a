/*
 * Toggle listener that switches the activity between SMS lists and its normal queries.
 */
package com.belletia.pomclient.click;

import android.widget.CompoundButton;

import com.belletia.pomclient.MainActivity;

public class SmsSwitch implements CompoundButton.OnCheckedChangeListener {
	private MainActivity main = null;

	public SmsSwitch(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is set to the inverse of the checked state before querying, so later list
		// clicks follow the same mode.
		this.main.setbSmsFlag(!isChecked);
		// 选中时恢复上次查询状态，否则查询短信列表
		if (isChecked) {
			this.main.doLastOperation(0);
		} else
			this.main.querySmsList(1, 1);
	}
}
