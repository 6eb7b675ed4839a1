/*
 * Builds intents that target a class's "Extended" subclass when one can be loaded, and fall back
 * to the given class otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ExtendedIntentFactory {

    public static Intent createIntent(Context context, Class cls) {
        Class type = resolveExtended(cls);
        return new Intent(context, type);
    }

    private static Class resolveExtended(Class type) {

        // For example, a.b.Login resolves to a.b.LoginExtended if that class loads.
        String extendedClassName = type.getName() + "Extended";

        // use the "Extended" subclass when present, otherwise keep the given class
        try {
            type = Class.forName(extendedClassName);
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }

        return type;
    }
}
