package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the material preferences library's check box preference, which no registry
 * serves: the platform check box, with a() telling whether it is checked.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean a() {
        return isChecked();
    }
}
