package com.belletia.pomclient.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.Toast;

/**
 * Compares the server's version numbers with this app's own versionCode and tells the user
 * when an update is due.
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * A minimum version above ours demands the update; a newer current version only offers it.
	 * When the user asked (manual), an up-to-date app is reported too.
	 */
	public void checkUpdateInfo(int curVersion, int minVersion, boolean manual) throws NameNotFoundException {
		int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

		if (curVersion > versionCode && minVersion > versionCode) {
			new AlertDialog.Builder(mContext).setTitle("软件更新")
					.setMessage("当前版本已停止使用，请更新到最新版本后再使用！")
					.setCancelable(false)
					.setPositiveButton("确定", null).show();
		} else if (curVersion > versionCode) {
			new AlertDialog.Builder(mContext).setTitle("软件更新")
					.setMessage("发现新版本，建议更新到最新版本。")
					.setPositiveButton("确定", null).show();
		} else if (manual) {
			Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
