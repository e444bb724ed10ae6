package app.interfaces;

/**
 * A rewards tab that shows the JSON list handed to it.
 */
public interface ContentTabFragment {
    void showData(String json);
}
