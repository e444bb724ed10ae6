/*
 * Command that, when executed, asks MoreFragment's eSIM status bean to fetch the status, passing
 * true.
 */
package app.fragment;

class ESimStatusTask implements app.client.core.task.Command {
    // dependency
    final MoreFragment settingsFragment;

    ESimStatusTask(MoreFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void execute() {
        settingsFragment.eSimStatus.getESimStatus(true);
    }
}
