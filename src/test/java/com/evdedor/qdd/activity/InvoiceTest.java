/*
 * Drives the invoice screen end to end against the test server. setUp signs a user in, and the
 * test creates an enterprise group whose id and name go into the "userinfo" preferences before
 * InvoiceActivity starts, because both the screen and invoices() read "qddusergroupid". The test
 * then answers the camera request, checks the new grid cell and toast, opens the photo viewer,
 * confirms the delete dialog, and finally answers a gallery pick with an unknown content URI. The
 * warning view shows whenever the list is empty, so it marks both the first load and the finished
 * delete.
 */
package com.evdedor.qdd.activity;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;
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

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** 发票管理: an invoice photographed, listed, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

	@Before
	public void setUp() {
		server();
		user(mobile(), "出纳小周");
	}

	/**
	 * Asks the server directly for the current group's invoices, using the ids stored at sign-in.
	 * This lets the test compare what the screen shows with what the server holds.
	 */
	private static JSONObject invoices() {
		return call("getinvoicelist", "UserID", stored("userid"), "usercode", stored("usercode"), "UserGroupID",
				stored("qddusergroupid"));
	}

	@Test
	public void invoiceIsPhotographedListedShownAndDeletedAfterAsking() throws Exception {
		JSONObject group = call("createusergroup", "UserID", stored("userid"), "usercode", stored("usercode"),
				"VerifyTypeID", "1", "GroupTypeID", "1", "GroupName", "发票测试企业");
		// The group id has to be stored before start(); otherwise the screen would load a list
		// without the group just created.
		SPUtils.setStringPreferences(app(), "userinfo", "qddusergroupid", group.optString("usergroupid"));
		SPUtils.setStringPreferences(app(), "userinfo", "qddgroupname", "发票测试企业");
		InvoiceActivity screen = start(InvoiceActivity.class);
		View warning = screen.findViewById(R.id.rl_waring);
		GridView grid = screen.findViewById(R.id.gv_invoice);
		// A new group has no invoices, so the warning appearing means the first load is done.
		waitFor(() -> warning.getVisibility() == View.VISIBLE);

		// The camera would write its photo to the file named in "output", on /mnt/sdcard, which this
		// host lacks; Robolectric's legacy graphics decode any path to a stand-in picture.
		click(screen, R.id.iv_openinvoice);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_camer).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Empties the queue of started intents, so the next intent read from the screen is the one
		// the grid cell launches.
		shadowOf(screen).clearNextStartedActivities();
		// The result carries no data intent, so the upload can only come from the file named in
		// the request.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals("上传票据成功", toast());
		assertEquals(View.GONE, warning.getVisibility());
		View cell = grid.getChildAt(0);
		// The cell's texts are joined with " | ": the status, today's date from LocalDate.toString
		// (for example 2026-01-15), and the delete label.
		assertEquals("待开票 | " + LocalDate.now() + " | 删除 |", texts(cell));

		cell.findViewById(R.id.iv_invoice).performClick();
		Intent shown = started(screen);
		assertEquals(PhotoActivity.class.getName(), shown.getComponent().getClassName());
		// The viewer must receive, as its "photo" Uri extra, the same URL the server stored for
		// the first invoice.
		assertEquals(invoices().getJSONArray("invoicelist").getJSONObject(0).getString("invoiceurl"),
				shown.getParcelableExtra("photo").toString());
		// The picture view is taken as the first child of the viewer's content frame.
		ImageView photo = (ImageView) ((ViewGroup) open(shown).findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> photo.getDrawable() != null);

		cell.findViewById(R.id.tv_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该票据？", shadowOf(ask).getMessage().toString());
		// Only the positive button deletes; after it, the server's list for the group must be
		// empty.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> warning.getVisibility() == View.VISIBLE);
		assertEquals("删除票据成功", toast());
		assertEquals(0, invoices().getJSONArray("invoicelist").length());

		// The gallery browses the phone's photos; an answer that no provider knows is taken
		// without a crash.
		click(screen, R.id.iv_openinvoice);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_photo).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		// No assertion follows, so the test passes as long as handling this result does not throw.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/gone")));
	}
}
