/*
 * Runnable that turns a progress dialog into a custom loading panel. The dialog cannot be
 * cancelled, and its content is a vertical layout holding an animated GIF loader, a main message
 * and a sub-message in white text. The loader and an optional background are looked up by name in
 * AppConstants.nameToId. It builds and shows views, so it has to run on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.easyconnect.utility.GifDecoderView;

import java.io.InputStream;

final class LoadingDialogShower implements Runnable {

    final ProgressDialog dialog;
    final Context context;
    final String message;
    final String subMessage;

    LoadingDialogShower(ProgressDialog dialog, Context context, String message, String subMessage) {
        this.dialog = dialog;
        this.context = context;
        this.message = message;
        this.subMessage = subMessage;
    }

    public void run() {
        dialog.setCancelable(false);
        InputStream is = null;
        try {
            Resources res = context.getResources();
            // A missing "loader" entry makes the unboxing throw; the catch leaves the stream null,
            // and the GIF view is still built with it.
            int loader = AppConstants.nameToId.get("loader");
            is = res.openRawResource(loader);
        } catch (Exception e) {
            e.printStackTrace();
            is = null;
        }

        GifDecoderView shader = new GifDecoderView(context, is);

        LinearLayout lnrLayout = new LinearLayout(context);

        // The background is optional and set only when a "progressbg1" id is registered.
        if (AppConstants.nameToId.get("progressbg1") != null)
            lnrLayout.setBackgroundResource(AppConstants.nameToId.get("progressbg1"));
        lnrLayout.setOrientation(LinearLayout.VERTICAL);
        // Wrap-content sizing keeps the panel as small as the loader and the texts.
        lnrLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lnrLayout.addView(shader);
        lnrLayout.setGravity(Gravity.CENTER);

        TextView msg = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msg.setLayoutParams(params);
        msg.setText(message);
        msg.setGravity(12);
        msg.setTextColor(Color.WHITE);
        lnrLayout.addView(msg);

        TextView msg1 = new TextView(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msg1.setLayoutParams(params1);
        msg1.setText(subMessage);
        msg1.setTextColor(Color.WHITE);
        lnrLayout.addView(msg1);

        // show() comes before setContentView because the progress dialog installs its own layout
        // when first shown, which would replace content set earlier.
        dialog.show();
        dialog.setContentView(lnrLayout);

    }
}
