package app.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.m1.mym1.RNBridge.Modules.AXSPaymentBridge;
import com.m1.mym1.RNBridge.Modules.AuthenticationBridge;
import com.m1.mym1.RNBridge.Modules.CarrierBridge;
import com.m1.mym1.RNBridge.Modules.GeolocationBridge;
import com.m1.mym1.RNBridge.Modules.InAppBrowserBridge;
import com.m1.mym1.RNBridge.Modules.LocalizationBridge;
import com.m1.mym1.RNBridge.Modules.NavigationBridge;
import com.m1.mym1.RNBridge.Modules.PermissionBridge;
import com.m1.mym1.RNBridge.Modules.ServiceIdBridge;
import com.m1.mym1.RNBridge.Modules.ServiceInfoBridge;
import com.m1.mym1.RNBridge.Modules.ToastBridge;
import com.m1.mym1.RNBridge.Modules.WirecardPaymentBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the native modules exposed to the React Native JavaScript side. This package adds no
 * custom views.
 */
public class BridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances bound to the given context. The order here is only
        // the list order.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AuthenticationBridge(reactContext));
        modules.add(new AXSPaymentBridge(reactContext));
        modules.add(new CarrierBridge(reactContext));
        modules.add(new GeolocationBridge(reactContext));
        modules.add(new InAppBrowserBridge(reactContext));
        modules.add(new LocalizationBridge(reactContext));
        modules.add(new PermissionBridge(reactContext));
        modules.add(new NavigationBridge(reactContext));
        modules.add(new ServiceIdBridge(reactContext));
        modules.add(new ServiceInfoBridge(reactContext));
        modules.add(new ToastBridge(reactContext));
        modules.add(new WirecardPaymentBridge(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No native UI components are provided, so an empty list is returned rather than null.
        return Collections.emptyList();
    }
}
