package com.baofoo.sdk.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's pay screen: it answers at once and finishes. The answer is
 * RESULT_CANCELED (unpaid) unless a test itself called answerPaid(true).
 */
public class BaofooPayActivity extends Activity {

	private static boolean paid = false;

	/** For a test's own call only. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("PAY_TOKEN", getIntent().getStringExtra("PAY_TOKEN"));
		setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
