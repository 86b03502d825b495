/*
 * Robolectric tests of the main activity: its two tabs and the service it starts, the settings
 * screen, the app-lock and photo tabs, how the "from" extra selects the photo tab, the ad
 * overlay's load, failure and close paths, and the rating dialog shown on back. Each test starts
 * from reset statics, and idle moves the main looper far enough for the delayed steps the
 * assertions wait on.
 */
package com.brivanix.photo.vault.photovault.activity;

import static com.brivanix.photo.vault.photovault.TestSupport.addImage;
import static com.brivanix.photo.vault.photovault.TestSupport.idle;
import static com.brivanix.photo.vault.photovault.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivanix.photo.vault.photovault.GalleryService;
import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vault.common.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void launchShowsTwoTitledTabsAndStartsTheGalleryService() {
        // Setting a nonzero count before launch shows that starting the activity resets
        // newItemCount to 0.
        GalleryService.newItemCount = 5;
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);

        TabLayout tabs = activity.findViewById(R.id.id_tablayout);
        String[] titles = activity.getResources().getStringArray(R.array.app_lock_activity_tab_titles);
        assertEquals(2, tabs.getTabCount());
        assertEquals(titles[0], tabs.getTabAt(0).getText());
        assertEquals(titles[1], tabs.getTabAt(1).getText());
        assertEquals(0, GalleryService.newItemCount);
        // logged matches substrings of log messages, so this only checks that some line written
        // during launch contains this text.
        assertTrue(logged("图标"));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GalleryService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void settingsItemOpensSettingsAndUpClosesIt() {
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);
        // The activity is expected to start SettingActivity for this item.
        activity.onOptionsItemSelected(new RoboMenuItem());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        // android.R.id.home is the up button's id, and the settings screen is expected to finish
        // on it.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void appLockTabListsLaunchableApps() {
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);
        // Child 1 of the app-lock fragment's root is the app list, below the ad button at child 0,
        // as AppLockFragment adds them.
        ListView apps = (ListView) ((ViewGroup) activity.fragments.get(0).getView()).getChildAt(1);
        assertEquals(activity.getString(R.string.app_name), apps.getAdapter().getItem(0));
    }

    @Test
    public void entriesFromNewPhotosOpenTheNewestFirstPhotoTab() {
        // Without this grant, PhotoFragment would ask for permission and leave its list empty.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addImage("old.jpg", 1);
        // Dates 1 and 2 make new.jpg the newest, so ordering by DATE_ADDED descending puts it
        // first.
        addImage("new.jpg", 2);
        ActivityController<PhotoVaultActivity> controller = Robolectric.buildActivity(PhotoVaultActivity.class,
                new Intent(app, PhotoVaultActivity.class).putExtra("from", NotificationHelper.FROM_NOTIFICATION)).setup();
        PhotoVaultActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.id_viewpager);
        ListView photos = (ListView) activity.fragments.get(1).getView();
        // Entering from the notification selects index 1, the photo tab, whose list is already
        // loaded.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, photos.getCount());
        assertEquals("new.jpg", photos.getAdapter().getItem(0));
        assertTrue(logged("通知"));

        addImage("newest.jpg", 3);
        pager.setCurrentItem(0);
        // A later entry through newIntent with "from_new_photo" while tab 0 is shown must switch
        // back to tab 1 and query again, so the image added after launch comes first.
        controller.newIntent(new Intent().putExtra("from", "from_new_photo"));
        idle(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("newest.jpg", photos.getAdapter().getItem(0));
    }

    private static void clickAd(PhotoVaultActivity activity) {
        ((ViewGroup) activity.fragments.get(0).getView()).getChildAt(0).performClick();
        // Advances the looper 600 ms so the steps the activity posts with a delay have run.
        idle(600);
    }

    @Test
    public void adButtonShowsTheAdAndBackClosesIt() {
        ActivityController<PhotoVaultActivity> controller = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        PhotoVaultActivity activity = controller.get();
        clickAd(activity);
        // A loaded ad puts one view in the display container and hides the progress bar.
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.fl_ad_display)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_ad).getVisibility());

        // Back while the overlay shows closes the overlay instead of leaving the activity.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, activity.findViewById(R.id.rfl_ad).getVisibility());
        assertFalse(activity.isFinishing());

        // recreate builds a new activity while the AdManager singleton lives on, and the second
        // click must still end with the progress bar hidden.
        activity = controller.recreate().get();
        clickAd(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_ad).getVisibility());
    }

    @Test
    public void withoutNetworkTheAdFailsAndTheOverlayCloses() {
        // With no active network, AdManager.loadAd reports a failure to the listener.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);
        clickAd(activity);
        assertEquals("load ad fail", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rfl_ad).getVisibility());
        // The overlay is still visible right after the failure toast and is hidden only after 2600
        // ms more.
        idle(2600);
        assertEquals(View.GONE, activity.findViewById(R.id.rfl_ad).getVisibility());
    }

    @Test
    public void backShowsTheRatingDialogUntilAnswered() {
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Answering with dislike lets the activity finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dislike).performClick();
        assertTrue(activity.isFinishing());

        PhotoVaultActivity again = Robolectric.setupActivity(PhotoVaultActivity.class);
        again.onBackPressed();
        // A second activity finishes on back at once, and only the first dialog was ever shown.
        assertTrue(again.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void likeOpensTheStoreOrElseTheBrowser() {
        PhotoVaultActivity activity = Robolectric.setupActivity(PhotoVaultActivity.class);
        String page = "details?id=" + activity.getPackageName();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_like).performClick();
        assertEquals("market://" + page, shadowOf(activity).getNextStartedActivity().getDataString());
        // Tapping like sets "first_show_five" to false in the default preferences while the
        // activity stays open.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_show_five", true));
        assertFalse(activity.isFinishing());

        shadowOf(app).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        dialog.findViewById(R.id.tv_like).performClick();
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
