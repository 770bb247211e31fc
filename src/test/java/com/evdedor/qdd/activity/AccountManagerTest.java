/*
 * Drives the bookkeeping screen and the bill screen against one month of books that setUp writes
 * to a temporary file. Each line of that file is enterprise|year|month|kind|..., and the
 * qdd.finance system property points the server at the file until tearDown clears it. bills()
 * reads the server's bill list for PERIOD so uploads and deletions are checked apart from what the
 * screens show. choose and picked drive the capture dialog and answer the gallery request with a
 * content Uri backed by a cursor. photo waits for PhotoActivity to finish loading.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdedor.qdd.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

/**
 * 账务管理 and 票据管理. The screens take their period from the machine's clock (Robolectric leaves
 * java.util.Date alone): the month before until the 10th. The books of that month come from a data
 * file this class hands the server stand-in through qdd.finance.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	/**
	 * Base64 text of a PNG: picked decodes it into a file for the gallery answer, and the deletion
	 * test sends it as BillPic.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * Each line of the books file starts with this enterprise name, so an enterprise with another
	 * name, as in monthWithoutBooksSaysSoAndShowsNoTax, finds no lines.
	 */
	static final String BOOKS = "记账测试企业";
	/**
	 * After the 10th the period is the current month, otherwise the month before: on the 15th it
	 * is this month, on the 10th it is last month. It is worked out once, when the class loads.
	 */
	static final LocalDate PERIOD = LocalDate.now().getDayOfMonth() > 10 ? LocalDate.now()
			: LocalDate.now().minusMonths(1);

	@Before
	public void setUp() throws Exception {
		server();
		user(mobile(), "会计小张");
		// Each test writes its own file, and the file is deleted when the JVM exits.
		Path file = Files.createTempFile("finance", ".txt");
		file.toFile().deleteOnExit();
		// The shared prefix ties every line to BOOKS and to PERIOD's year and month, which are
		// written without zero padding.
		String month = BOOKS + "|" + PERIOD.getYear() + "|" + PERIOD.getMonthValue() + "|";
		// The two tax items add up to the total line (3200.00 + 650.80 = 3850.80), and that total
		// is what the screen must show. The taxpaid value 1 is expected to show as 已缴纳, and the
		// single report line becomes the one row of the report list.
		Files.write(file, List.of(month + "tax|item|增值税|3200.00", month + "tax|item|企业所得税|650.80",
				month + "tax|total|合计|3850.80", month + "taxpaid|||1", month + "report|1|货币资金|186400.00"),
				StandardCharsets.UTF_8);
		// The property is set only after the file is fully written, so a screen never reads a
		// partial file.
		System.setProperty("qdd.finance", file.toString());
	}

	@After
	public void tearDown() {
		// Clearing the property keeps this file away from later tests that run in the same JVM.
		System.clearProperty("qdd.finance");
	}

	/**
	 * Uses the user id, code and group id the app stored, so it only works once enterprise() has
	 * run. Year and month are sent as decimal strings.
	 */
	private static JSONObject bills() {
		return call("getbilllist", "UserID", stored("userid"), "usercode", stored("usercode"), "UserGroupID",
				stored("qddusergroupid"), "Year", "" + PERIOD.getYear(), "Month", "" + PERIOD.getMonthValue());
	}

	/** Taps 拍照上传票据 and the dialog's choice; returns the gallery or camera request. */
	private static ShadowActivity.IntentForResult choose(Activity screen, int capture, int source) {
		// The tap opens the choice dialog, and the source view inside it (gallery or camera)
		// starts the request.
		click(screen, capture);
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		// The request is peeked and then cleared, so a later choose call returns only its own
		// request.
		ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
		shadowOf(screen).clearNextStartedActivities();
		return request;
	}

	/** The gallery's answer: a content Uri whose DATA column names a picture written to a file. */
	private static Intent picked(Activity screen) throws Exception {
		Path file = Files.createTempFile("bill", ".png");
		file.toFile().deleteOnExit();
		Files.write(file, Base64.getDecoder().decode(PNG));
		// Building the Uri from the file name's hash gives each temporary file its own Uri, so an
		// earlier cursor is never reused.
		Uri uri = Uri.parse("content://gallery/images/" + file.getFileName().hashCode());
		// The cursor is registered for this exact Uri only. Any other Uri, like the one used at
		// the end of the first test, has no cursor behind it.
		shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				// Reports a row, so the reader goes on to read it.
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				// Only the DATA column is known, at index 0. Every other column name gets -1.
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				// Returns the picture's path for any index, because DATA is the only column ever
				// asked for.
				return file.toString();
			}

			@Override
			public void close() {
			}
		});
		// The gallery answer carries nothing but the Uri as its data.
		return new Intent().setData(uri);
	}

	/** Waits for PhotoActivity to show the downloaded picture. */
	private static void photo(Activity shown) {
		// The picture view is the first child of PhotoActivity's content frame.
		ImageView view = (ImageView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		// The picture downloads in the background, so the drawable stays null until it arrives.
		waitFor(() -> view.getDrawable() != null);
	}

	@Test
	public void accountManagerShowsTheMonthTakesBillsAndOpensBillsAndReports() throws Exception {
		enterprise(BOOKS);
		AccountMangerActivity screen = start(AccountMangerActivity.class);
		// The report status and the tax total both load in the background, so the test waits for
		// both before checking anything.
		waitFor(() -> text(screen, R.id.tv_reportstage).equals("未查看")
				&& text(screen, R.id.tv_paytax_totally).equals("3850.80"));
		// The month is zero-padded to two digits, so month 3 shows as 03月.
		assertEquals(String.format("%d年%02d月", PERIOD.getYear(), PERIOD.getMonthValue()), text(screen, R.id.tv_time));
		assertEquals(BOOKS, text(screen, R.id.tv_title));
		assertEquals("已缴纳", text(screen, R.id.tv_paytaxstage));
		ListView taxes = screen.findViewById(R.id.lv_paytax_report);
		// The tax rows stay hidden until ll_amount is tapped, and tapping it again hides them.
		assertEquals(View.GONE, taxes.getVisibility());
		click(screen, R.id.ll_amount);
		idle();
		// After the tap there are only the two item lines. The total line never becomes a row,
		// which the child count of 2 confirms.
		assertEquals("增值税 | 3200.00 |\n企业所得税 | 650.80 |", texts(taxes.getChildAt(0)) + "\n" + texts(taxes.getChildAt(1)));
		assertEquals(2, taxes.getChildCount());
		click(screen, R.id.ll_amount);
		assertEquals(View.GONE, taxes.getVisibility());

		ShadowActivity.IntentForResult gallery = choose(screen, R.id.iv_capture, R.id.ll_photo);
		// The gallery choice asks to pick from the external images collection.
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// Answering the request makes the screen upload the picture, and the count label becomes
		// 1张 once the upload is done.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, picked(screen));
		waitFor(() -> text(screen, R.id.tv_size).equals("1张"));
		assertEquals("上传票据成功", toast());
		// The camera would write its photo to the file named in "output", on /mnt/sdcard, which this
		// host lacks; Robolectric's legacy graphics decode any path to a stand-in picture.
		ShadowActivity.IntentForResult camera = choose(screen, R.id.iv_capture, R.id.ll_camer);
		// The camera request names a .jpg file in its "output" extra. The answer comes back with
		// no data intent, and the screen reads the picture from that file.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertTrue(camera.intent.getParcelableExtra("output").toString().endsWith(".jpg"));
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> text(screen, R.id.tv_size).equals("2张"));
		// Both uploads reached the server for PERIOD.
		assertEquals(2, bills().getJSONArray("billlist").length());

		// rl_manager opens the bill screen, and its grid shows both bills once they load.
		click(screen, R.id.rl_manager);
		GridView grid = follow(screen).findViewById(R.id.bill_gridview1);
		waitFor(() -> grid.getChildCount() == 2);
		click(screen, R.id.rl_report);
		// Opening the report finishes the bookkeeping screen first.
		assertTrue(screen.isFinishing());
		ListView report = follow(screen).findViewById(R.id.lv_list);
		waitFor(() -> report.getChildCount() == 1);
		assertEquals("货币资金 | 186400.00 |", texts(report.getChildAt(0)));
		AccountMangerActivity again = start(AccountMangerActivity.class);
		// A new bookkeeping screen now shows 已查看 because the report has been viewed.
		waitFor(() -> text(again, R.id.tv_reportstage).equals("已查看"));
		// A gallery answer that no provider knows is taken without a crash.
		gallery = choose(again, R.id.iv_capture, R.id.ll_photo);
		shadowOf(again).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/gone")));
	}

	@Test
	public void monthWithoutBooksSaysSoAndShowsNoTax() {
		// An enterprise with no lines in the books file.
		enterprise("无账企业");
		AccountMangerActivity screen = start(AccountMangerActivity.class);
		waitForToast("该月暂无账目");
		settle();
		// With no books, the report status is 未生成 and the tax total row stays hidden.
		assertEquals("未生成", text(screen, R.id.tv_reportstage));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_paytax_totally).getVisibility());
	}

	@Test
	public void billsShowTheirPictureAndAreDeletedAfterAsking() throws Exception {
		enterprise(BOOKS);
		// Uploads one bill straight to the server, so the screen starts with exactly one cell.
		call("uploadbill", "UserID", stored("userid"), "usercode", stored("usercode"), "UserGroupID",
				stored("qddusergroupid"), "Year", "" + PERIOD.getYear(), "Month", "" + PERIOD.getMonthValue(),
				"BillPic", PNG);
		String url = bills().getJSONArray("billlist").getJSONObject(0).getString("billurl");
		BillMangerActivity screen = start(BillMangerActivity.class);
		GridView grid = screen.findViewById(R.id.bill_gridview1);
		waitFor(() -> grid.getChildCount() == 1);
		View cell = grid.getChildAt(0);
		// Tapping the picture starts PhotoActivity, with the bill's server url as its "photo"
		// extra.
		cell.findViewById(R.id.iv_photo).performClick();
		Intent shown = started(screen);
		assertEquals(PhotoActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(url, shown.getParcelableExtra("photo").toString());
		photo(open(shown));

		cell.findViewById(R.id.tv_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该票据？", shadowOf(ask).getMessage().toString());
		// The negative button leaves the bill on the server.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(1, bills().getJSONArray("billlist").length());
		cell.findViewById(R.id.tv_delete).performClick();
		// The positive button deletes the bill, and the grid then empties.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除票据成功");
		waitFor(() -> grid.getChildCount() == 0);
		assertEquals(0, bills().getJSONArray("billlist").length());
	}
}
