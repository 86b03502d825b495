package com.brivanix.photo.vault.photovault.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.brivanix.photo.vault.photovault.GalleryService;
import com.brivanix.photo.vault.photovault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultActivityTest {

    @Test
    public void launchShowsTwoTitledTabsAndStartsTheGalleryService() {
        GalleryService.newItemCount = 5;
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);

        TabLayout tabs = activity.findViewById(R.id.id_tablayout);
        String[] titles = activity.getResources().getStringArray(R.array.app_lock_activity_tab_titles);
        assertEquals(2, tabs.getTabCount());
        assertEquals(titles[0], tabs.getTabAt(0).getText());
        assertEquals(titles[1], tabs.getTabAt(1).getText());
        assertEquals(0, GalleryService.newItemCount);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GalleryService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void settingsItemOpensSettingsAndUpClosesIt() {
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);
        activity.onOptionsItemSelected(new RoboMenuItem());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(true, settings.isFinishing());
    }
}
