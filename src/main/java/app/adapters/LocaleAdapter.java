/*
 * Renders one radio button per entry of LocaleManager.supportedLocales and tracks which one is
 * chosen. onBindViewHolder labels each button with its language's display name, attaches a
 * LocaleClickListener, and checks the button whose locale equals LocaleManager's current locale,
 * recording it in selectedButton and selectedLocale. The listener moves those two fields when a
 * different button is clicked, and getSelectedLocale reports the result.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.Logger;

import java.util.Locale;

public class LocaleAdapter extends RecyclerView.Adapter<LocaleAdapter.LocaleViewHolder> {
    /**
     * Package-private so LocaleClickListener can update them; both stay null until the row for the
     * current locale has been bound.
     */
    Locale selectedLocale;
    RadioButton selectedButton;

    public Locale getSelectedLocale() {
        return selectedLocale;
    }

    public class LocaleViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        LocaleViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radioButton);
        }

    }


    @Override
    public LocaleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_localization_item, viewGroup, false);

        return new LocaleViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(LocaleViewHolder vh, int i) {
        // Positions map straight onto the static supportedLocales array, whose length is also the
        // item count.
        Locale locale = LocaleManager.supportedLocales[i];
        String displayName = LocaleManager.getInstance().getLanguageDisplayName(locale, vh.itemView.getContext());

        vh.radioButton.setText(displayName);
        // A new listener on each bind ties the reused button to this position's locale, replacing
        // the listener from the previous binding.
        vh.radioButton.setOnClickListener(new LocaleClickListener(this, vh, locale));

        // Initially check the radio button if it is the current locale
        if (locale.equals(LocaleManager.getInstance().getLocale()))
        {
            vh.radioButton.setChecked(true);
            selectedButton = vh.radioButton;
            selectedLocale = locale;
        }
    }

    @Override
    public int getItemCount() {
        Logger.error("Number of supported locales:" + LocaleManager.supportedLocales.length);
        return LocaleManager.supportedLocales.length;
    }
}
