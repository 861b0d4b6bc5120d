/*
 * Everything is kept in the private preferences file "appdata", with each object stored as one
 * JSON string under its own key. Writes use apply, so they are queued rather than written before
 * the call returns. Every read parses the stored string again, except the qari, which is cached in
 * a field until refreshState clears it. The parsers use opt lookups, so a missing field becomes 0
 * or "". A malformed outer structure gives an empty list, or null for parseAyahs.
 */
package app.quran.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import app.db.AppDatabaseHelper;
import app.model.Ayah;
import app.model.DisplaySettings;
import app.model.Qari;
import app.model.ReadingPosition;
import app.model.SurahInfo;
import app.model.Update;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's state kept in SharedPreferences as JSON: the chosen qari and surah, the display
 * settings, the bookmarks, the surah list position and the pending update, plus the parsers of
 * the server's JSON answers. Server rows and stored objects use the same keys as the table
 * columns.
 */
public class AppData {
    private Context context;
    private SharedPreferences prefs;
    /**
     * This cache is filled by setQari or by the first successful getQari read, and cleared by
     * refreshState.
     */
    private Qari qari;

    public AppData(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
    }

    /**
     * The chosen qari, else the first stored one, else an empty qari; never null.
     */
    public Qari getQari() {
        // read returns null for a missing or unparseable string, and parseQari passes that null
        // through, so the fallback below runs.
        if (qari == null) {
            qari = parseQari(read("qari"));
        }
        // The fallback is neither cached nor stored, so each call queries the database again until
        // a qari is saved.
        if (qari == null) {
            ArrayList<Qari> stored = new AppDatabaseHelper(context).getQaris();
            return stored.isEmpty() ? parseQari(new JSONObject()) : stored.get(0);
        }
        return qari;
    }

    public void setQari(Qari qari) {
        this.qari = qari;
        // The cache and the stored copy are updated together, so later getQari calls return this
        // object without rereading.
        prefs.edit().putString("qari", qariJson(qari).toString()).apply();
    }

    /**
     * Chooses the first qari of a fetched list when none is chosen yet.
     */
    public void saveQariList(ArrayList<Qari> qaris) {
        // This tests the stored key rather than the cache, so a fallback qari returned by getQari
        // does not block the choice. An empty list changes nothing.
        if (!prefs.contains("qari") && !qaris.isEmpty()) {
            setQari(qaris.get(0));
        }
    }

    /**
     * Drops what was read before, so the next read comes from the stored values.
     */
    public void refreshState() {
        // Only the qari is cached, so clearing it is all that is needed for fresh reads.
        qari = null;
    }

    /**
     * Puts the display settings and the surah list position back to their defaults.
     */
    public void resetDefaults() {
        // The bookmarks, surah, qari and update flags are left untouched; -1 equals
        // getSavedPosition's "none saved" value.
        storeSettings(new DisplaySettings());
        saveSurahPosition(-1);
    }

    public void saveSurah(SurahInfo surah) {
        prefs.edit().putString("surah", surahJson(surah).toString()).apply();
    }

    /**
     * The surah saved last, or null when none was saved.
     */
    public SurahInfo getSurahInfo() {
        JSONObject o = read("surah");
        // parseSurah does not call SurahInfo.load, so the returned surah has no recitation name
        // until load is called.
        return o == null ? null : parseSurah(o);
    }

    public DisplaySettings getDisplaySettings() {
        // Each current value is passed as the opt fallback, so a key absent from the stored object
        // keeps its default instead of becoming false, 0 or "".
        DisplaySettings s = new DisplaySettings();
        JSONObject o = read("settings");
        if (o != null) {
            s.setTranslationOn(o.optBoolean("translationOn", s.isTranslationOn()));
            s.setTransliterationOn(o.optBoolean("transliterationOn", s.isTransliterationOn()));
            s.setTranslationAudioOn(o.optBoolean("translationAudioOn", s.isTranslationAudioOn()));
            s.setArabicReversed(o.optBoolean("arabicReversed", s.isArabicReversed()));
            s.setArabicFontSize(o.optInt("arabicFontSize", s.getArabicFontSize()));
            s.setTranslationFontSize(o.optInt("translationFontSize", s.getTranslationFontSize()));
            s.setTransliterationFontSize(o.optInt("transliterationFontSize", s.getTransliterationFontSize()));
            s.setArabicFontColor(o.optString("arabicFontColor", s.getArabicFontColor()));
            s.setTranslationFontColor(o.optString("translationFontColor", s.getTranslationFontColor()));
            s.setTransliterationFontColor(o.optString("transliterationFontColor", s.getTransliterationFontColor()));
            s.setArabicFontColorName(o.optString("arabicFontColorName", s.getArabicFontColorName()));
            s.setTranslationFontColorName(o.optString("translationFontColorName", s.getTranslationFontColorName()));
            s.setTransliterationFontColorName(o.optString("transliterationFontColorName", s.getTransliterationFontColorName()));
        }
        return s;
    }

    public void storeSettings(DisplaySettings s) {
        // These keys must match those read in getDisplaySettings; a mismatched key would silently
        // read back as its default.
        JSONObject o = put(new JSONObject(), "translationOn", s.isTranslationOn(),
                "transliterationOn", s.isTransliterationOn(), "translationAudioOn", s.isTranslationAudioOn(),
                "arabicReversed", s.isArabicReversed(), "arabicFontSize", s.getArabicFontSize(),
                "translationFontSize", s.getTranslationFontSize(),
                "transliterationFontSize", s.getTransliterationFontSize(),
                "arabicFontColor", s.getArabicFontColor(), "translationFontColor", s.getTranslationFontColor(),
                "transliterationFontColor", s.getTransliterationFontColor(),
                "arabicFontColorName", s.getArabicFontColorName(),
                "translationFontColorName", s.getTranslationFontColorName(),
                "transliterationFontColorName", s.getTransliterationFontColorName());
        prefs.edit().putString("settings", o.toString()).apply();
    }

    public ArrayList<ReadingPosition> getBookmarks() {
        ArrayList<ReadingPosition> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(prefs.getString("bookmarks", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                ReadingPosition p = new ReadingPosition();
                p.setSurahNumber(o.optInt("surahNumber"));
                p.setAyahNumber(o.optInt("ayahNumber"));
                p.setQariName(o.optString("qariName"));
                p.setQariLink(o.optString("qariLink"));
                // getJSONObject throws when "surah" or "ayah" is missing.
                p.setSurah(parseSurah(o.getJSONObject("surah")));
                p.setAyah(parseAyah(o.getJSONObject("ayah")));
                list.add(p);
            }
        } catch (JSONException e) {
            // A single bad entry therefore discards the whole list rather than being skipped.
            list.clear();
        }
        return list;
    }

    public void saveBookmarks(ArrayList<ReadingPosition> bookmarks) {
        JSONArray arr = new JSONArray();
        try {
            // The stored array is replaced as a whole, so the list passed in must already hold
            // every bookmark to keep.
            for (ReadingPosition p : bookmarks) {
                JSONObject o = new JSONObject();
                o.put("surahNumber", p.getSurahNumber());
                o.put("ayahNumber", p.getAyahNumber());
                o.put("qariName", p.getQariName());
                o.put("qariLink", p.getQariLink());
                o.put("surah", surahJson(p.getSurah()));
                o.put("ayah", ayahJson(p.getAyah()));
                arr.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("bookmarks", arr.toString()).apply();
    }

    /**
     * A verse counts as bookmarked when a bookmark holds the same surah and ayah objects' numbers.
     */
    public boolean isBookmarked(ReadingPosition position) {
        // Only the nested surah and ayah numbers are compared, not the top-level fields or the
        // qari. The stored list is reparsed on every call. For example, a bookmark for surah 2,
        // ayah 255 matches any position whose surah number is 2 and whose ayah number is 255.
        for (ReadingPosition p : getBookmarks()) {
            if (p.getSurah().getNumber() == position.getSurah().getNumber()
                    && p.getAyah().getAyahNo() == position.getAyah().getAyahNo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last tapped surah list row, or -1 when none was saved.
     */
    public int getSavedPosition() {
        return prefs.getInt("surahPosition", -1);
    }

    public void saveSurahPosition(int position) {
        prefs.edit().putInt("surahPosition", position).apply();
    }

    /**
     * Non-empty while the feed has announced an update that has not been fetched yet.
     */
    public String getUpdateStatus() {
        return prefs.getString("updateStatus", "");
    }

    public void saveUpdateInfo(String status) {
        prefs.edit().putString("updateStatus", status).apply();
    }

    /**
     * "showDialog" when the next surah list start is to ask for the update, else "".
     */
    public String getPendingAction() {
        return prefs.getString("pendingAction", "");
    }

    public void setDialogFlag(String action) {
        prefs.edit().putString("pendingAction", action).apply();
    }

    /**
     * Shows the drop-down frame when hidden and hides it when shown.
     */
    public void showDropDown(FrameLayout frame) {
        frame.setVisibility(frame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void hideDropDown(FrameLayout frame) {
        frame.setVisibility(View.GONE);
    }

    /**
     * The folder that a surah's downloaded fonts are unzipped into.
     */
    public String getTypefaceFolder(int surah) {
        // For surah 36 this gives the cache directory followed by "/.AlQuranIS/Fontdata/36/". The
        // trailing slash lets a file name be appended directly. Android may delete cache files,
        // and TypefaceLoader then falls back to the default typeface.
        return context.getCacheDir() + "/.AlQuranIS/Fontdata/" + surah + "/";
    }

    /**
     * The app has no purchase that removes ads, so ads are always on.
     */
    public boolean isAdFree() {
        return false;
    }

    public ArrayList<Qari> parseQariList(String data) {
        ArrayList<Qari> list = new ArrayList<>();
        try {
            // The answer must be an object holding a "data" array. Otherwise the result is empty,
            // indistinguishable from an empty server list.
            JSONArray arr = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                list.add(parseQari(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public ArrayList<SurahInfo> parseSurahList(String data) {
        ArrayList<SurahInfo> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                list.add(parseSurah(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /**
     * Parses a JSON array of ayah rows; null when it is not one.
     */
    public ArrayList<Ayah> parseAyahs(String array) {
        ArrayList<Ayah> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(array);
            for (int i = 0; i < arr.length(); i++) {
                list.add(parseAyah(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Returning null rather than an empty list lets the caller tell bad input apart from
            // the array "[]".
            return null;
        }
        return list;
    }

    public ArrayList<Update> parseUpdates(String data) {
        ArrayList<Update> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONObject(data).getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Update u = new Update();
                // Every field is read as a string, including numeric ones such as id and
                // total_ayah, so a missing value becomes "".
                u.setId(o.optString("id"));
                u.setSurahId(o.optString("surah_id"));
                u.setAyahId(o.optString("ayah_id"));
                u.setUpdateType(o.optString("update_type"));
                u.setQariId(o.optString("qari_id"));
                u.setLanguage(o.optString("language"));
                u.setUpdateVersion(o.optString("update_version"));
                u.setDate(o.optString("date"));
                u.setTotalAyah(o.optString("total_ayah"));
                u.setQariLink(o.optString("qari_link"));
                u.setFileName(o.optString("file_name"));
                u.setQariName(o.optString("qari_name"));
                list.add(u);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    private JSONObject read(String key) {
        try {
            String s = prefs.getString(key, null);
            // A stored string that fails to parse is treated the same as an absent key.
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    private Qari parseQari(JSONObject o) {
        // Passing a null through lets getQari feed read's result straight in.
        if (o == null) {
            return null;
        }
        Qari q = new Qari();
        q.setName(o.optString("qari_name"));
        q.setLink(o.optString("qari_link"));
        q.setKey(o.optString("qari_key"));
        return q;
    }

    private JSONObject qariJson(Qari q) {
        return put(new JSONObject(), "qari_name", q.getName(), "qari_link", q.getLink(), "qari_key", q.getKey());
    }

    private SurahInfo parseSurah(JSONObject o) {
        SurahInfo s = new SurahInfo();
        s.setNumber(o.optInt("s_id"));
        s.setAyahCount(o.optInt("s_ayahs"));
        s.setName(o.optString("surah_name_eng"));
        s.setNameArabic(o.optString("surah_name_arabic"));
        s.setNameTrans(o.optString("surah_name_trans"));
        s.setFileName(o.optString("audio_link"));
        s.setFontFileCount(o.optInt("font_files"));
        return s;
    }

    private JSONObject surahJson(SurahInfo s) {
        // These keys mirror parseSurah so a stored surah reads back the same. The recitation name
        // is not written.
        return put(new JSONObject(), "s_id", s.getNumber(), "s_ayahs", s.getAyahCount(),
                "surah_name_eng", s.getName(), "surah_name_arabic", s.getNameArabic(),
                "surah_name_trans", s.getNameTrans(), "audio_link", s.getFileName(),
                "font_files", s.getFontFileCount());
    }

    private Ayah parseAyah(JSONObject o) {
        Ayah a = new Ayah();
        a.setAyahNo(o.optInt("ayah_no"));
        a.setArabicText(o.optString("arabic_text"));
        a.setTranslationText(o.optString("translation_text"));
        a.setArabicAudio(o.optString("arabic_audio"));
        a.setTransliterationText(o.optString("transliteration_text"));
        a.setTransAudio(o.optString("trans_audio"));
        a.setFontInfo(o.optString("font_info"));
        return a;
    }

    private JSONObject ayahJson(Ayah a) {
        // The ayah's surah number is not written, so a bookmark's surah comes only from its
        // sibling "surah" object.
        return put(new JSONObject(), "ayah_no", a.getAyahNo(), "arabic_text", a.getArabicText(),
                "translation_text", a.getTranslationText(), "arabic_audio", a.getArabicAudio(),
                "transliteration_text", a.getTransliterationText(), "trans_audio", a.getTransAudio(),
                "font_info", a.getFontInfo());
    }

    /**
     * pairs alternate a String key and its value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException. A null value
     * removes the key, so a null name reads back as "" through optString.
     */
    private static JSONObject put(JSONObject o, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
