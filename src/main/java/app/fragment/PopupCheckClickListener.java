/*
 * Popup handler that closes the popup and flips the host's data boost switch. The checked-change
 * listener is detached around setChecked, so the flip does not fire checkedListener, and is then
 * restored.
 */
package app.fragment;

import android.view.View;
import android.widget.PopupWindow;

class PopupCheckClickListener implements View.OnClickListener {
    final LocalDataFragment host;
    final PopupWindow popup;
    PopupCheckClickListener(LocalDataFragment host, PopupWindow popup) {
        this.host = host;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        host.dataBoostSwitch.setOnCheckedChangeListener(null);
        host.dataBoostSwitch.setChecked(!host.dataBoostSwitch.isChecked());
        host.dataBoostSwitch.setOnCheckedChangeListener(host.checkedListener);
    }
}
