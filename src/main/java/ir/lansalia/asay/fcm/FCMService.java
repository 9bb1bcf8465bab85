/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity when tapped. onMessageReceived builds the launch intent and passes the title and
 * body of the message's notification payload to showNotification. showNotification makes sure the
 * channel exists, builds the notification and posts it.
 */
package ir.lansalia.asay.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every exception is swallowed here. A data-only message, whose getNotification() returns
        // null, therefore shows nothing.
        try {
            Intent notificationIntent = new Intent(this, MainActivity.class);

            // CLEAR_TOP together with SINGLE_TOP hands the intent to a running MainActivity at the
            // top of the task instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), notificationIntent);

        } catch (Exception ignore) {

        }
    }

    private void showNotification(Context context, String title, String body, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, each new notification replaces the one still on screen rather
        // than adding another.
        int notificationId = 1;
        String channelId = "channel-01";
        String channelName = "kartland";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // Channels exist only from Android O. On older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(body);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // intent each time a message arrives.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(notificationId, mBuilder.build());

    }
}
