/*
 * Robolectric tests of ChoiceActivity, which is started with a "Mark" extra, a JSON list of
 * entries (content and url) and a JSON list of images. open builds the activity through its full
 * start-up with that intent. Each test then reads its views, clicks them, and checks the result
 * code, the result intent and whether the activity finishes. The first test needs the server's
 * config, because the expected picture URLs are built from siteUrl.
 */
package com.garlavex;

import static com.garlavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavex.activity.ChoiceActivity;
import com.garlavex.activity.ImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * The mark goes in as a string. The data extra holds two entries, so list rows 0 and 1 show
	 * "A" and "B". The image names are relative, and the assertions later prefix them with
	 * siteUrl.
	 */
	ActivityController<ChoiceActivity> open(String mark) {
		Intent intent = new Intent().putExtra("Mark", mark).putExtra("data", "[{\"content\":\"A\",\"url\":\"u1\"},{\"content\":\"B\",\"url\":\"u2\"}]")
				.putExtra("images", "[{\"image\":\"shop.png\"},{\"image\":\"goods.png\"}]");
		return Robolectric.buildActivity(ChoiceActivity.class, intent).setup();
	}

	@Test
	public void picksAnEntryWithTheShownPicture() throws Exception {
		// This must run before open and before siteUrl is read: siteUrl dereferences ConfigModel's
		// config, which would be null without a load.
		TestSupport.loadConfig();
		ActivityController<ChoiceActivity> controller = open("0");
		ChoiceActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals("A", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		View b = list.getAdapter().getView(1, null, list);
		assertEquals("B", ((TextView) b).getText().toString());
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// The expected pictures below put a fixed URL at position 0 and the two images from the
		// extra at 1 and 2. The test waits until the gallery's adapter holds items at 1 and 2
		// before it clicks a row.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getItem(1) != null && gallery.getAdapter().getItem(2) != null);
		// Clicking row 1 picks entry "B", so the activity must answer RESULT_OK with that entry's
		// content and url.
		list.performItemClick(b, 1, 1);
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("B", result.getStringExtra("data"));
		assertEquals("u2", result.getStringExtra("url"));
		String[] pictures = {"http://www.shop.example/themes/default/images/uploads/userinfo/407.png",
				TestSupport.siteUrl() + "/shop.png", TestSupport.siteUrl() + "/goods.png"};
		// The chosen picture is the one at the static ImageAdapter.selectedPosition, read after
		// the click. For example, position 2 must come back as siteUrl + "/goods.png".
		assertEquals(pictures[ImageAdapter.selectedPosition], result.getStringExtra("images"));
		controller.pause().stop().destroy();
	}

	@Test
	public void markOneOffersTheDefaultImage() {
		// With mark "1" the single default image is shown instead of the gallery. Tapping the text
		// returns 1 under "mak". The 0 default means a missing extra fails the check.
		ChoiceActivity activity = open("1").get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.gallery).getVisibility());
		activity.findViewById(R.id.text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("mak", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFinishesWithoutResultAndStopsTheTimer() throws Exception {
		ActivityController<ChoiceActivity> controller = open("1");
		ChoiceActivity activity = controller.get();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
		controller.pause().stop().destroy();
		// "timer" must be the name of a field declared on ChoiceActivity itself. After destroy,
		// the timer has to refuse new tasks, so the activity's teardown path must cancel it.
		TestSupport.assertCancelled(TestSupport.field(activity, "timer"));
	}
}
