/*
 * Command that asks the contract details fragment's contractExpiry object for the expiry date,
 * building the request from the fragment's context and passing true as given.
 */
package app.fragment;

import app.client.core.task.Command;
import com.m1.mym1.restclient.request.MyM1Request;

class ExpiryDateExecutor implements Command {
    final ContractDetailsFragment owner;

    ExpiryDateExecutor(ContractDetailsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void execute() {
        owner.contractExpiry.getExpiryDate(MyM1Request.getInstance(owner.context),true);
    }
}
