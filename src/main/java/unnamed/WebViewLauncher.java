package unnamed;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewLauncher {

    private static WebViewLauncher instance ;
    private Activity activity;
    private WebView webView;
    private String url;
    private String title;
    private int flags;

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

    public void setFlags(int flags)
    {
        this.flags = flags;
    }
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }
    public void setWebView(WebView webView)
    {
        this.webView=  webView;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
    public void launch()
    {
        new PageLoader(activity,title,flags,webView,url);
    }

    public void setTitle(String title){
        this.title = title;
    }
}
