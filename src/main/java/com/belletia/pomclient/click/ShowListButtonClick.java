/*
 * Maps toolbar button ids to list numbers 1 to 6, always at page 1, and asks the activity for the
 * SMS list or the normal list depending on its SMS flag; the home button bypasses that choice.
 */
package com.belletia.pomclient.click;

import android.view.View;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

public class ShowListButtonClick implements View.OnClickListener {
	private MainActivity main = null;

	public ShowListButtonClick(MainActivity main) {
		this.main = main;
	}

	// 根据不同标志查询不同列表
	private void queryList(int curListId, int curPage) {
		if (main.isbSmsFlag())
			main.querySmsList(curListId, curPage);
		else
			main.queryList(curListId, curPage);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageButtonHomepage: {
			main.queryHomepage();
			break;
		}
		case R.id.imageButtonNew: {
			this.queryList(1, 1);
			break;
		}
		case R.id.imageButtonAppointment: {
			this.queryList(2, 1);
			break;
		}
		case R.id.imageButtonReturn: {
			this.queryList(3, 1);
			break;
		}
		case R.id.imageButtonReject: {
			queryList(4, 1);
			break;
		}
		case R.id.buttonDun: {
			queryList(5, 1);
			break;
		}
		// With sysId 1 the warning button opens list 6; any other sysId reuses list 4, the same
		// list the reject button opens.
		case R.id.imageButtonWarnning:
			if (main.getCurSysId() == 1)
				queryList(6, 1);
			else
				queryList(4, 1);

			break;
		}
	}
}
