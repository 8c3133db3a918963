package com.ralvano.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.ydcy.R;
import com.ralvano.main.MainActivity;
import com.ralvano.network.NetWorkUtil;
import com.ralvano.util.PwdForRASUtil;
import com.ralvano.util.SharedpreferensUitls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Shared by the tests: the server's replacement on port 0, log-in, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
	protected static ApiServer server;
	private static int phones = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		System.setProperty("server", "http://127.0.0.1:" + server.port());
	}

	/** Replies still on their way belong to this test's activities: drop them. */
	@After
	public void dropReplies() {
		RequestQueue queue = NetWorkUtil.getRequestQueue(RuntimeEnvironment.getApplication());
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/** Posts form fields (name, value, ...) straight to the server; returns the reply. */
	protected static JSONObject post(String name, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/mobile/" + name).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(reply);
	}

	/** A new registered user (password abc123); returns the phone. */
	protected static String newUser() throws Exception {
		String phone = String.format("1370000%04d", ++phones);
		post("app_sendPhoneCode", "j_mobileNumber", phone, "userId", "", "codeString", "register");
		post("app_register", "phoneNum", phone, "password", PwdForRASUtil.getinfoToString("abc123"),
				"j_code", server.code(phone), "recommendPhone", "");
		return phone;
	}

	/** Logs in on the server and saves what LoginActivity saves; returns the user id. */
	protected static String logIn(String phone) throws Exception {
		String data = PwdForRASUtil.getinfoToString(
				"{\"j_username\":\"" + phone + "\",\"j_password\":\"abc123\"}");
		String id = post("app_login", "dataAES", data).getString("id");
		SharedpreferensUitls.saveUserId(RuntimeEnvironment.getApplication(), id);
		SharedpreferensUitls.saveUserNumberPhone(RuntimeEnvironment.getApplication(), phone);
		return id;
	}

	/** A new user with real name, pay password 123456, a bound card and a balance, logged in. */
	protected static String newPayingUser(String balance) throws Exception {
		String id = logIn(newUser());
		post("app_verifyCardByID5", "userId", id, "realName", "李四", "idCard", "440304199003070018");
		post("app_setPayPwdByPhone", "userId", id, "cashPassword", "123456", "confirmPwd", "123456");
		post("app_bindBankCard", "userId", id, "bankName", "中国工商银行", "bankNo", "ICBC",
				"cardNo", "6217001234567890122", "phoneNum", "13700000000");
		if (balance != null) {
			String rechargeId = post("app_getOrderId", "userId", id, "bankNo", "ICBC", "cardNo",
					"6217001234567890122", "phoneNum", "13700000000", "amount", balance)
					.getString("rechargeId");
			post("app_saveRecharge", "userId", id, "rechargeId", rechargeId);
		}
		return id;
	}

	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until the latest toast is the given text. */
	protected static void waitToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the view's text is the given text. */
	protected static void waitText(final View root, final int id, final String text) throws Exception {
		waitFor("text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	/** Waits until the activity is finishing. */
	protected static void waitFinished(final Activity activity) throws Exception {
		waitFor("finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits for a showing dialog with the given title; returns it. */
	protected static Dialog waitDialog(final String title) throws Exception {
		final Dialog[] found = new Dialog[1];
		waitFor("dialog " + title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					TextView t = (TextView) d.findViewById(R.id.titltcontent);
					if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
						found[0] = d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Waits until every request sent so far has been answered and its reply handled. */
	protected static void waitReplies() throws Exception {
		waitFor("replies", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				final int[] open = {0};
				NetWorkUtil.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(
						new RequestQueue.RequestFilter() {
							@Override
							public boolean apply(Request<?> request) {
								open[0]++;
								return false;
							}
						});
				return open[0] == 0;
			}
		});
	}

	/** Waits until the next started activity is of the given class; returns its intent. */
	protected static Intent waitStarted(final Class<?> cls) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				while (next != null && (next.getComponent() == null
						|| !next.getComponent().getClassName().equals(cls.getName()))) {
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
				started[0] = next;
				return next != null;
			}
		});
		return started[0];
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls))
				.setup().get();
	}

	/** Starts the launcher and shows the given tab; returns the tab's activity. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T tab(int index) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(index);
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the list's footer and lets its delayed load more run. */
	protected static void loadMore(Activity activity) {
		click(activity, R.id.xlistview_footer_hint_textview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
