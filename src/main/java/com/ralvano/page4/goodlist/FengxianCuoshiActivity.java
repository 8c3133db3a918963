/*
 * Shows the risk-control details of one loan: a text block and a list of pictures. onCreate runs
 * init to build the views, the progress dialog and an empty adapter, then getData posts the
 * launching Intent's "loanId" extra with tag TAG_FENGXIAN. handleMsg receives the reply in a
 * Message whose bundle holds the body under "json" and whose what is the request tag. It fills the
 * four text views and swaps in a new picture adapter, or clears the texts and shows the server
 * message.
 */
package com.ralvano.page4.goodlist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.adapter.FengxianAdapter;
import com.ralvano.app.BaseActivity;
import com.ralvano.bean.FengxianBean;
import com.ralvano.constant.ConstantTag;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.network.VolleyParams;
import com.ralvano.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品风控措施
 */
public class FengxianCuoshiActivity extends BaseActivity {
	private LinearLayout back;
	private TextView title;
	private ListView Mlist;
	private ProgressDialog proDialog;
	private FengxianAdapter adapter;
	/**
	 * Backs the adapter made in init, so the list is empty until a reply arrives; handleMsg later
	 * installs an adapter over its own list, and this one stays empty.
	 */
	private ArrayList<FengxianBean> info = new ArrayList<FengxianBean>();
	private TextView companyDescription;
	private TextView riskDescription;
	private TextView name;
	private TextView infoDescription;
	private RelativeLayout RL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fengxian);
		init();
		// Must run after init, because it shows proDialog, which init creates.
		getData();
	}

	private void init() {
		back = (LinearLayout) findViewById(R.id.backlayout);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.TitleText);
		title.setText("风控措施");

		companyDescription = (TextView) findViewById(R.id.companyDescription);
		riskDescription = (TextView) findViewById(R.id.riskDescription);
		name = (TextView) findViewById(R.id.name);
		infoDescription = (TextView) findViewById(R.id.infoDescription);

		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);

		RL = (RelativeLayout) findViewById(R.id.RL);
		Mlist = (ListView) findViewById(R.id.pictures);
		adapter = new FengxianAdapter(this, info);
		Mlist.setAdapter(adapter);
		Mlist.setDivider(null);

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

	/**
	 * This no-argument overload builds the request and hands it to the inherited four-argument
	 * getData.
	 */
	private void getData() {
		if (NetWorkUtil.isNetworkConnected(this)) {
			VolleyParams params = new VolleyParams();
			// If the Intent carries no "loanId", getStringExtra returns null and that null is what
			// gets put into the params.
			params.put("loanId", getIntent().getStringExtra("loanId"));
			getData(ConstantTag.TAG_FENGXIAN,
					"https://www.lendingsite.example/mobile/app_getRiskMeasure", "POST", params);
			// The dialog was made non-cancelable in init, so it stays up until handleMsg dismisses
			// it.
			proDialog.setMessage("正在加载....");
			proDialog.show();
		} else {
			ToastUtil.showToast(getApplicationContext(), "没有网络,请联网");
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (proDialog.isShowing() && proDialog != null) {
			proDialog.dismiss();
		}
		Bundle bundle = msg.getData();
		String json = bundle.getString("json");
		// Replies with any other tag only close the dialog.
		if (ConstantTag.TAG_FENGXIAN == msg.what) {
			ArrayList<FengxianBean> beans = new ArrayList<FengxianBean>();
			try {
				JSONObject jsonobject = new JSONObject(json);
				// "result" is read as a string, so the branches compare against "1", "-1" and "0";
				// any other value leaves every view as it was.
				String errno = jsonobject.getString("result");
				if ("1".equals(errno)) {
					// If any of these keys is missing, getString or getJSONArray throws before any
					// view is set, so earlier text stays on screen.
					JSONObject datajson = jsonobject.getJSONObject("loanInfo");

					String companyDescriptionString = datajson
							.getString("companyDescription");
					String riskDescriptionString = datajson
							.getString("riskDescription");
					String nameString = datajson.getString("name");
					String infoDescriptionString = datajson
							.getString("infoDescription");
					JSONArray picUrlTotal = datajson
							.getJSONArray("picUrlTotal");
					// Each entry of picUrlTotal becomes one row; for example, 3 entries with a
					// "picUrl" each give a 3-row list.
					for (int i = 0; i < picUrlTotal.length(); i++) {
						JSONObject data = picUrlTotal.getJSONObject(i);
						String pic = data.getString("picUrl");
						FengxianBean bean=new FengxianBean(pic);
						beans.add(bean);

					}
					// A new adapter over beans replaces the one from init, so the pictures of an
					// earlier reply are dropped rather than kept.
					adapter = new FengxianAdapter(getApplicationContext(),beans);
					Mlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
							
					companyDescription.setText(companyDescriptionString);
					riskDescription.setText(riskDescriptionString);
					name.setText(nameString);
					infoDescription.setText(infoDescriptionString);

				} else if ("-1".equals(errno)) {

					// Results -1 and 0 are handled the same way: the four texts are cleared and
					// "return_msg" is shown as a toast.
					companyDescription.setText("");
					riskDescription.setText("");
					name.setText("");
					infoDescription.setText("");
					String mesg = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), mesg);
				} else if ("0".equals(errno)) {

					companyDescription.setText("");
					riskDescription.setText("");
					name.setText("");
					infoDescription.setText("");
					String mesg = jsonobject.getString("return_msg");
					ToastUtil.showToast(getApplicationContext(), mesg);
				}

			} catch (JSONException e) {
				// A parse failure is only logged; the dialog has already been closed above.
				e.printStackTrace();
			}

		}
	}

}
