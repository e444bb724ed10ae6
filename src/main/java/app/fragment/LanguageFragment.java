/*
 * Shows a vertical list of locales and a submit button inside the main activity. onCreateView
 * inflates the layout, binds the button and list, attaches the submit listener and sets the
 * sub-toolbar title. onActivityCreated then attaches a new LocaleAdapter, so the list must already
 * be bound by that point.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LocaleAdapter;

import com.m1.mym1.R;
import com.m1.mym1.activity.MainActivity;
import com.m1.mym1.util.AnalyticsManager;
import com.m1.mym1.util.ProgressHud;

/**
 * Language settings fragment
 */
public class LanguageFragment extends BaseFragment {

    LocaleAdapter languageAdapter;
    private Button submitButton;
    private RecyclerView languageList;
    ProgressHud progressDialog;

    /**
     * Must run after bindViews, because submitButton is null until then.
     */
    public void setupListeners() {
        submitButton.setOnClickListener(
                new LoadingClickListener(this)
        );
    }

    /* Lifecycle event callbacks */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each activity creation makes a fresh adapter, which replaces any earlier one on the
        // list.
        languageAdapter = new LocaleAdapter();
        languageList.setAdapter(languageAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_localization, container, false);

        // Include view
        bindViews(view);

        // Setup listeners
        setupListeners();

        // Update toolbar
        ((MainActivity) activity).updateSubToolbarLeft(true, getString(R.string.change_language));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsManager.logEvent("Language Selection screen", LanguageFragment.class.getName());
    }

    public void bindViews(View view) {
        submitButton = (Button) view.findViewById(R.id.submit);
        languageList = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The layout manager is set at bind time so the list can lay out rows as soon as the
        // adapter arrives in onActivityCreated.
        languageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

}
