/*
 * Runs the withdrawal screen. Each time the screen resumes it loads the user's bound bank card and
 * available balance. Typing an amount above 2 asks the server for the fee and the amount actually
 * received. The confirm button checks the card, amount and pay password, then posts the withdrawal
 * with the password passed through PwdForRASUtil. Every request goes through the inherited getData
 * with a tag, and handleMsg routes each reply by that tag. The fee request reuses bankno, which
 * only the card-info reply sets, so fee lookups depend on that reply having arrived first.
 */
package com.ralvano.page5.mycolley;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.umeng.analytics.MobclickAgent;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.page4.goodlist.ForgetPaypwdActivity;
import com.ralvano.page4.goodlist.SetPaypwdActivity;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.SelectTwoDialog;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *提现界面
 *
 */

public class TixianActivity extends BaseActivity implements TextWatcher{
	private LinearLayout back;
	private TextView title;
	private Button tixian;
	
	private String pwd;
	private String bankId;
	private RelativeLayout bank_banklayout;
	private EditText shurujineEdit;
	private EditText paypwd;
	private TextView forgetpwd;
	private String intojine;
	private TextView keyonhgzhanghuText;
	
	/**
	 * Card key from the last successful card-info reply, sent as bankNo by GetFee.
	 */
	private String bankno;
	private TextView bankmessage;
	/**
	 * Shows the fee message, a server error text, or nothing once the amount is 2 or less or not a
	 * number.
	 */
	TextView prompt;
	
	
	/**
	 * Not cancelable, so the user waits for the card-info or withdrawal reply; handleMsg dismisses
	 * it at the start of every reply.
	 */
	private ProgressDialog proDialog;
	private SelectTwoDialog pickDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tixian);
		init();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetching on every resume means that returning from the login, set-password or
		// forgot-password screens shows fresh card and balance data.
		GetTixian();
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		tixian = (Button) findViewById(R.id.tixianquedingpay);
		// Clicks on this button, the card row, the forgot-password link and the back area all go
		// to onClick below.
		tixian.setOnClickListener(this);
		bank_banklayout =(RelativeLayout) findViewById(R.id.bank_banklayout);
		bank_banklayout.setOnClickListener(this);
		forgetpwd =(TextView) findViewById(R.id.forgetpwd);
		forgetpwd.setOnClickListener(this);
		bankmessage =(TextView) findViewById(R.id.bankmessage);
		keyonhgzhanghuText=(TextView) findViewById(R.id.keyonhgzhanghuText);
		prompt =(TextView) findViewById(R.id.prompt);
		paypwd=(EditText) findViewById(R.id.paypwd);
		shurujineEdit =(EditText) findViewById(R.id.shurujineEdit);
		// Every edit of the amount runs afterTextChanged, which may fire a fee request.
		shurujineEdit.addTextChangedListener(this);
		back=(LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.TitleText);
		title.setText("提现");
	}


		/**
		 * Posts only the userId under TAG_TIXIAN and shows the dialog; when offline it only toasts
		 * and no dialog appears.
		 */
		private void GetTixian() {
			if(NetWorkUtil.isNetworkConnected(this)){
				VolleyParams params = new VolleyParams();
				params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
				 getData(ConstantTag.TAG_TIXIAN, "https://www.finance-app.example/mobile/app_withdrawals", "POST", params);
				 proDialog.setMessage("正在加载....");
				 proDialog.show();
			}else{
				ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			}
		}
		/**
		 * The money value is the trimmed text as typed, with no numeric check here. The declared
		 * Exception comes from the PwdForRASUtil call, and onClick catches it.
		 */
		private void GoTixian() throws Exception {
			if(NetWorkUtil.isNetworkConnected(this)){
					VolleyParams params = new VolleyParams();
					params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
					params.put("money",shurujineEdit.getText().toString().trim());
					params.put("cashPassword",PwdForRASUtil.getinfoToString(paypwd.getText().toString().trim()));
					getData(ConstantTag.TAG_GOTIXIAN, "https://www.finance-app.example/mobile/app_doWithdrawals", "POST",params);
					proDialog.setMessage("正在加载....");
					proDialog.show();
			}else{
				ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			}
		}
	
		/**
		 * Sends no progress dialog, so typing is never blocked, but each qualifying keystroke
		 * sends its own request.
		 */
		private void GetFee() {
			if(NetWorkUtil.isNetworkConnected(this)){
				VolleyParams params = new VolleyParams();
				params.put("money",shurujineEdit.getText().toString().trim());
				params.put("bankNo",bankno);
				 getData(ConstantTag.TAG_RETURNFEE, "https://www.finance-app.example/mobile/app_returnFeeAndMoney", "POST", params);
			}else{
				ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			}
		}
		
	
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		// Tapping the card row only reloads the bound card; no card picker opens here.
		case R.id.bank_banklayout:
			GetTixian();
			break;
		case R.id.tixianquedingpay:
			// The checks run in order and only the first missing item is toasted. The card check
			// reads bankmessage, which stays empty until a card-info reply with result 1 fills it.
			if("".equals(bankmessage.getText().toString().trim())){
				ToastUtil.showToast(getApplicationContext(), "请您选择银行卡");
			}else if(TextUtils.isEmpty(shurujineEdit.getText().toString().trim())){
				ToastUtil.showToast(getApplicationContext(), "请输入金额");
			}else if(TextUtils.isEmpty(paypwd.getText().toString().trim())){
				ToastUtil.showToast(getApplicationContext(), "请输入支付密码");
			}else if(!"".equals(bankmessage.getText().toString().trim())&&
					!TextUtils.isEmpty(shurujineEdit.getText().toString().trim())&&
					!TextUtils.isEmpty(paypwd.getText().toString().trim())){
				try {
					GoTixian();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.forgetpwd:
			Intent intent=new Intent(this,ForgetPaypwdActivity.class);
			startActivity(intent);
			break;
		case R.id.backlayout:
			this.finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a started activity returns result code 26 or 29, the card info is requested again.
		if(resultCode == 26){
			GetTixian();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}
		
		if(resultCode == 29){
			GetTixian();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}

	}
	@Override
	public void handleMsg(Message msg) {
		// The dialog is dismissed for every reply, including fee replies that never showed it.
		if(proDialog.isShowing() && proDialog != null){
			proDialog.dismiss();
		}
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		// A result of 1 fills the balance and card text. A result of 0 opens login with request
		// code 5. A result of -1 shows the bank-binding dialog, whose buttons do nothing here. Any
		// other value is ignored.
		if(ConstantTag.TAG_TIXIAN==msg.what){
			try { 
				JSONObject jsonobject=new JSONObject(json);
				int result = jsonobject.getInt("result");
				if(1==result){
					JSONObject dataobject=jsonobject.getJSONObject("info");
					String bankname =dataobject.getString("bankName");
					String bankNum =dataobject.getString("bankNum");
					String balance =dataobject.getString("balance");
					bankno=dataobject.getString("bankNo");
					// getString throws if a key is absent, so these unused reads still require
					// phoneNum and bankNumq before the text fields are updated.
					dataobject.getString("phoneNum");
					dataobject.getString("bankNumq");
					
					keyonhgzhanghuText.setText(balance);
					bankmessage.setText(bankNum+"   "+bankname);
				}else if(result==0){
					String returnMsg = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					Intent intent = new Intent(TixianActivity.this,LoginActivity.class);
					intent.putExtra("tixianisLogin", true);
					startActivityForResult(intent, 5);
				}else if(-1==result){
					jsonobject.getString("return_msg");
					pickDialog = new SelectTwoDialog(TixianActivity.this,"银行卡绑定",new PickDialogListener() {
						@Override
						public void onRightBtnClick() {
						}
						@Override
						public void onListItemLongClick(int pos, String item) {
						}
						@Override
						public void onListItemClick(int pos, String item) {
						}
						@Override
						public void onLeftBtnClick() {
							
						}
						@Override
						public void onCancel() {
							
						}
					}, 4);
					pickDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Codes: 0 opens login with request code 13, -1 opens the set-pay-password screen, -2 and
		// -4 only toast, 1 toasts and closes this screen. Because return_msg is read before
		// branching, a reply without it reaches no branch.
		if(ConstantTag.TAG_GOTIXIAN==msg.what){
			try { 
				JSONObject jsonObject=new JSONObject(json);
				int result2=jsonObject.getInt("result");
				String returnMsg = jsonObject.getString("return_msg");
				if(result2==0){
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					Intent intent = new Intent(TixianActivity.this,LoginActivity.class);
					intent.putExtra("tixianisLogin", true);
					startActivityForResult(intent, 13);
				}else if(-1==result2){
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					Intent intent = new Intent(TixianActivity.this,SetPaypwdActivity.class);
					intent.putExtra("tixianshezhi", true);
					startActivity(intent);
				}else if(-2==result2){
					ToastUtil.showToast(getApplicationContext(), returnMsg);
				}else if(-4==result2){
					ToastUtil.showToast(getApplicationContext(), returnMsg);
				}else if(1==result2){
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Success here is 0, not 1 as in the other replies. For example, fee "2" and money "98"
		// produce "手续费为2元,实际到帐金额为98元".
		if(ConstantTag.TAG_RETURNFEE==msg.what){
			try { 
				JSONObject jsonObject=new JSONObject(json);
					int result2=jsonObject.getInt("result");
					
					if(result2==0){
						JSONObject info=jsonObject.getJSONObject("info");
						String fee=info.getString("fee");
						String money=info.getString("money");
						String message="手续费为"+fee+"元,实际到帐金额为"+money+"元";
						prompt.setText(message);
					}else if(-1==result2){
						String returnMsg = jsonObject.getString("return_msg");
						prompt.setText(returnMsg);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// An emptied box does nothing, so prompt keeps its last text until a new amount is typed.
		if(shurujineEdit.getText().toString().trim()!=null&&!shurujineEdit.getText().toString().trim().equals("")){
			try {
				// "2" clears the prompt, "2.5" requests the fee, and "abc" clears it through the
				// NumberFormatException branch.
				if(Double.parseDouble(shurujineEdit.getText().toString().trim())>2){
					GetFee();
				}else{
					prompt.setText("");
				}
			} catch (NumberFormatException e) {
				prompt.setText("");
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
}
