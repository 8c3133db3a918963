/*
 * Turns a product-list reply into Goodlist objects, each carrying a lpercnet built from its nested
 * object; a reply that does not report success shows its return_msg as a toast instead.
 */
package com.ralvano.util;

import android.content.Context;

import com.ralvano.bean.Goodlist;
import com.ralvano.bean.lpercnet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析
 */
public class JsonUtil {

	/**
	 * 解析 app_getLoanList 的产品列表; 没有数据时提示 return_msg, 返回空列表
	 */
	public static ArrayList<Goodlist> parseGoodList(Context context, String json) {
		ArrayList<Goodlist> list = new ArrayList<Goodlist>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String errno = jsonObject.getString("result");
			// getString also turns a numeric 1 into "1", so both forms count as success.
			if ("1".equals(errno)) {
				JSONArray dataArray = jsonObject.getJSONArray("info");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject data = dataArray.getJSONObject(i);
					JSONObject percnet = data.getJSONObject("lpercnet");
					lpercnet per = new lpercnet(percnet.getString("lkey"),
							percnet.getString("ltext"));
					Goodlist good = new Goodlist(data.getString("id"),
							data.getString("name"),
							data.getString("ratePercent"),
							data.getString("deadline"),
							data.getString("minInvestMoney"),
							data.getString("status"), per);
					list.add(good);
				}
			} else {
				ToastUtil.showToast(context, jsonObject.getString("return_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
