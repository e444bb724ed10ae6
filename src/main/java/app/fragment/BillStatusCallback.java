/*
 * Step-up login listener for BillResultFragment: after a successful step-up it requests the bill
 * payment status again for the fragment's bills and transactionRef, and a cancel does nothing.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class BillStatusCallback implements StepUpLoginDialog.StepUpListener {
    final BillResultFragment fragment;
    BillStatusCallback(BillResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.bills.getBillPaymentStatus(MyM1Request.getInstance(fragment.getContext()), fragment.transactionRef);
    }

    @Override
    public void onCancel() {

    }
}
