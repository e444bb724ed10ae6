/*
 * Runnable that shows an error for each of the usage fragment's two stored events, lastEvent and
 * pendingEvent, that is present and failed. Null or successful events are skipped, and two errors
 * show if both events failed.
 */
package app.fragment;

import com.m1.mym1.util.ErrorHandler;

class ErrorDisplayRunnable implements Runnable {
  final UsageFragment fragment;

  ErrorDisplayRunnable(UsageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.lastEvent != null && !fragment.lastEvent.isSuccessful) {
      ErrorHandler.handleError(fragment.activity, fragment.getView(),
          fragment.lastEvent.errorType,
          fragment.lastEvent.responseStatus.description,
          fragment.activationCallback);
    }
    if (fragment.pendingEvent != null && !fragment.pendingEvent.isSuccessful) {
      ErrorHandler.handleError(fragment.activity, fragment.getView(),
          fragment.pendingEvent.errorType,
          fragment.pendingEvent.responseStatus.description,
          fragment.activationCallback);
    }
    // Runs whether or not an error was shown, so the loading indicator is always taken down at the
    // end.
    fragment.dismissLoading();
  }
}
