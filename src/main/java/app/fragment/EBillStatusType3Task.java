/*
 * Command for the e-bill subscription screen that shows the loading dialog and then requests the
 * type-3 e-bill status, passing the request obtained for the fragment's context and true.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;

class EBillStatusType3Task implements app.client.core.task.Command {
    // dependency
    final EBillSubscriptionFragment eBillFragment;

    EBillStatusType3Task(EBillSubscriptionFragment eBillFragment) {
        this.eBillFragment = eBillFragment;
    }

    @Override
    public void execute() {
        eBillFragment.loadingDialog.show();
        eBillFragment.ebillStatus.getEBillStatusType3API(MyM1Request.getInstance(eBillFragment.context), true);
    }
}
