/*
 * Main-thread task posted by LoginPrompt.executeAction: it shows the LoginPrompt's underlay
 * dialog, giving it a DismissUnderlayAction, and then runs onFinished, which starts the prompt.
 */
package app.biometric.crypto;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.fragment.DialogUnderlayFragment;

import com.m1.mym1.util.Logger;

import kotlin.jvm.functions.Function0;

final class ShowUnderlayTask implements Runnable {
	final LoginPrompt loginPrompt;
	final Function0 onFinished;

	@Override
	public final void run() {
		Logger.debug("BiometricLogin: executing action for this " + loginPrompt.hashCode());
		DialogUnderlayFragment dialog = LoginPrompt.getDialog(loginPrompt);
		DismissUnderlayAction dismissAction = new DismissUnderlayAction(this);
		FragmentActivity activity = LoginPrompt.getActivity(loginPrompt);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		dialog.showDialog(dismissAction, fragmentManager, "fragment_biometric_dialog_underlay");
		// Invoked after showDialog so the prompt opens over the underlay; both steps run in this
		// one main-thread pass.
		this.onFinished.invoke();
	}

	ShowUnderlayTask(LoginPrompt loginPrompt, Function0 onFinished) {
		this.loginPrompt = loginPrompt;
		this.onFinished = onFinished;
	}

}
