/*
 * Stores Male or Female as the gender in the survey form activity, depending on which radio button
 * is checked.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.widget.RadioGroup;

import du.wifiuae.ae.activity.freewifi.WiFiSurveyFormActivity;

// Radio group listener for gender selection in WiFiSurveyFormActivity
public class SurveyGenderRadioListener implements RadioGroup.OnCheckedChangeListener {

    final WiFiSurveyFormActivity surveyActivity;

    public SurveyGenderRadioListener(WiFiSurveyFormActivity surveyActivity) {
        this.surveyActivity = surveyActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, matches no case and leaves the
        // stored gender as it was.
        switch (checkedId) {
            case R.id.male_RadioButton:
                WiFiSurveyFormActivity.setGender(surveyActivity, "Male");
                break;
            case R.id.female_RadioButton:
                WiFiSurveyFormActivity.setGender(surveyActivity, "Female");
                break;
        }
    }
}
