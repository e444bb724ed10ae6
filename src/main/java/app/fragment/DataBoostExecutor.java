/*
 * Command that, when executed, asks the usage fragment's localUsage object to fetch the data boost
 * status.
 */
package app.fragment;

import app.client.core.task.Command;

class DataBoostExecutor implements Command {
    final UsageFragment fragment;

    DataBoostExecutor(UsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.localUsage.getDataBoostStatus();
    }

}
