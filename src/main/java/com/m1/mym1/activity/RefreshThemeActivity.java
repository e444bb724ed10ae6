/*
 * Starts the activity class passed as the "bundle_extra_destination_activity" extra, or
 * MainActivity when that extra is absent or the intent is null, with a fade transition, then
 * finishes itself at once.
 */
package com.m1.mym1.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.m1.mym1.R;

public class RefreshThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Class<?> destination = intent != null ? (Class<?>) intent.getSerializableExtra("bundle_extra_destination_activity") : null;
        if (destination == null) {
            destination = MainActivity.class;
        }

        startActivity(new Intent(this, destination));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
