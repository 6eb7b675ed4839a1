/*
 * Runnable that sets a progress dialog's title, message and cancelable flag and then shows it.
 * AppUtility posts it to the UI thread, where dialog calls must run.
 */
package unnamed;

import android.app.ProgressDialog;

final class ProgressDialogUpdater implements Runnable {
    final ProgressDialog progressDialog;
    final String title;
    final String message;
    final boolean cancelable;

    ProgressDialogUpdater(ProgressDialog progressDialog, String title, String message, boolean cancelable) {

        this.progressDialog = progressDialog;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Shown only after all three values are set.
        progressDialog.show();
    }
}
