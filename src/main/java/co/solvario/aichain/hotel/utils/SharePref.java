package co.solvario.aichain.hotel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hotel's stored settings (token, hotel data, login flag, check-in state) in one private
 * preferences file.
 */
public class SharePref {
    private static final String HOTEL_PREF = "hotel_pref";
    private final SharedPreferences preferences;

    private SharePref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(HOTEL_PREF, Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per file, so every instance sees the same values. */
    public static SharePref getInstance(Context context) {
        return new SharePref(context);
    }

    public void saveHotelPref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getHotelPref(String key) {
        return preferences.getString(key, null);
    }

    public void removeHotelPref(String key) {
        preferences.edit().remove(key).apply();
    }

    public void saveHotelPrefLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getHotelPrefLong(String key) {
        return preferences.getLong(key, 0);
    }
}
