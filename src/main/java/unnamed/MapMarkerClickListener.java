/*
 * Builds a details dialog when a map marker is tapped. The marker's snippet picks the matching
 * entry in the map screen's location list. That entry fills the dialog's text fields and moves the
 * camera to it. The dialog's two buttons get listeners that open the deals screen or request
 * directions to the marker's position. A tap on the current location marker shows a toast instead
 * of the dialog.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.elitecorelib.core.EliteSession;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// Shows a details dialog for a tapped location marker in GoogelMapActivity
public class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final GoogelMapActivity mapActivity;

    public MapMarkerClickListener(GoogelMapActivity activity) {
        this.mapActivity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // The position is captured now because the directions listener uses it after the
            // dialog has closed.
            final LatLng pos = new LatLng(marker.getPosition().latitude,
                    marker.getPosition().longitude);

            final Dialog markerDialog = new Dialog(mapActivity);
            markerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The Arabic locale gets right-to-left layout, and every other locale gets
                // left-to-right.
                if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
                    markerDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    markerDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }

            markerDialog.setContentView(R.layout.map_dialog);
            markerDialog.setCancelable(true);

            final TextView titleText = markerDialog.findViewById(R.id.marker_location_name);
            final TextView snippetText = markerDialog.findViewById(R.id.marker_description);
            final TextView addressText = markerDialog.findViewById(R.id.address);
            final TextView categoryText = markerDialog.findViewById(R.id.category);

            // A null or empty location list skips the fill, so the dialog keeps the layout's
            // default texts.
            if (GoogelMapActivity.getLocations(mapActivity) != null
                    && GoogelMapActivity.getLocations(mapActivity).size() > 0) {
                int i = 0;
                // The size is read once, and the loop stops at the first match; for example,
                // snippet pojolocation2 matches index 2.
                final int j = GoogelMapActivity.getLocations(mapActivity).size();
                while (i < j) {
                    final PojoLocation pojo = (PojoLocation) GoogelMapActivity.getLocations(mapActivity).get(i);
                    // Location markers carry "pojolocation" plus their list index as snippet
                    if (marker.getSnippet().compareTo("pojolocation" + i) == 0) {
                        // A missing or empty param1 hides the address line rather than showing the
                        // prefix on its own.
                        if (pojo.getParam1() == null || pojo.getParam1().length() == 0) {
                            addressText.setVisibility(View.GONE);
                        } else {
                            addressText.setText(String.format(mapActivity.getString(R.string.gmap_address_prefix),
                                    pojo.getParam1()));
                            addressText.setVisibility(View.VISIBLE);
                        }
                        titleText.setText(pojo.getLocationName());
                        snippetText.setText(pojo.getLocationDescription());
                        categoryText.setText(pojo.getCategory());
                        // The camera jumps without animation to zoom level 17 on the stored
                        // coordinates of the matched entry.
                        GoogelMapActivity.getMap(mapActivity).moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(pojo.getLatitude(), pojo.getLongitude()), 17f));
                        break;
                    }
                    i++;
                }
            }

            // The deals button is made visible regardless of its visibility in the layout.
            final Button dealHomeBtn = markerDialog.findViewById(R.id.button1);
            dealHomeBtn.setVisibility(View.VISIBLE);
            dealHomeBtn.setOnClickListener(new MarkerDealHomeClickListener(this, markerDialog));

            final Button directionsBtn = markerDialog.findViewById(R.id.get_direction);
            directionsBtn.setOnClickListener(new MarkerDirectionsClickListener(this, markerDialog, pos));

            // For the current location marker the dialog is still built but never shown.
            if (marker.getSnippet().compareTo("currentlocation") == 0) {
                Toast.makeText(mapActivity, mapActivity.getResources().getString(R.string.gmp_currLocation),
                        Toast.LENGTH_SHORT).show();
            } else {
                markerDialog.show();
            }
        } catch (Exception e) {
            // Any exception, for example one raised by a marker with a null snippet, is logged,
            // and the handler still returns normally.
            EliteSession.eLog.error("GoogelMapActivity", "Error while user clicked on Marker " + e.getMessage());
        }
        // Returning false lets the map also run its default marker handling, which moves the
        // camera to the marker and opens its info window.
        return false;
    }
}
