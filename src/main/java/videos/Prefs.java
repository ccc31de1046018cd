package videos;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    public static SharedPreferences getPrefs(Context context) {
        // Every helper reads and writes this one private preferences file.
        return context.getSharedPreferences("FunnyVideos_ALT", Context.MODE_PRIVATE);
    }
    public static boolean contains2(Context context, String key) {
        return getPrefs(context).contains(key);
    }
    public static SharedPreferences.Editor edit2(Context context) {
        return getPrefs(context).edit();
    }
    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
    public static String getString2(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }
    public static void putBoolean2(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the caller until the value is stored. Its success
        // flag is discarded.
        edit2(context).putBoolean(key, value).commit();
    }
    public static void putString2(Context context, String key, String value) {
        edit2(context).putString(key, value).commit();
    }
}
