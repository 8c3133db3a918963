/*
 * Shows the 安全保障 screen: on create it requests safety info from the server and fills five text
 * views from the reply. getData sends the request under TAG_ANQUANBAOZHANG, and handleMsg checks
 * that tag before reading fields. The back row finishes the activity.
 */
package com.ralvano.page6.more;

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

public class SoftActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	ProgressDialog proDialog;
	private TextView huidaText;
	private TextView styleText;
	private TextView erwei; //二维审核
	private TextView sanwei;  //三维担保
	private TextView siwei;   //四维担保

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft);
		init();
		// Runs after init because the request shows proDialog, which init creates.
		getData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("安全保障");
		huidaText = (TextView) findViewById(R.id.huidaText);
		styleText = (TextView) findViewById(R.id.styleText);
		erwei = (TextView) findViewById(R.id.textView1);
		sanwei = (TextView) findViewById(R.id.sanweiText);
		siwei = (TextView) findViewById(R.id.siweidanbaoText);
		
		proDialog = new ProgressDialog(this);
		// Not cancelable, so the dialog stays up until handleMsg dismisses it.
		proDialog.setCancelable(false);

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
	
	private void getData(){
		// 判断网络
				if (NetWorkUtil.isNetworkConnected(this)) {
					int way = ConstantTag.TAG_ANQUANBAOZHANG;
					VolleyParams params = new VolleyParams();
					// A GET with empty params; the reply reaches handleMsg tagged
					// TAG_ANQUANBAOZHANG.
					getData(way, "http://www.app-host.example/mobile/app_getSafetyInfo", "GET", params);
					proDialog.setMessage("正在加载....");
					proDialog.show();

				} else {
					// Offline, no request is made and the text views keep their layout text.
					ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
				}
	}

	@Override
	public void handleMsg(Message msg) {
		// Any reply closes the dialog before parsing.
		if (proDialog.isShowing()&&proDialog!=null) {
			proDialog.dismiss();
		}
		String json = msg.getData().getString("json");
		String errno;
		/** 安全保障信息显示 */
		if (ConstantTag.TAG_ANQUANBAOZHANG == msg.what) {
			try {
				JSONObject jsonobject = new JSONObject(json);
				errno = jsonobject.getString("result");
				// Any result other than "1" leaves all five texts as they are.
				if ("1".equals(errno)) {
					// Fields are set in order, so a missing field throws JSONException after the
					// earlier ones are already shown; the exception is only logged.
					huidaText.setText(jsonobject.getString("ydcyInfo"));
					styleText.setText(jsonobject.getString("ywsxInfo"));
					erwei.setText(jsonobject.getString("ewshInfo"));
					sanwei.setText(jsonobject.getString("swdbInfo"));
					siwei.setText(jsonobject.getString("siwdbInfo"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
