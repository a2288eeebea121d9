/*
 * Stand-in for the push SDK's received push: its title and message (see NotificationExtenderService).
 */
package com.onesignal;

public class OSNotificationReceivedResult {
    final String title;
    final String message;

    OSNotificationReceivedResult(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
