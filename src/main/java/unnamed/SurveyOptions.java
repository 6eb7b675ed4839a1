package unnamed;

/**
 * The values the surveys send for the age-range and country spinners, by spinner position; entry 0
 * stands for the spinners' prompt. They line up with the arrays survey_age/agerange_array and
 * country/country_array.
 */
public class SurveyOptions {

    /**
     * Entry 0 is empty because the listeners store an empty string for position 0 and never read
     * it.
     */
    public static String[] ageRanges = {"", "Below 18", "18-24", "25-34", "35-44", "45-54", "55 and above"};

    public static String[] countries = {"", "United Arab Emirates", "India", "Pakistan", "Philippines", "Egypt",
            "Bangladesh", "United Kingdom", "United States", "Other"};
}
