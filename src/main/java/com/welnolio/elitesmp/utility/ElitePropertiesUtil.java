package com.welnolio.elitesmp.utility;

import com.elitecorelib.core.EliteSession;

import java.io.InputStream;
import java.util.Properties;

import du.wifiuae.ae.R;
import unnamed.AppContext;

/**
 * The EliteSMP settings: request field names and values, reply keys and codes, and message texts,
 * read from a raw properties resource (res/raw/elitesmp). One instance serves the whole app.
 */
public class ElitePropertiesUtil {

    private static ElitePropertiesUtil instance;
    private final int rawResId;
    private final Properties properties = new Properties();

    private ElitePropertiesUtil(int rawResId) {
        this.rawResId = rawResId;
        try {
            // AppContext must hold a context by now; otherwise getContext() is null and the
            // exception ends in the catch below.
            InputStream in = AppContext.getInstance().getContext().getResources().openRawResource(rawResId);
            properties.load(in);
            // A failed open or load leaves properties empty, which createInstance takes as not
            // loaded.
            in.close();
        } catch (Exception e) {
            EliteSession.eLog.error("ElitePropertiesUtil", "properties not read: " + e.getMessage());
        }
    }

    /**
     * Loads the properties of the given raw resource, unless they are loaded already (a load that
     * found nothing, as before the app context is set, is tried again).
     */
    public static synchronized void createInstance(int rawResId) {
        // Loads again when there is no instance, when another resource is asked for, or when the
        // last load came up empty.
        if (instance == null || instance.rawResId != rawResId || instance.properties.isEmpty()) {
            instance = new ElitePropertiesUtil(rawResId);
        }
    }

    /**
     * The loaded settings; before any createInstance call, those of res/raw/elitesmp.
     */
    public static synchronized ElitePropertiesUtil getInstance() {
        if (instance == null) {
            createInstance(R.raw.elitesmp);
        }
        return instance;
    }

    /**
     * The value of the key, or null when the file does not hold it.
     */
    public String getConfigProperty(String key) {
        // A null key gives null here, because Properties.getProperty would throw
        // NullPointerException on it.
        return key == null ? null : properties.getProperty(key);
    }
}
