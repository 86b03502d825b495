/*
 * Helpers shared by the Robolectric suites. resetStatics clears cached singletons and other static
 * state by reflection, idle advances the main looper, addImage inserts into the media store and
 * returns the new id, and logged searches the captured log messages.
 */
package com.brivanix.photo.vault.photovault;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import vault.common.AdEventLogger;
import vault.common.AdManager;
import vault.common.EventLogger;
import vault.common.FloatingWindowHelper;
import vault.common.PrefsStore;

/** Helpers for the Robolectric tests; the sandbox keeps the app's static fields between tests. */
public class TestSupport {

    public static void resetStatics() throws Exception {
        // Setting each "instance" to null makes the next getInstance build a new object with the
        // current test's application.
        for (Class<?> type : new Class<?>[]{PrefsStore.class, AdManager.class, EventLogger.class, AdEventLogger.class}) {
            clear(type, "instance");
        }
        // A view kept from an earlier test would make show() only change its text instead of
        // adding it to this test's window manager.
        clear(FloatingWindowHelper.class, "window");
        GalleryService.newItemCount = 0;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works because each cleared field is static.
        field.set(null, null);
    }

    public static void idle(long millis) {
        // Runs the tasks due on the main looper within the given time; 0 runs only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Adds an image to the fake media store; the store stamps the insertion time, so the date is set after. */
    public static long addImage(String name, long dateAdded) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
        return ContentUris.parseId(uri);
    }

    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
