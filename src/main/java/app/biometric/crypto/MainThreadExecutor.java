/*
 * Executor that posts each task to the main looper, so tasks run later on the UI thread even when
 * submitted from it.
 */
package app.biometric.crypto;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

	private final Handler handler;

	@Override
	public void execute(Runnable runnable) {
		this.handler.post(runnable);
	}

	public MainThreadExecutor() {
		this.handler = new Handler(Looper.getMainLooper());
	}

}
