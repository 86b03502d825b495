package vault.common;

import android.content.Context;

/**
 * Event logger for the ad overlay; also takes events without a label.
 */
public class AdEventLogger extends EventLogger {

    private static AdEventLogger instance;

    private AdEventLogger(Context context) {
        super(context);
    }

    public static synchronized AdEventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AdEventLogger(context);
        }
        return instance;
    }

    public void logEvent(String category, String action) {
        send(category, action);
    }
}
