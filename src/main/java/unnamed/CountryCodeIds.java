/*
 * Holds one fixed integer id constant named CountryCodes.
 */
package unnamed;

public final class CountryCodeIds {

    public CountryCodeIds() {
    }

    public static final int CountryCodes = 2131230726;
}
