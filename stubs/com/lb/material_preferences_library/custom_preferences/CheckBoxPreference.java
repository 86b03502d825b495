package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;

/**
 * Stand-in for the material preferences library's check box preference, which no registry
 * serves: the platform check box. As in that library, a click runs the click listener first and
 * toggles only when the listener does not consume it.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void performClick(PreferenceScreen preferenceScreen) {
        OnPreferenceClickListener listener = getOnPreferenceClickListener();
        if (isEnabled() && (listener == null || !listener.onPreferenceClick(this))) {
            onClick();
        }
    }
}
