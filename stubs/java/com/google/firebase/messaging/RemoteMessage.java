// Stand-in for Firebase's RemoteMessage: a data map and an optional notification part (title, body),
// built directly by tests. Not the real library.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A null title and a null body mean the message has no notification part. */
    public RemoteMessage(Map<String, String> data, String notificationTitle, String notificationBody) {
        this.data = data == null ? new HashMap<String, String>() : data;
        this.notification = notificationTitle == null && notificationBody == null
                ? null : new Notification(notificationTitle, notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
