/*
 * Runs the screen that confirms an investment in one loan. It shows the project title and amount
 * passed in by the caller and asks for a payment password. The pay button posts the loan id, the
 * amount, the stored user id and the password through getData. The server's reply arrives in
 * handleMsg, which picks an action from the numeric result code. The shared progress dialog is
 * shown when the request goes out and dismissed when a reply comes in, or in onActivityResult when
 * the result code is 23.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.SelectTwoDialog;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TouziActivity extends BaseActivity{
	
	private TextView title,touzixiangmuText,spendmoneyText,wangjiPaypwd;
	private EditText payEdit;
	private LinearLayout back;
	private ProgressDialog proDialog;
	private SelectTwoDialog pickDialog;
	/**
	 * Holds the trimmed password read on the last pay click; Touzipay reads the field again rather
	 * than using this value.
	 */
	String pay;
	private Button PayButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up its views, or findViewById returns null.
		setContentView(R.layout.activity_touzi);
		init();
	}
	
	private void init(){
		proDialog = new ProgressDialog(this);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("我要投资");
		touzixiangmuText = (TextView) findViewById(R.id.touzixiangmuText);
		touzixiangmuText.setText(getIntent().getStringExtra("protitle"));
		spendmoneyText = (TextView) findViewById(R.id.spendmoneyText);
		// The amount extra is also the value posted as cuntMoney; if it is missing, Java string
		// concatenation shows the text null before the unit.
		spendmoneyText.setText(getIntent().getStringExtra("touzijine")+"元");
		payEdit = (EditText) findViewById(R.id.PayPasswordEdit);
		PayButton = (Button) findViewById(R.id.PayButton);
		PayButton.setOnClickListener(this);
		wangjiPaypwd = (TextView) findViewById(R.id.wangjiPaypwd);
		wangjiPaypwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wangjiPaypwd:
			Intent intent = new Intent(TouziActivity.this,ForgetPaypwdActivity.class);
			startActivity(intent);
			break;
		case R.id.PayButton:
			pay = payEdit.getText().toString().trim();
			// An empty or all-whitespace password stops here with a toast, so no request is sent.
			if (TextUtils.isEmpty(pay)) {
				ToastUtil.showToast(getApplicationContext(), "请输入支付密码");
				return;
			}
			Touzipay();
			break;
		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==23) {
			if (proDialog.isShowing()&&proDialog!=null) {
				proDialog.dismiss();
			}
		}
	}
	
	private void Touzipay() {
		// With no network, only a toast appears and the progress dialog is never shown.
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			// The loan id and amount come from the launching Intent's extras, not from any field
			// on this screen.
			params.put("loanId", getIntent().getStringExtra("loanId"));
			System.out.println("loanId="+getIntent().getStringExtra("loanId"));
			params.put("cuntMoney", getIntent().getStringExtra("touzijine"));
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("cashPassword", payEdit.getText().toString().trim());
			getData(ConstantTag.TAG_PARTOUZI, "https://www.invest-app.example/mobile/app_makeInvestment", "POST", params);
			proDialog.setMessage("正在投资....");
			proDialog.show();
		}else{
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// The dialog is dismissed before parsing, so it closes even when the reply cannot be read.
		if (proDialog.isShowing()&&proDialog!=null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		try {
			// Replies with any other tag are ignored, apart from the dismissal above.
			if (ConstantTag.TAG_PARTOUZI == msg.what) {
				JSONObject jsonObject = new JSONObject(json);
				int errno = jsonObject.getInt("result");
				String ms = jsonObject.getString("return_msg");
				// Result -4 sends the user to LoginActivity for a result with request code 10 and
				// the touziisLogin flag; the activity stays open.
				if (-4==errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
					Intent intent = new Intent(TouziActivity.this,LoginActivity.class);
					intent.putExtra("touziisLogin", true);
					startActivityForResult(intent, 10);
				}else if (-3== errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
				}else if (-2== errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
					payEdit.setText("");
				}else if (1== errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
				}else if (2== errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
				}else if (3== errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
					pickDialog = new SelectTwoDialog(this, "充值信息", new PickDialogListener() {
						
						@Override
						public void onRightBtnClick() {
						}
						
						@Override
						public void onListItemLongClick(int position, String string) {
						}
						
						@Override
						public void onListItemClick(int position, String string) {
						}
						
						@Override
						public void onLeftBtnClick() {
						}
						
						@Override
						public void onCancel() {
						}
					}, 6);
					pickDialog.show();
				}else if (4== errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
				}else if (5 == errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
				}else if (0 == errno) {
					ToastUtil.showToast(getApplicationContext(), ms);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(getApplicationContext(), "获取投资结果失败");
		}
	}

}
