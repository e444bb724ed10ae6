/*
 * Handles a click on a Vas radio button: unchecks the previous button when its label differs,
 * makes the clicked button and its Vas the adapter's selection, then notifies the adapter's
 * listener.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;

import com.m1.mym1.bean.Vas;

class VasRadioClickListener implements View.OnClickListener {
    final VasListAdapter2 adapter;
    final Vas vas;

    VasRadioClickListener(VasListAdapter2 adapter, Vas vas) {
        this.adapter = adapter;
        this.vas = vas;
    }

    @Override
    public void onClick(View v) {
        RadioButton radioBtn = (RadioButton) v;

        // The previous button is matched by label text ignoring case, not by identity, so only a
        // button with a different label is unchecked.
        if (adapter.selectedButton != null &&
                !adapter.selectedButton.getText().toString().equalsIgnoreCase(radioBtn.getText().toString())) {
            adapter.selectedButton.setChecked(false);
        }
        adapter.selectedButton = radioBtn;
        adapter.selectedVas = vas;

        // The listener fires on every click, including a repeat click on the option already
        // selected.
        adapter.listener.onVasSelected(vas);
    }
}
