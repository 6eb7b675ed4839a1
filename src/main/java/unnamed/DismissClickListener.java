/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    DismissClickListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
