/*
 * Web client that loads each clicked link in the same WebView and reports it as handled.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SameViewWebClient extends WebViewClient {
    SameViewWebClient() {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
