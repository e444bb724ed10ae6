// Stand-in for React Native's ViewManager: the type of a package's native view components. Nothing
// renders React views here, and the app's package provides none.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
}
