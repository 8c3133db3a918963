/*
 * Builds a one-button dialog from the shared dialog layout: the cancel button is hidden, the title
 * comes from the constructor, and the single button calls the listener's right-button callback,
 * then dismisses. Only the title 给我好评 changes the body and button text and, on tap, opens the
 * market page for this app's package.
 */
package com.ralvano.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.listen.PickDialogListener;

/**
 * 一个按钮的提示框；“给我好评”打开应用市场本应用页面
 */
public class OneSelectDialog extends Dialog {

	private Context context;
	private String title;
	private PickDialogListener pickDialogListener;

	public OneSelectDialog(Context context, String title, PickDialogListener pickDialogListener, int select) {
		// The dialog style comes from app resources; the context is kept to inflate the layout and
		// to start the market intent.
		super(context, R.style.blend_theme_dialog);
		this.context = context;
		this.title = title;
		this.pickDialogListener = pickDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_layout, null);
		TextView contentText = (TextView) layout.findViewById(R.id.contentText);
		TextView titltcontent = (TextView) layout.findViewById(R.id.titltcontent);
		TextView ok = (TextView) layout.findViewById(R.id.okText);
		layout.findViewById(R.id.cancerText).setVisibility(View.GONE);
		titltcontent.setText(title);
		if (title.equals("给我好评")) {
			contentText.setText("喜欢我们就给个好评吧");
			ok.setText("去评价");
		}
		setCanceledOnTouchOutside(false);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the market page opens and before dismiss, so the dialog
				// is still showing when it runs.
				pickDialogListener.onRightBtnClick();
				if (title.equals("给我好评")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName()));
					context.startActivity(intent);
				}
				dismiss();
			}
		});
		setContentView(layout);
	}
}
