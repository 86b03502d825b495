/*
 * Robolectric tests that drive GalleryService by sending content-change notifications for image
 * URIs. Each test resets the app's static state and allows overlays. It then checks the new-image
 * count, the notification's "from" extra and sound, and the floating window under both preference
 * settings.
 */
package com.brivanix.photo.vault.photovault;

import static com.brivanix.photo.vault.photovault.TestSupport.addImage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import vault.common.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class GalleryServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // Without this, FloatingWindowHelper.show returns early on M and later, and no window
        // would be added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void change(long id) {
        // onImageChange parses the id appended to the images URI. Idling the main looper delivers
        // the observer callback, which is posted through the service's Handler.
        app.getContentResolver().notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null);
        TestSupport.idle(0);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void onlyImagesAfterTheStartCountAndAreAnnounced() {
        long old = addImage("old.jpg", 1);
        Robolectric.buildService(GalleryService.class).create();
        // The image that existed at creation has an id equal to the highest id already read, so
        // its change is ignored and the count stays 0.
        change(old);
        assertEquals(0, GalleryService.newItemCount);

        change(old + 1);
        assertEquals(1, GalleryService.newItemCount);
        Notification notification = notification();
        assertEquals(NotificationHelper.FROM_NOTIFICATION, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("from"));
        // Neither preference is set in this test, so both default to true: the notification sounds
        // and the window is shown.
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);

        // Tapping the window starts the launch intent and removes the window, leaving no views.
        windows().get(0).performClick();
        assertEquals("from_new_photo", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        assertEquals(0, windows().size());
    }

    @Test
    public void settingsTurnTheWindowAndTheSoundOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("show_gallery_dialog", false).putBoolean("notification_sound", false).commit();
        Robolectric.buildService(GalleryService.class).create();
        // Id 7 is above the highest id of 0 read from a store with no images, so it counts as one
        // new image even with both settings off.
        change(7);
        assertEquals(1, GalleryService.newItemCount);
        assertEquals(0, notification().defaults & Notification.DEFAULT_SOUND);
        assertEquals(0, windows().size());
    }
}
