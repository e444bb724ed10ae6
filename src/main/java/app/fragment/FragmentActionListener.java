/*
 * Step-up login callback for the talk-time usage screen: on success it reloads the usage and the
 * nominated lines through the shared request instance, while cancelling does nothing.
 */
package app.fragment;

import com.m1.mym1.restclient.request.MyM1Request;
import com.m1.mym1.ui.StepUpLoginDialog;

class FragmentActionListener implements StepUpLoginDialog.StepUpListener {
    final TalktimeUsageFragment fragment;

    FragmentActionListener(final TalktimeUsageFragment talktimeFragment) {
        fragment = talktimeFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess() {
        fragment.localUsage.getUsage(MyM1Request.getInstance(fragment.getContext()));
        fragment.nominateLines.getNorminateLine(MyM1Request.getInstance(fragment.getContext()), true);
    }
}
