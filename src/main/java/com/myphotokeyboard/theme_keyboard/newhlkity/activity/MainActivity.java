/*
 * Shows one button as the whole screen; a tap opens the system input method settings and schedules
 * a SettingsWatchTask on a new Timer.
 */
package com.myphotokeyboard.theme_keyboard.newhlkity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import java.util.Timer;

import unnamed.SettingsWatchTask;

/** The program's start: its button opens the keyboard settings and starts the settings watch. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button enableButton = new Button(this);
        enableButton.setText("Enable keyboard");
        enableButton.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // The watch first runs after 500 ms, then every 500 ms; its flag is true only on API
            // level R and above.
            new Timer().schedule(new SettingsWatchTask(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.R), 500, 500);
        });
        setContentView(enableButton);
    }
}
