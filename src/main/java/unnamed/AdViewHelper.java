package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoAdMapping;

/**
 * The ad banners: the ad html of a stored ad mapping (its invocation code, keyed screenName +
 * screenLocation) and its loading into a screen's web view.
 */
public class AdViewHelper {

	/**
	 * The invocation html of the mapping stored under key, or "" when there is none.
	 */
	public static String getAdHtml(String key) {
		// A null mapping table means no ads are loaded, which gives "" just like a missing key.
		PojoAdMapping mapping = EliteConnect.getInstance().getAdMappings() == null ? null
				: EliteConnect.getInstance().getAdMappings().get(key);
		return mapping == null || mapping.getInvocationCode() == null ? "" : mapping.getInvocationCode();
	}

	/**
	 * Loads html into web on the UI thread and keeps it refreshed while screen is shown.
	 */
	public static void showAd(WebView web, String screen, String html, Activity activity, View.OnClickListener listener) {
		// runOnUiThread runs at once when already on the UI thread and posts otherwise; a web view
		// may be touched only on the UI thread.
		activity.runOnUiThread(new WebViewLoader(web, activity, html, listener, screen));
	}
}
