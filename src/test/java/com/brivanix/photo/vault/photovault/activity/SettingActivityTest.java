/*
 * Robolectric tests that drive the settings screen through its preference click listeners and
 * check what each one produces. setUp resets shared static state, starts SettingActivity, finds
 * its PreferenceFragment in setting_container and opens the default shared preferences that the
 * screen writes to. Each test clicks a preference, mostly through click, and then checks the
 * started intent, the latest dialog, the stored value or the log.
 */
package com.brivanix.photo.vault.photovault.activity;

import static com.brivanix.photo.vault.photovault.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;
    private PreferenceFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the activity is created against freshly reset
        // statics.
        TestSupport.resetStatics();
        activity = Robolectric.setupActivity(SettingActivity.class);
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Calls the listener directly and asserts it returns true, meaning it consumed the click; the
     * return value is the next activity the screen started, or null if it started none.
     */
    private Intent click(String key) {
        Preference preference = fragment.findPreference(key);
        assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void passwordOpensTheChosenKeyboardAndSavesANonEmptyPassword() {
        click("password");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(activity.getString(R.string.keyboard_type), -1));

        // Built from the intent the settings screen started, so the chosen keyboard type reaches
        // the password screen.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        // The content view's first child holds the password field at index 0 and the save button
        // at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) change.findViewById(android.R.id.content)).getChildAt(0);
        EditText field = (EditText) root.getChildAt(0);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        // Saving with an empty field must keep the screen open, store no password and show a
        // toast.
        root.getChildAt(1).performClick();
        assertFalse(change.isFinishing());
        assertFalse(prefs.contains("password"));
        assertTrue(ShadowToast.showedToast("Enter a password"));

        field.setText("secret");
        root.getChildAt(1).performClick();
        assertTrue(change.isFinishing());
        assertEquals("secret", prefs.getString("password", null));
    }

    @Test
    public void rateOpensTheStorePage() {
        assertEquals("market://details?id=" + activity.getPackageName(), click("give_us_five_starts").getDataString());
    }

    @Test
    public void versionShowsLabelAndVersionName() {
        click("version");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.app_name) + " (1.0)", message.getText().toString());
    }

    @Test
    public void feedbackSendsAMail() {
        Intent mail = click("feedback");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void toggleFlipsTheStoredValueAndLogsTheLabelChosenBefore() {
        // Click goes through performClick, so the box toggles only when the click listener does
        // not consume it; the stored value starts as true and flips to false.
        fragment.findPreference("notification_sound").performClick(fragment.getPreferenceScreen());
        assertFalse(prefs.getBoolean("notification_sound", true));
        assertTrue(logged("通知声音--关"));
    }
}
