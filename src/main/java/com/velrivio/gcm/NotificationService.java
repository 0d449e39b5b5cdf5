/*
 * Handles three intent actions on the IntentService worker thread. The notify action builds a
 * notification whose tap intent comes back here with the browse action. The browse action opens
 * the stored link in a browsable activity and removes the notification, and the dismiss action
 * only removes it. GCMIntentService starts the notify action with the message fields as extras.
 */
package com.velrivio.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.aj;
import android.util.Log;

import com.velrivio.dev.Tracker;

public class NotificationService extends IntentService {
    aj notificationBuilder;
    private NotificationManager notificationManager;

    public NotificationService() {
        super(Tracker.packageName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (intent.getAction().equals(GcmManager.notifyAction)) {
            String link = intent.getStringExtra(GcmManager.extraLink);
            SharedPreferences prefs = getSharedPreferences("velrivio-sdk-data", Context.MODE_PRIVATE);
            // The package name read here decides where the gcm_icon drawable is looked up.
            String packageName = prefs.getString("com.velrivio.sdk.package", "");

            "issueNotification - link: ".concat(link + ", packageName: " + packageName);

            this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent browse_intent = new Intent(this, NotificationService.class);
            browse_intent.setAction("com.velrivio.gcm.ACTION_BROWSER");
            browse_intent.putExtra("BROWSE_LINK", link);

            int iconId = getResources().getIdentifier("gcm_icon", "drawable", packageName);
            // getIdentifier returns 0 when no such drawable exists; the notification is then
            // skipped and only an error is logged.
            if (iconId == 0) {
                Log.e("PushGCM", "GCM notification icon ID is 0");
            } else {
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
                // a tap carries the newest link.
                PendingIntent browsePendingIntent = PendingIntent.getService(this, 0, browse_intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder = new aj(this)
                        .a(iconId)
                        .a(intent.getStringExtra(GcmManager.extraTitle))
                        .b(intent.getStringExtra(GcmManager.extraText))
                        .b(1)
                        .b(Notification.DEFAULT_LIGHTS)
                        .a(new NotificationCompat.BigTextStyle().bigText(intent.getStringExtra(GcmManager.extraText)));
                notificationBuilder.d = browsePendingIntent;

                // Because the ID is fixed, a newer message replaces the notification already shown
                // instead of stacking beside it.
                this.notificationManager.notify(GcmManager.notificationId, notificationBuilder.a());
            }
        } else if (intent.getAction().equals("com.velrivio.gcm.ACTION_BROWSER")) {
            String browseLink = intent.getStringExtra("BROWSE_LINK");
            try {
                Intent open_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browseLink));
                open_intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves resolution to the action, data and
                // category alone.
                open_intent.setComponent(null);
                open_intent.setSelector(null);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                open_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(open_intent);

            } catch (Exception e) {
                // If no activity can open the link, the exception is printed and the notification
                // is still cancelled below.
                e.printStackTrace();
            }

            notificationManager.cancel(GcmManager.notificationId);
        } else if (intent.getAction().equals(GcmManager.dismissAction)) {
            notificationManager.cancel(GcmManager.notificationId);
        }

        return;
    }


}
