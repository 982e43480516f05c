/*
 * Tests EcmobileMainActivity's tab bar and what it does at start. TABS gives each tab's icon view,
 * label, marker, inactive and active drawables, fragment tag and fragment class, indexed as
 * listed. start brings up the server, clears the shared config, builds the activity, and idles the
 * main looper so pending fragment transactions are done. assertSelected checks the fragment in the
 * container and the highlight state of every tab. The other tests switch tabs by clicks, lifecycle
 * steps or onActivityResult, then idle again before checking.
 */
package com.garlavex;

import static com.garlavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavex.activity.EcmobileMainActivity;
import com.garlavex.fragment.B0_IndexFragment;
import com.garlavex.fragment.C0_ShoppingCartFragment;
import com.garlavex.fragment.D0_CategoryFragment;
import com.garlavex.fragment.E0_ProfileFragment;
import com.garlavex.fragment.G0_ShoppingCartFragment;
import com.garlavex.model.ConfigModel;
import com.garlavex.model.ShoppingCartModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	// Each tab: icon, label, marker, inactive icon, active icon, tag, fragment.
	static final Object[][] TABS = {
			{R.id.toolbar_tabone, R.id.text1, R.id.toolbar_tabonebg, R.drawable.footer_home_icon, R.drawable.footer_home_active_icon, "tab_one", B0_IndexFragment.class},
			{R.id.toolbar_tabtwo, R.id.text2, R.id.toolbar_tabtwobg, R.drawable.footer_search_icon, R.drawable.footer_search_active_icon, "tab_two", D0_CategoryFragment.class},
			{R.id.toolbar_tabthree, R.id.text3, R.id.toolbar_tabthreebg, R.drawable.footer_shopping_cart_icon, R.drawable.footer_shopping_cart_active_icon, "tab_three", C0_ShoppingCartFragment.class},
			{R.id.toolbar_tabfour, R.id.text4, R.id.toolbar_tabfourbg, R.drawable.footer_user_icon, R.drawable.footer_user_active_icon, "tab_four", E0_ProfileFragment.class},
			{R.id.toolbar_found, R.id.text5, R.id.toolbar_foundbg, R.drawable.footer_user_location_icon, R.drawable.footer_user_location, "tab_found", G0_ShoppingCartFragment.class}};
	/**
	 * Kept so the badge test can pause and resume the activity.
	 */
	ActivityController<EcmobileMainActivity> controller;
	EcmobileMainActivity activity;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		// ConfigModel is a singleton shared across tests. Clearing config means
		// loadsTheServersConfig sees this activity's own load, not one left over from an earlier
		// test.
		ConfigModel.getInstance().config = null;
		controller = Robolectric.buildActivity(EcmobileMainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The shown fragment is the tab's and only that tab is highlighted. */
	void assertSelected(int selected) {
		assertEquals(TABS[selected][6], shown().getClass());
		assertEquals(TABS[selected][5], shown().getTag());
		for (int t = 0; t < TABS.length; t++) {
			boolean on = t == selected;
			// Index 1 is the label, 2 the marker, 0 the icon, and 3 or 4 the inactive or active
			// drawable. Only the selected tab may have the red label, the visible marker and the
			// active icon.
			assertEquals(on ? 0xffBA0E2F : 0xff5F646E, ((TextView) activity.findViewById((Integer) TABS[t][1])).getCurrentTextColor());
			assertEquals(on ? View.VISIBLE : View.INVISIBLE, activity.findViewById((Integer) TABS[t][2]).getVisibility());
			ImageView icon = (ImageView) activity.findViewById((Integer) TABS[t][0]);
			// getCreatedFromResId tells which drawable resource the icon was built from.
			assertEquals(TABS[t][on ? 4 : 3], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void startsOnHome() {
		assertSelected(0);
	}

	@Test
	public void eachTabShowsItsFragment() {
		// Visiting every other tab and ending on 0 checks both leaving home and coming back to it.
		for (int t : new int[] {1, 2, 3, 4, 0}) {
			activity.findViewById((Integer) TABS[t][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertSelected(t);
		}
	}

	@Test
	public void cartBadgeShowsTheGoodsCount() {
		View badge = activity.findViewById(R.id.shopping_cart_num_bg);
		assertEquals(View.GONE, badge.getVisibility());
		// The badge is only updated on resume, hence the pause and resume. The count goes back to
		// 0 afterwards because the singleton outlives this test.
		ShoppingCartModel.getInstance().goods_num = 3;
		controller.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", ((TextView) activity.findViewById(R.id.shopping_cart_num)).getText().toString());
		ShoppingCartModel.getInstance().goods_num = 0;
	}

	@Test
	public void resultsReturnToProfileOrCart() {
		Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.tabs);
		// Request 1 with null data leaves home shown.
		tabs.onActivityResult(1, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tab_one", shown().getTag());
		// Clicking the last tab first moves away from the expected target, so that each switch is
		// a real change. Request 1 with data must show the profile tab, index 3.
		activity.findViewById(R.id.toolbar_found).performClick();
		tabs.onActivityResult(1, 0, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertSelected(3);
		activity.findViewById(R.id.toolbar_found).performClick();
		// Request 2 with data must show the cart tab, index 2.
		tabs.onActivityResult(2, 0, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertSelected(2);
	}

	@Test
	public void loadsTheServersConfig() throws Exception {
		waitFor(() -> ConfigModel.getInstance().config != null);
		assertEquals(activity.getString(R.string.server_url), ConfigModel.getInstance().config.site_url);
	}
}
