/*
 * Runs the settings screen: a toolbar with an up arrow and a PreferenceFragment loaded from the
 * user_preference XML resource. The fragment's click handlers open a chooser that launches the
 * password-change screen, open the store page with a browser fallback, show an about dialog with
 * the app label and version name, start an email intent for feedback, and log changes to two
 * checkboxes. Each of the six handlers also records an analytics event through EventLogger.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brivanix.photo.vault.photovault.R;
import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;

import vault.common.EventLogger;
import vault.common.MarketUtils;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The fragment is replaced on every onCreate, so a recreated activity swaps the restored
        // instance for a new one; commitAllowingStateLoss lets the commit go ahead even after
        // state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.setting_container, new SettingsFragment()).commitAllowingStateLoss();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returning true for every item consumes them all, but only the home (up) item has any
        // effect.
        return true;
    }

    /**
     * Static nested class, as a fragment needs so the system can re-create it without an outer
     * activity instance.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.user_preference);

            // Every key looked up here must exist in the XML resource, because each result is used
            // without a null check.
            Preference password = findPreference("password");
            password.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(R.array.change_password_entries, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                            // which is the index of the chosen entry in change_password_entries,
                            // passed under the key named by the keyboard_type string for the next
                            // screen to read.
                            intent.putExtra(getResources().getString(R.string.keyboard_type), which);
                            startActivity(intent);
                        }
                    });
                    builder.show();

                    // Logged when the chooser opens, not when an entry is picked, so cancelling
                    // still counts as a click.
                    EventLogger.getInstance(getActivity()).logEvent("设置界面", "点击", "更改密码");
                    return true;
                }
            });

            Preference give5Stars = findPreference("give_us_five_starts");
            give5Stars.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The store app is tried first, and the browser is used only when openInMarket
                    // returns false.
                    if (!MarketUtils.openInMarket(getActivity(),
                            getActivity().getPackageName())) {
                        MarketUtils.openInBrowser(getActivity(),
                                getActivity().getPackageName());
                    }

                    EventLogger.getInstance(getActivity()).logEvent("设置界面", "点击", "5星评论");

                    return true;
                }
            });

            Preference version = findPreference("version");
            version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Activity activity = getActivity();
                    final PackageManager pm = activity.getPackageManager();
                    String packageName = activity.getPackageName();

                    try {
                        final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                        final String version = packageInfo.versionName;
                        // The label comes from the installed application info, so the dialog shows
                        // the name the launcher displays, followed by versionName in parentheses.
                        final String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                        new AlertDialog.Builder(activity).setTitle(R.string.about).setMessage(name + " (" + version + ")").show();
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    EventLogger.getInstance(getActivity()).logEvent("设置界面", "点击", "版本");
                    return true;
                }
            });

            Preference feedBack = findPreference("feedback");
            feedBack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Context context = getActivity();

                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the
                    // subject and body start empty.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:feedback@vault.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    EventLogger.getInstance(getActivity()).logEvent("设置界面", "点击", "反馈");
                    return true;
                }
            });


            Preference showGallery = findPreference("show_gallery_dialog");
            showGallery.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    EventLogger.getInstance(getActivity()).logEvent("设置界面", "点击", "加密新视频--" +
                            (((CheckBoxPreference)preference).isChecked() ? "关" : "开"));
                    return false;
                }
            });

            Preference notificationSound = findPreference("notification_sound");
            notificationSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    EventLogger.getInstance(getActivity()).logEvent("设置界面", "点击", "通知声音--" +
                            (((CheckBoxPreference)preference).isChecked() ? "关" : "开"));
                    return false;
                }
            });
        }



    }
}
