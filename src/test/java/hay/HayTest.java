/*
 * Base class of the tests. Each test runs under Robolectric with the application, its content
 * resolver and a fresh Phone.install(). Helpers start activities through create, start and resume,
 * read list rows and text views, press dialog buttons, and run the main looper, either once or
 * until a condition holds while background threads post to it.
 */
package hay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hay.stub.Phone;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared set-up: the stand-in providers, and helpers to run the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class HayTest {
	protected Application app;
	protected ContentResolver cr;

	@Before
	public void installPhone() {
		app = RuntimeEnvironment.getApplication();
		cr = app.getContentResolver();
		Phone.install();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as background work posts to it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round runs 10 ms of looper time and also sleeps 10 ms of real time, so background
		// threads get time to post. After 200 rounds, about 2 s of real sleep plus the looper
		// work, it gives up.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// The condition is checked again after the last round, so a condition met in that round
		// still passes.
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Presses the positive button of the dialog on screen and lets its work run. */
	protected static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start and resume, so its lists and views
		// exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static View row(Activity a, int position) {
		ListView list = a.findViewById(android.R.id.list);
		// A null convertView makes the adapter build a fresh row view, so the row's contents can
		// be read without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	protected static int rows(Activity a) {
		return ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount();
	}
}
