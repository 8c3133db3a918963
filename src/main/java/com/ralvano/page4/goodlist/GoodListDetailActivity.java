/*
 * Shows one loan project's investment terms, fetched by loan id from the server, and checks an
 * amount the user types before letting them invest. onCreate chooses a mode from the intent
 * extras, either "shouyetitle" with the "id" extra or "title" with the "goodlist" extra, and sends
 * the details request. Requests go out through BaseActivity's getData, and each reply comes back
 * to handleMsg under its tag. The TAG_TOUZI reply fills the screen, sets shengyujine and the
 * static id, and in state 5 enables the amount box. Only then can the text watcher parse amounts,
 * request the expected return and finally submit the investment check.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.IsInt;
import com.ralvano.util.ProgressWheel;
import com.ralvano.util.SelectTwoDialog;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.Timer;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodListDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout back;
    /**
     * Filled from the "investInfo" reply in handleMsg, except title, which comes from the intent
     * extras.
     */
    private TextView title,jineMountText,baifenbiText,xiangmuqixianText,StartJineText,rongzijineText,huankuanfangshi,startri,huankuanjihua,shouyiMoneyText;
    /**
     * TouziButton1 stays visible while the typed amount is empty or out of range; TouziButton2 is
     * shown only for an amount inside the allowed range.
     */
    private Button TouziButton1;
    private Button TouziButton2;
    private EditText touzijinEdit;
    /**
     * Remaining amount that can still be invested, as the raw "isCastAmount" string; the watchers
     * parse it, so it must be set by a TAG_TOUZI reply before any amount is typed.
     */
    private String shengyujine;
    private SelectTwoDialog pickDialog;
    private LinearLayout touzipeoplealayout,xiangmuDetaillayout,fengxianlayout,huankuanPlanlayout;
    private TextView wheelText;
    private ImageView huankuaningImage,rongziImage,chengliImage,detailhuankuan;
    private ProgressDialog proDialog;
    String protitle;

    /**
     * Holds the countdown thread from Timer.run, so repeated state-4 replies, for example after
     * onRestart, start it only once per activity.
     */
    Thread tempThread;
  ProgressWheel wheel;
  
  /**
   * Static, so it keeps the id from the latest TAG_TOUZI reply of any instance; it is sent on as
   * the loan id to child screens and investment steps.
   */
  public static String id; //项目id
  /**
   * Project state from lpercnet.lkey; handleMsg shows a status image for 1 to 3, a countdown for 4
   * and the funding wheel for 5.
   */
  int lkeystring;
  int jinduText;

  
  
  private boolean SetPaypwdActivity=true;
  
  

	/**
	 * init must run first, because both branches below use the views it binds and the dialog it
	 * creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodlistdetail);
		init();
		getTouzi();
		// getExtras() is used without a check, so the launching intent must carry extras, and this
		// branch reads the minimum from "minInvestMoney".
		if (getIntent().getExtras().getString("shouyetitle")!=null) {
			Intent intent = getIntent();
			protitle = intent.getExtras().getString("shouyetitle");
			title.setText(protitle);
			wheel.setBarColor(Color.rgb(251, 180, 201));
			getTouzi();
			// On each change, re-checks the amount against the minimum and the remaining amount
			// and swaps the two buttons to match.
			touzijinEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					String string = s.toString().trim();
					if (TextUtils.isEmpty(string)) {
						shouyiMoneyText.setText("0.00元");
						TouziButton1.setVisibility(View.VISIBLE);
						TouziButton2.setVisibility(View.GONE);

					} else if (!TextUtils.isEmpty(string)) {
						// Both extras must hold numeric strings, or parseDouble throws inside the
						// watcher.
						minmoney = Double.parseDouble(getIntent().getStringExtra("minInvestMoney"));
						qigoujine=Double.parseDouble(getIntent().getStringExtra("qigoujine"));
						// The typed text must parse as a double; shurujine keeps the latest value
						// for the click check below.
						shurujine = Double.parseDouble(touzijinEdit.getText().toString().trim());
						myzijin = Double.parseDouble(shengyujine);
						// Example: with a minimum of 100 and a remaining amount of 5000, typing 50
						// toasts the minimum, 6000 toasts the limit, and 300 shows TouziButton2
						// and asks the server for the expected return.
						if (shurujine<minmoney) {
							ToastUtil.showToast(getApplicationContext(), "最低投资"+String.valueOf(minmoney)+"元");
							TouziButton1.setVisibility(View.VISIBLE);
							TouziButton2.setVisibility(View.GONE);
							
						}else if(shurujine>myzijin){
							ToastUtil.showToast(getApplicationContext(),"对不起,您已超过项目剩余可投金额");
							TouziButton1.setVisibility(View.VISIBLE);
							TouziButton2.setVisibility(View.GONE);
						}else if(minmoney<=shurujine&&shurujine<=myzijin){
							TouziButton1.setVisibility(View.GONE);
							TouziButton2.setVisibility(View.VISIBLE);
							getMoney();
							// Each valid keystroke installs a new listener, replacing the activity
							// listener set in init. The multiple check divides at click time, so
							// 300 with a minimum of 100 gives 3.0, while 250 gives 2.5 and gets
							// the multiple toast.
							TouziButton2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (IsInt.isInt(shurujine / minmoney)) {
										GoTouzi();
									}else {
										ToastUtil.showToast(getApplicationContext(),"投资的金额必须为"+String.valueOf(minmoney)+"的倍数" );
									}
								}
							});
						
						}
					} 
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String str=s.toString().trim();
					if (str==null) {
						touzijinEdit.setText("");
						shouyiMoneyText.setText("0.0元");
					}
				}
			});
		}else if (getIntent().getExtras().getString("title")!=null) {
			Intent intent = getIntent();
			//获得Bundle
			Bundle bundle = intent.getExtras();
			// title and wheel are looked up again here, although init has already bound them.
			title = (TextView) findViewById(R.id.TitleText);
			protitle = bundle.getString("title");
			title.setText(protitle);
			
			wheel = (ProgressWheel) findViewById(R.id.progress_bar_threes);
			 wheel.setBarColor(Color.rgb(251, 180, 201));
			 getTouzidetail();
			 touzijinEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						String string = s.toString().trim();
						if (TextUtils.isEmpty(string)) {
							shouyiMoneyText.setText("0.00元");
							TouziButton1.setVisibility(View.VISIBLE);
							TouziButton2.setVisibility(View.GONE);
						} else if (!TextUtils.isEmpty(string)) {
							// This branch reads the minimum from "minmoney" and does not read
							// "qigoujine"; otherwise the checks match the first watcher.
							minmoney = Double.parseDouble(getIntent().getStringExtra("minmoney"));
							shurujine = Double.parseDouble(touzijinEdit.getText().toString().trim());
							myzijin = Double.parseDouble(shengyujine);
							if (shurujine<minmoney) {
								ToastUtil.showToast(getApplicationContext(), "最低投资"+String.valueOf(minmoney)+"元");
								TouziButton1.setVisibility(View.VISIBLE);
								TouziButton2.setVisibility(View.GONE);
								
							}else if(shurujine>myzijin){
								ToastUtil.showToast(getApplicationContext(),"对不起,您已超过项目剩余可投金额");
								TouziButton1.setVisibility(View.VISIBLE);
								TouziButton2.setVisibility(View.GONE);
							}else if(minmoney<=shurujine&&shurujine<=myzijin){
								TouziButton1.setVisibility(View.GONE);
								TouziButton2.setVisibility(View.VISIBLE);
								getMoney();
								TouziButton2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (IsInt.isInt(shurujine / minmoney)) {
											GoTouzi();
										}else {
											ToastUtil.showToast(getApplicationContext(),"投资的金额必须为"+String.valueOf(minmoney)+"的倍数" );
										}
									}
								});
							}
						} 
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String str=s.toString().trim();
						if (str==null) {
							touzijinEdit.setText("");
							shouyiMoneyText.setText("0.0元");
						}
					}
				});
		}
	}

	/**
	 * Binds every view and resets the screen to its locked state: TouziButton1 shown, TouziButton2
	 * hidden, amount box disabled. onRestart calls it again, so each return to this screen locks
	 * input until a fresh state-5 reply arrives.
	 */
	private void init() {
		// Cannot be cancelled by the user; handleMsg dismisses it when any reply arrives.
		proDialog=new ProgressDialog(this);
		proDialog.setCancelable(false);
		
		huankuaningImage=(ImageView) findViewById(R.id.huankuaningImage);
		rongziImage=(ImageView) findViewById(R.id.rongziImage);
		chengliImage=(ImageView) findViewById(R.id.chengliImage);
		detailhuankuan=(ImageView) findViewById(R.id.detailhuankuan);
		
		shouyiMoneyText=(TextView) findViewById(R.id.shouyiMoneyText);
		jineMountText=(TextView) findViewById(R.id.jineMountText);
		wheelText=(TextView) findViewById(R.id.wheelText);
		baifenbiText=(TextView) findViewById(R.id.baifenbiText);
		xiangmuqixianText=(TextView) findViewById(R.id.xiangmuqixianText);
		StartJineText=(TextView) findViewById(R.id.StartJineText);
		rongzijineText=(TextView) findViewById(R.id.rongziText);
		huankuanfangshi=(TextView) findViewById(R.id.huankuanText);
		startri=(TextView) findViewById(R.id.StarttimeText);
		huankuanjihua=(TextView) findViewById(R.id.huankuantimeText);
		//投资人列表
	    touzipeoplealayout=(LinearLayout) findViewById(R.id.touzipeoplealayout);
		xiangmuDetaillayout=(LinearLayout) findViewById(R.id.xiangmuDetaillayout);
		fengxianlayout=(LinearLayout) findViewById(R.id.fengxianlayout);
		huankuanPlanlayout=(LinearLayout) findViewById(R.id.huankuanPlanlayout);
		// The four section rows, TouziButton2 and back all route to this activity's onClick.
		touzipeoplealayout.setOnClickListener(this);
		xiangmuDetaillayout.setOnClickListener(this);
		fengxianlayout.setOnClickListener(this);
		huankuanPlanlayout.setOnClickListener(this);
		
		wheel = (ProgressWheel) findViewById(R.id.progress_bar_threes);
		TouziButton1=(Button) findViewById(R.id.ImtouziButton);
		 TouziButton2=(Button) findViewById(R.id.touziButton);
		 TouziButton2.setOnClickListener(this);
		back=(LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		
		title=(TextView) findViewById(R.id.TitleText);
		TouziButton1.setVisibility(View.VISIBLE);
		TouziButton2.setVisibility(View.GONE);
		touzijinEdit=(EditText) findViewById(R.id.moneyEdit);
		touzijinEdit.setEnabled(false);
		
}
	 /**
	  * On return, for example from login or payment, drops any dialog still showing, resets the
	  * views and reloads the project. Clearing the box then fires the watcher's empty branch,
	  * which resets the expected return to 0.00元.
	  */
	 @Override
		protected void onRestart() {
			super.onRestart();
			if(proDialog.isShowing()&&proDialog!=null){
	    		proDialog.dismiss();
	    	}
			init();
			// This check uses the "id" extra, while onCreate checks the title extras; the "id"
			// extra selects getTouzi, and otherwise getTouzidetail reads "goodlist".
			if (getIntent().getStringExtra("id")!=null) {//首页进入的
				getTouzi();
			}else {//全部项目列表进入的
				getTouzidetail();
			}
			touzijinEdit.setText("");
		}
	/**
	 * Without a stored user id, opens login with request code 66 instead of calling the server.
	 * Otherwise it posts the user id and the "status" extra under TAG_GOTOUZI, and handleMsg acts
	 * on the result code.
	 */
	private void GoTouzi() {
	if (NetWorkUtil.isNetworkConnected(this)) {
		VolleyParams params=new VolleyParams();
	 	if (SharedpreferensUitls.getUserId(getApplicationContext())==null) {
	 		ToastUtil.showToast(getApplicationContext(), "您还未登录，请先登录再进行投资");
	 		Intent intent=new Intent(this, LoginActivity.class);
	 		intent.putExtra("goodlisedetailisLogin",true);
	 		startActivityForResult(intent, 66);
		}else {
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("status", getIntent().getStringExtra("status"));
			getData(ConstantTag.TAG_GOTOUZI, "https://lending.example/mobile/app_getInvestment", "POST", params);
	    	// The dialog is shown after the request is queued; handleMsg dismisses it on the
	    	// reply.
	    	proDialog.setMessage("验证中....");
	    	proDialog.show();
		}
	}else{
		ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
	}
}
	/**
	 * Sends the typed amount, still as text, with the loan id, taken from "id" if present and
	 * otherwise from "goodlist"; the TAG_TOUZIMONEY reply sets the expected return text.
	 */
	private void getMoney() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params=new VolleyParams();
			if (getIntent().getStringExtra("id")!=null) {//项目详情页进入的
				params.put("loanId", getIntent().getStringExtra("id"));
			}else {
				params.put("loanId", getIntent().getStringExtra("goodlist"));//全部项目详情页面进入的
			}
			params.put("money",touzijinEdit.getText().toString().trim());
			getData(ConstantTag.TAG_TOUZIMONEY, "https://lending.example/mobile/app_calculateInterest", "POST", params);
		}else{
			ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
		}
	}
	//从全部项目列表进入的项目详情
	private void getTouzidetail() {
		// Requests the project details under TAG_TOUZI for the id in the "goodlist" extra and
		// shows the loading dialog until handleMsg runs.
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params=new VolleyParams();
				params.put("loanId", getIntent().getStringExtra("goodlist"));//全部项目详情页面进入的
			getData(ConstantTag.TAG_TOUZI, "http://lending.example/mobile/app_getInvestSubject", "POST", params);
	    	proDialog.setMessage("正在加载数据....");
	    	proDialog.show();
		}else{
			ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
		}
	}
	//从首页库查看项目详情进入的项目详情
	private void getTouzi() {
		// Same request as getTouzidetail, but the loan id comes from the "id" extra.
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params=new VolleyParams();
				params.put("loanId", getIntent().getStringExtra("id"));//项目详情页进入的
			getData(ConstantTag.TAG_TOUZI, "http://lending.example/mobile/app_getInvestSubject", "POST", params);
	    	proDialog.setMessage("正在加载数据....");
	    	proDialog.show();
		}else{
			ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
		}
	}
	/**
	 * Adds nothing for request code 66; the screen reloads in onRestart when login returns.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	/**
	 * Each section row opens its own screen with the static id under a different extra key, so
	 * these rows use the project from the latest TAG_TOUZI reply. TouziButton2 has no case here,
	 * so taps on it do nothing until a watcher installs its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//风险管理
		case R.id.fengxianlayout:
			Intent intent=new Intent(this,FengxianCuoshiActivity.class);
			intent.putExtra("loanId", id);
			startActivity(intent);
		break;	
			//投资人
		case R.id.touzipeoplealayout:
			Intent intent1=new Intent(this,TouziRenActivity.class);
			intent1.putExtra("biaoId", id);
			startActivity(intent1);
		break;
			//项目描述
		case R.id.xiangmuDetaillayout:
			Intent intent2=new Intent(this,GoodsDescribeActivity.class);
			intent2.putExtra("gooddescribeid", id);
			startActivity(intent2);
		break;
			//还款计划
		case R.id.huankuanPlanlayout:
			Intent intent3=new Intent(this, JKR_HuankuanPlanActivity.class);
			// Passes the payment type and start date as shown on screen, so they are empty text
			// before the first details reply.
			intent3.putExtra("titlecontent", huankuanfangshi.getText()+"");
			intent3.putExtra("timestart", startri.getText()+"");
			intent3.putExtra("InvestId", id);
			startActivity(intent3);
		break;
			
		case R.id.backlayout:
			finish();
			break;
			
		
			 
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	private Double minmoney;
	/**
	 * Static, so the last typed amount is shared across instances; myzijin holds shengyujine
	 * parsed by the watcher.
	 */
	public static Double shurujine;
	private Double myzijin;
	private Double qigoujine;
	
	//解析json
	@Override
	public void handleMsg(Message msg) {
		if(proDialog.isShowing()&&proDialog!=null){
    		proDialog.dismiss();
    	}
		String json=msg.getData().getString("json");
		if (ConstantTag.TAG_TOUZI==msg.what) {
			try {
				JSONObject jsonobject=new JSONObject(json);
				int errno=jsonobject.getInt("result");
				// Only result 1 updates the screen; any other value leaves it as it was without a
				// message.
				if (errno==1) {
					JSONObject dataobject=jsonobject.getJSONObject("investInfo");
					shengyujine=dataobject.getString("isCastAmount");
					String ratePercent=dataobject.getString("ratePercent");
					String deadline=dataobject.getString("deadline");
					String minInvestMoney=dataobject.getString("minInvestMoney");
					String loanMoney=dataobject.getString("loanMoney");
					String payType=dataobject.getString("payType");
					String commitTime=dataobject.getString("commitTime");
					JSONObject lpercnet = dataobject.getJSONObject("lpercnet");
					lkeystring = lpercnet.getInt("lkey");
					String ltextstring = lpercnet.getString("ltext");
					id = dataobject.getString("id");
					dataobject.getString("name");
					// States 1 to 3 hide the wheel and its text and show exactly one status image.
					if (lkeystring==1) {
						wheel.setVisibility(View.INVISIBLE);
						wheelText.setVisibility(View.INVISIBLE);
						huankuaningImage.setVisibility(View.VISIBLE);
						rongziImage.setVisibility(View.INVISIBLE);
						chengliImage.setVisibility(View.INVISIBLE);
						detailhuankuan.setVisibility(View.INVISIBLE);
					}else if (lkeystring==2) {
						wheel.setVisibility(View.INVISIBLE);
						wheelText.setVisibility(View.INVISIBLE);
						rongziImage.setVisibility(View.VISIBLE);
						huankuaningImage.setVisibility(View.INVISIBLE);
						chengliImage.setVisibility(View.INVISIBLE);
						detailhuankuan.setVisibility(View.INVISIBLE);
					}else if (lkeystring==3) {
						wheel.setVisibility(View.INVISIBLE);
						wheelText.setVisibility(View.INVISIBLE);
						huankuaningImage.setVisibility(View.INVISIBLE);
						rongziImage.setVisibility(View.INVISIBLE);
						chengliImage.setVisibility(View.INVISIBLE);
						detailhuankuan.setVisibility(View.VISIBLE);
					}else if (lkeystring==4) {
						// ltext is the remaining time in seconds, split into days/hours/minutes/seconds
						int timedayint = Integer.parseInt(ltextstring)/(24*60*60);
						int timehoursint1 = (Integer.parseInt(ltextstring)-(timedayint*60*60*24))/(60*60);
						int timeminuteint2 = (Integer.parseInt(ltextstring)-(timedayint*60*60*24)-(timehoursint1*60*60))/60;
						int timesecondint3 = Integer.parseInt(ltextstring)-(timedayint*60*60*24)-(timehoursint1*60*60)-timeminuteint2*60;
					if (tempThread==null) {
								// Timer receives the split values and wheelText; the thread it
								// returns is kept so later replies do not start a second
								// countdown.
								Timer timerun=new Timer(wheelText, timesecondint3, timeminuteint2, timehoursint1, timedayint);
								 tempThread=timerun.run();
					}
					wheel.setProgress(0);
					wheel.setVisibility(View.VISIBLE);
					wheelText.setVisibility(View.VISIBLE);
					rongziImage.setVisibility(View.INVISIBLE);
					detailhuankuan.setVisibility(View.INVISIBLE);
					huankuaningImage.setVisibility(View.INVISIBLE);
					chengliImage.setVisibility(View.INVISIBLE);
					}else if (lkeystring==5) {
						// State 5 is the only place the amount box is enabled. Progress is the
						// percentage times 3.6, so 100 gives 360 and 25.5 gives (int)91.8 = 91.
						touzijinEdit.setEnabled(true);
						wheel.setVisibility(View.VISIBLE);
						wheelText.setVisibility(View.VISIBLE);
						wheelText.setText(ltextstring+"%");
						wheel.setProgress((int)(Double.parseDouble(ltextstring)*3.6));
						rongziImage.setVisibility(View.INVISIBLE);
						detailhuankuan.setVisibility(View.INVISIBLE);
						huankuaningImage.setVisibility(View.INVISIBLE);
						chengliImage.setVisibility(View.INVISIBLE);
					}
					// These fields are shown for every result-1 reply, whatever the state.
					jineMountText.setText(shengyujine);
					baifenbiText.setText(ratePercent+"%");
					xiangmuqixianText.setText(deadline);
					StartJineText.setText(minInvestMoney+"元");
					rongzijineText.setText(loanMoney);
					huankuanfangshi.setText(payType);
					startri.setText(commitTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(getApplicationContext(), "获取数据失败");
			}
		}
		// Here result is read as a string and compared with "1"; a failed or malformed reply
		// leaves the previous expected return on screen, and JSON errors are only printed.
		if (ConstantTag.TAG_TOUZIMONEY==msg.what) {
			try {
				JSONObject jsonobject=new JSONObject(json);
				String errno=jsonobject.getString("result");
				if ("1".equals(errno)) {
					String expectedReturn=jsonobject.getString("expectedReturn");
					shouyiMoneyText.setText(expectedReturn+"元");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (ConstantTag.TAG_GOTOUZI==msg.what) {
			try {
				JSONObject jsonobject=new JSONObject(json);
				int code=jsonobject.getInt("result");
				String messa=jsonobject.getString("return_msg");
				// Result codes: 3 only shows return_msg. 2 shows it and opens payment password
				// setup with the amount and loan id. 1 opens a dialog whose callbacks are empty. 0
				// opens the investment screen. -1 shows the message and sends the user to login
				// with request code 66. Any other code does nothing.
				if (3==code) {
					ToastUtil.showToast(getApplicationContext(),messa);
				}else if (2==code) {
					ToastUtil.showToast(getApplicationContext(),messa);
					//跳到设置支付密码页面
					Intent intent=new Intent(this,SetPaypwdActivity.class);
					intent.putExtra("paypwdisset",true);
					intent.putExtra("touzijine",touzijinEdit.getText().toString().trim());
					intent.putExtra("loanId", id);
					startActivity(intent);
				}else if (1==code) {
				pickDialog= new SelectTwoDialog(GoodListDetailActivity.this, "提示信息", new PickDialogListener() {
					
					@Override
					public void onRightBtnClick() {
						
					}
					
					@Override
					public void onLeftBtnClick() {
					}

					@Override
					public void onListItemClick(int position, String name) {
						
					}
					@Override
					public void onListItemLongClick(int position, String name) {
						
					}

					@Override
					public void onCancel() {
						
					}
				},1);
				pickDialog.show();
				}else if (0==code) {
					Intent intent=new Intent(this,TouziActivity.class);
					intent.putExtra("protitle", protitle); 
					// Passes the typed text, not the parsed shurujine, together with the project
					// title and the static id.
					intent.putExtra("touzijine",touzijinEdit.getText().toString().trim());
					intent.putExtra("loanId", id);
					startActivity(intent);
				}else if (-1==code) {
					ToastUtil.showToast(getApplicationContext(),messa);
					Intent intent=new Intent(this, LoginActivity.class);
					intent.putExtra("goodlisedetailisLogin",true);
					startActivityForResult(intent, 66);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
