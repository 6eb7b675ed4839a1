/*
 * Handles the directions button of the marker dialog. It closes the dialog first. When the map
 * screen has a current location, it clears the map and asks for walking directions from that
 * location to the marker's position. It then resets the selected marker and redraws the markers.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.elitecorelib.core.EliteSession;
import com.google.android.gms.maps.model.LatLng;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// Requests walking directions from the current location to the tapped marker
class MarkerDirectionsClickListener implements View.OnClickListener {
    final MapMarkerClickListener outer;
    final Dialog dialog;
    final LatLng latLng;

    MarkerDirectionsClickListener(MapMarkerClickListener outer, Dialog dialog, LatLng latLng) {
        this.outer = outer;
        this.dialog = dialog;
        this.latLng = latLng;
    }

    @Override
    public void onClick(View params) {
        // The dismiss comes first, so the dialog closes even if the request below throws.
        dialog.dismiss();
        try {
            // Without a current location nothing else happens, and the tap only closes the dialog.
            if (GoogelMapActivity.getCurrentLocation(outer.mapActivity) != null) {
                GoogelMapActivity.getMap(outer.mapActivity).clear();
                outer.mapActivity.requestDirections(
                        GoogelMapActivity.getCurrentLocation(outer.mapActivity).latitude,
                        GoogelMapActivity.getCurrentLocation(outer.mapActivity).longitude,
                        this.latLng.latitude,
                        this.latLng.longitude,
                        "walking");
                // Resets the selected marker, then redrawMarkers redraws the markers removed by
                // clear().
                GoogelMapActivity.setMarker(outer.mapActivity, null);
                GoogelMapActivity.redrawMarkers(outer.mapActivity);
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the click handler never propagates an
            // exception.
            EliteSession.eLog.error("GoogelMapActivity", "Error location not fetch proper " + e);
        }
    }
}
