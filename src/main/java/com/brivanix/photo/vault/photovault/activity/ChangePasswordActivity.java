/*
 * Builds a one-field password screen in code and saves what is typed under the "password"
 * preference key. The intent extra named by the keyboard_type string picks the field's input type.
 * save() turns away an empty entry with a toast, and otherwise stores the text and closes the
 * screen.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivanix.photo.vault.photovault.R;

import vault.common.PrefsStore;

/**
 * Takes a new password on the keyboard type chosen in settings (0 digits, 1 text) and saves it.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing this defaults to 0, so the field takes digits; any value other
        // than 0 gives a text password field.
        int keyboardType = getIntent().getIntExtra(getString(R.string.keyboard_type), 0);
        passwordField = new EditText(this);
        passwordField.setInputType(keyboardType == 0
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(passwordField);
        root.addView(save);
        setContentView(root);
    }

    private void save() {
        String password = passwordField.getText().toString();
        // An empty entry keeps the screen open and writes nothing.
        if (password.isEmpty()) {
            Toast.makeText(this, "Enter a password", Toast.LENGTH_SHORT).show();
            return;
        }
        // PrefsStore stores a String through putString and applies it without waiting, then finish
        // closes the screen.
        PrefsStore.getInstance(this).put("password", password);
        finish();
    }
}
