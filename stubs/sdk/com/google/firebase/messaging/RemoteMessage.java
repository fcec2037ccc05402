// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final String from;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() { return from; }

    public Map<String, String> getData() { return data; }
}
