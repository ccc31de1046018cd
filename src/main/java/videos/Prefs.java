/*
 * Static wrappers over one private SharedPreferences file named FunnyVideos_ALT: reads go through
 * getPrefs and take caller defaults, and each put opens its own editor and commits synchronously.
 */
package videos;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("FunnyVideos_ALT", Context.MODE_PRIVATE);
    }
    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }
    public static SharedPreferences.Editor edit(Context context) {
        return getPrefs(context).edit();
    }
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }
    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to disk on the calling thread and returns success, which is dropped here,
        // so a call from the main thread blocks until the write ends.
        edit(context).putBoolean(key, value).commit();
    }
    public static void putString(Context context, String key, String value) {
        edit(context).putString(key, value).commit();
    }
}
