/*
 * Handles a click on a locale radio button by unchecking the previously selected button and making
 * the clicked button and its locale the adapter's selection.
 */
package app.adapters;

import android.view.View;

import java.util.Locale;

class LocaleClickListener implements View.OnClickListener {
    final LocaleAdapter adapter;
    final LocaleAdapter.LocaleViewHolder holder;
    final Locale locale;

    LocaleClickListener(LocaleAdapter adapter, LocaleAdapter.LocaleViewHolder holder, Locale locale) {
        this.adapter = adapter;
        this.holder = holder;
        this.locale = locale;
    }

    @Override
    public void onClick(View v) {
        // Nothing changes when the clicked button is already the selection or when no selection
        // has been recorded; the RadioButton checks itself on click.
        if (adapter.selectedButton != null && !adapter.selectedButton.equals(holder.radioButton)) {
            adapter.selectedButton.setChecked(false);
            adapter.selectedButton = holder.radioButton;
            adapter.selectedLocale = locale;
        }
    }
}
