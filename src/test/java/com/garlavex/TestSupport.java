/*
 * Helpers shared by the tests. They start the test shop server in this JVM, reload ConfigModel
 * from it, run the main looper until a condition holds, read a TextView's text, read a private
 * field, and check that a Timer was cancelled. loadConfig and siteUrl depend on each other in that
 * order: siteUrl reads the config that loadConfig waited for.
 */
package com.garlavex;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlavex.model.ConfigModel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public class TestSupport {
	/** Starts the stub shop server, once, on the port of the app's server_url. */
	public static void startServer() throws Exception {
		String port = String.valueOf(URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
		try {
			// ShopServer is in the default package and is found by reflection on the test
			// classpath. A repeat call cannot bind the port again, and that failure arrives
			// wrapped as an InvocationTargetException, which is ignored. The socket is bound
			// before shop.txt is read, so a repeat call adds no duplicate rows.
			Class.forName("ShopServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {port});
		} catch (InvocationTargetException alreadyRunning) {
		}
	}

	/** Loads the server's config afresh, as the app's start does. */
	public static void loadConfig() throws Exception {
		startServer();
		// Clearing the config first means the wait below ends on this load, not on a config from
		// an earlier test.
		ConfigModel.getInstance().config = null;
		ConfigModel.getInstance().getConfig(RuntimeEnvironment.getApplication());
		waitFor(() -> ConfigModel.getInstance().config != null);
	}

	public static String siteUrl() {
		return ConfigModel.getInstance().config.site_url;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The loop makes at most 200 rounds of idle plus 50 ms. The final assert turns a timeout
		// into a test failure instead of a silent return.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A cancelled Timer refuses new tasks. */
	public static void assertCancelled(Object timer) {
		// schedule throws IllegalStateException on a cancelled Timer. On a live timer it succeeds,
		// so assertThrows fails.
		assertThrows(IllegalStateException.class, () -> ((Timer) timer).schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// field must be declared there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
