/*
 * Runs the 更多 screen: each row opens another activity, the share sheet or a dialog, and the quit
 * button clears stored login values and returns to LoginActivity. The version row posts the
 * installed versionCode to the server, and handleMsg parses the reply, stores the download URL and
 * versionId, shows a dialog and starts a poller thread. The poller posts a message to mHandler
 * every two seconds. Once the stored finish flag is set, the handler checks the downloaded APK's
 * package and signature against the installed app, opens the installer and reports the load with
 * recordLoads. Download state passes between these parts through SharedpreferensUitls flags.
 */
package com.ralvano.page6.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.example.ydcy.R;
import com.umeng.analytics.MobclickAgent;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.ApkVersionBean;
import com.ralvano.constant.ConstantTag;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.OneSelectDialog;
import com.ralvano.util.SelectTwoDialog;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register this activity itself as their click listener, so onClick below sorts every tap by
 * view id.
 */
public class MoreActivity extends BaseActivity implements PlatformActionListener{

	private LinearLayout back;
	private TextView title;
	private LinearLayout quitButtonlayout;
	private Button quitbutton;
	private LinearLayout myjinfenlayout;
	private LinearLayout huodongcenterlayout;
	private LinearLayout xiaoxicenterlayout;
	private LinearLayout helpcenterlayout;
	private LinearLayout zhuanfalayout;
	private LinearLayout guanzhuwomenlayout;
	private LinearLayout haopinglayout;
	private LinearLayout lianxiwomenlayout;
	private LinearLayout advicebacklayout;
	private LinearLayout versionupdatelayout;
	/**
	 * Reused by the follow-us dialog and the new-version dialog, and replaced by a new instance
	 * each time either one opens.
	 */
	private SelectTwoDialog pickDialog;
	private OneSelectDialog pickDialog2;  
	/**
	 * Replaced by a new ProgressDialog on each getAppVersion or recordLoads call; handleMsg
	 * dismisses whichever one is current.
	 */
	ProgressDialog proDialog;
	ApkVersionBean apk;
	// The version poller; a new check stops the one before it.
	private Thread poller;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		init();		
	}
	
	@Override  
    protected void onRestart(){  
        super.onRestart();  
        // Rerunning init makes the quit row show a login or logout made on another screen while
        // this one was stopped.
        init();
        
    }  
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (poller != null) {
			// Stops the poller so it no longer posts to mHandler once this activity is destroyed;
			// the poller returns from its catch block.
			poller.interrupt();
		}
	}
	
	/**
	 * Runs on create and on every restart, so it must stay repeatable: it re-finds views, re-sets
	 * listeners and resets the cancel flag.
	 */
	private void init(){

		quitbutton = (Button) findViewById(R.id.quitbutton);
		quitButtonlayout = (LinearLayout) findViewById(R.id.quitButtonlayout);
		// The quit button gets a listener only while a user id is stored; with none, the row is
		// INVISIBLE, so it still takes its layout space.
		if (SharedpreferensUitls.getUserId(getApplicationContext())!=null) {
			quitButtonlayout.setVisibility(View.VISIBLE);
			quitbutton.setOnClickListener(this);
		}else if (SharedpreferensUitls.getUserId(getApplicationContext())==null) {
			quitButtonlayout.setVisibility(View.INVISIBLE);
		}
		// Clears the cancel flag that the poller reads, so a true left from an earlier download
		// cannot end the next poll at its first round.
		SharedpreferensUitls.saveIsCancel(getApplication(), false);
		
		
		myjinfenlayout = (LinearLayout) findViewById(R.id.myjinfenlayout);
		myjinfenlayout.setOnClickListener(this);
		huodongcenterlayout = (LinearLayout) findViewById(R.id.huodongcenterlayout);
		huodongcenterlayout.setOnClickListener(this);
		xiaoxicenterlayout = (LinearLayout) findViewById(R.id.xiaoxicenterlayout);
		xiaoxicenterlayout.setOnClickListener(this);
		helpcenterlayout = (LinearLayout) findViewById(R.id.helpcenterlayout);
		helpcenterlayout.setOnClickListener(this);
		zhuanfalayout = (LinearLayout) findViewById(R.id.zhuanfalayout);
		zhuanfalayout.setOnClickListener(this);
		guanzhuwomenlayout = (LinearLayout) findViewById(R.id.guanzhuwomenlayout);
		guanzhuwomenlayout.setOnClickListener(this);
		haopinglayout = (LinearLayout) findViewById(R.id.haopinglayout);
		haopinglayout.setOnClickListener(this);
		lianxiwomenlayout = (LinearLayout) findViewById(R.id.lianxiwomenlayout);
		lianxiwomenlayout.setOnClickListener(this);
		advicebacklayout = (LinearLayout) findViewById(R.id.advicebacklayout);
		advicebacklayout.setOnClickListener(this);
		versionupdatelayout = (LinearLayout) findViewById(R.id.versionupdatelayout);
		versionupdatelayout.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.backlayout);		
		// The back row is hidden and gets no listener, so leaving this screen goes through
		// onKeyDown.
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("更多");
	}
	
	

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.myjinfenlayout:
			intent = new Intent(MoreActivity.this,JifenduihuaActivity.class);
			startActivity(intent);
			break;
		case R.id.huodongcenterlayout:
			intent = new Intent(MoreActivity.this,HuodongCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.xiaoxicenterlayout:
			intent = new Intent(MoreActivity.this,XiaoxiCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.helpcenterlayout:
		    intent = new Intent(MoreActivity.this,HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.zhuanfalayout:
			showShare();
			break;
		case R.id.guanzhuwomenlayout:  //关注我们
			// All listener callbacks are empty, so a choice in this dialog changes nothing in this
			// activity.
			pickDialog = new SelectTwoDialog(this, "关注我们", new PickDialogListener() {					
				@Override
				public void onRightBtnClick() {
				}
				
				@Override
				public void onLeftBtnClick() {
					
				}

				@Override
				public void onListItemLongClick(int position,String string) {  
					
				}

				@Override
				public void onListItemClick(int position, String string) {
					
				}
				
				@Override
				public void onCancel() {
		
				}
			},3);
			pickDialog.show();
			break;
		case R.id.haopinglayout:
			pickDialog2 = new OneSelectDialog(this, "给我好评", new PickDialogListener() {					
				@Override
				public void onRightBtnClick() {
				}
				
				@Override
				public void onLeftBtnClick() {
					
				}

				@Override
				public void onListItemLongClick(int position,String string) {  
					
				}

				@Override
				public void onListItemClick(int position, String string) {
					
				}
				
				@Override
				public void onCancel() {
					
				}
			},2);
			pickDialog2.show();
			break;
		case R.id.lianxiwomenlayout:
			intent = new Intent(MoreActivity.this,LianxiUsActivity.class);
			startActivity(intent);
			break;
		case R.id.advicebacklayout:
		    intent = new Intent(MoreActivity.this,AdviceActivity.class);
			startActivity(intent);
			break;
		case R.id.versionupdatelayout:
			getAppVersion();
			break;
		case R.id.quitbutton:
			// Clears the stored user id and the values behind clearShoushipwd and clearUserPwd
			// before opening LoginActivity; finish removes this screen from the back stack.
			intent=new Intent(MoreActivity.this,LoginActivity.class);
			SharedpreferensUitls.clearUserId(getApplicationContext());
			SharedpreferensUitls.clearShoushipwd(getApplicationContext());
			SharedpreferensUitls.clearUserPwd(getApplicationContext());
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the installed versionCode and type android; handleMsg matches the reply by
	 * TAG_BANBENGENGXIN. When offline, no request is sent and a toast replaces the progress
	 * dialog. A NameNotFoundException for the app's own package is only logged.
	 */
	private void getAppVersion() {
		proDialog = new ProgressDialog(this);
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			int versioncode = packInfo.versionCode;
			
			if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				int way = ConstantTag.TAG_BANBENGENGXIN;
				VolleyParams params=new VolleyParams();
				// A versionCode of 12, for example, is sent as the string "12".
				params.put("versionCode", versioncode+"");
				params.put("type", "android");
				getData(way, "http://www.app-host.example/mobile/app_getAppVersion", "POST", params);
				proDialog.setMessage("正在加载....");
				proDialog.show();
			}else {
				ToastUtil.showToast(getApplicationContext(),
						"没有网络,请联网");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	
/**
 * Called from mHandler after the installer is opened, so versionCode is still the running app's.
 * It sends userId and the versionId that handleMsg saved. handleMsg closes the progress dialog for
 * this reply but parses only TAG_BANBENGENGXIN replies, so the body is not read.
 */
private void recordLoads() {
	    
		proDialog = new ProgressDialog(this);
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			int versioncode = packInfo.versionCode;
			
			if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
				int way = ConstantTag.TAG_BANBENJILU;
				VolleyParams params=new VolleyParams();
				params.put("versionCode", versioncode+"");
				params.put("type", "android");
				params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
				params.put("versionId", SharedpreferensUitls.getApkId(getApplicationContext()));
				getData(way, "http://www.app-host.example/mobile/recordLoads", "POST", params);
				proDialog.setMessage("正在加载....");
				proDialog.show();
			}else {
				ToastUtil.showToast(getApplicationContext(),
						"没有网络,请联网");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			}
		}
	
	private void showShare() {
		// The SDK is initialised on every share tap, before the OnekeyShare sheet is built.
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
		 OnekeyShare oks = new OnekeyShare();
		 oks.disableSSOWhenAuthorize(); 
		oks.setTitle(getString(R.string.share));
	    oks.setTitleUrl("http://app-host.example/");
	    oks.setText("安全、便捷、高收益的互联网金融平台“星河”，收益是银行的10倍，通过手机即可快速理财，中国人保为您的账户安全担保，赶紧点击http://app-host.example/下载");
	    oks.setUrl("http://app-host.example/");
	    oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
	    oks.setComment("星河理财");
	    oks.setSite(getString(R.string.app_name));
	    oks.setSiteUrl("http://app-host.example/");
	    
	    // Only Tencent Weibo gets the longer text; every other platform keeps the text set above.
	    oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (TencentWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText("http://app-host.example/ “星河”是国内领先基于互联网技术的金融信息交易促成平台，以互联网思维深化理财结构开拓投资途径，以线上+线下P2P模式为发展方向，秉持“服务为本、效益为先、安全为上”的服务准则，致力于为个人、中小企业搭建打造一个高效、直接、安全的投融资桥梁，构筑更阳光、安全、便捷的投融资环境");
			      }
			}
		});
	    
	    oks.show(this);
	 }
	
	/**
	 * Back is consumed; other keys go on to the default handling. time starts at 0, so the first
	 * back press always shows the toast.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Counting only events with repeat count 0 keeps a held-down back key from counting as a
		// second press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A press at 10000 ms followed by one at 11500 ms gives 1500, under 2000, so the
			// process is killed; a gap of 2500 ms shows the toast again.
			if (System.currentTimeMillis() - time < 2000) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				ToastUtil.showToast(getApplicationContext(), "再按一次退出");
			}
			// Updated on every back press, so each press that shows the toast starts a new
			// two-second window.
			time = System.currentTimeMillis();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	

	@Override
	public void handleMsg(Message msg) {
	   
		// Every reply closes the progress dialog first, whatever its tag.
		if (proDialog.isShowing()&&proDialog!=null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		int errno;

		/** 版本更新 */
		if (ConstantTag.TAG_BANBENGENGXIN == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				errno = jsonobject.getInt("result");
				if ( errno == 1) {
					JSONObject dataobject = jsonobject
							.getJSONObject("versionInfo");
					// 字段缺失时抛出 JSONException
					dataobject.getString("version");
					// A server path such as /files/a.apk is appended to the fixed host prefix.
					String loadUrl = "http://www.app-host.example"+dataobject.getString("loadUrl");
					// Saved so that mHandler and recordLoads can read the URL and id after this
					// method returns.
					SharedpreferensUitls.saveLoadUrl(getApplicationContext(), loadUrl);
					dataobject.getString("info");
					String versionId = dataobject.getString("versionId");
					SharedpreferensUitls.saveApkId(getApplicationContext(), versionId);
					
					pickDialog = new SelectTwoDialog(this, "发现新版本", new PickDialogListener() {					
						@Override
						public void onRightBtnClick() {
					
						}
						
						@Override
						public void onLeftBtnClick() {
							
						}

						@Override
						public void onListItemLongClick(int position,String string) {  
							
						}

						@Override
						public void onListItemClick(int position, String string) {
							
						}
						
						@Override
						public void onCancel() {
							
						}
					},0);
					pickDialog.show();
					//轮询下载状态
					if (poller != null) {
						poller.interrupt();
					}
					// Runs at most 1000 rounds of about two seconds each, about 33 minutes, unless
					// a flag or an interrupt ends it sooner.
					poller = new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (int i = 0; i < 1000; i++) {
								// Setting i to 1000 still lets this round post its message and
								// sleep; the loop then exits after the increment, so mHandler sees
								// the finished flag once more.
								if (SharedpreferensUitls.getUpdateFinish(getApplicationContext())||SharedpreferensUitls.getIsCancel(getApplicationContext())) {
									i = 1000;   //结束轮询
									// Resets the cancel flag so the next version check starts its
									// poll unflagged.
									SharedpreferensUitls.saveIsCancel(getApplicationContext(), false);
								}
								try {
									// A fresh Message is built each round; what 10 is the only
									// code mHandler acts on.
									Message msg = new Message();
									msg.getData().putInt("i", i);
									msg.what = 10;
									mHandler.sendMessage(msg);
									
									// The sleep sits inside the try, so an interrupt from
									// onDestroy or from a new check ends the thread here. An
									// interrupt that arrives between sleeps makes the next sleep
									// throw at once.
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									// a new check or onDestroy stopped this poller
									return;
								}
							}
						}
							
						 
					});
					poller.start();
					
					
				}else if(errno == 0){
					ToastUtil.showToast(getApplicationContext(), "当前版本为最新版本");
				}		
			}catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "获取数据失败");
                e.printStackTrace();
			}
		}	

	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where startActivity and toasts are called.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {				
				if (SharedpreferensUitls.getIsCancel(getApplicationContext())) {
					SharedpreferensUitls.saveIsCancel(getApplication(), false);	
				}				
				// Nothing happens until the finish flag is set and a download URL is stored;
				// earlier poll messages just pass through.
				if(SharedpreferensUitls.getUpdateFinish(getApplicationContext())&&SharedpreferensUitls.getLoadUrl(getApplicationContext())!=null) {
				String downloadUrl = SharedpreferensUitls.getLoadUrl(getApplicationContext());
				// For a URL ending in /files/a.apk, the name is a.apk; with no slash, index is -1
				// and the whole string is used as the name.
				int index = downloadUrl.lastIndexOf("/");
				String apkName = downloadUrl.substring(index+1);
				String fileName = Environment.getExternalStorageDirectory() +
				          "/amosdownload" +"/"+ apkName;
				        
				      // The check and the installer both use a private copy, so a file replaced in
				      // shared storage after the check is never installed.
				      File apkFile = privateCopy(fileName);
				      // Installation goes ahead only when the private copy exists and its package
				      // name and signatures match the installed app.
				      if (apkFile != null && matchesInstalledSignature(apkFile.getPath())) {
				      Intent intent2 = new Intent(Intent.ACTION_VIEW);
				      intent2.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				      startActivity(intent2);
				      // The finish flag is cleared in both branches, so later poll messages do not
				      // open the installer or the toast again.
				      SharedpreferensUitls.saveUpdateFinish(getApplicationContext(), false);
				      recordLoads();
				      } else {
				      SharedpreferensUitls.saveUpdateFinish(getApplicationContext(), false);
				      ToastUtil.showToast(getApplicationContext(), "安装包校验失败");
				      }
				      
			    }
				
			}
			
		}
	};
	/**
	 * Time of the last back press in milliseconds, read and set by onKeyDown.
	 */
	long time;

	/**
	 * Returns false if the archive cannot be parsed, has no signatures or names another package.
	 * Otherwise it compares the installed and archive signature arrays with Arrays.equals, which
	 * is element by element and order-sensitive. An empty installed array also gives false.
	 */
	private boolean matchesInstalledSignature(String archivePath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] own = installed.signatures;
			return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}



	/**
	 * The PlatformActionListener callbacks are empty, so no share result is acted on here.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}



	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
	}



	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}


}
