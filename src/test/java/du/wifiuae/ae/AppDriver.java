package du.wifiuae.ae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user's phone would: lets its threads and main looper run,
 * opens each screen the app starts, and reads what a screen shows.
 */
public final class AppDriver {

	/** When the last PIN screen was opened: its SMS code poll runs for ten seconds. */
	private static long smsPollStart;

	private AppDriver() {
	}

	/** Waits until the SMS code polls of earlier PIN screens have ended, so that none takes a later screen's code. */
	public static void endSmsPolls() {
		run(Math.max(0, smsPollStart + 10500 - System.currentTimeMillis()));
	}

	/** Runs the main looper for about the given time, letting background threads (HTTP, timers) finish. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts, resumes and shows the activity of the intent. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (type.getSimpleName().contains("PINVerification")) {
				smsPollStart = System.currentTimeMillis();
			}
			return Robolectric.buildActivity(type, intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next activity the app started, or null; the app's activities are opened from it. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits up to the given time for the app to start a screen, then opens it; null when none was started. */
	public static Activity follow(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			run(100);
			Intent next = nextStarted();
			if (next != null) {
				return open(next);
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** The texts of the shown text views and buttons of the activity, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs the native graphics mode). */
	public static void picture(Activity activity, String file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
