/*
 * Tests the product list tab and a project's detail screen, taking expected values from the stub:
 * the list pages ten rows at a time and reloads on a header pull, rows and details show stamps or
 * a wheel by loan state, the detail checks the typed amount against the minimum, the multiple and
 * the remaining amount, and the detail's rows open risk, investor, description and repayment-plan
 * screens. Rows, texts and toasts are polled with the shared wait helpers, since the app answers
 * asynchronously.
 */
package com.ralvano.page4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.bean.Goodlist;
import com.ralvano.main.MainActivity;
import com.ralvano.page4.goodlist.FengxianCuoshiActivity;
import com.ralvano.page4.goodlist.GoodListActivity;
import com.ralvano.page4.goodlist.GoodListDetailActivity;
import com.ralvano.page4.goodlist.GoodsDescribeActivity;
import com.ralvano.page4.goodlist.JKR_HuankuanPlanActivity;
import com.ralvano.page4.goodlist.TouziRenActivity;
import com.ralvano.testutil.ServerCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashSet;
import java.util.concurrent.Callable;

/** The product list and a project's detail with its linked screens. */
public class GoodListActivityTest extends ServerCase {

	/**
	 * Fetches one loan's record straight from the stub for use as the expected value.
	 */
	private static JSONObject loan(String id) throws Exception {
		return post("app_getInvestSubject", "loanId", id).getJSONObject("investInfo");
	}

	/** Opens the detail with the extras a list row gives, and waits for the server's figures. */
	private static GoodListDetailActivity detail(String id) throws Exception {
		JSONObject loan = loan(id);
		// Builds the same four extras a list row puts on its intent, so the detail opens as if
		// tapped.
		GoodListDetailActivity d = open(new Intent(RuntimeEnvironment.getApplication(), GoodListDetailActivity.class)
				.putExtra("title", loan.getString("name")).putExtra("goodlist", id)
				.putExtra("minmoney", loan.getString("minInvestMoney"))
				.putExtra("status", loan.getJSONObject("lpercnet").getString("ltext")));
		// isCastAmount appears once the detail's own request has answered, so later assertions see
		// loaded figures.
		waitText(d.getWindow().getDecorView(), R.id.jineMountText, loan.getString("isCastAmount"));
		return d;
	}

	/**
	 * Taps a view and opens the activity that tap started, for chained navigation.
	 */
	private static <T extends Activity> T follow(Activity from, int id, Class<T> cls) throws Exception {
		click(from, id);
		return open(waitStarted(cls));
	}

	private static void waitRows(final Activity a, final int list, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount includes the one header and one footer XListView adds, so 10 data rows
				// report 12.
				return ((ListView) a.findViewById(list)).getCount() - 2 == rows;
			}
		});
	}

	private static int visible(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static String id(ListView list, int position) {
		// Positions count the header, so position 1 is the first loan.
		return ((Goodlist) list.getItemAtPosition(position)).getId();
	}

	@Test
	public void listPagesRefreshesAndOpensADetail() throws Exception {
		GoodListActivity goods = tab(1);
		ListView list = (ListView) goods.findViewById(R.id.xListView);
		// First page: ten loans, newest first, from id 12 down to id 3.
		waitRows(goods, R.id.xListView, 10);
		assertEquals("12", id(list, 1));
		assertEquals("3", id(list, 10));
		loadMore(goods);
		// The second page adds two rows, ending at id 1.
		waitRows(goods, R.id.xListView, 12);
		assertEquals("1", id(list, 12));
		assertEquals(View.VISIBLE, visible(goods, R.id.xlistview_footer_hint_textview));
		loadMore(goods);
		// A third load-more finds nothing, toasts and hides the footer; the count stays 12 rows
		// plus header and footer.
		waitToast("没有更多项目了");
		assertEquals(View.INVISIBLE, visible(goods, R.id.xlistview_footer_hint_textview));
		assertEquals(14, list.getCount());
		// pulling the header down past its height reloads page 1
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A 400 px move adds 200 px of header, past the 60 dp trigger at the default test density,
		// so release calls onRefresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		// 2 s of looper time lets the refresh request and its reply run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitRows(goods, R.id.xListView, 10);
		// Position 3 is the third loan, id 10, since position 0 is the header.
		list.performItemClick(null, 3, 0);
		Intent detail = waitStarted(GoodListDetailActivity.class);
		JSONObject loan = loan("10");
		assertEquals(loan.getString("name"), detail.getStringExtra("title"));
		assertEquals("10", detail.getStringExtra("goodlist"));
		assertEquals(loan.getString("minInvestMoney"), detail.getStringExtra("minmoney"));
		assertEquals(loan.getJSONObject("lpercnet").getString("ltext"), detail.getStringExtra("status"));
	}

	@Test
	public void listShowsEachLoanOnceAfterADetail() throws Exception {
		// Built through the controller so the main activity can be paused and resumed, as when
		// coming back from a detail.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().getTabHost().setCurrentTab(1);
		GoodListActivity goods = (GoodListActivity) main.get().getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) goods.findViewById(R.id.xListView);
		waitRows(goods, R.id.xListView, 10);
		loadMore(goods);
		waitRows(goods, R.id.xListView, 12);
		list.performItemClick(null, 12, 0);
		waitStarted(GoodListDetailActivity.class);
		// Coming back from the detail must not append the loaded pages again; every shown id must
		// be distinct.
		main.pause().stop().restart().resume();
		// Lets requests started by resume answer before the ids are read.
		waitReplies();
		HashSet<String> ids = new HashSet<String>();
		// Skips the header at 0 and the footer at count − 1.
		for (int i = 1; i < list.getCount() - 1; i++) {
			ids.add(id(list, i));
		}
		assertEquals(list.getCount() - 2, ids.size());
	}

	@Test
	public void rowsShowTheStateOfTheirLoan() throws Exception {
		GoodListActivity goods = tab(1);
		ListView list = (ListView) goods.findViewById(R.id.xListView);
		waitRows(goods, R.id.xListView, 10);
		loadMore(goods);
		waitRows(goods, R.id.xListView, 12);
		View[] rows = new View[13];
		for (int i = 1; i <= 12; i++) {
			// Rows are built straight from the wrapped adapter, whose positions have no header
			// offset, hence i − 1.
			rows[i] = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i - 1, null, list);
		}
		JSONObject newest = loan("12");
		assertEquals(newest.getString("name"), text(rows[1], R.id.goodlist_title));
		// The minimum is formatted with two decimals.
		assertEquals("起投金额：100.00元", text(rows[1], R.id.goodlist_money));
		assertEquals(newest.getJSONObject("lpercnet").getString("ltext") + "%", text(rows[1], R.id.goodlist_wheeltext));
		// Row 2 shows a countdown under a day instead of a percent.
		assertTrue(text(rows[2], R.id.goodlist_wheeltext).matches("0天0时\\d+分\\d+秒"));
		// loan 12 新手标, 11 推荐标; 7 full, 5 repaying, 1 repaid: a stamp and no wheel
		assertEquals(View.VISIBLE, rows[1].findViewById(R.id.biaoImage).getVisibility());
		assertEquals(View.GONE, rows[1].findViewById(R.id.tuijianbiaoUImage).getVisibility());
		assertEquals(View.VISIBLE, rows[2].findViewById(R.id.tuijianbiaoUImage).getVisibility());
		assertEquals(View.GONE, rows[2].findViewById(R.id.biaoImage).getVisibility());
		int[] stamps = {R.id.goodlist_yiman, R.id.goodlist_huankuaning, R.id.goodlist_huankuaned};
		// Pairs of row and stamp index, -1 meaning no stamp and a visible wheel; row 6 holds loan
		// 7, row 8 loan 5, row 12 loan 1.
		int[][] stamped = {{1, -1}, {2, -1}, {6, 0}, {8, 1}, {12, 2}};
		for (int[] s : stamped) {
			for (int k = 0; k < 3; k++) {
				assertEquals(k == s[1] ? View.VISIBLE : View.GONE, rows[s[0]].findViewById(stamps[k]).getVisibility());
			}
			assertEquals(s[1] < 0 ? View.VISIBLE : View.GONE, rows[s[0]].findViewById(R.id.progress_bar).getVisibility());
		}
	}

	@Test
	public void detailShowsTheFiguresAndChecksTheAmount() throws Exception {
		JSONObject loan = loan("10");
		GoodListDetailActivity d = detail("10");
		assertEquals(loan.getString("name"), text(d, R.id.TitleText));
		assertEquals(loan.getString("ratePercent") + "%", text(d, R.id.baifenbiText));
		assertEquals(loan.getString("deadline"), text(d, R.id.xiangmuqixianText));
		// The detail appends 元 to the minimum, unlike the raw server value.
		assertEquals(loan.getString("minInvestMoney") + "元", text(d, R.id.StartJineText));
		assertEquals(loan.getString("loanMoney"), text(d, R.id.rongziText));
		assertEquals(loan.getString("payType"), text(d, R.id.huankuanText));
		assertEquals(loan.getString("commitTime"), text(d, R.id.StarttimeText));
		assertEquals(loan.getJSONObject("lpercnet").getString("ltext") + "%", text(d, R.id.wheelText));
		type(d, R.id.moneyEdit, "50");
		waitToast("最低投资100.0元");
		// Below the minimum the invest button is hidden.
		assertEquals(View.GONE, visible(d, R.id.touziButton));
		// Ten above the remaining amount, kept exact with BigDecimal.
		type(d, R.id.moneyEdit, new BigDecimal(loan.getString("isCastAmount")).add(BigDecimal.TEN).toPlainString());
		waitToast("对不起,您已超过项目剩余可投金额");
		type(d, R.id.moneyEdit, "150");
		// 150 passes the minimum and the limit, so the expected return comes from the stub's own
		// calculation.
		waitText(d.getWindow().getDecorView(), R.id.shouyiMoneyText,
				post("app_calculateInterest", "loanId", "10", "money", "150").getString("expectedReturn") + "元");
		assertEquals(View.GONE, visible(d, R.id.ImtouziButton));
		click(d, R.id.touziButton);
		// The multiple-of-100 rule is only checked on tapping invest: 150 fails.
		waitToast("投资的金额必须为100.0的倍数");
		type(d, R.id.moneyEdit, "");
		// Clearing the field resets the return to 0.00元 and shows ImtouziButton again.
		assertEquals("0.00元", text(d, R.id.shouyiMoneyText));
		assertEquals(View.VISIBLE, visible(d, R.id.ImtouziButton));
	}

	@Test
	public void detailShowsTheLoanState() throws Exception {
		// loan 1 repaid, 3 repaying, 6 full: its stamp only; 8 countdown: the wheel and the time left
		int[] stamps = {R.id.detailhuankuan, R.id.huankuaningImage, R.id.rongziImage, R.id.chengliImage};
		int[] loans = {1, 3, 6, 8};
		for (int i = 0; i < 4; i++) {
			GoodListDetailActivity d = detail(String.valueOf(loans[i]));
			for (int k = 0; k < 4; k++) {
				// Loan i shows stamp k == i for the first three; loan 8 shows no stamp.
				assertEquals(k == i && i < 3 ? View.VISIBLE : View.INVISIBLE, visible(d, stamps[k]));
			}
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, visible(d, R.id.progress_bar_threes));
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, visible(d, R.id.wheelText));
			// None of these loans takes new money, so the amount field is disabled.
			assertEquals(false, d.findViewById(R.id.moneyEdit).isEnabled());
		}
		final TextView wheel = (TextView) detail("8").findViewById(R.id.wheelText);
		waitFor("countdown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return wheel.getText().toString().matches("2天[23]时\\d+分\\d+秒");
			}
		});
		// Loan 10 is still open, so its amount field is enabled.
		assertTrue(detail("10").findViewById(R.id.moneyEdit).isEnabled());
	}

	@Test
	public void detailLinksOpenRiskInvestorsDescriptionAndPlan() throws Exception {
		String user = newPayingUser("2000");
		// Eleven investments into loan 9 push its investor list past one page of ten.
		for (int i = 0; i < 11; i++) {
			post("app_makeInvestment", "loanId", "9", "cuntMoney", "100", "userId", user, "cashPassword", "123456");
		}
		JSONObject risk = post("app_getRiskMeasure", "loanId", "9").getJSONObject("loanInfo");
		GoodListDetailActivity d = detail("9");
		FengxianCuoshiActivity f = follow(d, R.id.fengxianlayout, FengxianCuoshiActivity.class);
		waitText(f.getWindow().getDecorView(), R.id.name, risk.getString("name"));
		assertEquals(risk.getString("companyDescription"), text(f, R.id.companyDescription));
		assertEquals(risk.getString("riskDescription"), text(f, R.id.riskDescription));
		assertEquals(risk.getString("infoDescription"), text(f, R.id.infoDescription));
		// The risk screen lists two pictures.
		assertEquals(2, ((ListView) f.findViewById(R.id.pictures)).getAdapter().getCount());
		// investors: 10 a page, the newest first
		int investors = post("app_getInvestmentNum", "loanId", "9", "pageSize", "100", "currentPage", "1")
				.getJSONArray("info").length();
		TouziRenActivity people = follow(d, R.id.touzipeoplealayout, TouziRenActivity.class);
		waitRows(people, R.id.TouzirenList, 10);
		loadMore(people);
		// The second page holds at most ten more.
		waitRows(people, R.id.TouzirenList, Math.min(20, investors));
		ListView rows = (ListView) people.findViewById(R.id.TouzirenList);
		// The row at position 1 shows one of the 100 investments, formatted with two decimals.
		assertEquals("100.00元", text(rows.getAdapter().getView(1, null, rows), R.id.touziren_money));
		GoodsDescribeActivity describe = follow(d, R.id.xiangmuDetaillayout, GoodsDescribeActivity.class);
		waitText(describe.getWindow().getDecorView(), R.id.describe_infoText, risk.getString("infoDescription"));
		// the borrower's plan of a 12-month loan: 10 rows, then 2, then the end
		JSONObject five = loan("5");
		JKR_HuankuanPlanActivity plan = follow(detail("5"), R.id.huankuanPlanlayout, JKR_HuankuanPlanActivity.class);
		assertEquals(five.getString("payType"), text(plan, R.id.titlecontent));
		assertEquals(five.getString("commitTime"), text(plan, R.id.timestart));
		waitRows(plan, R.id.jiekuanren_huankuanplanlist, 10);
		loadMore(plan);
		waitRows(plan, R.id.jiekuanren_huankuanplanlist, 12);
		loadMore(plan);
		// A third request toasts that all data is loaded and hides the footer.
		waitToast("数据已全部加载完毕");
		// INVISIBLE, not GONE, so the footer keeps its space.
		assertEquals(View.INVISIBLE, visible(plan, R.id.xlistview_footer_hint_textview));
	}
}
