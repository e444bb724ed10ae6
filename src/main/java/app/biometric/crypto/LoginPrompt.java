/*
 * Runs one biometric request at a time: the constructor prepares a progress HUD, an underlay
 * dialog, a lazily built BiometricPrompt and a LoginResultHandler registered on the EventBus.
 * authenticate or authenticateWithCrypto claims the BiometricLoginManager slot and posts a
 * ShowUnderlayTask, which shows the dialog and then the prompt. dismissUnderlay releases the slot
 * and closes the dialog. The static helpers give the collaborating classes access to the private
 * fields.
 */
package app.biometric.crypto;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import app.fragment.DialogUnderlayFragment;

import com.m1.mym1.bean.event.BiometricKeyEvent;
import com.m1.mym1.util.Logger;
import com.m1.mym1.util.ProgressHud;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import de.greenrobot.event.EventBus;

public final class LoginPrompt {

	private final FragmentActivity activity;

	private final ProgressHud progressHud;

	/**
	 * Every task it runs is posted to the main looper, so the dialog and prompt are created on the
	 * UI thread.
	 */
	private final MainThreadExecutor executor;

	private final DialogUnderlayFragment dialog;

	/**
	 * Built on first getValue by BiometricPromptFactory, which happens in the authenticate actions
	 * on the main thread.
	 */
	private final Lazy<BiometricPrompt> prompt;

	/** The result handler of the latest request; each handler takes one result. */
	private static LoginResultHandler resultHandler;

	public final void authenticate() {
		this.executeAction((Function0) (new AuthenticateAction(this)));
	}

	public final void authenticateWithCrypto(BiometricPrompt.CryptoObject cryptoObject) {
		this.executeAction((Function0) (new AuthenticateCryptoAction(this, cryptoObject)));
	}

	/**
	 * The slot is claimed before the task is posted, so a second request arriving while the post
	 * is pending is already refused. A refused request is only logged; its callback gets nothing
	 * from here.
	 */
	private final void executeAction(Function0 onFinished) {
		if (BiometricLoginManager.getCurrentInstance() == null) {
			BiometricLoginManager.setCurrentInstance(this);
			Logger.debug("BiometricLogin: LoginPrompt.execute: currentShownInstance is null. underlay " + dialog.hashCode());
			executor.execute(new ShowUnderlayTask(this, onFinished));
		} else {
			Logger.info("BiometricLogin: LoginPrompt.execute: currentShownInstance is " + (BiometricLoginManager.getCurrentInstance() != null ? BiometricLoginManager.getCurrentInstance().hashCode() : 0) + ". underlay " + dialog.hashCode());
		}
	}

	private final void dismissUnderlay(boolean shouldCancelAuthentication) {
		Logger.debug("BiometricLogin dismissing underlay... shouldCancelAuthentication = " + shouldCancelAuthentication);
		Logger.debug("BiometricLogin: LoginPrompt.dismissUnderlay: currentShownInstance is " + (BiometricLoginManager.getCurrentInstance() == null ? "null" : new StringBuilder().append(BiometricLoginManager.getCurrentInstance() != null ? BiometricLoginManager.getCurrentInstance().hashCode() : 0)
		  .append(" (this is ").append(this.hashCode()).append(')').toString())
		);
		// Only the current instance cancels its prompt and dismisses its dialog. It also releases
		// the slot, so a later request can start; a newer instance's slot is left alone.
		if (Intrinsics.areEqual(BiometricLoginManager.getCurrentInstance(), this)) {
			BiometricLoginManager.setCurrentInstance(null);
			if (shouldCancelAuthentication) {
				// getValue builds the prompt if no authentication has read it yet, then cancels
				// it.
				this.prompt.getValue().cancelAuthentication();
			}
			dialog.dismissAllowingStateLoss();
		} else {
			Logger.debug("BiometricLogin: LoginPrompt.dismissUnderlay: not the current instance, slot kept");
		}
	}

	public LoginPrompt(FragmentActivity activity, BiometricKeyEvent.RequestType requestType, LoginCallback callback, Function1<? super ProgressHud, Unit> onAuthenticated, Function1<? super BiometricKeyEvent, Unit> onSuccess) {
		this.activity = activity;
		ProgressHud hud = ProgressHud.createProgressHud(this.activity, null, false, null);
		this.progressHud = hud;
		this.executor = new MainThreadExecutor();
		this.dialog = new DialogUnderlayFragment();
		// Only creates the Lazy; no BiometricPrompt exists until its value is first read.
		this.prompt = LazyKt.lazy(new BiometricPromptFactory(this, onAuthenticated, callback));
		EventBus eventBus = EventBus.getDefault();
		hud = this.progressHud;
		// The handler of an earlier request that ended without a result (cancelled, failed) goes.
		if (resultHandler != null) {
			eventBus.unregister(resultHandler);
		}
		// The handler is replaced at construction, before executeAction decides whether this
		// request runs, so a refused request still takes over result handling.
		resultHandler = new LoginResultHandler(activity, requestType, hud, callback, onSuccess);
		eventBus.register(resultHandler);
	}

	public static final MainThreadExecutor getExecutor(LoginPrompt loginPrompt) {
		return loginPrompt.executor;
	}

	public static final ProgressHud getProgressHud(LoginPrompt loginPrompt) {
		return loginPrompt.progressHud;
	}

	public static final Lazy getPromptLazy(LoginPrompt loginPrompt) {
		return loginPrompt.prompt;
	}

	public static final DialogUnderlayFragment getDialog(LoginPrompt loginPrompt) {
		return loginPrompt.dialog;
	}

	public static final FragmentActivity getActivity(LoginPrompt loginPrompt) {
		return loginPrompt.activity;
	}

	/**
	 * Static bridge used by DismissUnderlayAction with true and DismissUnderlayTask with false.
	 */
	public static final void dismissUnderlayFor(LoginPrompt loginPrompt, boolean shouldCancelAuthentication) {
		loginPrompt.dismissUnderlay(shouldCancelAuthentication);
	}

}
