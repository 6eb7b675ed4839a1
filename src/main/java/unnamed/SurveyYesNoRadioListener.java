/*
 * Stores Yes or No as the residence answer in the survey form activity, depending on which of two
 * option buttons is checked.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.widget.RadioGroup;

import du.wifiuae.ae.activity.freewifi.WiFiSurveyFormActivity;

// Radio group listener for the yes/no question in WiFiSurveyFormActivity
public class SurveyYesNoRadioListener implements RadioGroup.OnCheckedChangeListener {

    final WiFiSurveyFormActivity surveyActivity;

    public SurveyYesNoRadioListener(WiFiSurveyFormActivity surveyActivity) {
        this.surveyActivity = surveyActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first option button stores Yes and the second stores No; any other id, including -1
        // after the group is cleared, leaves the answer as it was.
        switch (checkedId) {
            case R.id.ageOption1_RadioButton:
                WiFiSurveyFormActivity.setResidence(surveyActivity, "Yes");
                break;
            case R.id.ageOption2_RadioButton:
                WiFiSurveyFormActivity.setResidence(surveyActivity, "No");
                break;
        }
    }
}
