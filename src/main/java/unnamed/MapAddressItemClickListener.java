/*
 * Handles taps on the map screen's address suggestion list. The tapped row's address is logged by
 * its locality and then handed to the map screen to display.
 */
package unnamed;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

import java.util.ArrayList;

// List item click listener for address suggestions in GoogelMapActivity
public class MapAddressItemClickListener implements AdapterView.OnItemClickListener {

    final GoogelMapActivity mapActivity;
    final ArrayList addresses;

    public MapAddressItemClickListener(GoogelMapActivity mapActivity, ArrayList addresses) {
        this.mapActivity = mapActivity;
        this.addresses = addresses;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is raw, so each element is cast to Address. The position must index the same
        // list the adapter shows; otherwise the wrong address appears or an
        // IndexOutOfBoundsException is thrown.
        Address address = (Address) addresses.get(position);
        EliteSession.eLog.debug("GoogelMapActivity", address.getLocality());
        GoogelMapActivity.showAddress(mapActivity, address);
    }
}
