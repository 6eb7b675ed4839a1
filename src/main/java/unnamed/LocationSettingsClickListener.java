/*
 * Dialog button listener that sends the user to the system location source settings. The which
 * argument is ignored, so every button it is attached to does the same thing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// Dialog click listener that opens the location settings
public class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final GoogelMapActivity mapActivity;

    public LocationSettingsClickListener(GoogelMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The settings screen is started from the map activity, so going back from it returns to
        // the map.
        mapActivity.startActivity(intent);
    }
}
