/*
 * Command that checks recontract eligibility for the currently selected service. It reads the
 * selected service id and that service's type from the UI controller, then passes both to
 * getEligibility together with true.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;

import app.client.core.task.Command;

class EligibilityExecutor implements Command {

    final ContractDetailsFragment screen;

    EligibilityExecutor(ContractDetailsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        String serviceId = screen.uiController.getSelectedServiceId();
        String lineNo = screen.uiController.getServiceTypeOfSelected();
        screen.recontractEligibility.getEligibility(MyM1Request.getInstance(screen.context), serviceId, lineNo, true);
    }
}
