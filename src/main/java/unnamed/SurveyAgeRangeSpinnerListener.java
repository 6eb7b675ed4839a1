/*
 * Copies the age range chosen in the survey form's spinner into the form activity, as text taken
 * from a shared options array.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import du.wifiuae.ae.activity.freewifi.WiFiSurveyFormActivity;

// Spinner listener that stores the selected age range in WiFiSurveyFormActivity; the first entry means none
public class SurveyAgeRangeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final WiFiSurveyFormActivity surveyActivity;

    public SurveyAgeRangeSpinnerListener(WiFiSurveyFormActivity surveyActivity) {
        this.surveyActivity = surveyActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
        // Position 0 stores an empty string, and any other position indexes ageRanges directly;
        // for example, position 2 stores ageRanges[2], so the array must list entries in the
        // spinner's order.
        if (position == 0) {
            WiFiSurveyFormActivity.setAgeRange(surveyActivity, "");
        } else {
            WiFiSurveyFormActivity.setAgeRange(surveyActivity, SurveyOptions.ageRanges[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No-op
    }
}
