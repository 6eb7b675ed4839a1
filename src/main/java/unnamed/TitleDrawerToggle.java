/*
 * Drawer toggle that, when the drawer settles open or closed, resets the action bar title to the
 * activity's title in the panton_regular.otf font and asks for the options menu to be rebuilt.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import du.wifiuae.ae.activity.BaseActivity;

public class TitleDrawerToggle extends ActionBarDrawerToggle {
    /**
     * The activity whose title and action bar are updated; hostActivity is used only by the
     * superclass.
     */
    final BaseActivity baseActivity;

    public TitleDrawerToggle(BaseActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int resource, int closeResource) {
        super(hostActivity, drawerLayout, resource, closeResource);
        baseActivity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        SpannableString spannableString = new SpannableString(BaseActivity.getActivityTitle(baseActivity));
        // The span covers the whole title, from 0 to its length. After the first load the font
        // comes from the span's shared cache.
        spannableString.setSpan(new CustomTypefaceSpan(AppContext.getInstance().getContext(), "panton_regular.otf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseActivity.getActionBar().setTitle(spannableString);
        // Recreates the options menu, so it is prepared again for the new drawer state.
        baseActivity.invalidateOptionsMenu();

    }

    /**
     * Called when a drawer has settled in a completely open state.
     */
    @Override
    public void onDrawerOpened(View view) {
        SpannableString spannableString = new SpannableString(BaseActivity.getActivityTitle(baseActivity));
        spannableString.setSpan(new CustomTypefaceSpan(AppContext.getInstance().getContext(), "panton_regular.otf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseActivity.getActionBar().setTitle(spannableString);
        baseActivity.invalidateOptionsMenu();
    }
}
