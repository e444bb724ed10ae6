/*
 * Confirm handler for the data boost popup on LocalDataFragment. It closes the popup and asks the
 * host's local usage to turn boost on or off according to the switch's current state. It also
 * shows a sending-request message and stores it in the host's progressHelper.
 */
package app.fragment;

import android.view.View;
import android.widget.PopupWindow;

import com.m1.mym1.R;
import com.m1.mym1.util.ProgressHud;

class DataBoostClickListener implements View.OnClickListener {
    final LocalDataFragment host;
    final PopupWindow popup;
    DataBoostClickListener(LocalDataFragment host, PopupWindow popup) {
        this.host = host;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        host.localUsage.activateDataBoost(host.dataBoostSwitch.isChecked());
        host.progressHelper = ProgressHud.showMessage(host.context, host.getString(R.string.loading_send_req));
    }
}
