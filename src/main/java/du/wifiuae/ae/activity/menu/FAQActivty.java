/*
 * Shows the FAQ screen: a local HTML page in a WebView chosen by locale, a custom-typeface title,
 * and an advertisement loaded under the "FAQ" key. The layout direction is set from the locale
 * before the layout is inflated, and initViews must follow setContentView so the WebView can be
 * found. The shared static flag map holds "FAQ" as true from creation or resume until stop. A stop
 * also sets reopenPending, so the next resume recreates the activity and reloads the page.
 */
package du.wifiuae.ae.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.LayoutDirection;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.CustomTypefaceSpan;
import unnamed.FeatureFlags;

public class FAQActivty extends Activity implements OnClickListener {

    private final String tag = "FAQActivty";
    private WebView webView;
    private WebView faqView;
    private Context activity;
    /**
     * Set by onStop and cleared by onResume. A fresh instance starts false, so only a return after
     * a stop triggers recreate().
     */
    private boolean reopenPending = false;

    private void initViews() {
        activity = FAQActivty.this;

        // This needs the activity_faq layout to be inflated first. Otherwise findViewById returns
        // null and the settings calls below would fail.
        faqView = (WebView) findViewById(R.id.faqView);
        // Turns off zoom controls, overview mode and the wide viewport, so the page renders at its
        // own scale without zooming out to fit.
        faqView.getSettings().setBuiltInZoomControls(false);
        faqView.getSettings().setLoadWithOverviewMode(false);
        faqView.getSettings().setUseWideViewPort(false);

        // The Arabic locale gets faq_ar.html and every other locale gets faq.html. Both pages are
        // read from the app's assets folder as UTF-8.
        if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
            faqView.getSettings().setDefaultTextEncodingName("utf-8");
            faqView.loadUrl("file:///android_asset/faq_ar.html");
        } else {
            faqView.getSettings().setDefaultTextEncodingName("utf-8");
            faqView.loadUrl("file:///android_asset/faq.html");
        }
        // A transparent background lets the layout behind the WebView show through the page.
        faqView.setBackgroundColor(Color.TRANSPARENT); // transparent

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLayoutDirection needs API 17. Right-to-left is used only for the Arabic locale.
        if (Build.VERSION.SDK_INT >= 17) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
                this.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
            else
                this.getWindow().getDecorView()
                        .setLayoutDirection(LayoutDirection.LTR);
        }
        this.setContentView(R.layout.activity_faq);
        super.onCreate(savedInstanceState);
        SpannableString title = new SpannableString(getString(R.string.settings_FAQ));
        title.setSpan(new CustomTypefaceSpan(AppContext.getInstance()
                        .getContext(), "panton_regular.otf"), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(title);
        // Must come after setContentView, because initViews looks up the faqView WebView.
        initViews();
        FeatureFlags.flags.put("FAQ", true);
        AppUtility.loadAdvertisement(webView, FAQActivty.this, this, "FAQ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("FAQ", true);
        // Rebuild the screen when coming back after it was stopped
        if (reopenPending) {
            reopenPending = false;
            this.recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FeatureFlags.flags.put("FAQ", false);
        // Stopping marks the screen inactive and queues a full recreate for the next resume.
        reopenPending = true;
        EliteSession.eLog.info(tag, " >>>>>>>>>>>>>>>>>>>> stop call");
    }

    @Override
    public void onClick(View v) {

    }

}
