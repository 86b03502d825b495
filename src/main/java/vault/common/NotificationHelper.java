package vault.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * The new-photo notification; tapping it opens the app with the extra "from" set to
 * {@link #FROM_NOTIFICATION}.
 */
public class NotificationHelper {

    public static final String FROM_NOTIFICATION = "from_notification";
    private static final int NOTIFICATION_ID = 1;

    /** Shows or updates the notification; it sounds only while "notification_sound" is on. */
    public static void show(Context context, int count) {
        PendingIntent tap = PendingIntent.getActivity(context, 0, launchIntent(context, FROM_NOTIFICATION),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(count + " new photos")
                .setContentIntent(tap)
                .setAutoCancel(true);
        if (PrefsStore.getInstance(context).getBoolean("notification_sound", true)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancel(Context context) {
        manager(context).cancel(NOTIFICATION_ID);
    }

    /** The app's launch intent carrying the given "from" extra. */
    static Intent launchIntent(Context context, String from) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("from", from);
        return intent;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
