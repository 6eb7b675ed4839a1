/*
 * Copies the country chosen in the survey form's spinner into the form activity, as text taken
 * from a shared options array.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import du.wifiuae.ae.activity.freewifi.WiFiSurveyFormActivity;

// Spinner listener that stores the selected country in WiFiSurveyFormActivity; the first entry means none
public class SurveyCountrySpinnerListener implements AdapterView.OnItemSelectedListener {

    final WiFiSurveyFormActivity surveyActivity;

    public SurveyCountrySpinnerListener(WiFiSurveyFormActivity surveyActivity) {
        this.surveyActivity = surveyActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
        // Position 0 stores an empty string, and any other position indexes countries directly;
        // for example, position 5 stores countries[5], so the array must match the spinner's
        // order.
        if (position == 0) {
            WiFiSurveyFormActivity.setCountry(surveyActivity, "");
        } else {
            WiFiSurveyFormActivity.setCountry(surveyActivity, SurveyOptions.countries[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No-op
    }
}
