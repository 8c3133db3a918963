/*
 * Lets the user set a payment password by typing it twice. onClick checks that both entries are
 * filled in and equal, then setPayPwd posts the user id and both entries under TAG_SETPAYPWD.
 * handleMsg reads that reply's result code and shows the server message. On success it either
 * closes, when opened from withdraw, recharge or account settings, or opens the investment page
 * using the loan id and amount held as static fields of GoodListDetailActivity.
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
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 *
 */
public class SetPaypwdActivity extends BaseActivity {
	private LinearLayout back;      // 返回按钮
	private TextView title;         //抬头	
	private Button finishziliao;    //设置按钮
	private EditText setmima;       //密码输入框
	private EditText querenmima;    //重新输入密码输入框
	private GoodListDetailActivity del;
	private ImageView zhifuImage;
	/**
	 * Trimmed copies of the two entries, captured on each click of the submit button.
	 */
	String okpassword;              //再次确认密码
	String password;                //密码
	private ProgressDialog proDialog;         //加载用动画
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypwd);
		doview();
	}

	private void doview() {
		// Non-cancelable, so the user cannot dismiss it while the request is pending; handleMsg
		// closes it.
		proDialog=new ProgressDialog(this);
		proDialog.setCancelable(false);
		back=(LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.TitleText);
		title.setText("设置支付密码");
		setmima=(EditText) findViewById(R.id.MimaEdit);
		querenmima=(EditText) findViewById(R.id.querenMima);		
		finishziliao=(Button) findViewById(R.id.tijiaoyanzhengbutton);
		finishziliao.setOnClickListener(this);
	}
	private void setPayPwd() {   //请求支付密码接口
		if (NetWorkUtil.isNetworkConnected(this)) {   //判断网络是否连接
			VolleyParams params = new VolleyParams();   //form表单填写的东西  (接口参数)
			// The user id comes from shared preferences; both fields are re-read and trimmed at
			// send time.
			params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("cashPassword", setmima.getText().toString().trim());
			params.put("confirmPwd", querenmima.getText().toString().trim());
			
			getData(ConstantTag.TAG_SETPAYPWD,"https://www.loanplatform.example/mobile/app_setPayPwdByPhone",    //请求的地址
					"POST", params);
			proDialog.setMessage("正在认证....");   //加载中....
			proDialog.show();                       //展示加载中动画
		} else {
			// Offline, nothing is sent and the dialog is not shown.
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoyanzhengbutton:    //点击确定，提交支付密码
			// Checks run in order: empty password, empty confirmation, then mismatch. Each failure
			// breaks out after its toast, so "abc" against "abd" only shows the mismatch message.
			password = setmima.getText().toString().trim();      
			okpassword = querenmima.getText().toString().trim();
			if (password.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "请数输入密码");
				break;
			}if(okpassword.equals("")){
				ToastUtil.showToast(getApplicationContext(), "请再次确认密码");
				break;
			}
			if (!okpassword.equals(password)) {
				ToastUtil.showToast(getApplicationContext(), "两次输入的密码不一致");
				break;
			}
			// By this point both strings are non-empty and equal, so setPayPwd is reached whenever
			// the checks above pass.
			if (!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(okpassword)) {
				if (okpassword.equals(password)) {
					setPayPwd();
				}
			}
			break;
		case R.id.backlayout:
			finish();
			break;
		}
	}
	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");  //json内容
		try {                    //异常捕获
			if (ConstantTag.TAG_SETPAYPWD == msg.what) {   // 判断可以请求设置支付密码接口 
				JSONObject jsonobject = new JSONObject(json);   //接口返回的数据    json格式
				// Both "result" and "return_msg" are read up front; if either is missing, control
				// goes to the catch with a generic failure toast.
				int err = jsonobject.getInt("result");
				String returnxinxi = jsonobject.getString("return_msg");
				if (1 == err) {                     
					ToastUtil.showToast(getApplicationContext(), returnxinxi);
					/*
					 * 设置完成支付密码成功之后，跳转进购买页面。
					 */
					if (getIntent().getBooleanExtra("tixianshezhi", false) || getIntent().getBooleanExtra("chongzhipwd", false) || getIntent().getBooleanExtra("zhanghushezhi", false)) {
						// Any one of the three boolean extras set to true sends the user back to
						// the calling screen instead of onward.
						finish();   // 提现、充值、账户中心来的：返回原页面
						return;
					}
					// Otherwise the investment page opens with the loan id and the amount, turned
					// into a string, read from GoodListDetailActivity's static fields; this screen
					// stays open.
					Intent intent = new Intent(SetPaypwdActivity.this,TouziActivity.class);
					intent.putExtra("loanId",GoodListDetailActivity.id);
					intent.putExtra("touzijine", String.valueOf(GoodListDetailActivity.shurujine));
					startActivity(intent);
				}else if (-1 == err) {
					// Codes -1, -2, 2 and 0 only show the server message; any other code shows
					// nothing.
					ToastUtil.showToast(getApplicationContext(), returnxinxi);
				}else if (-2 == err) {
					ToastUtil.showToast(getApplicationContext(), returnxinxi);
				}else if (2 == err) {
					ToastUtil.showToast(getApplicationContext(), returnxinxi);
				}
				else if (err == 0) {
					ToastUtil.showToast(getApplicationContext(), returnxinxi);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(getApplicationContext(), "设置支付密码失败");
		}
	}
}
