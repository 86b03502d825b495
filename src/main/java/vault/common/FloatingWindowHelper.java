/*
 * Keeps at most one static overlay view in the window manager. show() adds it on the first call
 * and afterwards only updates its text. Tapping it starts the app's launch intent with "from" set
 * to "from_new_photo" and then calls dismiss(), which removes the view and clears the field, so
 * the next show() builds it anew.
 */
package vault.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small floating window over other apps telling of new photos; tapping it opens the app with
 * the extra "from" set to "from_new_photo".
 */
public class FloatingWindowHelper {

    private static TextView window;

    /** Shows or updates the window; does nothing while drawing over other apps is not allowed. */
    public static void show(Context context, int count) {
        // From Android M on, the overlay permission is checked at run time; on older versions no
        // check is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        // The view and its click listener use the application context, not the caller's, which may
        // be a short-lived service or activity.
        final Context app = context.getApplicationContext();
        if (window == null) {
            window = new TextView(app);
            window.setBackgroundColor(0xEE1565C0);
            window.setTextColor(0xFFFFFFFF);
            window.setPadding(24, 16, 24, 16);
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.startActivity(NotificationHelper.launchIntent(app, "from_new_photo"));
                    dismiss(app);
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            windowManager(app).addView(window, params);
        }
        // This runs on every call, so a later call with count 2 changes the same view's text to "2
        // new photos".
        window.setText(count + " new photos");
    }

    public static void dismiss(Context context) {
        if (window != null) {
            windowManager(context.getApplicationContext()).removeView(window);
            window = null;
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
