/*
 * Builds one notification that opens SplashActivity, posts it, then stops itself for this start.
 * The notification id is fixed at 1, so a new start replaces a reminder still shown instead of
 * adding a second.
 */
package com.BraroTia.ReminderNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;
import com.BraroTia.Quran_Pak_Urdu_Terjuma.SplashActivity;

/**
 * Started by the three-day alarm: posts a reminder to read the Quran that opens the app.
 */
public class ReminderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(this, SplashActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the same request code and an equal intent each time, repeated starts get a matching
        // PendingIntent for the same activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, open, 0);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("It is time to read and listen to the Holy Quran.")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent);
        Notification notification = builder.getNotification();
        // Auto-cancel removes the reminder once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);
        stopSelf(startId);
        // Not sticky: if the process is killed, the system does not restart the service to
        // redeliver a start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
