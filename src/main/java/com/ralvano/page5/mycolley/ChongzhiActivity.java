/*
 * Runs the account top-up screen: it loads the user's bound card, phone, bank code and balance,
 * and shows the balance with a masked card number. Confirming an amount starts a chain of requests
 * in which each reply handled in handleMsg starts the next one. The chain checks that a pay
 * password exists, asks for it in a dialog, verifies it, creates an order, opens the payment SDK
 * screen with the order token, and saves the recharge record when that screen returns OK. Fields
 * filled by one reply, such as the bank code, card, phone and recharge id, feed the later
 * requests. A server result of 0 at any step sends the user to the login screen.
 */
package com.ralvano.page5.mycolley;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.MyAdapter;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.example.ydcy.R;
import com.umeng.analytics.MobclickAgent;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.page4.goodlist.SetPaypwdActivity;
import com.ralvano.util.OneSelectDialog;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *充值
 */
public class ChongzhiActivity extends BaseActivity {
	
	/**支付请求码*/
	public static final int REQUEST_CODE_BAOFOO_SDK = 100; 
	
	private LinearLayout back;
	private TextView title;
	private RelativeLayout chongzhi_banklayout;
	private Button querenchongzhi;
	private EditText chongzhiEdit;
	
	private TextView chongzhiBankText;
	/**
	 * Single loading dialog shared by every request; each sender shows it, and handleMsg hides it
	 * when any reply arrives, whatever its tag.
	 */
	private ProgressDialog proDialog;
	/**
	 * Full card number from the reply's bankNumq field; it is sent as cardNo when ordering and is
	 * also the source of the masked text.
	 */
	public String allcardnum;
	public String balance;
	private TextView allzhanghuText;
	/**
	 * Holds whichever prompt is open (bind card, enter password or set password); a new prompt
	 * replaces the reference, and handleMsg dismisses it on every reply.
	 */
	private SelectTwoDialog pickDialog;
	public String bankName;
	public String bankNum;
	/**
	 * Pay password as typed into the prompt, kept in plain form until isPay encrypts it for
	 * sending.
	 */
	public String baofumsg;
	/**
	 * bankNo, allcardnum and telphone stay null until a TAG_CHONGZHI reply with result 1 fills
	 * them, and getBaoFuOrder sends whatever they hold.
	 */
	public String bankNo;
	public String bankNumq;
	public String telphone;
	/**
	 * tradeNo and rechargeId come from the order reply; tradeNo is the token handed to the payment
	 * screen, and SaveChongzhiRecord sends rechargeId back after payment.
	 */
	public String tradeNo;
	public String rechargeId;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		init();
	}

	@Override
	public void onRestart(){
		super.onRestart();
		// Closes a loading dialog left open while another screen was in front, then reloads the
		// account data.
		if(proDialog.isShowing() && proDialog != null){
			proDialog.dismiss();
		}
		Chongzhi();
	} 

	
	@Override
	public void onResume() {
		super.onResume();
		Chongzhi();
	    // The analytics session is paired: it is resumed here and paused in onPause.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (!isFinishing()) {
			Chongzhi();
		}
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Posts the user id to fetch the bound card, phone, bank code and balance; handleMsg processes
	 * the reply under TAG_CHONGZHI. It runs from init, onResume, onRestart and onPause (unless the
	 * screen is finishing), so one launch sends at least two requests.
	 */
	private void Chongzhi(){  

		if(NetWorkUtil.isNetworkConnected(this)){ 
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			getData(ConstantTag.TAG_CHONGZHI,"https://www.payapp.example/mobile/app_withdrawals", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		} 
		
	}
	
	/**
	 * Sends the user id and the typed password, encrypted by PwdForRASUtil; a TAG_ISPAY reply with
	 * result 1 moves on to getBaoFuOrder.
	 */
	private void isPay() throws Exception{
		if(NetWorkUtil.isNetworkConnected(this)){ 
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("cashPassword", (PwdForRASUtil.getinfoToString(baofumsg)));  
			getData(ConstantTag.TAG_ISPAY,"https://www.payapp.example/mobile/app_isOrNotPayPassword", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();	
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	// 宝付
	public void getBaoFuOrder() {
		// Builds the order from the stored bank code, card number and phone, plus the amount text
		// read again from the field at send time; a reply with result 2 opens the payment screen.
		if(NetWorkUtil.isNetworkConnected(this)){ 
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext())); 
			params.put("bankNo",bankNo);
			params.put("cardNo",allcardnum);
			params.put("phoneNum",telphone); 
			params.put("amount", chongzhiEdit.getText().toString().trim());  
			getData(ConstantTag.TAG_ORDER,"https://www.payapp.example/mobile/app_getOrderId", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}
	
	// 充值记录
	private void SaveChongzhiRecord() {
		// Reports the paid rechargeId; it is called only from onActivityResult, after the payment
		// screen returns RESULT_OK.
		if(NetWorkUtil.isNetworkConnected(this)){ 
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("rechargeId", rechargeId);
			getData(ConstantTag.TAG_SAVECHONGZHIJILU,"https://www.payapp.example/mobile/app_saveRecharge", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	private void init() {
		// The loading dialog must exist before Chongzhi runs at the end of init, because every
		// request calls show on it.
		proDialog = new ProgressDialog(this);
		chongzhiEdit=(EditText)findViewById(R.id.chongzhiEdit);
		chongzhiBankText=(TextView)findViewById(R.id.chongzhiBankText);
		chongzhi_banklayout=(RelativeLayout)findViewById(R.id.chongzhi_banklayout);
		allzhanghuText=(TextView)findViewById(R.id.allzhanghuText);
		querenchongzhi=(Button)findViewById(R.id.querenchongzhi);
		querenchongzhi.setOnClickListener(this);
		chongzhi_banklayout.setOnClickListener(this);
		back=(LinearLayout)findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.TitleText);
		title.setText("充值");
		Chongzhi();
		 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished payment is recognised only by this request code together with RESULT_OK.
		if (requestCode == REQUEST_CODE_BAOFOO_SDK && resultCode == RESULT_OK) {
			SaveChongzhiRecord();   // 支付成功，保存充值记录
		}
		// Result codes 28, 13, 23, 31, 32 and 33 reload the account data, and so does 30 when it
		// returns to request 6 (the bind-card screen); 34 restarts the password check instead.
		if(resultCode == 28){
			Chongzhi();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}else if(resultCode == 13){
			Chongzhi();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}
		else if(resultCode == 23){
			Chongzhi();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}
		else if(resultCode == 30 && requestCode == 6){
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
			Chongzhi();
		}
		else if(resultCode == 31){
			Chongzhi();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}
		else if(resultCode == 32){
			Chongzhi();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}
		else if (resultCode==33)
		{
			Chongzhi();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}
		else if(resultCode == 34){
			isSetPay();
			if(proDialog.isShowing() && proDialog != null){
				proDialog.dismiss();
			}
		}   
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi_banklayout:
			Chongzhi();
			break;
		case R.id.querenchongzhi:
			// An empty or all-space amount only shows a toast; any other text starts the chain
			// with isSetPay.
			if(TextUtils.isEmpty(chongzhiEdit.getText().toString().trim())){
				ToastUtil.showToast(getApplicationContext(), "请输入金额");
			}else{
				if(!TextUtils.isEmpty(chongzhiEdit.getText().toString().trim())){
					isSetPay();
				} 
			} 
			break;
			
		case R.id.backlayout:
			finish();
			break;

		}
	}
	
	/****获取标识码***/
	public static String onReadIsCode(Context ctxt){
		// Reads the bank_id key from the private preferences file of the same name and returns
		// null when nothing was stored.
		SharedPreferences sp=ctxt.getSharedPreferences("bank_id", Context.MODE_PRIVATE);
		return sp.getString("bank_id",null);
	}
	
	/**判断是否设置支付密码*/
	private void isSetPay(){
		// First step after confirm: asks whether the user has a pay password, and the TAG_PAYPWD
		// reply chooses between login, the password prompt and the set-password prompt.
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
			getData(ConstantTag.TAG_PAYPWD,"https://www.payapp.example/mobile/app_isPayPassword","POST",params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
			} else {
				ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
			}
	}
	
	@Override
	public void handleMsg(Message msg) {
		// Both dialogs are hidden before any branch runs, so a prompt never outlives the reply to
		// its request.
		if(proDialog.isShowing() && proDialog != null){
			proDialog.dismiss();
		}
		if(pickDialog!=null) {
			pickDialog.dismiss();
		}
		// Every branch reads the body from the json key; bad JSON or a missing key throws
		// JSONException, which each branch catches and prints, leaving the fields already set as
		// they were.
		String json = msg.getData().getString("json");
		//银行卡及账户信息
		if (ConstantTag.TAG_CHONGZHI == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				int errno = jsonobject.getInt("result");
				// Result 1 fills the account fields and views; 0 shows the server message and
				// opens login as request 5; -1 asks the user to bind a card.
				if (1 == errno) {
					JSONObject dataobject = jsonobject.getJSONObject("info");
					bankName = dataobject.getString("bankName");
					bankNum = dataobject.getString("bankNum");
					//银行编码
					bankNo = dataobject.getString("bankNo");
					//充值银行卡号
					allcardnum = dataobject.getString("bankNumq");
					//手机号
					telphone = dataobject.getString("phoneNum");
					//账户余额
					balance = dataobject.getString("balance");
					// Masking shows the first 6 digits, eight stars, then the last 5: with 19 digits,
					// "6222021234567890123" shows as "622202********90123".
					if (!"".equals(allcardnum))
					{
						chongzhiBankText.setText(allcardnum.substring(0, 6)+"********"+allcardnum.substring(allcardnum.length()-5));
					}
					allzhanghuText.setText(balance);
				}else if(0 == errno){
					String return_msg = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), return_msg);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("tixianisLogin", true);
					startActivityForResult(intent, 5);
				}
				else if(-1 == errno){
					jsonobject.getString("return_msg");
					// select 4 gives the prompt its bind-card wording, and its ok button opens the
					// bind screen because the title matches.
					pickDialog = new SelectTwoDialog(this,"银行卡绑定", new PickDialogListener() {
						@Override
						public void onRightBtnClick() {
							//点击绑卡
							ToastUtil.showToast(getApplicationContext(), "点击了绑卡");
							Intent intent =new Intent(ChongzhiActivity.this,BundleBankCardActivity.class);
							intent.putExtra("chongzhibundle", true);
							startActivityForResult(intent, 6);
						}

						@Override
						public void onLeftBtnClick() {
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onListItemClick(int position, String item) {

						}

						@Override
						public void onListItemLongClick(int position,String item) {
						}
					},4); 
					pickDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//充值记录
		if (ConstantTag.TAG_SAVECHONGZHIJILU == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				int err = jsonobject.getInt("result");
				jsonobject.getString("return_msg");
				// Result 0 sends the user to login as request 62. Result 1 reloads the balance
				// when the screen was launched with tixianbuzu, closes it when launched with
				// touzichongzhi, and otherwise leaves it as it is.
				if (err==0) 
				{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("ChongzhiisLogin", true);
					startActivityForResult(intent, 62);
				}
				else if (1==err)
				{
					if (getIntent().getBooleanExtra("tixianbuzu", false)) {
						Chongzhi();
					}
					if (getIntent().getBooleanExtra("touzichongzhi", false)) {
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//判断是否设置交易密码
		if(ConstantTag.TAG_PAYPWD == msg.what){
			try {
				JSONObject jsonobject = new JSONObject(json);
				int er = jsonobject.getInt("result");
				String return_msg = jsonobject.getString("return_msg");
				// Result 0 opens login as request 13. 1 means a password exists, so the select 8
				// prompt with an input field appears. -1 shows the server message and the select 7
				// prompt that leads to setting a password.
				if(er==0){
					ToastUtil.showToast(getApplicationContext(), return_msg);
					Intent intent =new Intent(ChongzhiActivity.this,LoginActivity.class);
					intent.putExtra("setpwdisLogin", true);
					startActivityForResult(intent, 13);
				}
				else if(1==er){//已设置密码，输入支付密码
					pickDialog = new  SelectTwoDialog(this, "输入支付密码", new PickDialogListener() {
						
						@Override
						public void onRightBtnClick() {
						}
						
						@Override
						public void onLeftBtnClick() {
						}
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onListItemClick(int position, String item) {
							
						}
						
						@Override
						public void onListItemLongClick(int position,String item) {
						}
					},8);
					pickDialog.show();
				}
				else if (-1==er)
				{
					ToastUtil.showToast(getApplicationContext(), return_msg);
					pickDialog = new  SelectTwoDialog(this, "设置支付密码", new PickDialogListener() {
						
						@Override
						public void onRightBtnClick() {
						}
						
						@Override
						public void onLeftBtnClick() {
						}
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onListItemClick(int position, String item) {
							
						}
						
						@Override
						public void onListItemLongClick(int position,String item) {
						}
					},7);
					pickDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 校验支付密码
		if (ConstantTag.TAG_ISPAY == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				int err = jsonobject.getInt("result");
				String backString = null;
				// Result 1 means the password matched, so the prompt closes and the order request
				// goes out; 0 opens login as request 12; -1 only shows the server message.
				if (1 == err) {
					pickDialog.dismiss();
					getBaoFuOrder();
				} else if (0 == err) {
					backString = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), backString);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("paypwdisLogin", true);
					startActivityForResult(intent, 12);
				}else if(-1 == err){
					backString = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), backString);					
				}
						
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		// 宝付
		if (ConstantTag.TAG_ORDER == msg.what) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int err = jsonObject.getInt("result");
				jsonObject.getString("return_msg");
				String returnMsg = null;
				// Result 2 carries the order: tradeNo becomes PAY_TOKEN for the payment screen,
				// opened with REQUEST_CODE_BAOFOO_SDK; 0 opens login as request 11; 1 and 3 only
				// show the server message.
				if (2 == err) {
					tradeNo = jsonObject.getString("tradeNo");
					rechargeId = jsonObject.getString("rechargeId");
					Intent intent = new Intent(this, BaofooPayActivity.class);
					intent.putExtra("PAY_TOKEN", tradeNo);
					intent.putExtra("PAY_BUSINESS", true);
					startActivityForResult(intent, REQUEST_CODE_BAOFOO_SDK);
				} else if (0 == err) {
					returnMsg = jsonObject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), returnMsg);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("jiaoyiisLogin", true);
					startActivityForResult(intent, 11);
				}
				else if (1==err)
				{
					// 失败
					returnMsg = jsonObject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), returnMsg);
				}
				else if (3==err) {
					returnMsg = jsonObject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), returnMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 充值相关提示对话框
	 */
	public class SelectTwoDialog extends Dialog implements PlatformActionListener, DialogInterface {
		private ChongzhiActivity chongzhi;
		private Context context;

		private ArrayList<String> items = new ArrayList<String>();
		private PickDialogListener pickDialogListener;
		private TextView titltcontent;
		private String title;
		private OneSelectDialog pickDialog;
		private MyAdapter adapter;
		private int select;
		private LinearLayout tishilayout;
		private Thread downLoadThread;
		private static final int DOWN_UPDATE = 1;
		private static final int DOWN_OVER = 2;
		private boolean cancelUpdate = false;
		private Dialog downloadDialog;
		private boolean interceptFlag = false;
		private int[] data = new int[100];
		int progress = 0;
		public static final String SDK_SINAWEIBO_UID = "YOUR_SINAWEIBO_UID";
		public static final String SDK_TENCENTWEIBO_UID = "shareSDK";
		public EditText yibaoyanzheng;
		private TextView jindu;
		private boolean isfocus = true;

		/**
		 * Only stores its arguments; onCreate uses select to pick the layout variant and the
		 * cancel behaviour, and uses title to pick what the ok button does.
		 */
		public SelectTwoDialog(Context context, String title,PickDialogListener pickDialogListener,int select) {
			super(context, R.style.blend_theme_dialog);
			this.context =context;
			this.title = title;
			this.select = select;
			this.pickDialogListener = pickDialogListener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			RelativeLayout layout = (RelativeLayout) LayoutInflater
					.from(context).inflate(R.layout.dialog_layout, null);
			TextView titleTextview = (TextView) layout.findViewById(R.id.contentText);
			yibaoyanzheng = (EditText) layout.findViewById(R.id.yibaoyanzheng);
			titltcontent = (TextView) layout.findViewById(R.id.titltcontent);
			titltcontent.setText(title);
			TextView ok = (TextView) layout.findViewById(R.id.okText);
			TextView cancelTextView = (TextView) layout.findViewById(R.id.cancerText);
			// select 4 sets the bind-card wording, and select 8 hides the message and shows the
			// password field; any other value keeps the layout defaults with the title.
			if(select==4)
			{
				titleTextview.setText("您还没有绑定银行卡");
				titltcontent.setText(title);
				ok.setText("去绑定");
				cancelTextView.setText("稍后");
			}
			else if (select == 8) {
				titleTextview.setVisibility(View.GONE);
				yibaoyanzheng.setVisibility(View.VISIBLE);
				titltcontent.setText(title);
			}
			tishilayout=(LinearLayout)layout.findViewById(R.id.tishilayout);
			setCanceledOnTouchOutside(false);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ok button branches on the exact title text, not on select, so a prompt
					// whose title matches none of these strings does nothing on ok.
					if (title.equals("充值信息"))
					{
						// Each matched branch starts its screen without a request code, so
						// onActivityResult never sees these returns.
						Intent intent = new Intent(getContext(), ChongzhiActivity.class);
						intent.putExtra("touzichongzhi", true);
						getContext().startActivity(intent);
						dismiss();
					}
					if (title.equals("银行卡绑定"))
					{
						Intent intent = new Intent(getContext(), BundleBankCardActivity.class);
						intent.putExtra("chongzhibundle", true);
						getContext().startActivity(intent);
						dismiss();
					}
					if (title.equals("设置支付密码")) {
						Intent intent = new Intent(getContext(), SetPaypwdActivity.class);
						intent.putExtra("chongzhipwd", true);						
						getContext().startActivity(intent);
						dismiss();						
					}
					if (title.equals("输入支付密码")) {
						// Writes the typed password into the activity's baofumsg, which isPay
						// reads when it builds its request.
						baofumsg = yibaoyanzheng.getText().toString().trim();
						if(TextUtils.isEmpty(baofumsg)){
							ToastUtil.showToast(getContext(), "支付密码不能为空");
						}else{
							try {
								isPay();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Cancel dismisses the prompt only for select 1, 4, 5, 6, 7 or 8; for any
					// other value it does nothing.
					if (select==1) {
						dismiss();
					}
					if (select==4) {
						dismiss();
					}
					if (select==6) {
						dismiss();
					}
					if (select==5) {
						dismiss();
					}	
					if (select==7) {
						dismiss();
					}
					if (select==8) {
						dismiss();
					}

				}
			});
			setContentView(layout);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}

		@Override
		public void onComplete(Platform arg0, int arg1,
							   HashMap<String, Object> arg2) {
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}
	}

}
