/*
 * Intercepts each push notification that OneSignal receives before it is shown. It adds the
 * launcher icon as the large image and sets maximum priority, then displays the notification
 * itself and logs the resulting Android notification id.
 */
package com.galroto.IndicesHeatwave;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class OneSignalNotificationExtender extends NotificationExtenderService {
    private static final String TAG = "OneSignalNotificationExtender";

    private static final String ONE_SIGNAL_MANUAL_ADDITION_DATA = "manual";
    private static final String ONE_SIGNAL_MANUAL_ADDITION_DATA_VALUE = "true";

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        // The extender runs when displayNotification builds the notification, so it edits the
        // builder OneSignal has already prepared and must return it.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.mipmap.ic_launcher);
                builder.setLargeIcon(icon);
                builder.setPriority(Notification.PRIORITY_MAX);

                return builder;
            }
        };

        OSNotificationDisplayedResult notification =
                displayNotification(overrideSettings);

        // The logged id is the Android notification id, which NotificationManager uses to update
        // or cancel this notification.
        Log.d("OneSignalExample", "Notification displayed with id: " +
                notification.androidNotificationId);

        // Return true to stop the notification from displaying.
        return false;
    }


}
