/*
 * Drives four finance screens against the sample enterprise. enterprise(name) gives the signed-in
 * user a group of that name and returns its id, and pick() sets a date through each screen's own
 * dialog. The screens' lists, texts and loaded pages are then compared with fixed figures from the
 * sample books. A picked day before the 10th moves the shown period back one month, so both sample
 * months are reached from dates on either side of them.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.evdedor.qdd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 报表查询, 往来账款, 统计分析 and 服务查询 on the sample enterprise of stubs/server/finance.txt, whose
 * books are for 2026-01 and 2026-02: the screens start on this month (which has none) and reach
 * those months through their own date dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	static final String SAMPLE = "测试企业";

	@Before
	public void setUp() {
		server();
		user(mobile(), "会计小李");
	}

	/** Opens the screen's date dialog, picks the day (month 1 to 12) and confirms. */
	private static void pick(Activity screen, int opener, int year, int month, int day) {
		click(screen, opener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		dialog.findViewById(R.id.btn_OK).performClick();
	}

	/** 服务总次数, then 税务稽查, 代理记账, 纳税申报 and 所得税汇算. */
	private static String counts(Activity screen) {
		// Joining the five counts with spaces lets a single string compare check them all, for
		// example "19次 1次 3次 14次 1次".
		return text(screen, R.id.tv_total) + " " + text(screen, R.id.tv_shuiwu) + " " + text(screen, R.id.tv_jizhang)
				+ " " + text(screen, R.id.tv_nashui) + " " + text(screen, R.id.tv_suodeshui);
	}

	private static String row(ListView list, int position) {
		// Builds the row straight from the adapter with no recycled view, so rows can be read
		// whether or not they are laid out.
		return texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void reportQueryListsEachReportOfThePickedMonthOrWarnsAndMarksItViewed() {
		String group = enterprise(SAMPLE);
		ReportQueryActivity screen = start(ReportQueryActivity.class);
		View warning = screen.findViewById(R.id.rl_waring);
		ListView list = screen.findViewById(R.id.lv_list);
		waitFor(() -> warning.getVisibility() == View.VISIBLE);
		assertEquals(SAMPLE, text(screen, R.id.tv_title));
		int[] tabs = { R.id.ll_report1, R.id.ll_report2, R.id.ll_report3, R.id.ll_report4 };
		// Row counts for 2026-01, one per tab: 12, 8, 6 and 4 reports.
		int[] sizes = { 12, 8, 6, 4 };
		String[] first = { "货币资金 | 186400.00 |", "营业收入 | 80000.00 |", "经营活动现金流入 | 76000.00 |",
				"实收资本 | 300000.00 |" };
		pick(screen, R.id.ll_time, 2026, 1, 15);
		// 15 January is after the 10th, so January itself is shown.
		assertEquals("2026-01", text(screen, R.id.tv_time));
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals(first[0], row(list, 0));
		// The tabs are walked from 4 down to 1, so every click changes the tab, including the
		// final return to the first tab.
		for (int i = 3; i >= 0; i--) {
			// Copied into an effectively final local so the lambda can read it.
			int size = sizes[i];
			click(screen, tabs[i]);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == size);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(first[i], row(list, 0));
		}
		// Viewing the month's reports must raise the server's reportstage for 2026-01 to 2. This
		// is polled because the mark may land after the list shows.
		waitFor(() -> call("getaccountdetail", "UserID", stored("userid"), "usercode", stored("usercode"),
				"UserGroupID", group, "Year", "2026", "Month", "1").optInt("reportstage") == 2);

		// Until the 10th the month before counts, in early January December of the year before.
		pick(screen, R.id.ll_time, 2026, 1, 5);
		// 5 January 2026 is before the 10th, so the period becomes December 2025, which has no
		// books: the list hides and the warning shows.
		assertEquals("2025-12", text(screen, R.id.tv_time));
		click(screen, R.id.ll_report2);
		waitFor(() -> warning.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void reportsRefuseAMemberWithoutTheRightToViewThem() {
		String member = user(mobile(), "出纳小王");
		String mobile = stored("phonenum");
		user(mobile(), "老板");
		String group = enterprise(SAMPLE);
		call("userjoingroup", "UserID", stored("userid"), "usercode", stored("usercode"), "UserGroupID", group,
				"JoinUserID", member);
		// The member was created first and its number saved, then a second user made the group and
		// added the member. Signing back in as the member leaves them in a group where they lack
		// report rights.
		signIn(mobile, "123456");
		start(ReportQueryActivity.class);
		waitForToast("您没有查看报表的权限");
		start(PayableReportActivity.class);
		// A second toast means PayableReportActivity refused too; toast() then reads the latest
		// one.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("您没有查看报表的权限", toast());
	}

	@Test
	public void payableReportShowsReceivablesAndPayablesWithTheirDateAndExpandsARow() throws Exception {
		enterprise("空账企业");
		// With an empty group the screen shows the warning and hides the data block.
		PayableReportActivity empty = start(PayableReportActivity.class);
		waitFor(() -> empty.findViewById(R.id.tv_waring).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.ll_data).getVisibility());

		enterprise(SAMPLE);
		PayableReportActivity screen = start(PayableReportActivity.class);
		ListView list = screen.findViewById(R.id.lv_project_list);
		waitFor(() -> list.getChildCount() == 2);
		// The screen opens on the sample's latest month, 2026-02.
		assertEquals("2026-02", text(screen, R.id.tv_date));
		View row = list.getChildAt(0);
		assertEquals("华南商贸有限公司 | 27000.00 |", texts(row));
		// Tapping the amount expands the row with opening balance, debits, credits and closing
		// balance: 35000 + 12000 - 20000 = 27000. A second tap collapses it again.
		row.findViewById(R.id.ll_afteramount).performClick();
		assertEquals("华南商贸有限公司 | 27000.00 | 初期余额：35000.00 | 借方发生：12000.00 | 贷方发生：20000.00 | 期末余额：27000.00 |",
				texts(row));
		row.findViewById(R.id.ll_afteramount).performClick();
		assertEquals("华南商贸有限公司 | 27000.00 |", texts(row));

		// Switches to payables; the list must then name the two suppliers instead of the customer.
		click(screen, R.id.ll_payable);
		// The answer may wait in the main queue through a garbage collection: it must still arrive.
		Thread.sleep(500);
		System.gc();
		waitFor(() -> list.getChildCount() == 2 && texts(list.getChildAt(0)).startsWith("明达原材料供应商"));
		assertEquals("明达原材料供应商 | 20000.00 |", texts(list.getChildAt(0)));
		assertEquals("顺通物流公司 | 1500.00 |", texts(list.getChildAt(1)));
	}

	@Test
	public void analysisTabsLoadThePageOfTheirReportForThePickedMonth() throws Exception {
		enterprise(SAMPLE);
		AnalysisActivity screen = start(AnalysisActivity.class);
		waitForToast("该月暂无账目");
		pick(screen, R.id.ll_time, 2026, 2, 5);
		// 5 February is before the 10th, so January 2026 is picked, the first sample month.
		assertEquals("2026-01", text(screen, R.id.tv_time));
		WebView web = screen.findViewById(R.id.webview);
		// The page URL ends in /year/month/type.html, and the picked date loads type 1.
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/2026/1/1.html"));
		int[] tabs = { R.id.ll_report1, R.id.ll_report2, R.id.ll_report3, R.id.ll_report4 };
		String[] pages = { "资产负债表", "负债和所有者权益总计", "利润表", "净利润", "现金流量表", "现金及现金等价物净增加额",
				"所有者权益变动表", "本年净利润" };
		// Visiting types 2, 3, 4 and then 1 means each click changes the loaded page.
		for (int type : new int[] { 2, 3, 4, 1 }) {
			click(screen, tabs[type - 1]);
			// A one-element array lets the lambda hand back the URL it matched, which is then
			// fetched.
			String[] url = new String[1];
			waitFor(() -> (url[0] = shadowOf(web).getLastLoadedUrl()) != null && url[0].endsWith("/2026/1/" + type + ".html"));
			String page;
			try (InputStream in = new URL(url[0]).openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// pages holds two phrases per type. Index 2*type-2 is the heading after the name and
			// month, and 2*type-1 is a line of the table; for type 2 these are 利润表 and 净利润.
			assertTrue(page, page.contains(SAMPLE + " 2026年1月 " + pages[2 * type - 2]) && page.contains(pages[2 * type - 1]));
		}
		pick(screen, R.id.ll_time, 2026, 1, 5);
		assertEquals("2025-12", text(screen, R.id.tv_time));
	}

	@Test
	public void serviceQueryCountsEachServiceInAllTheYearAndTheMonth() {
		enterprise(SAMPLE);
		ServiceQueryActivity screen = start(ServiceQueryActivity.class);
		// The first load counts every month: a total of 19 is 13 for the year 2026 plus 6 for
		// December 2025, and the parts add up as 1 + 3 + 14 + 1.
		waitFor(() -> counts(screen).equals("19次 1次 3次 14次 1次"));

		click(screen, R.id.ll_report3);
		settle();
		pick(screen, R.id.tv_time, 2026, 2, 15);
		// On the month tab the label shows only the month, and on the year tab only the year.
		assertEquals("2月", text(screen, R.id.tv_time));
		click(screen, R.id.ll_report3);
		waitFor(() -> counts(screen).equals("6次 1次 1次 4次 0次"));
		click(screen, R.id.ll_report2);
		assertEquals("2026年", text(screen, R.id.tv_time));
		waitFor(() -> counts(screen).equals("13次 1次 2次 9次 1次"));
		pick(screen, R.id.tv_time, 2026, 1, 5);
		// 5 January is before the 10th, so the year becomes 2025, and the month tab then shows
		// 12月.
		assertEquals("2025年", text(screen, R.id.tv_time));
		click(screen, R.id.ll_report3);
		assertEquals("12月", text(screen, R.id.tv_time));
		waitFor(() -> counts(screen).equals("6次 0次 1次 5次 0次"));
	}
}
