/*
 * Dialog button listener that opens the deals home screen and then dismisses the marker dialog it
 * belongs to.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;

// Opens DealHomeActivity from the marker dialog and closes the dialog
class MarkerDealHomeClickListener implements View.OnClickListener {
    final MapMarkerClickListener outer;
    final Dialog dialog;

    MarkerDealHomeClickListener(MapMarkerClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View params) {
        final Intent dealIntent = new Intent(outer.mapActivity.getBaseContext(),
                DealHomeActivity.class);
        // SINGLE_TOP reuses a deals screen that is already on top of the stack instead of stacking
        // a second one.
        dealIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        outer.mapActivity.startActivity(dealIntent);
        dialog.dismiss();
    }
}
