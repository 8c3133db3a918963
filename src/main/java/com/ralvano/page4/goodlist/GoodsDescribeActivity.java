/*
 * Shows the name and description of one loan item. onCreate builds the views and at once posts a
 * request keyed by the Intent extra gooddescribeid. The reply returns to handleMsg under tag
 * TAG_FENGXIAN. handleMsg fills the two text views when result is "1" and otherwise shows the
 * server's return_msg.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目描述
 */
public class GoodsDescribeActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private TextView nameText;
	private TextView describeText;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdescribe);
		init();
		// Sent after init because handleMsg dismisses proDialog and writes into nameText and
		// describeText, all created in init.
		getDescribe();
	}

	private void init() {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("项目描述");
		nameText = (TextView) findViewById(R.id.describe_nameText);
		describeText = (TextView) findViewById(R.id.describe_infoText);
	}

	private void getDescribe() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			// The id is read straight from the launching Intent each time and is not kept in a
			// field.
			params.put("loanId", getIntent().getStringExtra("gooddescribeid"));
			getData(ConstantTag.TAG_FENGXIAN,
					"https://www.lendingsite.example/mobile/app_getRiskMeasure", "POST", params);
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
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		if (ConstantTag.TAG_FENGXIAN == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				// result is compared as a string, so a JSON number 1 also passes, because
				// getString converts numbers to text.
				if ("1".equals(jsonobject.getString("result"))) {
					JSONObject loanInfo = jsonobject.getJSONObject("loanInfo");
					nameText.setText(loanInfo.getString("name"));
					describeText.setText(loanInfo.getString("infoDescription"));
				} else {
					ToastUtil.showToast(getApplicationContext(), jsonobject.getString("return_msg"));
				}
			} catch (JSONException e) {
				// Also reached when loanInfo, name or infoDescription is absent; the text views
				// then keep their previous content.
				ToastUtil.showToast(getApplicationContext(), "获取数据失败");
			}
		}
	}
}
