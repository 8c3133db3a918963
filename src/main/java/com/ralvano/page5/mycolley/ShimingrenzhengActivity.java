/*
 * Collects a name and an ID card number, checks them on the device, and posts them with the stored
 * user id to a card verification endpoint. A click on the submit button runs the checks and calls
 * getName, and the reply comes back through handleMsg under TAG_USERDETAIL. On success the screen
 * sets a result code chosen from its launch extras and usually finishes. A reply asking for login
 * opens LoginActivity, and a later return with result code 25 resends the same request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

// 实名认证界面
public class ShimingrenzhengActivity extends BaseActivity {
	private LinearLayout back;// 返回
	private TextView title;// 标题
	private Button renzhengbutton;
	private ImageView clear;
	ProgressDialog proDialog;
	private EditText Username;
	private EditText cardNum;
	/**
	 * Set on each submit click and read by getName, so a resend from onActivityResult reuses the
	 * last values typed.
	 */
	String card;
	String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centershiming);
		init();
	}

	private void init() {
		// One dialog serves both waits; getName replaces this message once a request goes out.
		proDialog = new ProgressDialog(this);        
		proDialog.setMessage("认证中...");
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		 
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("实名认证");
		

		renzhengbutton = (Button) findViewById(R.id.centershimingbutton);
		renzhengbutton.setOnClickListener(this);
		// 清空输入框
		clear = (ImageView) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		Username = (EditText) findViewById(R.id.Username);
		cardNum = (EditText) findViewById(R.id.cardNum);
		// The clear icon is tied to the card field only: it shows while that field has text, and
		// its click handler is replaced so a tap empties the card field and hides the icon again.
		cardNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!TextUtils.isEmpty(s)) {
					clear.setVisibility(View.VISIBLE);
					clear.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cardNum.setText("");
							clear.setVisibility(View.INVISIBLE);
						}
					});
				} else {
					clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is matched, not requestCode; the resend uses the name and card kept
		// from the last submit.
		if (resultCode==25) {
			if (proDialog.isShowing()&&proDialog!=null) {
				proDialog.dismiss();
			}
			getName();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.centershimingbutton:
				proDialog.dismiss();
				 name = Username.getText().toString().trim();
				 card = cardNum.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showToast(getApplicationContext(), "请输入您的姓名");
					return;
				}
				if (TextUtils.isEmpty(card)) {
					ToastUtil.showToast(getApplicationContext(), "请输入身份证号码");
					return;
				}
				// A card with characters other than digits and letters is refused here.
				if (!(cardNum.getText().toString().trim()).matches("^[\\da-zA-Z]*$")) {
					ToastUtil.showToast(getApplicationContext(), "请输入正确的身份证号");
					return;
				}


				// Only lengths 15 and 18 go on; for example a 17-character card shows the error
				// toast, and the check below then skips the request.
				switch (card.length()){
					case 15:
					case 18:
						if (NetWorkUtil.isNetworkConnected(this)) {
							if (proDialog != null){proDialog.show();}else {
								ToastUtil.showToast(getApplicationContext(), "请检查网络..");
							}
							
						}
						break;
					default:
						ToastUtil.showToast(getApplicationContext(), "请输入正确的身份身份证");
				}
				 // This repeats the earlier checks, so getName runs only for a non-empty name and
				 // a 15- or 18-character card; getName checks the network again and shows a toast
				 // when offline.
				 if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(card)&&(card.length()==15||card.length()==18)) {
					 getName();
				 }
				
				break;
			case R.id.backlayout:
				finish();
				break;
		}
	}

	private void getName() {
		if (NetWorkUtil.isNetworkConnected(this)) {
            VolleyParams params = new VolleyParams();
            params.put("flag", "1");
            params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
            params.put("idCard",card);
			params.put("realName", name);
            getData(ConstantTag.TAG_USERDETAIL,
                    "https://www.lending-platform.example/mobile/app_verifyCardByID5", "POST", params);
            proDialog.setMessage("正在加载....");
			proDialog.show();
		}else{ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");}
	}
	@Override
	public void handleMsg(Message msg) {
		proDialog.dismiss();
		String json=msg.getData().getString("json");
		if (ConstantTag.TAG_USERDETAIL==msg.what) {
			try {
                JSONObject jsonObject=new JSONObject(json);
                // A missing result or return_msg key throws and falls to the failure toast below.
                int errno = jsonObject.getInt("result");
                String returnMsg=jsonObject.getString("return_msg");
                if (1 == errno) {
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					// Each matching extra calls setResult and the last call wins; for example with
					// bangdingis and shimingrenzhengis both set, the caller gets 31. The screen
					// stays open only when chongshishiming is set.
					if (getIntent().getBooleanExtra("bangdingis",false)) {
						Intent intent = new Intent();
						setResult(13, intent);
					}
					if (getIntent().getBooleanExtra("shimingrenzhengis",false)) {
						Intent intent = new Intent();
						setResult(31, intent);
					}
					if (getIntent().getBooleanExtra("chongshishiming",false)) {
						Intent intent = new Intent();
						setResult(13, intent);
					}else {
						finish();
					}
				} else if (-1 == errno) {
                    ToastUtil.showToast(getApplicationContext(), returnMsg);
                } else if (errno == 0) {
                    ToastUtil.showToast(getApplicationContext(), returnMsg);
				} else if (2 == errno) {
                    // 返回的状态异常，重新登陆
                    ToastUtil.showToast(getApplicationContext(), returnMsg);
                    Intent intent=new Intent(this, LoginActivity.class);
                    intent.putExtra("shimingrenzhengisLogin",true);
                    startActivityForResult(intent,5);
                }
            } catch (JSONException e) {
			 
				ToastUtil.showToast(getApplicationContext(),"认证失败");
			}
			
		}
	}
}
