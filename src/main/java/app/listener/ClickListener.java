package app.listener;

/**
 * A tab's root screen that MainActivity can ask to load its data again.
 */
public interface ClickListener {
    void refresh();
}
