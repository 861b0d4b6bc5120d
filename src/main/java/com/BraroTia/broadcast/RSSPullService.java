/*
 * Runs on the IntentService worker thread. If the fetched text contains "!Error!", nothing is
 * stored. Otherwise it is parsed as JSON and applied in order: the notifications table is
 * replaced, a non-empty update is saved with the dialog flag set, and a present "ads" array
 * refills addinterstitial. Any exception is only printed, and steps already done keep their
 * writes.
 */
package com.BraroTia.broadcast;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppDatabaseHelper;
import app.model.Notification;
import app.network.HttpHelper;
import app.network.LinkProvider;
import app.quran.data.AppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by the daily alarm: pulls the app's feed (link 2) and keeps what it carries: the
 * notifications, an announced update (the next surah list start then asks for it) and the
 * in-house ads with their count in pref "size".
 */
public class RSSPullService extends IntentService {

    public RSSPullService() {
        super("RSSPullService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String data = new HttpHelper(this).fetch(LinkProvider.getLink(this, 2), 1);
        if (data.contains("!Error!")) {
            return;
        }
        try {
            JSONObject feed = new JSONObject(data);
            AppDatabaseHelper database = new AppDatabaseHelper(this);
            ArrayList<Notification> notifications = new ArrayList<>();
            JSONArray items = feed.optJSONArray("notifications");
            // A missing "notifications" array gives an empty list, and the stored notifications
            // are still cleared below.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                Notification n = new Notification();
                // getInt throws when an item has no numeric id, which skips the update and ads
                // steps for this run.
                n.setId(o.getInt("id"));
                n.setTitle(o.optString("title"));
                n.setContent(o.optString("content"));
                n.setDate(o.optString("date"));
                notifications.add(n);
            }
            database.clearNotifications();
            database.insertNotifications(notifications);

            String update = feed.optString("update");
            // optString gives "" for an absent key, so with no update the saved info and the flag
            // stay as they were.
            if (!update.equals("")) {
                AppData appData = new AppData(this);
                appData.saveUpdateInfo(update);
                appData.setDialogFlag("showDialog");
            }

            JSONArray ads = feed.optJSONArray("ads");
            if (ads != null) {
                SQLiteDatabase db = database.getWritableDatabase();
                db.delete("addinterstitial", null, null);
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject o = ads.getJSONObject(i);
                    ContentValues v = new ContentValues();
                    v.put("addid", o.optInt("addid"));
                    v.put("title", o.optString("title"));
                    v.put("imageurl", o.optString("imageurl"));
                    v.put("gotolink", o.optString("gotolink"));
                    db.insert("addinterstitial", null, v);
                }
                db.close();
                // The count is written only after every row is inserted, so code waiting on "size"
                // sees the full table.
                getSharedPreferences("mypref", MODE_PRIVATE).edit().putInt("size", ads.length()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
