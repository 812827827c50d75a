package com.belletia.pomclient.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Message;

import com.belletia.AccessServer;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

/**
 * Spinner dialog shown while the server is accessed. Only one dialog exists at a time, because
 * showProgressDialog does nothing while one is open.
 */
public class DlgProgress implements OnDismissListener {
	// 进度条最大值
	private static final int MAX_PROGRESS = 100;
	// 进度条当前值
	private int progress;
	private Handler progressHandler;
	private ProgressDialog progressDialog = null;
	private static final String[] MESSAGE_ARRAY = { "请稍候...", "服务器连接中...",
			"服务器处理中...", "数据接收中..." };
	private MainActivity main;

	public DlgProgress(MainActivity main) {
		this.main = main;
	}

	/**
	 * 进度条显示
	 */
	public void showProgress() {
		showProgressDialog(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 进度条隐藏
	 */
	public void hiddenProgress() {
		progress = 0;
		if (progressDialog != null) {
			// Stops the 50 ms repeat first. Otherwise the next tick would reach progressDialog
			// after it is cleared below.
			progressHandler.removeMessages(1);
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * hiddenProgress clears progressDialog at once, so the next call builds a fresh dialog and a
	 * fresh handler even before the old dialog's onDismiss has run.
	 */
	private void showProgressDialog(int style) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(main);
			progressDialog.setOnDismissListener(this);
			progressDialog.setIcon(R.drawable.wait);
			progressDialog.setTitle("正在处理数据");
			progressDialog.setMessage(MESSAGE_ARRAY[0]);
			progressDialog.setProgressStyle(style);
			progressDialog.setMax(MAX_PROGRESS);
			progressDialog.setCancelable(false);
			progressDialog.show();

			progressHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Each tick repeats every 50 ms, so the counter wraps from 100 back to 1 about
					// every 5 s. AccessServer.ACCESS_PROGRESS must stay within 0..3 to index
					// MESSAGE_ARRAY.
					super.handleMessage(msg);

					// 当进度大于或等于最大值时重新计数
					if (progress >= MAX_PROGRESS) {
						progress = 0;
					}
					// 显示当前服务器访问阶段的消息
					progressDialog.setMessage(MESSAGE_ARRAY[AccessServer.ACCESS_PROGRESS]);
					// 每次增加1
					progress++;
					progressDialog.incrementProgressBy(1);
					// 通过设置延时再次发送到消息队列
					progressHandler.sendEmptyMessageDelayed(1, 50);
				}

			};
			if (progressDialog != null) {
				progressDialog.setProgress(progress > 0 ? progress : 0);
				progressHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 进度条消失时候事件
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// 进度条销毁
		if (dialog == progressDialog) progressDialog = null;
	}

}
