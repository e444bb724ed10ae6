/*
 * Language picker shown as a vertical list. The submit button clears the first-time language flag,
 * applies the chosen locale and reloads the configuration properties, with
 * LanguageCompleteListener receiving completion.
 */
package com.m1.mym1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LocaleAdapter;
import com.m1.mym1.R;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.cache.SharedPreferenceStore;

public class LanguageActivity extends LocalizedActivity implements View.OnClickListener {

    private LocaleAdapter adapter;

    /**
     * The "ntfJson" extra of the launching intent, or null when the intent carries none.
     */
    String notificationJson;

	@Override
	public void onClick(View v) {
		SharedPreferenceStore.getInstance().putBoolean("firsttimelanguage", false);
        // The locale is set before the reload, so the reload runs with the newly chosen language
        // already in place.
        LocaleManager.getInstance().setLocale(adapter.getSelectedLocale());

        ConfigProperties.getInstance().reload(LanguageActivity.this,
                new LanguageCompleteListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlanguage);

		if (getIntent() != null) {
			notificationJson = getIntent().getStringExtra("ntfJson");
		}

        Button submit = findViewById(R.id.submit);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new LocaleAdapter();
        recyclerView.setAdapter(adapter);

        submit.setOnClickListener(this);
    }

	@Override
	public void onStart() {
		super.onStart();
        AnalyticsManager.logEvent("Language Selection screen", LanguageActivity.class.getName());
	}
}
