/*
 * Base drawer activity: onCreate builds nine navigation items from the menuItems titles and
 * menuIcons resource arrays, binds them to the drawer list with an adapter and click listener, and
 * attaches a TitleDrawerToggle to the drawer layout. The toggle and progress dialog created there
 * are used by the later lifecycle, configuration and callback methods, so those rely on onCreate
 * having run first. setTitle stores the title and shows it in the action bar with a custom
 * typeface span. dispatchKeyEvent flips the shared POWER_BUTTON preference on each power key
 * press, and onOperationComplete closes the dialog and toasts the outcome.
 */
package du.wifiuae.ae.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;

import du.wifiuae.ae.R;

import unnamed.AppContext;
import unnamed.CustomTypefaceSpan;
import unnamed.FeatureFlags;
import unnamed.ItemListAdapter;
import unnamed.NavItem;
import unnamed.NavigationDrawerClickListener;
import unnamed.OperationCallback;
import unnamed.PreferenceStore;
import unnamed.TitleDrawerToggle;

/**
 * The base activity class displays a navigation drawer menu built from the
 * menu item titles and icons of the application resources.
 */

public class BaseActivity extends FragmentActivity implements OperationCallback {

    private final String logTag = "BaseActivity";
    private PreferenceStore appPrefs = AppContext.getInstance().getPreferences();
    /**
     * Last title given by onCreate or setTitle, read through getActivityTitle.
     */
    private CharSequence title;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private String[] menuTitles;
    /**
     * Only valid until it is recycled in onCreate.
     */
    private TypedArray menuIcons;
    private ArrayList<NavItem> menuItems;
    private ItemListAdapter menuAdapter;
    private String selectedItem;
    public static boolean isActive = false;
    private ProgressDialog progressDialog;

    /**
     * The title that the drawer toggle shows while the drawer opens and closes.
     */
    public static CharSequence getActivityTitle(BaseActivity activity) {
        return activity.title;
    }

    @Override
    public void onOperationComplete(boolean successful) {
        // Relies on the dialog created in onCreate; it is dismissed before the success or failure
        // toast is shown.
        progressDialog.dismiss();
        if (successful) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.admin_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.admin_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /* (non-Javadoc)
     * Toggles the stored power button flag when the power key is pressed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Power key presses are consumed here: flag stays true and the event never reaches super.
        // Every other key goes through the normal dispatch, and its result is returned.
        boolean flag = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_POWER:
                EliteSession.eLog.debug(logTag, "Power Button Call");
                // Flips the stored flag: true becomes FeatureFlags.DISABLED and anything else
                // becomes FeatureFlags.ENABLED, so two presses restore the starting value.
                if (appPrefs.getBoolean("POWER_BUTTON")) {
                    appPrefs.putBoolean("POWER_BUTTON", FeatureFlags.DISABLED);
                } else {
                    appPrefs.putBoolean("POWER_BUTTON", FeatureFlags.ENABLED);
                }
                EliteSession.eLog.debug(logTag, "Power Button Status-------" + appPrefs.getBoolean("POWER_BUTTON"));
                break;
            default:
                flag = super.dispatchKeyEvent(event);
                break;
        }
        return flag;
    }

    /*(non-Javadoc) Handle the Device orientation configuration changes.
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed to the toggle so its indicator is updated for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /*(non-Javadoc) Sets up the navigation drawer and its menu items.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity's current title before any setTitle call replaces it.
        title = getTitle();
        progressDialog = new ProgressDialog(BaseActivity.this);
        menuTitles = getResources().getStringArray(R.array.menuItems);
        menuIcons = getResources().obtainTypedArray(R.array.menuIcons);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerList = (ListView) findViewById(R.id.drawerList);
        menuItems = new ArrayList<NavItem>();
        // Indices 0 to 8 are read directly, so menuItems needs at least nine entries or this
        // throws; an index with no icon gives -1 as its resource id.
        menuItems.add(new NavItem(menuTitles[0], menuIcons.getResourceId(0, -1)));
        menuItems.add(new NavItem(menuTitles[1], menuIcons.getResourceId(1, -1)));
        menuItems.add(new NavItem(menuTitles[2], menuIcons.getResourceId(2, -1)));
        menuItems.add(new NavItem(menuTitles[3], menuIcons.getResourceId(3, -1)));
        menuItems.add(new NavItem(menuTitles[4], menuIcons.getResourceId(4, -1)));
        menuItems.add(new NavItem(menuTitles[5], menuIcons.getResourceId(5, -1)));
        menuItems.add(new NavItem(menuTitles[6], menuIcons.getResourceId(6, -1)));
        menuItems.add(new NavItem(menuTitles[7], menuIcons.getResourceId(7, -1)));
        menuItems.add(new NavItem(menuTitles[8], menuIcons.getResourceId(8, -1)));

        // The icon ids are already copied into the NavItems, so the typed array is released here
        // and must not be read afterwards.
        menuIcons.recycle();
        //ONCLICK Handle the Left Drawer Clicks
        drawerList.setOnItemClickListener(new NavigationDrawerClickListener(this, null));
        menuAdapter = new ItemListAdapter(getApplicationContext(), menuItems);
        drawerList.setAdapter(menuAdapter);
        // Enabling the home button lets taps on the drawer indicator arrive in
        // onOptionsItemSelected for the toggle.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // Both the open and the close description strings use app_name.
        drawerToggle = new TitleDrawerToggle(this, this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerToggle.setHomeAsUpIndicator(R.drawable.drawer);
        // Registers the toggle so that drawer slides, opens and closes update its indicator.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, and returning true still lets the menu be shown.
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item is reported as handled, whether or not the toggle consumed it.
        if (drawerToggle.onOptionsItemSelected(menuItem)) {
        }
        return true;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator after restored state is applied, so it matches a drawer that is
        // already open or closed.
        drawerToggle.syncState();
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is always shut on return to this activity, and the indicator is resynced to
        // match.
        drawerLayout.closeDrawer(drawerList);
        drawerToggle.syncState();
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Wraps the new title so the font can cover it; the stored title field stays plain.
        SpannableString s = new SpannableString(this.title);
        // The span runs from 0 to the full length, and SPAN_EXCLUSIVE_EXCLUSIVE leaves text later
        // inserted at either end unstyled.
        s.setSpan(new CustomTypefaceSpan(AppContext.getInstance().getContext(), "panton_regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);
    }
}
