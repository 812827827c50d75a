/*
 * Reads the search box on click and, for input of at least six characters, records it, sends a
 * quick query request through the activity's client and shows progress; shorter input only shows a
 * toast.
 */
package com.belletia.pomclient.click;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belletia.bean.request.QuickQueryRequest;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

public class QuickQuery implements View.OnClickListener {
	private MainActivity main = null;

	public QuickQuery(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		EditText txt = (EditText) this.main.findViewById(R.id.topSearch);
		String condition = txt.getText().toString();
		// E.g. 12345 (five characters) is rejected and 123456 is sent; getText().toString() does
		// not return null, so the length check decides.
		if (condition != null && condition.length() >= 6) {
			main.setQuickQueryCondition(condition);
			main.saveLastOperation(1, 7L, condition);
			QuickQueryRequest qr = new QuickQueryRequest(condition, 1,
					main.getCurSysId(), main.getCurGroupId(),
					this.main.getUserId(), this.main.getCurUserName(),
					MainActivity.FILE_PATH);
			main.getPomMinaClient().sendMessage(qr);
			main.getDlgProgress().showProgress();
		} else
			Toast.makeText(this.main, "请输入正确的查询条件！", Toast.LENGTH_LONG).show();
	}

}
