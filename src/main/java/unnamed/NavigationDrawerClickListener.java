package unnamed;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;
import du.wifiuae.ae.activity.deal.activity.MyVouchersActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.menu.AboutActivty;
import du.wifiuae.ae.activity.menu.ContactUsActivty;
import du.wifiuae.ae.activity.menu.FAQActivty;
import du.wifiuae.ae.activity.menu.GoogelMapActivity;
import du.wifiuae.ae.activity.menu.PartnerActivity;
import du.wifiuae.ae.activity.menu.PreferencesActivity;

/**
 * Opens the screen of the tapped navigation drawer row (rows in the order of R.array.menuItems)
 * and closes the drawer. Tapping the row of the screen already shown only closes the drawer; the
 * dashboard row goes back to the dashboard already in the task.
 */
public class NavigationDrawerClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Indexed by row position, so this order must match R.array.menuItems. A row beyond the
	 * array's end throws ArrayIndexOutOfBoundsException.
	 */
	private static final Class<?>[] SCREENS = { WiFiDashboardActivity.class, GoogelMapActivity.class,
			DealHomeActivity.class, MyVouchersActivity.class, PreferencesActivity.class, PartnerActivity.class,
			FAQActivty.class, ContactUsActivty.class, AboutActivty.class };
	private final BaseActivity activity;

	/**
	 * The second argument is unused (always null).
	 */
	public NavigationDrawerClickListener(BaseActivity activity, Object unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		// The drawer closes before the early return, so tapping the current screen's row still
		// closes it.
		drawerLayout.closeDrawer(activity.findViewById(R.id.drawerList));
		Class<?> screen = SCREENS[position];
		// isInstance also matches subclasses of the screen's class.
		if (screen.isInstance(activity)) {
			return;
		}
		EliteSession.eLog.debug("NavigationDrawer", "Opening " + screen.getSimpleName());
		Intent intent = ExtendedIntentFactory.createIntent(activity, screen);
		if (screen == WiFiDashboardActivity.class) {
			// Together these flags return to the dashboard already in the task. They finish the
			// screens above it and reuse it instead of creating another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		activity.startActivity(intent);
	}
}
