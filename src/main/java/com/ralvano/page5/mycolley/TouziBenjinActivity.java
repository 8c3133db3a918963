/*
 * Shows the user's total invested principal and a paged list of investment records, 10 per page,
 * in an XListView with pull-to-refresh and load-more. flag holds the current page: refresh resets
 * it to 1 and replaces the adapter, while load-more increments it and appends rows. If a page
 * cannot be loaded, flag is rolled back. Replies arrive in handleMsg under TAG_TOUZIBENJIN and are
 * parsed by parseTouzibenjin, which also sets the total text.
 */
package com.ralvano.page5.mycolley;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.adapter.TouziRecordAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.TouziRecordBeans;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;
import com.ralvano.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资本金界面
 */
public class TouziBenjinActivity extends BaseActivity implements XListView.IXListViewListener{
	private LinearLayout back;
	private TextView title;
	
	private TextView touzimoneyText;
	private XListView list;
	private ProgressDialog proDialog;
	private TouziRecordAdapter adapter;
	/**
	 * Reassigned to just the newest page on each reply; the adapter holds all the rows that are
	 * shown.
	 */
	private ArrayList<TouziRecordBeans> info = new ArrayList<TouziRecordBeans>();
	private TextView tishiText;
	
	/**
	 * Delays refresh and load-more by 2000 ms; it is created after the first request, which does
	 * not use it.
	 */
	private Handler mHandler;
	 //当前页面
    private int flag=1;

	//刷新时间显示的日期
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Computed once when the activity is built, so the refresh-time label always shows that day,
     * not the time of each refresh.
     */
    Date curDate = new Date(System.currentTimeMillis());
    String dateStr = formatter.format(curDate);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_touzibenjin);
		list =(XListView) findViewById(R.id.touzibenjinList);
		list.setPullLoadEnable(true);
		info =new ArrayList<TouziRecordBeans>();
		init();
		// initdata must come after init because a failed request shows tishiText. The adapter is
		// created only after the request is sent, and the asynchronous reply later relies on it in
		// handleMsg.
		initdata();
		adapter = new TouziRecordAdapter(getApplicationContext(),info);
		list.setAdapter(adapter);
		list.setXListViewListener(this);
		mHandler = new Handler();
		
		list.setDivider(null);
	}

	private void init() {
		tishiText =(TextView) findViewById(R.id.tishiText);
		touzimoneyText =(TextView) findViewById(R.id.touzimoneyText);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("投资本金");
	}
	
	//获取投资记录
	public void getTouziRecordList(){
		if(NetWorkUtil.isNetworkConnected(this)){
			VolleyParams params = new VolleyParams();
			params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("currentPage",flag+"");
			params.put("pageSize",String.valueOf(10) );
			getData(ConstantTag.TAG_TOUZIBENJIN, "http://www.finance-app.example/mobile/app_getInvestMoneyRecord", "POST", params);
			list.setVisibility(View.GONE);
			 proDialog.setMessage("正在加载....");
			 proDialog.show();
		}else{
			tishiText.setVisibility(View.VISIBLE);
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}
	/**
	 * Sends the same request as getTouziRecordList; it differs only in rolling flag back when
	 * offline.
	 */
	public void getLoaddata(){
		if(NetWorkUtil.isNetworkConnected(this)){
			VolleyParams params = new VolleyParams();
			params.put("userId",SharedpreferensUitls.getUserId(getApplicationContext()));
			params.put("currentPage",flag+"");
			params.put("pageSize",String.valueOf(10) );
			getData(ConstantTag.TAG_TOUZIBENJIN, "http://www.finance-app.example/mobile/app_getInvestMoneyRecord", "POST", params);
			list.setVisibility(View.GONE);
			 proDialog.setMessage("正在加载....");
			 proDialog.show();
		}else{
			// 这一页没有加载，页数退回
			flag-=1;
			tishiText.setVisibility(View.VISIBLE);
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}
		
	/**
	 * Builds a fresh dialog on every call, including each refresh, before the request uses it.
	 */
	private void initdata(){
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		info=new ArrayList<TouziRecordBeans>();
		getTouziRecordList();
	};
	private void loaddata(){
		 getLoaddata();
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.backlayout:
			this.finish();
			break;
		}
	}
	
	/**
	 * Called right after a request is sent, not when its reply arrives, so the indicators stop
	 * before the data loads.
	 */
	public void onLoad() {  
        list.stopRefresh();  
        list.stopLoadMore();  
        list.setRefreshTime(dateStr);  
    }  
  
    /**
     * After 2 s this resets to page 1, clears info and refetches; handleMsg then replaces the
     * adapter because flag is 1.
     */
    @Override  
    public void onRefresh() {  
        mHandler.postDelayed(new Runnable() {  
  
            @Override  
            public void run() {  
            	flag = 1;
            	info.clear();
            	initdata();
                adapter.notifyDataSetChanged(); 
                list.setAdapter(adapter);  
                onLoad();  
            }  
        }, 2000);  
    }  
  
    /**
     * After 2 s this moves to the next page, for example from 2 to 3, and handleMsg appends the
     * reply.
     */
    @Override  
    public void onLoadMore() {  
        mHandler.postDelayed(new Runnable() {  
  
            @Override  
            public void run() {  
                flag+=1;
                loaddata();
                adapter.notifyDataSetChanged();  
                onLoad();  
            }  
        }, 2000);  
    }  

	/**
	 * For result 1 this builds one bean per depositsHistory entry and sets the total. For 0 or -1
	 * it toasts return_msg and returns an empty list. On malformed JSON or a missing key it toasts
	 * and returns the beans parsed before the failing entry.
	 */
	public  ArrayList<TouziRecordBeans> parseTouzibenjin(Context context,String json){
		ArrayList<TouziRecordBeans> beans = new ArrayList<TouziRecordBeans>();
		try {
			JSONObject jsonObject =new JSONObject(json);
			int errcode = jsonObject.getInt("result");
			if(1 == errcode){
				String myCountInvest = jsonObject.getString("myCountInvest");
				JSONArray dataArray = jsonObject.getJSONArray("depositsHistory");
				for(int i=0;i<dataArray.length();i++){
					JSONObject jsonObject2 = dataArray.getJSONObject(i);
					String id =jsonObject2.getString("id");
					String touzititle =jsonObject2.getString("name");
					String touzimoney =jsonObject2.getString("investMoney");
					String touzigains =jsonObject2.getString("income");
					String time =jsonObject2.getString("commitTime");
					String percentage =jsonObject2.getString("rate");
					String prostatus =jsonObject2.getString("status");
					TouziRecordBeans bean =new TouziRecordBeans(id,touzititle,touzimoney,touzigains,time,percentage,prostatus);
					beans.add(bean);
				}
				// Set only after every entry parses, so a bad entry leaves the previous total on
				// screen.
				touzimoneyText.setText(myCountInvest);
			}else if(-1 == errcode){
				String returnMsg = jsonObject.getString("return_msg");
				ToastUtil.showToast(context, returnMsg);
			}else if(0 == errcode){
				String returnMsg = jsonObject.getString("return_msg");
				ToastUtil.showToast(context, returnMsg);
			}
		} catch (JSONException e) {
			ToastUtil.showToast(context, "没有数据");
		}
		return beans;
	}
	@Override
	public void handleMsg(Message msg) {
		if(proDialog.isShowing() && proDialog != null){
			proDialog.dismiss();
		}
		// The list is shown again for every reply, whether it is a success or an error.
		list.setVisibility(View.VISIBLE);
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		
		if(ConstantTag.TAG_TOUZIBENJIN==msg.what){
			info = parseTouzibenjin(TouziBenjinActivity.this,json);
			// Page 1 replaces the adapter, so a refresh drops old rows. Later pages append; for
			// example, an empty page 3 sets flag back to 2, so the next load-more asks for page 3
			// again.
			if(1==flag){
				adapter.deleteAll();
				adapter=new TouziRecordAdapter(TouziBenjinActivity.this,info);
				list.setAdapter(adapter);
			}else{
				adapter.addAll(info);
				// 这一页没有取到数据，页数退回，下次加载更多重新请求这一页
				if(info.isEmpty()){
					flag-=1;
				}
			}
			adapter.notifyDataSetChanged();
			
		}
	}
}
