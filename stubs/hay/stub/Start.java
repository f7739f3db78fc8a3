/*
 * The start: runs HAY in Robolectric on the stand-in providers and post server and prints what
 * each screen shows. Robolectric's TabHost starts no tab activity, so this does the host's part
 * and opens the current tab's activity from its intent.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package hay.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import hay.app.HayMain;
import hay.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.install();
		Phone.seed(app);
		PostServer.start();

		Activity main = Robolectric.buildActivity(HayMain.class).setup().get();
		print("HayMain, first tab", openTab(main));
		Intent first = shadowOf(main).getNextStartedActivity();
		Activity setting = Robolectric.buildActivity(first.getComponent().getClassName().equals("hay.app.HaySetting")
				? hay.app.HaySetting.class : null, first).setup().get();
		print("first run: HaySetting", setting);

		// the user fills in the required fields and saves
		((EditText) setting.findViewById(R.setting.EditText_Myname)).setText("나사용");
		((EditText) setting.findViewById(R.setting.number_phone)).setText("010");
		((EditText) setting.findViewById(R.setting.number_front)).setText("7777");
		((EditText) setting.findViewById(R.setting.number_back)).setText("8888");
		setting.findViewById(R.setting.button_save).performClick();
		// Waits at most 100 × 50 ms, about five seconds, for the save to finish the screen, and
		// goes on even if it never does.
		for (int i = 0; i < 100 && !setting.isFinishing(); i++)
			Thread.sleep(50);

		main = Robolectric.buildActivity(HayMain.class).setup().get();
		print("HayMain again: the saved tab", openTab(main));

		Intent detail = new Intent(app, hay.app.HayDetail.class).putExtra("contact_id", 1);
		Activity contact = Robolectric.buildActivity(hay.app.HayDetail.class, detail).setup().get();
		settle(contact);
		print("HayDetail of contact 1", contact);
	}

	/** Opens the current tab's activity from its intent, as the TabHost would. */
	static Activity openTab(Activity main) throws Exception {
		TabHost host = ((android.app.TabActivity) main).getTabHost();
		Intent intent = shadowOf(host).getCurrentTabSpec() == null ? null
				: shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		if (intent == null)
			intent = shadowOf(shadowOf(host).getSpecByTag("1")).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> tab = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(tab, intent).setup().get();
		settle(activity);
		return activity;
	}

	/** Lets background work and delayed posts of the screen finish. */
	static void settle(Activity activity) throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	static void print(String title, Activity activity) {
		System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
		dump(activity.getWindow().getDecorView(), "  ");
	}

	static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AbsListView) {
			ListAdapter adapter = (ListAdapter) ((AbsListView) v).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println(indent + "- row " + i);
				dump(adapter.getView(i, null, (ViewGroup) v), indent + "    ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent);
		} else if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString().replace("\n", " / ");
			if (!text.isEmpty() || v instanceof EditText)
				System.out.println(indent + (v instanceof Button ? "[" + text + "]" : v instanceof EditText ? "<" + text + ">" : text));
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			System.out.println(indent + "(image)");
		}
	}
}
