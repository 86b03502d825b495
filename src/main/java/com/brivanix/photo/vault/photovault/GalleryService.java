package com.brivanix.photo.vault.photovault;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import vault.common.FloatingWindowHelper;
import vault.common.NotificationHelper;
import vault.common.PrefsStore;

/**
 * Watches the gallery: each change for an image id above the highest seen counts one new image,
 * posts the notification and, while "show_gallery_dialog" is on, shows the floating window.
 */
public class GalleryService extends Service {

    /** New images since the main screen was last opened; the main screen resets it. */
    public static int newItemCount;

    private long highestId;
    private ContentObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        highestId = readHighestId();
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onImageChange(uri);
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    /** The highest image id now in the gallery; 0 when there is none or it can't be read. */
    private long readHighestId() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SecurityException e) {
            // storage access not granted
        }
        return 0;
    }

    private void onImageChange(Uri uri) {
        long id;
        try {
            id = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            return;
        }
        if (id <= highestId) {
            return;
        }
        highestId = id;
        newItemCount++;
        NotificationHelper.show(this, newItemCount);
        if (PrefsStore.getInstance(this).getBoolean("show_gallery_dialog", true)) {
            FloatingWindowHelper.show(this, newItemCount);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }
}
