package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.elitecorelib.core.EliteSession;

/**
 * Refreshes an ad web view: every interval seconds it reloads the ad html while its screen is
 * marked shown in FeatureFlags.flags, until the screen's activity finishes.
 */
public class PageLoader implements Runnable {
	private final Activity activity;
	private final String screen;
	private final long intervalMillis;
	private final WebView webView;
	private final String html;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PageLoader(Activity activity, String screen, int intervalSeconds, WebView webView, String html) {
		this.activity = activity;
		this.screen = screen;
		// Multiplying by a long keeps a large interval, e.g. 3000000 s, from overflowing int.
		this.intervalMillis = intervalSeconds * 1000L;
		this.webView = webView;
		this.html = html;
		// A zero or negative interval never schedules, so no refresh happens.
		if (intervalMillis > 0) {
			handler.postDelayed(this, intervalMillis);
		}
	}

	public void run() {
		// Rescheduling stops once the activity ends, which releases the handler's hold on this
		// task.
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		if (Boolean.TRUE.equals(FeatureFlags.flags.get(screen))) {
			EliteSession.eLog.debug("Utility", "advertisement refresh for " + screen);
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
		// Rescheduling also happens while the screen is hidden, so refresh resumes when its flag
		// turns true.
		handler.postDelayed(this, intervalMillis);
	}
}
