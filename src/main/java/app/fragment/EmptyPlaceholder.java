/*
 * Package-private class with only an empty no-argument constructor and no state.
 */
package app.fragment;

class EmptyPlaceholder {

    EmptyPlaceholder() {
        super();
    }
}
