/*
 * Dialog button listener whose click does nothing; the map screen passed to it is kept in a field
 * that the click never reads.
 */
package unnamed;

import android.content.DialogInterface;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// No-op dialog click listener
public class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final GoogelMapActivity mapActivity;

    public NoOpDialogClickListener(GoogelMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
