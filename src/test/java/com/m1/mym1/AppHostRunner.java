package com.m1.mym1;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric's runner with two steps added before Robolectric creates the application for a
 * test: {@link AppHost#beforeApplication()} runs (in the sandbox, where the app's classes live),
 * so M1Application starts on a fresh install pointed at the replacement servers; and the
 * manifest's content providers are installed before the application's onCreate, as Android does
 * (Robolectric leaves them out by default; androidx.startup's provider initialises WorkManager).
 */
public class AppHostRunner extends RobolectricTestRunner {
    public AppHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(AppHost.class).getMethod("beforeApplication").invoke(null);
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
