package com.rennenia.magnifier.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.exatools.magnifier.R;

/**
 * The settings screen; the app defines no setting yet.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
    }
}
