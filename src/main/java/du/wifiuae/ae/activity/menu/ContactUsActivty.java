/*
 * Shows the Contact Us screen with a custom-typeface title and an advertisement loaded under the
 * "CONTACT_US" key, after setting the layout direction from the locale. The shared static flag map
 * holds "CONTACT_US" as true from creation or resume until the screen stops. Each stop also sets
 * reopenPending, so returning to the screen rebuilds it through recreate() instead of only
 * resuming it.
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

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.CustomTypefaceSpan;
import unnamed.FeatureFlags;

public class ContactUsActivty extends Activity implements OnClickListener {

    private final String tag = "ContactUsActivty";
    private WebView webView;
    private Context activity;
    /**
     * Set by onStop and cleared by onResume. It starts false, so the resume that follows onCreate
     * does not recreate. A recreated instance starts false again, so there is no loop.
     */
    private boolean reopenPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only API 17 and above can set the layout direction. The Arabic locale is right-to-left,
        // and every other locale is forced left-to-right.
        if (Build.VERSION.SDK_INT >= 17) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
                this.getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
            else
                this.getWindow().getDecorView()
                        .setLayoutDirection(LayoutDirection.LTR);
        }
        this.setContentView(R.layout.activity_contact);
        super.onCreate(savedInstanceState);
        SpannableString title = new SpannableString(getResources().getString(
                R.string.settings_Contact));
        // The typeface span covers the whole title, from index 0 to its length.
        title.setSpan(new CustomTypefaceSpan(AppContext.getInstance()
                        .getContext(), "panton_regular.otf"), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(title);
        // Only stores this activity as the context and inflates no views of its own.
        initActivity();
        FeatureFlags.flags.put("CONTACT_US", true);
        // Uses the same key that was just set true in the flag map.
        AppUtility.loadAdvertisement(webView, ContactUsActivty.this, this,
                "CONTACT_US");
    }

    private void initActivity() {
        activity = ContactUsActivty.this;

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("CONTACT_US", true);
        // Rebuild the screen when coming back after it was stopped
        if (reopenPending) {
            reopenPending = false;
            this.recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag drops to false only on stop, so pausing alone leaves the screen marked active.
        FeatureFlags.flags.put("CONTACT_US", false);
        reopenPending = true;
        EliteSession.eLog.info(tag, " >>>>>>>>>>>>>>>>>>>> stop call");
    }

    @Override
    public void onClick(View v) {

    }

}
