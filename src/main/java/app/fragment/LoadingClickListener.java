/*
 * Applies the language picked in LanguageFragment's adapter: it shows a loading dialog, sets the
 * locale and reloads config, handing control to ActivityRestartListener once the reload completes.
 */
package app.fragment;

import android.view.View;

import com.m1.mym1.R;
import com.m1.mym1.util.ConfigProperties;
import com.m1.mym1.util.LocaleManager;
import com.m1.mym1.util.ProgressHud;

class LoadingClickListener implements View.OnClickListener {

    final LanguageFragment host;

    LoadingClickListener(LanguageFragment frag) {
        this.host = frag;
    }

    @Override
    public void onClick(View v) {

        // The dialog is stored on the host so the completion listener can dismiss it.
        host.progressDialog = ProgressHud.showMessage(host.activity, host.getString(R.string.loading));
        LocaleManager.getInstance().setLocale(host.languageAdapter.getSelectedLocale());
        // reload config messages, then restart the activity
        ConfigProperties.getInstance().reload(host.activity, new ActivityRestartListener(this));
    }

}
