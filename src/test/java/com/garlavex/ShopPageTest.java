/*
 * Tests ListActivity, the shop page, which is filled from intent extras: name, description,
 * address, hours, distance, phone numbers and an image list. open sets the fixed extras and takes
 * the four that the tests vary. Goods rows and images come from the test shop server, so its
 * config is reloaded before each test. The phone tests follow the chooser and confirm dialogs down
 * to the call intent.
 */
package com.garlavex;

import static com.garlavex.TestSupport.text;
import static com.garlavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlavex.activity.ListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {
	@Before
	public void loadConfig() throws Exception {
		TestSupport.loadConfig();
	}

	/**
	 * distance is in metres as a string, or null. images is a JSON array of image paths given as a
	 * string.
	 */
	ListActivity open(String distance, String mobile, String tel, String images) {
		Intent intent = new Intent().putExtra("store_id", "1").putExtra("store_name", "天虹酒行").putExtra("store_desc", "进口红酒专卖")
				.putExtra("address", "福田区深南大道1号").putExtra("open_time", "09:00").putExtra("close_time", "21:00")
				.putExtra("distance", distance).putExtra("mobile", mobile).putExtra("tel", tel).putExtra("images", images);
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheShopFromItsExtras() {
		View page = open("1234", "", "", "[]").getWindow().getDecorView();
		assertEquals("天虹酒行", text(page, R.id.Text1));
		assertEquals("进口红酒专卖", text(page, R.id.Text2));
		assertEquals("福田区深南大道1号", text(page, R.id.text4));
		assertEquals("09:00~21:00", text(page, R.id.text5));
		// The metres are shown as kilometres with one decimal after "<". For example, 1234 gives
		// 1.234, which shows as "<1.2km".
		assertEquals("<1.2km", text(page, R.id.text3));
		// A null distance shows the unknown-distance text in place of a number.
		assertEquals("距离未知", text(open(null, "", "", "[]").getWindow().getDecorView(), R.id.text3));
	}

	@Test
	@Config(qualifiers = "de")
	public void distanceReadsTheSameInAnyLocale() {
		assertEquals("<1234.6km", text(open("1234567", "", "", "[]").getWindow().getDecorView(), R.id.text3));
	}

	@Test
	public void listsTheShopsGoods() throws Exception {
		ListView list = (ListView) open("1234", "", "", "[]").findViewById(R.id.g0_parent_list);
		// Store 1 has three goods in the server's data; the rows arrive asynchronously, so the
		// test waits for the count.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("波尔多红葡萄酒", text(row, R.id.shop_name1));
		assertEquals("2015年份", text(row, R.id.description1));
		assertEquals("￥90", text(row, R.id.market));
		ImageView image = (ImageView) row.findViewById(R.id.shop_image);
		// Universal Image Loader keys a view by the URI plus a size suffix, which is why the check
		// uses startsWith and not equals.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).startsWith(TestSupport.siteUrl() + "/goods.png"));
		waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void loadsTheFirstImageOnly() throws Exception {
		ImageView shown = (ImageView) open("1234", "", "", "[\"shop.png\"]").findViewById(R.id.image);
		ImageView none = (ImageView) open("1234", "", "", "[]").findViewById(R.id.image);
		ImageView empty = (ImageView) open("1234", "", "", "[\"\", \"shop.png\"]").findViewById(R.id.image);
		waitFor(() -> shown.getDrawable() != null);
		// The sleep and idle give the other two loads time to finish, so a null drawable means no
		// load was made, not that it is still running.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(none.getDrawable());
		// Only the first entry is used: an empty first entry leaves the image blank even though
		// "shop.png" follows it.
		assertNull(empty.getDrawable());
	}

	@Test
	public void phoneButtonOffersBothNumbersAndCalls() {
		ListActivity activity = open("1234", "13800000001", "0755-0000001", "[]");
		activity.findViewById(R.id.telephone).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// With both numbers set, a chooser lists the mobile first and the landline second.
		// Clicking item 1 picks the landline and opens the confirm dialog for it.
		assertEquals("13800000001", shadowOf(chooser).getItems()[0].toString());
		shadowOf(chooser).clickOnItem(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.call_or_not), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("0755-0000001", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
		// Yes must start ACTION_CALL with a tel: URI and close the dialog.
		dialog.findViewById(R.id.yes).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-0000001", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void phoneButtonWithOneOrNoNumber() {
		// With only one number there is no chooser; the confirm dialog opens straight away.
		ListActivity activity = open("1234", "", "0755-0000001", "[]");
		activity.findViewById(R.id.telephone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("0755-0000001", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
		// No closes the dialog and starts nothing.
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ListActivity noNumber = open("1234", "", "", "[]");
		noNumber.findViewById(R.id.telephone).performClick();
		// With neither number, the click opens no dialog, so the latest dialog is still the one
		// from before.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backButtonFinishes() {
		ListActivity activity = open("1234", "", "", "[]");
		activity.findViewById(R.id.fallback).performClick();
		assertTrue(activity.isFinishing());
	}
}
