/*
 * Dismiss callback handed to the underlay dialog by ShowUnderlayTask; invoking it cancels the
 * running prompt and releases the slot through LoginPrompt.dismissUnderlayFor, if its LoginPrompt
 * is current.
 */
package app.biometric.crypto;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DismissUnderlayAction extends Lambda implements Function0 {
	final ShowUnderlayTask task;

	@Override
	public Object invoke() {
		this.dismissUnderlay();
		return Unit.INSTANCE;
	}

	public final void dismissUnderlay() {
		LoginPrompt.dismissUnderlayFor(task.loginPrompt, true);
	}

	DismissUnderlayAction(ShowUnderlayTask task) {
		super(0);
		this.task = task;
	}

}
