/*
 * Robolectric tests of the nearby-shops list on the main screen's found tab. Each test opens the
 * tab and feeds simulated location fixes through the shadow LocationManager. It then checks which
 * shops are listed, paging, refresh, the extras a shop tap sends, and when location updates stop.
 * The list is an XListView whose adapter wraps the shops adapter with header and footer rows.
 */
package com.garlavex;

import static com.garlavex.TestSupport.text;
import static com.garlavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.external.maxwin.view.XListView;
import com.garlavex.activity.EcmobileMainActivity;
import com.garlavex.activity.ListActivity;
import com.garlavex.fragment.F0_FoundFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyShopsTest {
	EcmobileMainActivity activity;
	LocationManager locationManager;
	XListView list;

	@Before
	public void openMapTab() throws Exception {
		TestSupport.loadConfig();
		activity = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		activity.findViewById(R.id.toolbar_found).performClick();
		// Runs the posted fragment work, so the tab's views exist before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		list = (XListView) activity.findViewById(R.id.goods_listview1);
	}

	void fix(double lat, double lng) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Both stamps are set to now, so the fix carries the current time.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		// Delivers the fix to the listeners waiting on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	ListAdapter shops() {
		// Unwraps the header and footer rows; the tests read a null result as no list yet.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	View more() {
		// The last row of the wrapping adapter is the footer that loads the next page.
		return row(list.getAdapter().getCount() - 1);
	}

	void showFirstPage() throws Exception {
		// The one position every test uses; the answers for it list three shops.
		fix(22.54, 114.06);
		waitFor(() -> shops() != null);
	}

	@Test
	public void firstFixListsShopsNearestFirst() throws Exception {
		showFirstPage();
		// Three shops, with distances rising from row 0 to row 2.
		assertEquals(3, shops().getCount());
		View nearest = row(0);
		assertEquals("海岸酒窖", text(nearest, R.id.shop_name));
		assertEquals("葡萄酒与烈酒", text(nearest, R.id.itemtext));
		assertEquals("福田区中心路2号", text(nearest, R.id.shop_area));
		// Distances under 100 m read <100m; larger ones read in km with two decimals, so 2340 m
		// reads <2.34km.
		assertEquals("<100m", text(nearest, R.id.list_description));
		assertEquals("<1.23km", text(row(1), R.id.list_description));
		assertEquals("<2.34km", text(row(2), R.id.list_description));
		// One fix is enough: location updates stop once the list is shown.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		showFirstPage();
		assertEquals(View.VISIBLE, more().getVisibility());
		ListAdapter firstAdapter = shops();
		// Tapping the footer asks for the second page.
		more().performClick();
		waitFor(() -> shops().getCount() == 4);
		// The second page is appended into the same adapter instead of replacing it.
		assertEquals(firstAdapter, shops());
		assertEquals("罗湖酒馆", text(row(3), R.id.shop_name));
		// The footer is hidden after this page has arrived.
		assertEquals(View.GONE, more().getVisibility());
	}

	@Test
	public void pullToRefreshRebuildsTheList() throws Exception {
		showFirstPage();
		ListAdapter firstAdapter = shops();
		// A drag from y 10 to y 300 pulls the header down far enough to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		// Refresh builds a new adapter that holds the first page's three shops again.
		waitFor(() -> shops() != firstAdapter);
		assertEquals(3, shops().getCount());
	}

	@Test
	public void tappingAShopOpensItsPage() throws Exception {
		showFirstPage();
		// Row 2 is the farthest shop, the one at 2340 m.
		row(2).findViewById(R.id.listlayout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		// Every shop field travels as a string extra; distance stays in metres and images keeps
		// its JSON array text.
		assertEquals("1", intent.getStringExtra("store_id"));
		assertEquals("2340", intent.getStringExtra("distance"));
		assertEquals("进口红酒专卖", intent.getStringExtra("store_desc"));
		assertEquals("福田区深南大道1号", intent.getStringExtra("address"));
		assertEquals("天虹酒行", intent.getStringExtra("store_name"));
		assertEquals("0755-0000001", intent.getStringExtra("tel"));
		assertEquals("13800000001", intent.getStringExtra("mobile"));
		assertEquals("[\"shop.png\"]", intent.getStringExtra("images"));
		assertEquals("09:00", intent.getStringExtra("open_time"));
		assertEquals("21:00", intent.getStringExtra("close_time"));
	}

	@Test
	public void mapButtonShowsTheFoundScreen() {
		// The map button switches the main screen to the found tab, whose fragment is tagged
		// tab_found.
		activity.findViewById(R.id.mapimage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(F0_FoundFragment.class, activity.getSupportFragmentManager().findFragmentByTag("tab_found").getClass());
	}

	@Test
	public void leavingBeforeAFixStopsLocating() {
		// Switching tabs before any fix must remove the location listener.
		activity.findViewById(R.id.toolbar_tabone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void noFixInTimeStopsLocating() throws Exception {
		// The found tab registers for location updates as soon as it opens.
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		// After twelve seconds without a fix, the listener must be gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		fix(22.54, 114.06);
		// The pause and idle let any work the late fix might start finish before the list is
		// checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// No list appears, because the fix arrived after locating had stopped.
		assertNull(shops());
	}
}
