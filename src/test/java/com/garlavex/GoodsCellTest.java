/*
 * Robolectric tests of the rows that B1_ProductListAdapter builds. Each test starts a bare
 * BaseActivity, makes goods through SIMPLEGOODS.fromJson and inflates single rows through the
 * adapter. It then checks the TwoGoodItemCell's texts, images, timers and clicks for the
 * two-a-row, flash-sale and shop flags.
 */
package com.garlavex;

import static com.garlavex.TestSupport.text;
import static com.garlavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.garlavex.activity.B2_ProductDetailActivity;
import com.garlavex.adapter.B1_ProductListAdapter;
import com.garlavex.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GoodsCellTest {
	ActivityController<BaseActivity> controller;
	BaseActivity activity;

	@Before
	public void open() {
		// setup drives the activity through create, start and resume, so rows inflate with a live
		// context.
		controller = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Every goods shares shop price 60 and market price 90. The promote price and end date vary,
	 * and img holds thumb and small addresses that embed the id after t or s.
	 */
	static SIMPLEGOODS goods(String id, String promote, String endDate) throws Exception {
		return SIMPLEGOODS.fromJson(new JSONObject().put("goods_id", id).put("name", "goods " + id).put("shop_price", "60")
				.put("promote_price", promote).put("market_price", "90").put("countdown", "1").put("promote_end_date", endDate)
				.put("img", new JSONObject().put("thumb", "http://localhost/t" + id + ".png").put("small", "http://localhost/s" + id + ".png")));
	}

	/**
	 * A fresh adapter and a null convertView make each call inflate a new row inside a throwaway
	 * FrameLayout parent.
	 */
	View row(int flag, List<SIMPLEGOODS> goods, int position) {
		B1_ProductListAdapter adapter = new B1_ProductListAdapter(activity, goods, flag);
		return adapter.getView(position, null, new FrameLayout(activity));
	}

	@Test
	public void twoGoodsARowWithTheirLogo() throws Exception {
		// With flag 1, three goods give (3 + 1) / 2 = 2 rows; only 101 has a promote price.
		List<SIMPLEGOODS> goods = List.of(goods("101", "45", ""), goods("102", "", ""), goods("103", "", ""));
		assertEquals(2, new B1_ProductListAdapter(activity, goods, 1).getCount());
		View first = row(1, goods, 0);
		View one = first.findViewById(R.id.good_item_one);
		View two = first.findViewById(R.id.good_item_two);
		assertEquals(R.drawable.boutique_logo, shadowOf(((ImageView) one.findViewById(R.id.title)).getDrawable()).getCreatedFromResId());
		// With a promote price, 45 shows as the price and the market price 90 moves to the
		// struck-through promote_price view; 102, which has none, shows its shop price 60.
		assertEquals("45", text(one, R.id.shop_price));
		assertEquals("60", text(two, R.id.shop_price));
		assertEquals("90", text(one, R.id.promote_price));
		assertTrue((((TextView) one.findViewById(R.id.promote_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("goods 102", text(two, R.id.good_desc));
		// Row 1 covers subList(2, 3), so only 103 is bound and the second slot is hidden.
		View second = row(1, goods, 1);
		assertEquals("goods 103", text(second.findViewById(R.id.good_item_one), R.id.good_desc));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.good_item_two).getVisibility());
		// Flag 2 differs from flag 1 in the row's logo.
		View fresh = row(2, goods, 0).findViewById(R.id.good_item_one);
		assertEquals(R.drawable.new_logo, shadowOf(((ImageView) fresh.findViewById(R.id.title)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imageSettingsPickThumbOrSmall() throws Exception {
		List<SIMPLEGOODS> goods = List.of(goods("101", "", ""));
		// Each case is imageType, netType and the expected address prefix: high always takes
		// thumb, low always takes small, and mind takes thumb on wifi and small on 3g.
		String[][] cases = {{"high", "3g", "t"}, {"low", "wifi", "s"}, {"mind", "wifi", "t"}, {"mind", "3g", "s"}};
		for (String[] c : cases) {
			activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("imageType", c[0]).putString("netType", c[1]).commit();
			// A new row per case, so each reads the preferences just written.
			ImageView photo = (ImageView) row(1, goods, 0).findViewById(R.id.good_item_one).findViewById(R.id.gooditem_photo);
			assertTrue(ImageLoader.getInstance().getLoadingUriForView(photo).startsWith("http://localhost/" + c[2] + "101.png"));
		}
	}

	@Test
	public void tappingAPhotoShowsTheProduct() throws Exception {
		TestSupport.loadConfig();
		row(1, List.of(goods("101", "", "")), 0).findViewById(R.id.gooditem_photo).performClick();
		// The photo tap must start an activity whose good_id extra carries the goods id.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("101", intent.getStringExtra("good_id"));
		// The captured intent is fed to a real B2_ProductDetailActivity, whose request answer
		// fills the name and price views.
		B2_ProductDetailActivity detail = Robolectric.buildActivity(B2_ProductDetailActivity.class, intent).setup().get();
		// The expected name differs from the tapped goods' name, so it must come from the server's
		// answer.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.goods_name).equals("波尔多红葡萄酒"));
		assertEquals("60", text(detail.getWindow().getDecorView(), R.id.goods_price));
	}

	@Test
	public void flashSaleRowsCountDown() throws Exception {
		// Seconds since the epoch, the unit the end dates use.
		long now = new Date().getTime() / 1000;
		// The end dates are Beijing time written as UTC seconds, 8 h behind.
		List<SIMPLEGOODS> goods = List.of(goods("101", "45", String.valueOf(now - 8 * 3600 + 2 * 3600 + 1800)),
				goods("102", "45", String.valueOf(now - 8 * 3600 - 60)));
		// 101 ends 2 h 30 min from now; 102 ended a minute ago.
		View first = row(3, goods, 0);
		View second = row(3, goods, 1);
		assertEquals("goods 101", text(first, R.id.Item2));
		assertEquals("45", text(first, R.id.Item4));
		assertEquals("90", text(first, R.id.Item5));
		// 45 against a market price of 90 reads 5.0, ten times the ratio.
		assertEquals("5.0 折", text(first, R.id.Item3));
		// With 2 h left the hours read 002; the expired row switches to its ended text once its
		// timer has ticked.
		waitFor(() -> text(first, R.id.Promote_time1).equals("002") && text(second, R.id.Item1).equals("活动已结束"));
		// The expired row's timer is cancelled on its own, before any lifecycle event.
		TestSupport.assertCancelled(TestSupport.field(second, "timer"));
		// The minutes read 30 or, once a second has ticked off, 29.
		assertTrue(text(first, R.id.Promote_time2).matches("29|30"));
		// The buying panel shows only while the sale is running.
		assertEquals(View.VISIBLE, first.findViewById(R.id.b1_panic_buying_laout).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.b1_panic_buying_laout).getVisibility());
		first.findViewById(R.id.panic_buying_goods_id).performClick();
		assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("good_id"));
		// The bacr view finishes the hosting activity.
		first.findViewById(R.id.bacr).performClick();
		assertTrue(activity.isFinishing());
		// The row becomes the activity's content, so destroying the activity reaches its timer.
		activity.setContentView(first);
		controller.pause().stop().destroy();
		// Destroying the activity must cancel the running timer as well.
		TestSupport.assertCancelled(TestSupport.field(first, "timer"));
	}

	@Test
	@Config(qualifiers = "de")
	public void shopDistanceReadsTheSameInAnyLocale() throws Exception {
		// Under a German locale, 1234567 m must still read 1234.57 km, rounded to two decimals
		// with a dot.
		TestSupport.loadConfig();
		SIMPLEGOODS shop = SIMPLEGOODS.fromJson(new JSONObject().put("distance", "1234567"));
		assertEquals("<1234.57km", text(row(4, List.of(shop), 0), R.id.list_description));
	}
}
