/*
 * Checks the wealth tab and the record, history, referral and points screens it opens, against
 * figures built on the test server by investor. Lists are counted with waitRows, which leaves out
 * one header row and one footer row. Paging is driven by loadMore and pullDown. The 11-investment
 * tests show a first page of 10 rows, and the paging expectations depend on that page size.
 */
package com.ralvano.page5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.ydcy.R;
import com.ralvano.page5.mycolley.ChongzhiActivity;
import com.ralvano.page5.mycolley.HetongActivity;
import com.ralvano.page5.mycolley.HistoryActivity;
import com.ralvano.page5.mycolley.MyColleyActivity;
import com.ralvano.page5.mycolley.TZR_HuankuanPlanActivity;
import com.ralvano.page5.mycolley.TixianActivity;
import com.ralvano.page5.mycolley.TouziBenjinActivity;
import com.ralvano.page5.mycolley.YuanfenActivity;
import com.ralvano.page5.mycolley.ZhanghuCenterActivity;
import com.ralvano.page6.more.JifenduihuaActivity;
import com.ralvano.page6.more.XiaoxiCenterActivity;
import com.ralvano.testutil.ServerCase;
import com.ralvano.util.SharedpreferensUitls;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MyColleyActivityTest extends ServerCase {

	@Test
	public void wealthShowsTheServerFigures() throws Exception {
		// 1200 recharged and 100 invested once: total 1200.00, available 1100.00, principal
		// 100.00, points 1分.
		investor(1);
		MyColleyActivity wealth = tab(2);
		waitText(wealth.getWindow().getDecorView(), R.id.TitleText, "李四");
		assertEquals("1200.00", text(wealth, R.id.allzhanghuText));
		assertEquals("5.50", text(wealth, R.id.allshouyiText));
		assertEquals("1100.00", text(wealth, R.id.keyongyueText));
		assertEquals("100.00", text(wealth, R.id.touzibenjinText));
		assertEquals("0.00", text(wealth, R.id.yuanfenText));
		assertEquals("1分", text(wealth, R.id.jifenText));
		// The message mark shows on first open.
		waitShown(wealth.findViewById(R.id.xiaoxiImage));
		// every message has been listed (read) now: the mark stays hidden
		waitReplies();
		wealth = tab(2);
		// Waiting again after reopening lets the message reply arrive before the mark's visibility
		// is read.
		waitReplies();
		assertEquals(View.INVISIBLE, wealth.findViewById(R.id.xiaoxiImage).getVisibility());
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		logIn(newUser());
		MyColleyActivity wealth = tab(2);
		waitShown(wealth.findViewById(R.id.xiaoxiImage));
		// rows and screens are parallel arrays: the row at each index must start the screen at the
		// same index, so the two are edited together. HistoryActivity and TouziBenjinActivity are
		// each reached from two rows.
		int[] rows = {R.id.chongzhilayout, R.id.tixianlayout, R.id.zijinlayout, R.id.touzibenjinlayout,
				R.id.yuanfenshouyilayout, R.id.touzirecordlayout, R.id.myjinfenlayout, R.id.TitleText,
				R.id.backText, R.id.xiaoxiImage};
		Class<?>[] screens = {ChongzhiActivity.class, TixianActivity.class, HistoryActivity.class,
				TouziBenjinActivity.class, HistoryActivity.class, TouziBenjinActivity.class,
				JifenduihuaActivity.class, ZhanghuCenterActivity.class, YuanfenActivity.class,
				XiaoxiCenterActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(wealth, rows[i]);
			waitStarted(screens[i]);
		}
	}

	@Test
	public void investmentRecordsPageAndOpenPlanAndContract() throws Exception {
		investor(11);
		click(tab(2), R.id.touzirecordlayout);
		TouziBenjinActivity records = open(waitStarted(TouziBenjinActivity.class));
		ListView list = (ListView) records.findViewById(R.id.touzibenjinList);
		// With 11 investments, the first page holds 10 and loading more adds the 11th. The total
		// shown is 11 × 100 = 1100.00.
		waitRows(list, 10);
		assertEquals("1100.00", text(records, R.id.touzimoneyText));
		loadMore(records);
		waitRows(list, 11);
		// Adapter position 1 is the first data row after the header. The row is built from the
		// adapter so its buttons can be clicked directly.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.touzirecord_huankuanplan).performClick();
		TZR_HuankuanPlanActivity plan = open(waitStarted(TZR_HuankuanPlanActivity.class));
		waitRows((ListView) plan.findViewById(R.id.huankuanplanList), 6);
		assertEquals("按月付息，到期还本", text(plan, R.id.titlecontent));
		row.findViewById(R.id.touzirecord_hetong).performClick();
		Activity contract = open(waitStarted(HetongActivity.class));
		assertEquals("星河稳盈A009", text(contract, R.id.TitleText));
	}

	@Test
	public void loadMorePastTheEndThenAgainShowsNewRows() throws Exception {
		String id = investor(9);
		TouziBenjinActivity records = open(TouziBenjinActivity.class);
		HistoryActivity history = open(HistoryActivity.class);
		ListView recordList = (ListView) records.findViewById(R.id.touzibenjinList);
		ListView historyList = (ListView) history.findViewById(R.id.historyListView);
		waitRows(recordList, 9);
		waitRows(historyList, 10);
		loadMore(records);
		loadMore(history);
		// Both lists have already asked for a page past their data before new rows exist, so the
		// next load must still fetch.
		waitReplies();
		for (int i = 0; i < 2; i++) {
			post("app_makeInvestment", "loanId", "9", "cuntMoney", "100", "userId", id, "cashPassword", "123456");
		}
		// With 10-row pages, records go from 9 to 10: 11 now exist, and the second page holds only
		// the 11th. History goes from 10 to 12, since its second page now holds the 2 new entries.
		loadMore(records);
		loadMore(history);
		waitRows(recordList, 10);
		waitRows(historyList, 12);
	}

	@Test
	public void moneyHistoryShowsTotalAndPages() throws Exception {
		investor(11);
		click(tab(2), R.id.zijinlayout);
		HistoryActivity history = open(waitStarted(HistoryActivity.class));
		ListView list = (ListView) history.findViewById(R.id.historyListView);
		waitRows(list, 10);
		assertEquals("100.00", text(history, R.id.zongeText));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("投资-星河稳盈A009", text(row, R.id.history_name));
		// Position 1 is an investment in the titled loan, shown as -100.00.
		assertEquals("-100.00", text(row, R.id.history_money));
		loadMore(history);
		waitRows(list, 12);
		loadMore(history);
		// A third load finds nothing more, says so in a toast and leaves 12 rows.
		waitToast("数据已全部加载完毕");
		assertEquals(12, list.getAdapter().getCount() - 2);
		// pulling down reloads the first page
		pullDown(list);
		waitRows(list, 10);
	}

	@Test
	public void referralAndPointsPages() throws Exception {
		investor(1);
		String phone = SharedpreferensUitls.getUserNumberPhone(RuntimeEnvironment.getApplication());
		MyColleyActivity wealth = tab(2);
		click(wealth, R.id.backText);
		Activity referral = open(waitStarted(YuanfenActivity.class));
		assertEquals(phone, text(referral, R.id.yuanfen_telText));
		click(wealth, R.id.myjinfenlayout);
		Activity points = open(waitStarted(JifenduihuaActivity.class));
		waitText(points.getWindow().getDecorView(), R.id.jifen_numText, "1分");
	}

	/** A paying user with 1200 元 who then invests 100 元 in loan 9 the given number of times. */
	private static String investor(int investments) throws Exception {
		// Each investment is posted straight to the server with the pay password, bypassing the
		// screens.
		String id = newPayingUser("1200");
		for (int i = 0; i < investments; i++) {
			post("app_makeInvestment", "loanId", "9", "cuntMoney", "100", "userId", id, "cashPassword", "123456");
		}
		return id;
	}

	private static void pullDown(ListView list) {
		// A synthetic drag at x 10: down at y 0, moved to y 600, then released.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		// Advances the main looper by 2000 ms, so delayed work from the release runs before the
		// caller starts waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/** Waits until the list (one header, one footer) holds the given number of rows. */
	private static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may not be set until the first reply arrives. The 2 subtracted rows
				// are the header and the footer.
				return list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows;
			}
		});
	}

	private static void waitShown(final View view) throws Exception {
		waitFor("view shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}
}
