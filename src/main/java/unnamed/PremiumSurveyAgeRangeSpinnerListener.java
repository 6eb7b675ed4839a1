/*
 * Spinner listener that stores the chosen age range on the survey form activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiSurveyFormActivity;

public class PremiumSurveyAgeRangeSpinnerListener implements AdapterView.OnItemSelectedListener{



    final PremiumWiFiSurveyFormActivity activity;

    public PremiumSurveyAgeRangeSpinnerListener(PremiumWiFiSurveyFormActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // Position 0 stores an empty string as no choice; every other position indexes
        // SurveyOptions.ageRanges directly, so that array must list its entries in the spinner's
        // order, with index 0 unused here.
        if(position == 0)
        {
            PremiumWiFiSurveyFormActivity.setAgeRange(this.activity, "");
        }
        else
        {
            PremiumWiFiSurveyFormActivity.setAgeRange(this.activity, SurveyOptions.ageRanges[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
