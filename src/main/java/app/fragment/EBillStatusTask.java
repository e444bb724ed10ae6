/*
 * Command that, when executed, asks MoreFragment's e-bill status bean to fetch the status, passing
 * true.
 */
package app.fragment;

class EBillStatusTask implements app.client.core.task.Command {
    // dependency
    final MoreFragment settingsFragment;

    EBillStatusTask(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void execute() {
        settingsFragment.ebillStatus.getEBillStatus(true);
    }
}
