// Stand-in for Firebase Analytics (not rebuilt): events are kept in memory (FirebaseAnalytics.events, readable
// by tests) and written to android.util.Log; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    public static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is kept; Firebase checks event names and drops ones it rejects.
        events.add(new Event(name, params));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    /** One logged event. */
    public static class Event {
        public final String name;
        public final Bundle params;

        public Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
