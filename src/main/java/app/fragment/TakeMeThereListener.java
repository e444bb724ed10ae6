package app.fragment;

import android.content.DialogInterface;

import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.OneLoginUrlLauncher;

/**
 * "Take me there" on the new plan dialog of a TwoLoginFragment: closes the dialog and opens the
 * address of the new app, read from the configuration key login.newstack.app.url.
 */
class TakeMeThereListener implements DialogInterface.OnClickListener {

    final TwoLoginFragment parent;

    TakeMeThereListener(TwoLoginFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        String url = ConfigProperties.getInstance().getStyledProperty("login.newstack.app.url");
        OneLoginUrlLauncher.openExternal(parent.getActivity(), url);
    }
}
