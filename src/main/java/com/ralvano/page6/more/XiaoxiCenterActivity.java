/*
 * Message centre. On creation it requests page 1 of the messages for the stored user id, with a
 * page size of 10, under tag TAG_XIAOXI. handleMsg turns the info array into one map per message
 * holding title, content and time, and binds them to the list through a SimpleAdapter. On result
 * "0" it shows return_msg and opens login for result with request code 10. onActivityResult
 * reloads when the result code is 66.
 */
package com.ralvano.page6.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.page2login.LoginActivity;
import com.ralvano.util.SharedpreferensUitls;
import com.ralvano.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class XiaoxiCenterActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private ListView list;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxicenter);
		init();
		getXiaoxiList();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("消息中心");
		list = (ListView) findViewById(R.id.xiaoxi_listView);
	}

	private void getXiaoxiList() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			params.put("userId", SharedpreferensUitls.getUserId(getApplicationContext()));
			// Page 1 with size 10 is the only page this screen asks for; nothing requests later
			// pages.
			params.put("pageSize", String.valueOf(10));
			params.put("currentPage", "1");
			getData(ConstantTag.TAG_XIAOXI,
					"http://www.wealthapp.example/mobile/app_getMsgList", "POST", params);
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// 登录后重新加载
		if (resultCode == 66) {
			getXiaoxiList();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_XIAOXI == msg.what) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String errno = jsonObject.getString("result");
				// An empty info array still counts as success and sets an adapter with no rows.
				if ("1".equals(errno)) {
					JSONArray info = jsonObject.getJSONArray("info");
					// A fresh list and adapter are built on each successful reply, replacing
					// whatever the list showed before.
					ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < info.length(); i++) {
						// Every item needs title, content and time; one missing key throws before
						// setAdapter, so the whole list is dropped and the failure toast is shown.
						JSONObject item = info.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", item.getString("title"));
						map.put("content", item.getString("content"));
						map.put("time", item.getString("time"));
						data.add(map);
					}
					// The from-keys and to-ids pair up by position: title goes to
					// xiaoxi_titleText, content to xiaoxi_contentText and time to xiaoxi_timeText.
					list.setAdapter(new SimpleAdapter(this, data,
							R.layout.activity_xiaoxicenter_item,
							new String[] { "title", "content", "time" },
							new int[] { R.id.xiaoxi_titleText, R.id.xiaoxi_contentText,
									R.id.xiaoxi_timeText }));
				} else if ("0".equals(errno)) {
					ToastUtil.showToast(getApplicationContext(), jsonObject.getString("return_msg"));
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("xiaoxiuisLogin", true);
					startActivityForResult(intent, 10);
				}
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), "获取消息失败");
			}
		}
	}
}
