/*
 * Creates a new SunPerks for the selected service and the stored user, stores it on the
 * SunperksFragment and requests its details with the flag set to true.
 */
package app.fragment;

import com.m1.mym1.bean.SunPerks;
import com.m1.mym1.restclient.request.MyM1Request;

import app.client.core.task.Command;

class Lb implements Command {
    final SunperksFragment fragment;

    Lb(SunperksFragment sunperksFragment) {
        this.fragment = sunperksFragment;
    }

    @Override
    public void execute() {
        this.fragment.sunPerks = new SunPerks(this.fragment.uiController.getSelectedServiceId(), this.fragment.uiController.getStoredUserId());
        this.fragment.sunPerks.getDetails(MyM1Request.getInstance(this.fragment.getContext()), true);
    }
}
