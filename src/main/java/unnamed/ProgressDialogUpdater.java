package unnamed;

import android.app.ProgressDialog;

final class ProgressDialogUpdater implements Runnable {
    final ProgressDialog progressDialog;
    final String title;
    final String message;
    final boolean flag;

    ProgressDialogUpdater(ProgressDialog progressDialog, String title, String message, boolean flag) {

        this.progressDialog = progressDialog;
        this.title = title;
        this.message = message;
        this.flag = flag;
    }

    @Override
    public void run() {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(flag);
        progressDialog.show();
    }
}
