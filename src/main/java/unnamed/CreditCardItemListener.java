/*
 * Spinner listener that stores the text of the selected month as the card expiry month on the
 * credit card activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiCreditCardActivity;

public class CreditCardItemListener implements AdapterView.OnItemSelectedListener{


    final PremiumWiFiCreditCardActivity activity;

    public CreditCardItemListener(PremiumWiFiCreditCardActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the value from the activity's month spinner instead of using the adapterView or
        // position passed in, so the stored text is whatever that spinner currently shows.
        PremiumWiFiCreditCardActivity.setExpMonth(this.activity, PremiumWiFiCreditCardActivity.getMonthSpinner(this.activity).getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
