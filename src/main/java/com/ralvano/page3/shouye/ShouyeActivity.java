/*
 * Home screen of a lending app: it fetches the featured project, the banner images and a
 * forced-update check, and shows each reply. Each request goes through getData with a ConstantTag
 * value, and handleMsg branches on msg.what against the same tags, closing the shared progress
 * dialog first. The banner reply fills listBanner and then builds a self-advancing ViewPager with
 * dot indicators. An update reply opens a dialog and starts a poller thread; every 2 s the poller
 * posts to mHandler, which installs the downloaded package only if it passes isSignedLikeThisApp.
 */
package com.ralvano.page3.shouye;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.umeng.analytics.MobclickAgent;
import com.ralvano.adapter.LunboAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.ApkVersionBean;
import com.ralvano.bean.BeanGunDongPic;
import com.ralvano.bean.Shouyebean;
import com.ralvano.constant.ConstantTag;
import com.ralvano.listen.PickDialogListener;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.page4.goodlist.GoodListDetailActivity;
import com.ralvano.util.ProgressWheel;
import com.ralvano.util.SelectTwoDialog;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.Timer;
import com.ralvano.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import android.content.pm.Signature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 首页
 */
public class ShouyeActivity extends BaseActivity {
	private TextView rightText;
	private TextView title;
	private TextView WheelText;
	private TextView  titletext;
	private TextView  baifenbiText;
	private TextView  xiangmuqixian;
	private TextView  qigoujine;
	private String  minInvestMoney;
	private ImageView yijinghuankuanImage;
	private ImageView zhengzaihuankuan;
	private ImageView rongziyimanImage;
	private ImageView xiangmuhasexeit;
	private ImageView XinshouBiao;
	private ImageView TuijianBiao;
	private Button WoyaoTouziButton;
	private LinearLayout back;
	/**
	 * Id of the featured project from the last successful home reply; passed to the detail screen
	 * when the invest button is tapped.
	 */
	private String id;
	private String status;
	/**
	 * Raw "ltext" value of the last reply: seconds left when lkey is 4, a percentage when lkey is
	 * 5 (cut to its integer part before the progress animation reads it).
	 */
	private String ltextText;
	/**
	 * Starts as the layout's title text and is replaced by the project name from each successful
	 * reply.
	 */
	private String titlename;
	/**
	 * File name of the update package: everything after the last "/" of the download URL, used by
	 * mHandler to locate the download.
	 */
	private String apkName;
	/**
	 * Shared loading dialog; several methods replace it with a new instance, and handleMsg, the
	 * lifecycle callbacks and the back key dismiss whichever one is current.
	 */
	private ProgressDialog proDialog ;
	private ProgressWheel wheel;
    private LunboAdapter adapter;  
    private ViewPager viewpager;  
    @SuppressWarnings("unused")
	private ImageView dot;
    private LinearLayout viewGroup;
    /**
     * One indicator per banner page, indexed like the adapter's pages; setCurDot assumes the same
     * length.
     */
    private ImageView[] dots;
    private ArrayList<View> imageViews;
    private ApkVersionBean apk ;
    private SelectTwoDialog pickDialog;
    // 强制更新的轮询线程，同一时间只有一个
    private Thread poller;
    /**
     * Delay in milliseconds between automatic banner page changes.
     */
    private int autoChangeTime = 3000 ;
    public  boolean  showDialogUpdataApp = true;
	private ArrayList<Shouyebean> list = new ArrayList<Shouyebean>();;
	//轮播图链接地址 
	public List listBanner = new ArrayList();
	private ArrayList<BeanGunDongPic> beans;
	boolean flag = true;
	//为true时，若应用已处于后台则完全退出
	public static boolean  exitApp = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the requests, because each request method calls show() on the
		// proDialog that init creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye);
		init();
		updateApk();//更新
		getlist();//首页（新项目）
		lunboPic();//轮播图
		// One second after creation, the process is killed only if the static exitApp flag is set
		// and another package's activity is on top.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				boolean result = isApplicationBroughtToBackground(getApplicationContext());
				if(result==true&&exitApp==true){
					android.os.Process.killProcess(android.os.Process.myPid()); 
					System.exit(0);
				}
			}
		}, 1000);
	}

	//友盟统计
	@Override
	protected  void onRestart() {
		// Coming back from another screen reloads the featured project and repeats the update
		// check.
		super.onRestart();
		getlist();
		if(null != proDialog && proDialog.isShowing()){
			proDialog.dismiss();
		}
		updateApk();
	}
	@Override
	public void onResume() {
		  // Analytics session tracking is paired with the onPause call; the update check is
		  // repeated each time the screen comes to the front.
		  MobclickAgent.onResume(this);
		  super.onResume();
			if(null != proDialog && proDialog.isShowing()){
				proDialog.dismiss();
			}
			updateApk();
	}

	@Override
	public void onPause() {
	    // Any open loading dialog is closed before the screen goes to the background, then the
	    // update check runs again.
	    MobclickAgent.onPause(this);
	    super.onPause();
	    if(null != proDialog && proDialog.isShowing()){
			proDialog.dismiss();
		}
		updateApk();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the update poller; its sleep throws InterruptedException, which ends its loop.
		if (poller != null) {
			poller.interrupt();
		}
	}
	/**
	 * 各种findViewById
	 */
	private void init() {  
		// Not cancelable, so the user cannot dismiss the loading dialog while a request is
		// pending.
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		XinshouBiao = (ImageView)findViewById(R.id.XinshouBiao);
		TuijianBiao = (ImageView)findViewById(R.id.TuijianBiao);
	    titletext = (TextView)findViewById(R.id.titletext);
	    baifenbiText = (TextView)findViewById(R.id.baifenbiText);
	    xiangmuqixian = (TextView)findViewById(R.id.xiangmuqixian);
	    WheelText = (TextView)findViewById(R.id.WheelText);
	    WheelText.setTextSize(28);
	    qigoujine =(TextView)findViewById(R.id.qigoujine);
	    // Read before any reply arrives, so the invest button has a title even if the home request
	    // fails.
	    titlename = titletext.getText().toString().trim();
	    WoyaoTouziButton = (Button)findViewById(R.id.WoyaoTouziButton);
	    WoyaoTouziButton.setOnClickListener(this);
	    wheel = (ProgressWheel)findViewById(R.id.progress_bar_one);
	    wheel.setBarColor(Color.rgb(251,180,201));
	    wheel.setCircleColor(Color.rgb(254,118,158));
	    // 360 is a full circle here: updateBarHandler maps percent to degrees by multiplying by
	    // 3.6.
	    wheel.setProgress(360);
	    back = (LinearLayout)findViewById(R.id.backlayout);
	    back.setVisibility(View.INVISIBLE);
	    title = (TextView)findViewById(R.id.TitleText);
	    title.setText("首页 ");
	    rightText = (TextView)findViewById(R.id.rightText);
		yijinghuankuanImage = (ImageView)findViewById(R.id.huankuanedImage);
		zhengzaihuankuan = (ImageView)findViewById(R.id.huankuaning);
		rongziyimanImage = (ImageView)findViewById(R.id.rongzimanImage);
		xiangmuhasexeit = (ImageView)findViewById(R.id.xiangmuhave);
		baifenbiText = (TextView)findViewById(R.id.baifenbiText);
		xiangmuqixian = (TextView)findViewById(R.id.xiangmuqixian);
		qigoujine = (TextView)findViewById(R.id.qigoujine);
		//判断是否有登录
		if(SharedpreferensUitls.getUserId(getApplicationContext()) !=null){
			//已登录
			rightText.setVisibility(View.INVISIBLE);
		}else if(SharedpreferensUitls.getUserId(getApplicationContext()) ==null){
			// A missing user id means not logged in, so the title bar shows a "登录" link that opens
			// the login screen.
			rightText.setVisibility(View.VISIBLE);
			rightText.setOnClickListener(this);
			rightText.setText("登录");
		}
	} 
	 
	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {
    	// With no banner URLs, nothing is bound and no auto-advance is scheduled.
    	adapter = new LunboAdapter(this);
    	if(listBanner.size()!=0){
    	adapter.change(listBanner);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(adapter);  
        viewpager.setOnPageChangeListener(myOnPageChangeListener);  
        initDot();  
        runnable = new Runnable() {  
            @Override  
            public void run() {  
                // Wraps to the first page: with 3 banners, page 2 gives next 3, which is reset to
                // 0.
                int next = viewpager.getCurrentItem() + 1;  
                if (next >= adapter.getCount()) {  
                    next = 0;  
                }  
                viewHandler.sendEmptyMessage(next);  
            }  
        };  
        // Starts the auto-advance cycle; onPageSelected reschedules the runnable each time a page
        // is shown, keeping it going.
        viewHandler.postDelayed(runnable, autoChangeTime);  
    	}
	} 
    	
	/**
	 * 获取链接
	 */
	private void lunboPic() {
		// Requests the banner list; the reply is handled in the TAG_LUNBOTU branch of handleMsg.
		boolean netState = NetWorkUtil.isNetworkConnected(this);
		if (netState) {
		VolleyParams params = new VolleyParams();
		getData(ConstantTag.TAG_LUNBOTU, "http://www.lending-app.example/mobile/app_getBanners", "POST",params);
		proDialog.setMessage("正在加载....");
		proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
		}
	}
	//初始化点加载轮播片   
	private void initDot() {  
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);  
        // Each dot is 20×20 pixels with 4 px side and 3 px top/bottom margins; the first dot
        // starts focused to match page 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);  
        layoutParams.setMargins(4, 3, 4, 3);  
        dots = new ImageView[adapter.getCount()];  
        for (int i = 0; i <adapter.getCount(); i++) {  
            dot = new ImageView(this);  
            dot.setLayoutParams(layoutParams);  
            dots[i] = dot;  
            dots[i].setTag(i);  
            dots[i].setOnClickListener(onClick);  
  
            if (i == 0) {  
                dots[i].setBackgroundResource(R.drawable.dot_focused);  
            } else {  
                dots[i].setBackgroundResource(R.drawable.dot_normal);  
            }  
            viewGroup.addView(dots[i]);  
        }  
    } 
	//设置当前位置
    private void setCurView(int position) {  
        // Indices outside the range are ignored; valid ones come from viewHandler messages and dot
        // taps.
        if (position < 0 || position > adapter.getCount()) {  
            return;  
        }  
  
        viewpager.setCurrentItem(position);
    }  
    //设置当前位置
    private void setCurDot(int position) {  
        // Exactly one dot, the one at position, gets the focused drawable; all others get the
        // normal one.
        for (int i = 0; i < dots.length; i++) {  
            if (position == i) {  
                dots[i].setBackgroundResource(R.drawable.dot_focused);  
            } else {  
                dots[i].setBackgroundResource(R.drawable.dot_normal);  
            }  
        }  
    } 
  
    private Runnable runnable;  
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            // msg.what carries the target page index sent by the auto-advance runnable.
            setCurView(msg.what);  
        }  
    };  
  
    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
  
        }  
  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
  
        }  
  
        @Override  
        public void onPageSelected(int arg0) {  
            setCurDot(arg0);  
            // Any page change, manual or automatic, cancels the pending advance and waits a full
            // autoChangeTime again.
            viewHandler.removeCallbacks(runnable);  
            viewHandler.postDelayed(runnable, autoChangeTime);  
        }  
    };  
  
    View.OnClickListener onClick = new View.OnClickListener() {  
  
        @Override  
        public void onClick(View v) {  
            // Each dot's tag holds its own index, set in initDot, so a tap jumps to that page.
            int position = (Integer) v.getTag();  
            setCurView(position);  
        }  
    }; 
	/**
	 * 跟新版本
	 */  
	@SuppressWarnings("deprecation")
	private void updateApk() {
		// Sends the installed versionCode with type "android" and status "compel"; a reply with
		// result 1 opens the forced-update dialog in handleMsg.
		proDialog = new ProgressDialog(this);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			int versioncode = packInfo.versionCode;
			boolean netState = NetWorkUtil.isNetworkConnected(getApplicationContext());
			if (netState) {
				VolleyParams params = new VolleyParams();
				params.put("versionCode", versioncode+"");
				params.put("type","android");
				params.put("status","compel");
				getData(ConstantTag.TAG_QIANGZHIBANBENGENGXIN, "http://www.lending-app.example/mobile/app_updateApk", "POST",params);
				proDialog.setMessage("正在加载....");
				proDialog.show();
			} else {
				ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 版本更新记录
	 */  
	@SuppressWarnings("deprecation")
	private void recordLoads() {
		// Reports a completed update install; called from mHandler after the install screen is
		// started.
		proDialog = new ProgressDialog(this);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			int versioncode = packInfo.versionCode;
			boolean netState = NetWorkUtil.isNetworkConnected(getApplicationContext());
			if (netState) {
				VolleyParams params = new VolleyParams();
				params.put("versionCode", versioncode+"");
				params.put("type","android");
				// The user id and the versionId saved from the update reply identify who installed
				// which version.
				params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
				params.put("versionId",SharedpreferensUitls.getApkId(getApplicationContext()));
				getData(ConstantTag.TAG_BANBENJILU, "http://www.lending-app.example/mobile/recordLoads", "POST",params);
				proDialog.setMessage("正在加载....");
				proDialog.show();
			} else {
				ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {//登录
		case R.id.rightText://进入 登录界面
			// Only acts when not logged in; the login screen is started for a result so
			// onActivityResult can refresh this screen.
			if(SharedpreferensUitls.getUserId(getApplicationContext()) == null){
					Intent intent = new Intent(ShouyeActivity.this,LoginActivity.class);
					intent.putExtra("zhuyelogin", true);
					startActivityForResult(intent,1);
			}
			break;
		case R.id.WoyaoTouziButton://立即认筹  判断是否在登录   无   进入登录界面    有   跳转到认筹界面
			// Logged-in users go to the project detail screen with the fields from the last home
			// reply; others are sent to login with a toast.
			if(SharedpreferensUitls.getUserId(getApplicationContext()) !=null){
				Intent intent = new Intent(ShouyeActivity.this,GoodListDetailActivity.class);
				 intent.putExtra("shouyetitle", titlename); 
				 intent.putExtra("id", id); 
				 intent.putExtra("minInvestMoney",minInvestMoney);
				 intent.putExtra("qigoujine", qigoujine.getText().toString().trim());
				 intent.putExtra("status", ltextText);
				startActivity(intent);
			}else if(SharedpreferensUitls.getUserId(getApplicationContext()) ==null){
					Intent intent = new Intent(ShouyeActivity.this,LoginActivity.class); 
					ToastUtil.showToast(getApplicationContext(),"您还没有登录,请登录");
					startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the login screen rebinds the views so the login link is hidden, then
		// reloads the project; requestCode is not checked.
		if(resultCode==2){				
			init();
			 getlist();
			 if(null != proDialog && proDialog.isShowing()){
					proDialog.dismiss();
				}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are ignored. Two back presses within 2000 ms kill the process.
		// Back is consumed, so it never finishes this activity normally; other keys go on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			proDialog.dismiss();
			// time starts at 0, so the first back press always shows the toast instead of exiting.
			if (System.currentTimeMillis() - time < 2000) {
				android.os.Process.killProcess(android.os.Process.myPid()); 
				System.exit(0);
			} else {
				ToastUtil.showToast(getApplicationContext(),"再按一次退出");
			}
			time = System.currentTimeMillis();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		
	}
	/**
	 * Time of the last back press in milliseconds, compared against the next press.
	 */
	long time;
	
	
	/**
	 * 接口调用新项目
	 */
	private void getlist() {
		// Requests the featured project; the reply is handled in the TAG_SHOUYE branch of
		// handleMsg.
		boolean netState = NetWorkUtil.isNetworkConnected(this);
		if (netState) {
		VolleyParams params = new VolleyParams();
		getData(ConstantTag.TAG_SHOUYE, "http://www.lending-app.example/mobile/app_getNewSubject", "POST",params);
		proDialog.setMessage("正在加载....");
		proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(),"没有网络,请联网");
		}
	  }
	/**
	 * 判断应用是否已进入后台
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is asked for, so the check looks at the single top activity.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		 if (!tasks.isEmpty()) {
		    	ComponentName topActivity = tasks.get(0).topActivity;
		    	// Another package on top counts as background; an empty task list or this app on
		    	// top returns false.
		    	if (!topActivity.getPackageName().equals(context.getPackageName())) {
		    		return true;
		        }
		    }
		return false;
	}
	
	/**
	 * 校验下载的安装包与当前应用的包名和签名一致
	 */
	@SuppressWarnings("deprecation")
	private boolean isSignedLikeThisApp(String archivePath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		// An unreadable archive, one with no signatures, or one with another package name is
		// refused before any signature comparison.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Set comparison ignores order and duplicates, so the archive must carry the same set
			// of certificates as the installed app.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the installed versionName, or null if the package lookup throws.
	 */
	public String upData(){
		PackageManager packageManager = this.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		String  versionName = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	@SuppressWarnings("unused")
	@Override
	public void handleMsg(Message msg) {
        // Any reply first closes the loading dialog, whichever request it answers.
        if(null != proDialog && proDialog.isShowing()){
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_SHOUYE == msg.what) {//首页
			try {
				JSONObject jsonobject = new JSONObject(json);
				String errno = jsonobject.getString("result");
				// result "1" fills the screen; "-1" and "0" show the server's return_msg; any
				// other value changes nothing.
				if ("1".equals(errno)) {
					JSONObject datajson = jsonobject.getJSONObject("loanInfo");
					id = datajson.getString("id");
					titlename = datajson.getString("name");
					minInvestMoney = datajson.getString("minInvestMoney");
					JSONObject percnet = datajson.getJSONObject("lpercnet");
					int keyText = percnet.getInt("lkey");
					 ltextText = percnet.getString("ltext");
					String deadline = datajson.getString("deadline");
					status = datajson.getString("status");
					String rate = datajson.getString("ratePercent");
					//status 标记 新手标 或 推荐标
					if(status.equals("新手标")){
						// The two badges exclude each other; a status that matches neither leaves
						// both as they were.
						XinshouBiao.setVisibility(View.VISIBLE);
						TuijianBiao.setVisibility(View.GONE);
					}
					if(status.equals("推荐标")){
						TuijianBiao.setVisibility(View.VISIBLE);
						XinshouBiao.setVisibility(View.GONE);
					}
					//int keyText  表示在哪个状态 1为还款中 2为已满 3为已还款 4为倒计时 5为认筹进度
					// 先恢复默认显示，再按本次状态隐藏或显示
					WheelText.setVisibility(View.VISIBLE);
					wheel.setVisibility(View.VISIBLE);
					zhengzaihuankuan.setVisibility(View.GONE);
					rongziyimanImage.setVisibility(View.GONE);
					yijinghuankuanImage.setVisibility(View.GONE);
					// Keys 1 to 3 swap the progress wheel for a status image; keys 4 and 5 keep
					// the wheel shown by the reset above.
					if(keyText==1){
						WheelText.setVisibility(View.GONE);
						wheel.setVisibility(View.GONE);
						zhengzaihuankuan.setVisibility(View.VISIBLE);
					}else
					if(keyText==2){
						WheelText.setVisibility(View.GONE);
						wheel.setVisibility(View.GONE);
						rongziyimanImage.setVisibility(View.VISIBLE);
					}else
					if(keyText==3){
						WheelText.setVisibility(View.GONE);
						wheel.setVisibility(View.GONE);
						yijinghuankuanImage.setVisibility(View.VISIBLE);
					}else
					if(keyText==4){
						// Splits a second count into parts, e.g. "90061" gives 1 day (86400), 1
						// hour (3600), 1 minute (60) and 1 second.
						int day = Integer.parseInt(ltextText)/(60*60*24);//天
						int hour= (Integer.parseInt(ltextText)-day*60*60*24)/(3600) ;//时
						int minute = (Integer.parseInt(ltextText)-day*60*60*24 - hour*3600)/60;//分
						int miao = Integer.parseInt(ltextText)-day*60*60*24 - hour*3600-minute*60;//秒
						// The countdown starts only once; tempThread stays set, so later replies
						// with key 4 start no new one.
						if(tempThread == null){
							tempThread = new  Timer(WheelText , miao , minute ,  hour , day).run();	
						}
					   	WheelText.setClickable(false);
					}else
					if(keyText==5){
						// The label shows the raw value; for the animation "45.6" is then cut to
						// "45", and the animation runs only for a value other than 0.
						WheelText.setText(ltextText+"%");
						if(ltextText.contains(".")){
							int index = ltextText.indexOf(".");
							ltextText = ltextText.substring(0, index);
						}
						if(Integer.parseInt(ltextText)!=0){
							updateBarHandler.post(updateThread);
						}
					}
					titletext.setText(titlename);
					baifenbiText.setText(rate+"%");
					xiangmuqixian.setText(deadline);
					qigoujine.setText(minInvestMoney);
				}else if ("-1".equals(errno)) {
					String errmsg = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(),errmsg);
				} else if ("0".equals(errno)) {
					String errmsg = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(),errmsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		  // Each successful reply appends absolute image URLs to listBanner, then builds the pager
		  // from the whole list.
		  if (ConstantTag.TAG_LUNBOTU == msg.what) {//轮播图
				try {
					JSONObject jsonobject = new JSONObject(json);
					String errno = jsonobject.getString("result");
					if ("1".equals(errno)) {
						JSONArray datajson = jsonobject.getJSONArray("Info");
						for(int i = 0 ; i < datajson.length() ; i++){
							JSONObject o = datajson.getJSONObject(i);
							String url = "http://www.lending-app.example"+o.getString("pic");
							listBanner.add(url);
						}
						// Called only after parsing the whole array; a JSONException in the loop
						// skips building the pager.
						initViewPager();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("banner获取失败");
				}
			}
		  // The update reply parses result as an int, unlike the string comparisons of the other
		  // two branches.
		  if (ConstantTag.TAG_QIANGZHIBANBENGENGXIN == msg.what) {
				try {
					JSONObject jsonobject = new JSONObject(json);
					int errno = jsonobject.getInt("result");
					// While the forced-update dialog is showing, later replies open no second one.
					if (errno == 1 && (pickDialog == null || !pickDialog.isShowing())) {
						 String errmsg = jsonobject.getString("return_msg");
						JSONObject dataobject = jsonobject.getJSONObject("versionInfo");
						final  String version = dataobject.getString("version");
						String loadUrl = "http://www.lending-app.example"+dataobject.getString("loadUrl");
						String versionId = dataobject.getString("versionId");
						SharedpreferensUitls.saveApkId(getApplicationContext(), versionId);
						String info = dataobject.getString("info");
						SharedpreferensUitls.saveLoadUrl(getApplicationContext(), loadUrl);
						// E.g. a URL ending in "/files/app.apk" gives "app.apk".
						apkName = loadUrl.substring(loadUrl.lastIndexOf("/")+1);
							// The dialog's listener methods are all empty, so its own buttons do
							// nothing here.
							pickDialog = new SelectTwoDialog(this,"强制更新",new PickDialogListener() {
								@Override
								public void onRightBtnClick() {}
								@Override
								public void onLeftBtnClick() {}
								@Override
								public void onListItemLongClick(int position,String string) {}
								@Override
								public void onListItemClick(int position,String string) {}
								@Override
								public void onCancel() {}
							},9);
							pickDialog.show();
						// Only one poller may run; interrupting the old one makes its sleep throw
						// and end its loop.
						if (poller != null) {
							poller.interrupt();
						}
						poller = new Thread(new Runnable() {
							@Override
							public void run() {
								// At most 1000 rounds of 2 s each, roughly 33 minutes, unless
								// interrupted.
								for (int i = 0; i < 1000; i++) {
									// When the download has finished or been cancelled, i is set
									// to 1000 so this round still posts one message and then the
									// loop ends; the cancel flag is cleared.
									if(SharedpreferensUitls.getUpdateFinish(getApplicationContext()) == true||SharedpreferensUitls.getIsCancel(getApplicationContext()) == true ){
										i=1000;
										SharedpreferensUitls.saveIsCancel(getApplicationContext(), false);
									}
									try {
										Message msg = new Message();
										msg.getData().putInt("i", i);
										msg.what = 20;
										// mHandler runs on the main thread, so the install check
										// and startActivity happen there, not on the poller.
										mHandler.sendMessage(msg);
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										// a newer offer or onDestroy stopped this poller
										return;
									}
								}
							}

						});
						poller.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * Holds the countdown once started, so only one countdown runs per activity instance.
	 */
	Thread tempThread;
	Handler updateBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Percent to degrees: 50 gives (int)(50×3.6) = 180, half the circle; then the runnable
			// is posted again.
			wheel.setProgress((int)(msg.arg1*3.6));
			WheelText.setText(msg.arg1+"%");
			updateBarHandler.post(updateThread);
		}
	};
	//进度条动画
	Runnable updateThread = new Runnable() {
	    // Step counter kept across runs; each run raises it by one and sleeps 10 ms.
	    int i=0;  
		@Override
		public void run() {
		    i++;
		    Message msg = updateBarHandler.obtainMessage();
		    msg.arg1 = i ;
		    try {
				Thread.sleep(10);            
		    } catch (InterruptedException e) {
				e.printStackTrace();
		     }
		    // A message is sent only while i ≤ target, so with target 3 the steps 1, 2, 3 are
		    // shown, and at run 4 nothing is sent and the chain stops.
		    if(i<(Integer.parseInt(ltextText)+1)){
		    	updateBarHandler.sendMessage(msg);
		    }
		    // At the target step, any queued copy of the runnable is removed.
		    if(i==Integer.parseInt(ltextText)){
				updateBarHandler.removeCallbacks(updateThread);
			}
		 }
	};
	
	
	
	 /**
	  * Handles the poller's messages (what 20) on the main thread.
	  */
	 Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 20){
					// A cancelled download only clears the cancel flag; nothing is installed.
					if (SharedpreferensUitls.getIsCancel(getApplicationContext()) == true) {
						SharedpreferensUitls.saveIsCancel(getApplication(), false);
					}
					if(SharedpreferensUitls.getUpdateFinish(getApplicationContext()) == true){
					// The download is expected in amosdownload on external storage, under the name
					// taken from the update URL.
					String fileName = Environment.getExternalStorageDirectory()+"/amosdownload/"+apkName;
					// The downloaded file is installed only if it carries this app's package name
					// and exactly the same signing certificates. Otherwise it is deleted. Either
					// way the finish flag is cleared, so the next poll does not act on the same
					// download again. The check and the installer both use a private copy, so a
					// file replaced in shared storage after the check is never installed.
					File apkFile = privateCopy(fileName);
					if (apkFile != null && isSignedLikeThisApp(apkFile.getPath())) {
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						startActivity(intent2);
						SharedpreferensUitls.saveUpdateFinish(getApplicationContext(), false);
						recordLoads();//下载成功上传后台
					} else {
						new File(fileName).delete();
						SharedpreferensUitls.saveUpdateFinish(getApplicationContext(), false);
					}
				}
				}
			};
		};

}
