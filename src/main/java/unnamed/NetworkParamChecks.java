/*
 * Tests the shared redirect parameters for the keys that mark each portal type; the port check
 * matches only the exact string "8090".
 */
package unnamed;

public class NetworkParamChecks {

    public static boolean hasUamIp() {
        return RedirectParams.params.containsKey("uamip");
    }

    public static boolean hasSip() {
        return RedirectParams.params.containsKey("sip");
    }

    public static boolean hasCiscoWlcIp() {
        return RedirectParams.params.containsKey("ciscoWLC_ip");
    }

    public static boolean hasUamPort8090() {
        // containsKey runs first, so a missing uamport yields false rather than a null
        // dereference.
        return RedirectParams.params.containsKey("uamport") && RedirectParams.params.get("uamport").equals("8090");
    }

}
