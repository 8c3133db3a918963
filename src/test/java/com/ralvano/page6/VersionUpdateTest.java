package com.ralvano.page6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.main.MainActivity;
import com.ralvano.testutil.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class VersionUpdateTest extends ServerCase {

	@Test
	public void newerVersionIsDownloadedAndRejectedBySignatureCheck() throws Exception {
		click(tab(3), R.id.versionupdatelayout);
		waitDialog("发现新版本").findViewById(R.id.okText).performClick();
		waitToast("安装包校验失败");
		File apk = new File(Environment.getExternalStorageDirectory(), "amosdownload/app_v2.apk");
		assertEquals("placeholder package /upload/app_v2.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertNotEquals("application/vnd.android.package-archive", started.getType());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNotEquals("强制更新", title(d));
		}
	}

	@Test
	public void cancelStopsThePolling() throws Exception {
		final Set<Thread> before = pollers();
		click(tab(3), R.id.versionupdatelayout);
		Dialog found = waitDialog("发现新版本");
		waitFor("poller", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !before.containsAll(pollers());
			}
		});
		Set<Thread> started = pollers();
		started.removeAll(before);
		found.findViewById(R.id.cancerText).performClick();
		Thread poller = started.iterator().next();
		poller.join(5000);
		assertFalse(poller.isAlive());
	}

	@Test
	public void newestVersionIsReported() throws Exception {
		server.setVersion(1, false);
		try {
			click(tab(3), R.id.versionupdatelayout);
			waitToast("当前版本为最新版本");
		} finally {
			server.setVersion(2, false);
		}
	}

	@Test
	public void homeTabForcesAVersionMarkedForced() throws Exception {
		server.setVersion(3, true);
		try {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			Dialog forced = waitDialog("强制更新");
			assertEquals(View.GONE, forced.findViewById(R.id.cancerText).getVisibility());
			assertFalse(shadowOf(forced).isCancelable());
			// launch and a pause and resume offer the update once
			main.pause().resume();
			waitReplies();
			int shown = 0;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				shown += d.isShowing() && "强制更新".equals(title(d)) ? 1 : 0;
			}
			assertEquals(1, shown);
		} finally {
			server.setVersion(2, false);
		}
	}

	private static String title(Dialog d) {
		View t = d == null ? null : d.findViewById(R.id.titltcontent);
		return t == null ? null : ((TextView) t).getText().toString();
	}

	/** Live threads running MoreActivity's version poller. */
	private static Set<Thread> pollers() {
		Set<Thread> found = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith("com.ralvano.page6.more.MoreActivity$")) {
					found.add(t);
				}
			}
		}
		return found;
	}
}
