/*
 * Sends a OneSignal extender intent to the service that the app's manifest declares for that
 * action. It checks that exactly one notification is posted, with the pushed title, a large icon
 * and maximum priority.
 */
package com.galroto.IndicesHeatwave;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.onesignal.NotificationExtenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPushIsPostedOnceWithTheLauncherIconAndMaximumPriority() {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(context.getPackageName())
                .putExtra(NotificationExtenderService.EXTRA_TITLE, "DAX30 up 2%")
                .putExtra(NotificationExtenderService.EXTRA_MESSAGE, "Strength is rising");
        // Resolving through the package manager fails the test if no service in the app handles
        // this action.
        ServiceInfo declared = context.getPackageManager().resolveService(push, 0).serviceInfo;
        push.setClassName(declared.packageName, declared.name);

        // startCommand with flags 0 and start id 1 delivers the intent once, as a single system
        // start would.
        Robolectric.buildService(OneSignalNotificationExtender.class, push).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("DAX30 up 2%", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted.get(0).getLargeIcon());
        assertEquals(Notification.PRIORITY_MAX, posted.get(0).priority);
    }
}
