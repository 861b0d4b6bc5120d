/*
 * Stores the four AdSettings strings in the private "adsettings" preferences file and reads them
 * back. On load, each key falls back to the default in a fresh AdSettings, so a first run gives
 * date "", sameDay "0", adVisibility "show" and adLimit "0".
 */
package app.quran.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps AdSettings in SharedPreferences. Saving marks today as the ad day.
 */
public class SettingsManager {
    private SharedPreferences prefs;

    public SettingsManager(Context context) {
        prefs = context.getSharedPreferences("adsettings", Context.MODE_PRIVATE);
    }

    public AdSettings getAdSettings() {
        AdSettings settings = new AdSettings();
        settings.setDate(prefs.getString("date", settings.getDate()));
        settings.setSameDay(prefs.getString("sameDay", settings.getSameDay()));
        settings.setAdVisibility(prefs.getString("adVisibility", settings.getAdVisibility()));
        settings.setAdLimit(prefs.getString("adLimit", settings.getAdLimit()));
        return settings;
    }

    public void saveAdSettings(AdSettings settings) {
        // The date is stamped here, on the caller's own object, before writing; sameDay is written
        // as given and not recomputed.
        settings.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        prefs.edit().putString("date", settings.getDate())
                .putString("sameDay", settings.getSameDay())
                .putString("adVisibility", settings.getAdVisibility())
                .putString("adLimit", settings.getAdLimit())
                .apply();
    }
}
