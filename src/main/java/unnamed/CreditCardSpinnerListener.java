/*
 * Spinner listener that stores the text of the selected year as the card expiry year on the credit
 * card activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiCreditCardActivity;

public class CreditCardSpinnerListener implements AdapterView.OnItemSelectedListener{

    final PremiumWiFiCreditCardActivity activity;

    public CreditCardSpinnerListener(PremiumWiFiCreditCardActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // Takes the value from the activity's year spinner rather than the parent or position
        // arguments, so the stored year always matches that spinner's selection.
        PremiumWiFiCreditCardActivity.setExpYear(activity, PremiumWiFiCreditCardActivity.getYearSpinner(activity).getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
