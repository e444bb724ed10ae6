package app.adapters;

/**
 * Receives the result of a two-choice dialog: confirm or cancel.
 */
public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
