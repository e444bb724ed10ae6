package app.callback;

/**
 * Asked by the login web view's retry button to load the page again.
 */
public interface RetryCallback {
    void onRetry();
}
