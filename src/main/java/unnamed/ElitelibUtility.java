/*
 * Static helpers for location distance, Gson-to-org.json conversion, byte-rate formatting, Java
 * serialization to text, AES encryption and country-code lookup. The largest helpers fill a
 * PojoSubscriber from display, package, telephony, build and preference values, and pick an IMSI
 * across SIM slots. The static initializer caches the preference store from AppContext, so
 * AppContext must be set up before this class is first used. fillSubscriberInfo both reads that
 * store and writes the IMEI into it. getImsi and findCountryCode also take their Context from
 * AppContext rather than from a parameter.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.elitecorelib.core.EliteSession;
import com.elitecorelib.core.pojo.PojoSubscriber;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ElitelibUtility {



    /**
     * The preferences.
     */
    private static PreferenceStore preferences;
    static {
        // Evaluated once, at first use of this class; later calls all share the cached store.
        preferences = AppContext.getInstance()
                .getPreferences();
    }

    /**
     * This function converts decimal degrees to radians.
     *
     * @param deg the deg
     * @return the double
     */
    private static double toRadians(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * This function converts radians to decimal degrees.
     *
     * @param rad the rad
     * @return the double
     */
    private static double toDegrees(double rad) {
        return (rad * 180.0 / Math.PI);
    }


    /**
     * Great-circle distance in miles, or in kilometres for 'K' and metres for 'M'.
     */
    public static double distance(double lat1, double lon1, double lat2,
                                  double lon2, char unit) {
        // Spherical law of cosines: dist becomes the cosine of the central angle between the two
        // points.
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2))
                + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2))
                * Math.cos(toRadians(theta));
        // Rounding can put the cosine just outside [-1, 1] for (nearly) identical or opposite
        // points, where acos would give NaN.
        dist = Math.acos(Math.max(-1, Math.min(1, dist)));
        dist = toDegrees(dist);
        // One degree of arc is taken as 60 nautical miles, and 1.1515 converts nautical to statute
        // miles; e.g. points 1 degree apart give 60 × 1.1515 = 69.09 miles, or 111.19 km with 'K'.
        dist = dist * 60 * 1.1515;
        // The test is case-sensitive; any other unit, 'k' included, leaves the result in miles.
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'M') {
            dist = dist * 1.609344 * 1000;
        }
        return (dist);
    }

    /**
     * To json object.
     *
     * @param pojo the pojo
     * @return the JSON object
     */
    public static JSONObject toJsonObject(Object pojo) {
        JSONObject obj = null;
        try {

            Gson gson = new Gson();
            String str = gson.toJson(pojo);
            // Fails when Gson's output is not a JSON object, e.g. a string, a list, or "null" for
            // a null pojo. The JSONException is then logged and an empty object returned.
            obj = new JSONObject(str);
        } catch (JSONException e) {
            EliteSession.eLog.debug("ElitelibUtility", e.getMessage());
            obj = new JSONObject();
        }
        return obj;
    }

    /**
     * Sets the user registration prefences.
     *
     * @param appSubscriberInfo the app subscriber info
     * @param context           the context
     * @return the pojo subscriber
     */
    public static PojoSubscriber fillSubscriberInfo(PojoSubscriber appSubscriberInfo,Context context) {

        // Fills and returns the same PojoSubscriber it was given. Display size and app version are
        // best effort, but several telephony calls below run outside any try block, so an
        // exception from them reaches the caller.
        EliteSession.eLog.debug("ElitelibUtility", "setUserRegistrationInformation Invoked");
        EliteSession.eLog.debug("ElitelibUtility", "Setting Device Information");
        // The profile type is always overwritten with "1", whatever the caller set.
        appSubscriberInfo.setSubscriberProfileType("1");
        try {
            // An exception anywhere in this block, such as a failed package lookup, skips only the
            // remaining screen and version setters.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            appSubscriberInfo.setScreenWidth(dm.widthPixels);
            appSubscriberInfo.setScreenHeight(dm.heightPixels);
            appSubscriberInfo.setScreenDensity(dm.densityDpi);
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appSubscriberInfo.setAppVersion(info.versionName);

        } catch (Exception e) {
            EliteSession.eLog.debug("ElitelibUtility", "Error on device info screen and type");
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The IMSI is copied only when present, so a value already on the object survives when the
        // SIM reports none.
        if (telephonyManager.getSubscriberId() != null) {
            appSubscriberInfo.setImsi(telephonyManager.getSubscriberId());
        }

        // The stored SecretKey is copied only when the preference is set.
        if (AppContext
                .getInstance()
                .getPreferences()
                .getString(
                        "SecretKey") != null) {
            appSubscriberInfo
                    .setSecretKey(AppContext
                            .getInstance()
                            .getPreferences()
                            .getString("SecretKey"));
        }
        if (telephonyManager.getSimCountryIso() != null) {
            try {
                // The SIM's ISO country goes through findCountryCode and is parsed. An unknown
                // country yields "", so parseInt throws and the country code stays unset.
                appSubscriberInfo
                        .setCountryCode(Integer
                                .parseInt(ElitelibUtility
                                        .findCountryCode(telephonyManager
                                                .getSimCountryIso())));
            } catch (Exception e) {
                EliteSession.eLog.error("ElitelibUtility",
                        e.getMessage());
            }
        }
        if (telephonyManager.getNetworkOperator() != null) {
            int mcc;
            int mnc;
            String networkOperator = telephonyManager.getNetworkOperator();

            try {
                if (networkOperator != null) {
                    // The operator string is split after its third character; e.g. "12305" gives
                    // MCC 123 and MNC 5, losing the leading zero. A shorter or non-numeric string
                    // throws here and leaves both fields unset.
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                    appSubscriberInfo.setMCC(mcc);
                    appSubscriberInfo.setMNC(mnc);
                }

            } catch (Exception e) {

            }
        }
        // The cast to GsmCellLocation is attempted only for GSM phones; other phone types leave
        // LAC and cell id unset.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            GsmCellLocation location = (GsmCellLocation) telephonyManager
                    .getCellLocation();

            int lac = 0;
            int cellId = 0;
            if (location != null) {
                try {
                    lac = location.getLac();
                    cellId = location.getCid();
                    appSubscriberInfo.setLAC(lac);
                    appSubscriberInfo.setCellId(cellId);

                } catch (Exception e) {

                }

            }
        }

        if (telephonyManager.getDeviceId() != null) {
            appSubscriberInfo.setImei(telephonyManager.getDeviceId());
            // The IMEI is also written to the shared preference store under "imei", beyond this
            // object.
            preferences.putString("imei", telephonyManager.getDeviceId());
        }
        if (android.os.Build.MANUFACTURER != null) {
            appSubscriberInfo.setManufacturer(android.os.Build.MANUFACTURER);
        }
        if (android.os.Build.MODEL != null) {
            appSubscriberInfo.setModel(android.os.Build.MODEL);
        }

        if (telephonyManager.getSimOperator() != null) {
            appSubscriberInfo.setSimOperator(telephonyManager
                    .getSimOperatorName());
        }

        if (android.os.Build.BRAND != null) {
            appSubscriberInfo.setBrand(android.os.Build.BRAND);
        }

        if (telephonyManager.getNetworkOperator() != null) {
            appSubscriberInfo.setNetworkOperator(telephonyManager
                    .getNetworkOperatorName());
        }
        // OperatingSystem is first set to "ANDROID". When OsType.current() returns null it is
        // overwritten with the SDK level as text, e.g. "30", and OSVersion is left untouched;
        // otherwise OSVersion is the constant's name, a hyphen and the release string.
        OsType osType = OsType.current();
        appSubscriberInfo.setOperatingSystem("ANDROID");
        if (osType != null) {
            appSubscriberInfo.setOSVersion(osType.name() + "-"
                    + Build.VERSION.RELEASE);
        } else {
            appSubscriberInfo.setOperatingSystem(""
                    + android.os.Build.VERSION.SDK_INT);
        }

        try {

            // Notifications are marked on whenever this read does not throw, even if the stored
            // deviceId is null.
            final String gcmDevice = preferences.getString("deviceId");

            appSubscriberInfo.setRegisteredDeviceId(gcmDevice);
            appSubscriberInfo.setIsNotificationOn(1);

        } catch (Exception e) {

            EliteSession.eLog
                    .debug("ElitelibUtility", "GCM GCMRegistrar getRegistrationId Error");

        }

        try {
            // Whatever getString returns is stored, null included; an exception leaves the
            // previous locale.
            String locale = AppContext.getInstance().getPreferences().getString("LOCALE_KEY");
            appSubscriberInfo.setLocale(locale);

        } catch (Exception e) {

        }

        try {
            String Setting = preferences.getString("ADVERTISEMENT_LANGUAGE");
            if (Setting != null && Setting.trim().length() > 0) {
            }
        } catch (Exception e) {

        }

        return appSubscriberInfo;

    }

    /**
     * * Find out best possible link speed unit
     * *
     * * @param bytesPerSec bytes per sec
     * * @return bandwidth in string with Bytes, KBPS or MBPS units
     * *
     */
    public static String formatSpeed(long bytesPerSec) {

        double KBytes = (double) bytesPerSec / 1024;
        double MBytes = (double) bytesPerSec / (1024 * 1024);
        double GBytes = (double) bytesPerSec / (1024 * 1024 * 1024);
        double TBytes = (double) bytesPerSec / 1024 / 1024 / 1024 / 1024;

        String speed = null;

        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024 and the thresholds are strict. 1536 gives "1.50 KBPS" and 2097152
        // gives "2.00 MBPS", but exactly 1024 gives "1024.00 Bytes" because KBytes is 1, not above
        // 1. Megabytes is the largest unit used, and DecimalFormat follows the default locale's
        // decimal separator.
        if (MBytes > 1)
            speed = df.format(MBytes).concat(" MBPS");
        else if (KBytes > 1)
            speed = df.format(KBytes).concat(" KBPS");
        else
            speed = df.format((double) bytesPerSec).concat(" Bytes");

        return speed;
    }

    /**
     * Serialize.
     *
     * @param o the o
     * @return the string
     */
    public static String serialize(Serializable o) {
        // Writes o with Java serialization and turns the bytes into text through BytesEncoder.
        // Closing the stream before toByteArray flushes everything into baos. Any failure, e.g. a
        // non-serializable object reachable from o, is printed and null is returned.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            oos.close();
            return (new String(new BytesEncoder().encode(baos.toByteArray())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deserialize.
     *
     * @param s the s
     * @return the object
     * @throws IOException            Signals that an I/O exception has occurred.
     * @throws ClassNotFoundException the class not found exception
     */
    public static Object deserialize(String s) throws IOException,
            ClassNotFoundException {
        // Decodes s with BytesDecoder and reads back one object written by Java serialization.
        // Unlike serialize, it lets decoding and class errors propagate instead of returning null.
        byte[] data = new BytesDecoder().decode(s);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
                data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    /**
     * Encrypt.
     *
     * @param rawData the raw data
     * @return the string
     */
    public static String encrypt(String rawData) {
        // Encrypts the default-charset bytes of rawData with AES, using a fixed key and the
        // provider's default mode and padding for "AES", then encodes the ciphertext with
        // BytesEncoder. Any failure, null input included, returns null.
        try {
            byte[] rawKey = "YOUR_AES_KEY_16B".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(rawData.getBytes());
            return new BytesEncoder().encode(encrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the imsi.
     *
     * @return the imsi
     */
    public static String getImsi(boolean useSubId, boolean useOperatorCheck, String operatorCheckString) {
        // A primary IMSI listed in FeatureFlags.FILTERED_IMSIS is returned at once. With
        // useOperatorCheck, the primary IMSI is used when the SIM or network operator name
        // contains operatorCheckString; otherwise slot 1 is read and accepted only if its operator
        // name matches. Without the check, slot 1's IMSI is taken with no name test. If nothing
        // was found and useSubId is set, the primary IMSI is the last resort, so null is a
        // possible result.
        Context ctx = AppContext.getInstance().getContext();
        String imsi = null;
        TelephonyManager mgr = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            EliteSession.eLog.debug("ElitelibUtility primary imsi is" + mgr.getSubscriberId());
            // A listed IMSI skips every operator and slot check and is returned even when useSubId
            // is false.
            for (String filteredImsi : FeatureFlags.FILTERED_IMSIS) {
                if (filteredImsi.equals(mgr.getSubscriberId())) {
                    return mgr.getSubscriberId();
                }
            }

            if (useOperatorCheck) {
                // A NullPointerException from these name tests, e.g. with a null
                // operatorCheckString, lands in the outer catch, so only the useSubId fallback can
                // still supply an IMSI.
                if (mgr.getSimOperatorName() != null && (mgr.getSimOperatorName().contains(operatorCheckString) || mgr.getNetworkOperatorName().contains(operatorCheckString)) && mgr.getSubscriberId() != null) {
                    imsi = mgr.getSubscriberId();
                } else {
                    if (mgr.getSimOperatorName() != null) {
                        EliteSession.eLog.debug("ElitelibUtilityFirst SIM Operator Name from first slot is :" + mgr.getSimOperatorName() + " Not a customer of  " + operatorCheckString);
                    }
                    try {
                        EliteSession.eLog.debug("ElitelibUtility Cheking for second slot operator name with getSimOperatorNameDs");
                        // Reflection on the manager's runtime class reaches per-slot methods that
                        // only some devices provide; the ...Ds variants are tried first.
                        Class c = Class.forName(mgr.getClass().getName());

                        Method simOperatorNameDs = c.getMethod("getSimOperatorNameDs", new Class[] {int.class});
                        String simOperatorNameDs1 = null;
                        if (simOperatorNameDs != null) {
                            // The argument 1 selects the second slot, as the log messages call it.
                            simOperatorNameDs1 = (String) simOperatorNameDs.invoke(mgr, new Object[] {1});
                            if (simOperatorNameDs1 != null && simOperatorNameDs1.contains(operatorCheckString)) {
                                EliteSession.eLog.debug("ElitelibUtility SIM Operator Name from second slot is :" + simOperatorNameDs1);
                                Method id = c.getMethod("getSubscriberIdDs", new Class[] {int.class});

                                if (id != null) {
                                    imsi = (String) id.invoke(mgr, new Object[] {1});
                                    EliteSession.eLog.debug("ElitelibUtility IMSI from second slot is :" + imsi);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // getMethod throws when the device lacks the Ds methods, so this catch
                        // retries with getSimOperatorName(int) and getSubscriberId(int) on the
                        // same class.
                        EliteSession.eLog.error("ElitelibUtility in first catch Exception, not able to fetch imsi using getSimOperatorNameDs in second slot");
                        String simOperatorName1;
                        try {
                            EliteSession.eLog.debug("ElitelibUtility Cheking for second slot operator name with getSimOperatorName");
                            Class telephonyClass = Class.forName(mgr.getClass().getName());
                            Method simOperatorNameMethod = telephonyClass.getMethod("getSimOperatorName", new Class[] {int.class});
                            simOperatorName1 = null;
                            if (simOperatorNameMethod != null) {
                                EliteSession.eLog.debug("ElitelibUtility SIM Operator Name is not " + operatorCheckString + " trying second slot");
                                simOperatorName1 = (String) simOperatorNameMethod.invoke(mgr, new Object[] {1});
                                if (simOperatorName1 != null && simOperatorName1.contains(operatorCheckString)) {
                                    EliteSession.eLog.debug("ElitelibUtility SIM Operator Name from Second slot is :" + simOperatorName1);
                                    Method subscriberIdMethod = telephonyClass.getMethod("getSubscriberId", new Class[] {int.class});

                                    if (subscriberIdMethod != null) {
                                        imsi = (String) subscriberIdMethod.invoke(mgr, new Object[] {1});
                                        EliteSession.eLog.debug("ElitelibUtility IMSI from second slot is :" + imsi);
                                    }
                                }
                            }

                        } catch (Exception ee) {
                            EliteSession.eLog.error("ElitelibUtility in second catch Exception, not able to fetch imsi using getSimOperatorName");
                        }

                    }
                }
            } else {

                // On this path the primary IMSI is not used; slot 1 is read unconditionally, and
                // only useSubId falls back to the primary.
                if (mgr.getSimOperatorName() != null) {
                    EliteSession.eLog.debug("ElitelibUtilityFirst SIM Operator Name from first slot is :" + mgr.getSimOperatorName() + " Not a customer of  " + operatorCheckString);
                }
                try {
                    EliteSession.eLog.debug("ElitelibUtility Cheking for second slot operator name with getSimOperatorNameDs");
                    Class c = Class.forName(mgr.getClass().getName());

                    Method simOperatorNameDs = c.getMethod("getSimOperatorNameDs", new Class[] {int.class});
                    String simOperatorNameDs1 = null;
                    if (simOperatorNameDs != null) {
                        simOperatorNameDs1 = (String) simOperatorNameDs.invoke(mgr, new Object[] {1});
                        EliteSession.eLog.debug("ElitelibUtility SIM Operator Name from second slot is :" + simOperatorNameDs1);
                        Method id = c.getMethod("getSubscriberIdDs", new Class[] {int.class});

                        if (id != null) {
                            imsi = (String) id.invoke(mgr, new Object[] {1});
                            EliteSession.eLog.debug("ElitelibUtility IMSI from second slot is :" + imsi);
                        }

                    }

                } catch (Exception e) {
                    EliteSession.eLog.error("ElitelibUtility in first catch Exception, not able to fetch imsi using getSimOperatorNameDs" + " in second slot");
                    try {
                        EliteSession.eLog.debug("ElitelibUtility Cheking for second slot operator name with getSimOperatorName");
                        Class c = Class.forName(mgr.getClass().getName());
                        Method m = c.getMethod("getSimOperatorName", new Class[] {int.class});
                        String simOperatorName1 = null;
                        if (m != null) {
                            EliteSession.eLog.debug("ElitelibUtility SIM Operator Name is not " + operatorCheckString + " trying second slot");
                            simOperatorName1 = (String) m.invoke(mgr, new Object[] {1});
                            EliteSession.eLog.debug("ElitelibUtility SIM Operator Name from Second slot is :" + simOperatorName1);
                            Method id = c.getMethod("getSubscriberId", new Class[] {int.class});

                            if (id != null) {
                                imsi = (String) id.invoke(mgr, new Object[] {1});
                                EliteSession.eLog.debug("ElitelibUtility IMSI from second slot is :" + imsi);
                            }
                        }

                    } catch (Exception ee) {
                        EliteSession.eLog.error("ElitelibUtility in second catch Exception, not able to fetch imsi using getSimOperatorName");

                    }
                }
            }

        } catch (Exception e) {
            EliteSession.eLog.error("ElitelibUtility " + e.getMessage());
        }
        // This fallback applies whether the slot lookup failed, threw, or found no matching
        // operator.
        if (useSubId && imsi == null) {
            imsi = mgr.getSubscriberId();
        }

        return imsi;
    }

    /**
     * Find country code.
     *
     * @param countryName the country name
     * @return the string
     */
    public static String findCountryCode(String countryName) {
        // Each entry of R.array.CountryCodes is read as "code,ISO". The ISO part is trimmed and
        // compared with the trimmed, upper-cased argument, and the code part is returned
        // untrimmed; e.g. "123,XY" matches " xy " and yields "123". No match returns "", and an
        // entry without a comma throws ArrayIndexOutOfBoundsException.
        Context ctx = AppContext.getInstance().getContext();
        String[] countryCodes = ctx.getResources().getStringArray(
                R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] g = countryCodes[i].split(",");
            if (g[1].trim().equals(countryName.trim().toUpperCase())) {
                return g[0];
            }
        }
        return "";
    }
}
