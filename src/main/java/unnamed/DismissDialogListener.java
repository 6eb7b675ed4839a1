package unnamed;

import android.app.Dialog;
import android.view.View;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

/**
 * Click listener that dismisses the given dialog. The activity is kept but never used.
 */
public class DismissDialogListener implements View.OnClickListener{

		final WiFiDashboardActivity activity;
		final Dialog dialog;
		
		public DismissDialogListener(WiFiDashboardActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			this.dialog.dismiss();
		}
	}
