/*
 * Closes the popup and inverts the data boost switch. The screen's checked listener is detached
 * around setChecked, so this flip does not call that listener, and it is attached again
 * afterwards.
 */
package app.fragment;

import android.view.View;
import android.widget.PopupWindow;

class PopupToggleClickListener implements View.OnClickListener {

    final UsageFragment screen;
    final PopupWindow popup;

    PopupToggleClickListener(UsageFragment screen, PopupWindow popupWindow) {
        this.screen = screen;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        screen.dataBoostSwitch.setOnCheckedChangeListener(null);
        screen.dataBoostSwitch.setChecked(!screen.dataBoostSwitch.isChecked());
        screen.dataBoostSwitch.setOnCheckedChangeListener(screen.checkedListener);
    }
}
