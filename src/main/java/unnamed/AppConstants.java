/*
 * Holds app-wide constants; as interface fields, all of them are implicitly public static final.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public interface AppConstants
{

    public static final String permissions[] = {
        "basic_info", "user_birthday", "email", "user_likes", "user_status", "public_profile", "user_friends", "user_relationships"
    };
    /**
     * Only the references are final: these maps and mapList start empty and any code can fill or
     * change them, so their contents are shared global state.
     */
    public static final HashMap<Integer, String> idToName = new HashMap<>();
    public static final HashMap<String, Integer> nameToId = new HashMap<>();
    public static final Locale ukLocale = new Locale("en", "UK");
    public static final Locale hindiLocale = new Locale("hi", "HI");
    public static final Locale arabicLocale = new Locale("ar", "AR");
    public static final HashMap<String, String> stringMap = new HashMap<>();
    public static final ArrayList<HashMap<String, String>> mapList = new ArrayList<>();

}
