/*
 * Shows the About screen with a title in a custom typeface, fixed version labels and an
 * advertisement loaded under the "ABOUT" key. The window's layout direction is chosen from the
 * locale before the layout is inflated. A shared static flag map holds "ABOUT" as true from
 * creation or resume until the screen stops, when it becomes false. Each stop also sets
 * reopenPending, so the next resume rebuilds the whole activity with recreate().
 */
package du.wifiuae.ae.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.LayoutDirection;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.CustomTypefaceSpan;
import unnamed.FeatureFlags;

public class AboutActivty extends Activity implements OnClickListener {

    private final String tag = "AboutActivty";
    private Context activity;
    private TextView versionView;
    private TextView shortVersionView;
    private WebView webView;
    /**
     * Set by onStop and cleared by onResume. It starts false, so the first resume after onCreate
     * does not recreate. The recreated instance starts false again, so recreation does not repeat.
     */
    private boolean reopenPending = false;

    private void initViews() {
        activity = AboutActivty.this;
        // This must run after setContentView, because findViewById searches the inflated
        // activity_about layout and returns null for ids it cannot find.
        versionView = (TextView) findViewById(R.id.aboutVersion);
        shortVersionView = (TextView) findViewById(R.id.aboutShortVersion);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        // The Arabic locale is laid out right-to-left.
        if (Build.VERSION.SDK_INT >= 17) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
                this.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
            else
                this.getWindow().getDecorView()
                        .setLayoutDirection(LayoutDirection.LTR);
        }
        this.setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        SpannableString title = new SpannableString(getResources().getString(
                R.string.settings_about));
        // The span runs from 0 to the title's length, so every character gets the custom typeface.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        title.setSpan(new CustomTypefaceSpan(AppContext.getInstance()
                        .getContext(), "panton_regular.otf"), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(title);

        initViews();
        // Both version labels are fixed literals and are not read from the package info.
        versionView.setText("6.0.0");
        shortVersionView.setText("6.0");
        // Marks the screen as active under the same key that the advertisement loader receives.
        FeatureFlags.flags.put("ABOUT", true);
        AppUtility.loadAdvertisement(webView, AboutActivty.this, this, "ABOUT");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("ABOUT", true);
        // Rebuild the screen when coming back after it was stopped
        if (reopenPending) {
            reopenPending = false;
            this.recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EliteSession.eLog.info(tag, " >>>>>>>>>>>>>>>>>>>> pause call");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop rather than on pause, so a paused but still visible screen keeps its
        // flag set to true.
        FeatureFlags.flags.put("ABOUT", false);
        reopenPending = true;
        EliteSession.eLog.info(tag, " >>>>>>>>>>>>>>>>>>>> stop call");
    }

    @Override
    public void onClick(View v) {

    }

}
