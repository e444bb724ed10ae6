/*
 * Command that re-requests usage data by calling getUsage on the fragment's localUsage with the
 * MyM1Request instance for its context.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;

import app.client.core.task.Command;

class UsageRefreshCommand implements Command {
    final UsageFragment fragment;

    UsageRefreshCommand(UsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.localUsage.getUsage(MyM1Request.getInstance(fragment.context));
    }
}
