/*
 * Opens LocalDataFragment's data boost popup on every checked change, whether the switch was
 * turned on or off.
 */
package app.fragment;

import android.widget.CompoundButton;

class ToggleCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    final LocalDataFragment owner;

    ToggleCheckListener2(LocalDataFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.showDataBoostPopup();
    }
}
