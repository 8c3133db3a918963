/*
 * Builds a two-button dialog whose texts and actions follow the select code; other codes keep the
 * layout's default texts. Confirm calls the right-button listener, then downloads, starts a screen
 * or does nothing, and dismisses; cancel calls the left-button listener, then dismisses. The
 * download runs on a worker thread, sends progress and the outcome through a main-looper handler,
 * and on success sets the update-finished flag in preferences.
 */
package com.ralvano.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.page4.goodlist.ShimingActivity;
import com.ralvano.page5.mycolley.BundleBankCardActivity;
import com.ralvano.page5.mycolley.ChongzhiActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 两个按钮的提示框，按 select 区分：
 * 0 发现新版本、9 强制更新（下载安装包）、1 实名认证、3 关注我们、4 绑定银行卡、6 充值
 */
public class SelectTwoDialog extends Dialog {

	private Context context;
	private String title;
	private PickDialogListener pickDialogListener;
	private int select;
	private ProgressDialog downloadDialog;
	/**
	 * Main looper, so the worker thread's progress and close calls run on the UI thread, where
	 * views may be changed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public SelectTwoDialog(Context context, String title, PickDialogListener pickDialogListener, int select) {
		super(context, R.style.blend_theme_dialog);
		this.context = context;
		this.title = title;
		this.pickDialogListener = pickDialogListener;
		this.select = select;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_layout, null);
		TextView contentText = (TextView) layout.findViewById(R.id.contentText);
		TextView titltcontent = (TextView) layout.findViewById(R.id.titltcontent);
		TextView ok = (TextView) layout.findViewById(R.id.okText);
		TextView cancel = (TextView) layout.findViewById(R.id.cancerText);
		titltcontent.setText(title);
		if (select == 0) {
			contentText.setText("有新版本，是否下载更新？");
			ok.setText("立即更新");
			cancel.setText("以后再说");
		} else if (select == 9) {
			contentText.setText("当前版本已停用，请更新到最新版本");
			ok.setText("立即更新");
			cancel.setVisibility(View.GONE);
			// With no cancel button and back disabled, the forced update can only be confirmed.
			setCancelable(false);
		} else if (select == 1) {
			contentText.setText("您还没有实名认证");
			ok.setText("去认证");
			cancel.setText("稍后");
		} else if (select == 3) {
			contentText.setText("微信公众号：星河理财");
			ok.setText("知道了");
			// Code 3 starts nothing on confirm; it only informs.
			cancel.setVisibility(View.GONE);
		} else if (select == 4) {
			contentText.setText("您还没有绑定银行卡");
			ok.setText("去绑定");
			cancel.setText("稍后");
		} else if (select == 6) {
			contentText.setText("账户余额不足，是否去充值？");
			ok.setText("去充值");
			cancel.setText("稍后");
		}
		setCanceledOnTouchOutside(false);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDialogListener.onRightBtnClick();
				// This dialog closes right away; the separate progress dialog stays up until the
				// download ends.
				if (select == 0 || select == 9) {
					download();
				} else if (select == 1) {
					context.startActivity(new Intent(context, ShimingActivity.class));
				} else if (select == 4) {
					context.startActivity(new Intent(context, BundleBankCardActivity.class));
				} else if (select == 6) {
					Intent intent = new Intent(context, ChongzhiActivity.class);
					intent.putExtra("touzichongzhi", true);
					context.startActivity(intent);
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDialogListener.onLeftBtnClick();
				if (select == 0) {
					// Only the optional-update prompt records a decline in preferences.
					SharedpreferensUitls.saveIsCancel(context, true);
				}
				dismiss();
			}
		});
		setContentView(layout);
	}

	/** 后台下载安装包到 外部存储/amosdownload/文件名，完成后记下 updateFinish */
	private void download() {
		// Read before the thread starts; naming the file needs it non-null, else the failure
		// branch runs.
		final String loadUrl = SharedpreferensUitls.getLoadUrl(context);
		downloadDialog = new ProgressDialog(context);
		downloadDialog.setTitle("正在下载");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		// Not cancellable: only the worker's posted dismiss, on success or failure, closes it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							NetWorkUtil.serverUrl(loadUrl)).openConnection();
					// -1 when the length is unknown; progress then stays at 0 while the file is
					// still written.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					File dir = new File(Environment.getExternalStorageDirectory(), "amosdownload");
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(new File(dir,
							loadUrl.substring(loadUrl.lastIndexOf("/") + 1)));
					byte[] buf = new byte[4096];
					int count = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						count += n;
						if (length > 0) {
							// count * 100L is a long, so large files don't overflow: 3,000,000 of
							// 6,000,000 bytes gives 50.
							final int progress = (int) (count * 100L / length);
							handler.post(new Runnable() {
								@Override
								public void run() {
									downloadDialog.setProgress(progress);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// Reached only after the stream ends without error, so an interrupted download
					// never sets the flag.
					SharedpreferensUitls.saveUpdateFinish(context, true);
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Failures also dismiss the progress dialog, then toast on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							ToastUtil.showToast(context, "下载失败");
						}
					});
				}
			}
		}).start();
	}
}
