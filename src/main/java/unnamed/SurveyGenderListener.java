/*
 * Radio group listener that records the survey gender on the form activity from the button that
 * was checked.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.widget.RadioGroup;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiSurveyFormActivity;

public class SurveyGenderListener implements RadioGroup.OnCheckedChangeListener{


    final PremiumWiFiSurveyFormActivity activity;

    public SurveyGenderListener(PremiumWiFiSurveyFormActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group's check is cleared, leaves the stored gender
        // unchanged.
        switch (checkedId) {
            case R.id.activity_surveyform_genderoptionone_radiobutton:
                PremiumWiFiSurveyFormActivity.setGender(activity, "Male");
                break;

            case R.id.activity_surveyform_genderoptiontwo_radiobutton:
                // The localized string is stored and then replaced at once by the literal Female,
                // so Female is the value that remains.
                PremiumWiFiSurveyFormActivity.setGender(activity, activity.getResources().getString(R.string.wifi_female));
                PremiumWiFiSurveyFormActivity.setGender(activity, "Female");
                break;

        }
    }
}
