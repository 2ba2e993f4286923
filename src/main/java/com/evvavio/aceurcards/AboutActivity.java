/*
 * Shows the about screen: onCreate only inflates activity_about, with no state, data loading or
 * input handling.
 */
package com.evvavio.aceurcards;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain screen about the app.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
