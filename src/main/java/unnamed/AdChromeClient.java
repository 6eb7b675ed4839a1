/*
 * Chrome client for the ad WebView; it keeps the activity it is given and passes progress updates
 * straight on to the default handling.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AdChromeClient extends WebChromeClient {

    private Activity activity;

    public AdChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
