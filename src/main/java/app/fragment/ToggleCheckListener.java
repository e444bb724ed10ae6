package app.fragment;

import android.widget.CompoundButton;

/**
 * Reacts to every check change of the compound button, in either direction, by asking the usage
 * screen to show its subscription popup.
 */
class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    final UsageFragment screen;

    ToggleCheckListener(UsageFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        screen.showSubscriptionPopup();
    }
}
