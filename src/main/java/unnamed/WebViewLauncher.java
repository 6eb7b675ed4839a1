/*
 * Single shared holder that collects page settings through setters and starts a PageLoader with
 * them on launch.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewLauncher {

    private static WebViewLauncher instance ;
    private Activity activity;
    private WebView webView;
    private String html;
    private String screen;
    private int refreshInterval;

    private WebViewLauncher()
    {

    }

    public static WebViewLauncher getInstance()
    {
        if(instance == null)
        {
            instance = new WebViewLauncher();
        }
        return instance;
    }

    public void setRefreshInterval(int refreshInterval)
    {
        this.refreshInterval = refreshInterval;
    }
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }
    public void setWebView(WebView webView)
    {
        this.webView=  webView;
    }

    public void setHtml(String html)
    {
        this.html = html;
    }
    public void launch()
    {
        // Values persist in the single instance between launches, so anything not set again is
        // reused. Fields never set go in as null or 0, and the new PageLoader is not kept here.
        new PageLoader(activity,screen,refreshInterval,webView,html);
    }

    public void setScreen(String screen){
        this.screen = screen;
    }
}
