/*
 * Closes the given dialog when the view is clicked. The activity passed in is stored, but the
 * click handler uses only the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener{

		final Activity activity;
		final Dialog dialog;
		
		public DismissDialogListener(Activity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			this.dialog.dismiss();
		}
	}
