/*
 * Confirm button of the data boost popup. It closes the popup and asks the screen's local usage
 * object to activate or deactivate data boost to match the switch. It then stores a new loading
 * overlay on the screen so the screen can reach it later.
 */
package app.fragment;

import android.view.View;
import android.widget.PopupWindow;

import com.m1.mym1.R;
import com.m1.mym1.util.ProgressHud;

class DataBoostConfirmClickListener implements View.OnClickListener {

    final UsageFragment screen;
    final PopupWindow popup;

    DataBoostConfirmClickListener(UsageFragment screen, PopupWindow popupWindow) {
        this.screen = screen;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        screen.localUsage.activateDataBoost(screen.dataBoostSwitch.isChecked());
        screen.progressHelper = ProgressHud.showMessage(screen.context, screen.getString(R.string.loading_send_req));
    }
}
