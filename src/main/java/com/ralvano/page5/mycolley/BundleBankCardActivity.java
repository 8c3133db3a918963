/*
 * Binds a bank card to the logged-in user. The user picks a bank from a spinner backed by
 * bank_names and types a card number and phone. The button sends these with the stored user id and
 * the matching bank code. handleMsg then branches on result: 1 returns result code 30 and closes,
 * 2 opens real-name verification, and 0 opens login for result with request code 27.
 */
package com.ralvano.page5.mycolley;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BundleBankCardActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private Spinner bankSpinner;
	private EditText cardEdit;
	private EditText telEdit;
	private Button bundleButton;
	private ProgressDialog proDialog;
	/**
	 * Copied from the edit boxes, trimmed, on each button press, and read by bundleCard.
	 */
	String cardNo;
	String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bundlebankcard);
		init();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("绑定银行卡");
		bankSpinner = (Spinner) findViewById(R.id.bundle_bankSpinner);
		// The spinner entries come from bank_names, the same array bundleCard indexes, so spinner
		// positions match array positions.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.bank_names, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankSpinner.setAdapter(adapter);
		cardEdit = (EditText) findViewById(R.id.bundle_cardEdit);
		telEdit = (EditText) findViewById(R.id.bundle_telEdit);
		bundleButton = (Button) findViewById(R.id.bundle_button);
		bundleButton.setOnClickListener(this);
	}

	private void bundleCard() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// One position indexes both bank_names and bank_codes, so the two arrays must keep the
			// same order and length; e.g. position 2 sends the third name with the third code.
			int position = bankSpinner.getSelectedItemPosition();
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("bankName", getResources().getStringArray(R.array.bank_names)[position]);
			params.put("bankNo", getResources().getStringArray(R.array.bank_codes)[position]);
			params.put("cardNo", cardNo);
			params.put("phoneNum", tel);
			getData(ConstantTag.TAG_BUNDLEBANK,
					"http://www.wealthapp.example/mobile/app_bindBankCard", "POST", params);
			proDialog.setMessage("正在绑定....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlayout:
			finish();
			break;
		case R.id.bundle_button:
			cardNo = cardEdit.getText().toString().trim();
			tel = telEdit.getText().toString().trim();
			// Both fields are checked before any request, so only non-blank values reach
			// bundleCard.
			if (TextUtils.isEmpty(cardNo)) {
				ToastUtil.showToast(getApplicationContext(), "请输入银行卡号");
				break;
			}
			if (TextUtils.isEmpty(tel)) {
				ToastUtil.showToast(getApplicationContext(), "请输入手机号");
				break;
			}
			bundleCard();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_BUNDLEBANK == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				int result = jsonobject.getInt("result");
				String return_msg = jsonobject.getString("return_msg");
				// return_msg is shown for every result, before the branch; any result other than
				// 0, 1 or 2 does nothing more.
				ToastUtil.showToast(getApplicationContext(), return_msg);
				if (result == 1) {
					// Hands result code 30 with an empty Intent back to whichever screen started
					// this one for result.
					setResult(30, new Intent());
					finish();
				} else if (result == 2) {
					// 先实名认证
					Intent intent = new Intent(this, ShimingrenzhengActivity.class);
					// The verification screen is started with extra bangdingis set to true, and
					// this screen stays open beneath it.
					intent.putExtra("bangdingis", true);
					startActivity(intent);
				} else if (result == 0) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("backcardisLogin", true);
					// Started for result with request code 27; no onActivityResult is defined
					// here, so after login the user presses the button again to retry.
					startActivityForResult(intent, 27);
				}
			} catch (JSONException e) {
				// Reached when the body is not JSON or lacks result or return_msg.
				ToastUtil.showToast(getApplicationContext(), "绑定失败");
			}
		}
	}
}
