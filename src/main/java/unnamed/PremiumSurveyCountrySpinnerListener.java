/*
 * Spinner listener that stores the chosen country on the survey form activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiSurveyFormActivity;

public class PremiumSurveyCountrySpinnerListener implements AdapterView.OnItemSelectedListener{



    final PremiumWiFiSurveyFormActivity activity;

    public PremiumSurveyCountrySpinnerListener(PremiumWiFiSurveyFormActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 stores an empty string as no choice; any other position reads
        // SurveyOptions.countries at the same index, so the array order must match the spinner
        // items and the array must hold that many entries.
        if(position == 0)
        {
            PremiumWiFiSurveyFormActivity.setCountry(this.activity, "");
        }
        else
        {
            PremiumWiFiSurveyFormActivity.setCountry(this.activity, SurveyOptions.countries[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
