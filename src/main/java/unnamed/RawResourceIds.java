/*
 * Constant integer ids for three raw resources, usable without the resource class.
 */
package unnamed;

public final class RawResourceIds {

    public static final int default_configuration = 2131099648;

    public static final int elitesmp = 2131099649;

    public static final int gtm_analytics = 2131099650;
}
