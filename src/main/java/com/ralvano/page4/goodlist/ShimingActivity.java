/*
 * Runs real-name verification and then routes the user by whether a payment password exists.
 * onClick checks that a name and a 15- or 18-character ID number are entered, then getName posts
 * them under TAG_USERDETAIL. handleMsg routes each reply by its tag. A verification result of 1
 * triggers getPayPwd under TAG_PAYPWD. That reply leads to the login screen, the set-password
 * screen or the investment page. A verification result of 2 sends the user to login and closes
 * this screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.SelectTwoDialog;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 认证页面
 */
public class ShimingActivity extends BaseActivity {
	private LinearLayout back;      // 返回按钮
	private TextView title;         //抬头	
	private Button next;            //下一步按钮
	private EditText name;          //姓名输入框
	private EditText shenfenhaoma;  //身份证输入框
	private SelectTwoDialog dia;
	private GoodListDetailActivity detail;
	/**
	 * Trimmed inputs captured on each click of the next button.
	 */
	String truename;                //姓名
	String idcard;                  //身份证号码
	private ImageView shezhiImage;
	ProgressDialog proDialog;          //加载转圈动画


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shimingrenzheng);
		init();

	}

	/**
	 * @see 初始化
	 */
	private void init() {
		proDialog=new ProgressDialog(this);
		proDialog.setCancelable(false);
		// This text is only seen when the length switch in onClick shows the dialog; getName and
		// getPayPwd replace it with a loading message.
		proDialog.setMessage("下一步");
		back=(LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.TitleText);
		title.setText("实名认证");
		next=(Button) findViewById(R.id.shezhibutton);
		next.setOnClickListener(this);
		name=(EditText) findViewById(R.id.NameEdit);
		shenfenhaoma=(EditText) findViewById(R.id.shenfen);

	}
	 /**
	  * Posts user id, name and ID number under TAG_USERDETAIL, the tag handleMsg uses to pick the
	  * verification branch.
	  */
	 private void getName() {   //实名认证接口
			if (NetWorkUtil.isNetworkConnected(this)) {   //判断网络是否连接
				VolleyParams params = new VolleyParams();////volley参数
				params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));//用户id
				params.put("realName", name.getText().toString().trim());//输入的名字
				params.put("idCard", shenfenhaoma.getText().toString().trim());//输入的身份证号
				getData(ConstantTag.TAG_USERDETAIL,
						"https://www.loanplatform.example/mobile/app_verifyCardByID5",//接口请求地址
						"POST", params);
				proDialog.setMessage("正在加载....");
				proDialog.show();
			} else {
				ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			}
		}

		 /**
		  * Posts only the user id; it is called from handleMsg only after verification returns 1.
		  */
		 private void getPayPwd() {   //查询支付密码接口
				if (NetWorkUtil.isNetworkConnected(this)) {   //判断网络是否连接
					VolleyParams params = new VolleyParams();////volley参数
					params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));//用户id
					getData(ConstantTag.TAG_PAYPWD,"https://www.loanplatform.example/mobile/app_isPayPassword",  //调用的接口
							"POST", params);
					proDialog.setMessage("正在加载....");
					proDialog.show();
				} else {
					ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
				}
			}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shezhibutton:      //提交实名信息，认证成功后查询是否设置过支付密码
			truename = name.getText().toString().trim();
			idcard = shenfenhaoma.getText().toString().trim();
			if (TextUtils.isEmpty(truename)) {    
				ToastUtil.showToast(getApplicationContext(), "请输入您的姓名");
				break;
			}if (TextUtils.isEmpty(idcard)) {
				ToastUtil.showToast(getApplicationContext(), "请输入您的身份证号码");
				break;
			}
			// Lengths 15 and 18 fall through to the same branch; any other length only gets a
			// toast.
			switch (idcard.length()) {
			case 15:
			case 18:
				// 请求网路
				if (NetWorkUtil.isNetworkConnected(this)) {
					if (proDialog != null) {
						proDialog.show();
					} else {
						ToastUtil.showToast(getApplicationContext(), "请检查网络..");
					}
				}
				break;
			default:
				ToastUtil.showToast(getApplicationContext(), "请输入正确的身份身份证");
				break;
			}
			// Because && binds tighter than ||, this reads (both non-empty and length 15) or
			// length 18. Empty inputs have already left via break, so in effect it passes for
			// lengths 15 or 18; a 17-character number sends nothing.
			if (!TextUtils.isEmpty(truename) && !TextUtils.isEmpty(idcard) && 15==idcard.length()|| idcard.length()==18) {
				// The dialog shown in the switch above is closed here, and getName shows it again
				// with its loading text.
				if (proDialog.isShowing() && proDialog != null) {
					proDialog.dismiss();
				}
				getName();
			}
			break;
		case R.id.backlayout:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 21 and 22 from a launched activity close the dialog; other codes leave
		// it as it is.
		if (resultCode == 21) {
			if (proDialog.isShowing() && proDialog != null) {
				proDialog.dismiss();
			}
		}
		if (resultCode == 22) {
			if (proDialog.isShowing() && proDialog != null) {
				proDialog.dismiss();
			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Every reply closes the dialog first, before either branch runs; getPayPwd may show it
		// again.
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");  //json内容
		if (ConstantTag.TAG_USERDETAIL == msg.what) {   //判断接口路径
			try {                                  //用户实名信息，调取接口后返回的信息
				JSONObject jsonobject = new JSONObject(json);//调用接口后所取出的信息
				int codere = jsonobject.getInt("result");
				String return_msg = jsonobject.getString("return_msg");
				// Verification codes 0 and -1 only show the message, and 1 chains to the
				// pay-password query. Code 2 opens login with "shimingisLogin" under request 11
				// and closes this screen at once.
				if (codere == 0) {
					ToastUtil.showToast(getApplicationContext(), return_msg);
				}else if(1 == codere) {
					ToastUtil.showToast(getApplicationContext(), return_msg);
					getPayPwd();
				}else if (-1 == codere) {
					ToastUtil.showToast(getApplicationContext(), return_msg);
				}else if (2 == codere) {
					ToastUtil.showToast(getApplicationContext(),return_msg);
					Intent intent = new Intent(ShimingActivity.this,LoginActivity.class);
					intent.putExtra("shimingisLogin", true);
					startActivityForResult(intent, 11);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(getApplicationContext(), "认证失败");
			}
		}
		// Kept separate from the branch above; msg.what alone decides which block parses the JSON.
		if (ConstantTag.TAG_PAYPWD == msg.what) {   //查询支付密码接口 请求后的返回信息
			try {
				JSONObject jsonobject = new JSONObject(json);  
				int err = jsonobject.getInt("result");
				String return_msg = jsonobject.getString("return_msg");
				// Code 0 opens login for request 1 with "setpaypwdisLogin", -1 opens the
				// set-password screen, and 1 opens the investment page with
				// GoodListDetailActivity's static loan id and amount. Other codes do nothing.
				if (err==0) {
					ToastUtil.showToast(getApplicationContext(), return_msg);
					Intent intent = new Intent(ShimingActivity.this,LoginActivity.class);
					intent.putExtra("setpaypwdisLogin", true);
					startActivityForResult(intent, 1);
				}else if (-1 == err) {
					ToastUtil.showToast(getApplicationContext(), return_msg);
					Intent intent = new Intent(ShimingActivity.this,SetPaypwdActivity.class);
					startActivity(intent);
				}else if(1 == err){
					ToastUtil.showToast(getApplicationContext(), return_msg);
					Intent intent = new Intent(ShimingActivity.this,TouziActivity.class);
					intent.putExtra("loanId",GoodListDetailActivity.id);
					intent.putExtra("touzijine", String.valueOf(GoodListDetailActivity.shurujine));
					startActivity(intent);
				}
			} catch (JSONException e) {
				// Any missing "result" or "return_msg" in the pay-password reply ends here,
				// without printing a stack trace.
				ToastUtil.showToast(getApplicationContext(), "获取支付密码消息失败");
			}
		}
	}
}
