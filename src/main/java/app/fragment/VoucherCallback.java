/*
 * When executed as a Command, asks the owner's waiverData for a voucher, passing the owner's
 * forceRefresh flag.
 */
package app.fragment;

import app.client.core.task.Command;

class VoucherCallback implements Command {
    final MultiServiceSaverFragment owner;

    VoucherCallback(MultiServiceSaverFragment fragment) {
        owner = fragment;
    }

    @Override
    public void execute() {
        owner.waiverData.getVoucher(owner.forceRefresh);
    }
}
