/*
 * Singleton that writes each event to the Android log and hands it to Umeng's MobclickAgent using
 * the application context. logEvent joins action and label into one Umeng label, and subclasses
 * call send directly.
 */
package vault.common;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Writes each event to the log and sends it to Umeng analytics.
 */
public class EventLogger {

    private static EventLogger instance;
    protected final Context context;

    protected EventLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogger(context);
        }
        return instance;
    }

    public void logEvent(String category, String action, String label) {
        // For example, action "open" and label "icon" are sent as the label "open_icon".
        send(category, action + "_" + label);
    }

    protected void send(String eventId, String label) {
        Log.i(getClass().getSimpleName(), eventId + ": " + label);
        MobclickAgent.onEvent(context, eventId, label);
    }
}
