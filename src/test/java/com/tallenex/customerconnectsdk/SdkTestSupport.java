package com.tallenex.customerconnectsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;
import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.db.CCContentProvider;
import com.tallenex.customerconnectsdk.firebase.CCFirebaseListenerService;
import com.tallenex.customerconnectsdk.db.ContentUriResolver;
import com.tallenex.customerconnectsdk.model.EventType;
import com.tallenex.customerconnectsdk.preferences.MainPrefs;
import com.tallenex.customerconnectsdk.service.EventService;
import com.tallenex.customerconnectsdk.util.TallenexInit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.sdkserver.SdkServer;

/**
 * One SDK test's world: a fresh replacement server with an account, the SDK's singletons cleared of
 * the previous test's application, a WorkManager that records work but runs none, and the host
 * app's own API key saved through TallenexInit.
 */
final class SdkTestSupport {
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;
    final Application app = RuntimeEnvironment.getApplication();
    final SdkServer server;
    private final ExecutorService workThread = Executors.newSingleThreadExecutor();

    SdkTestSupport() throws Exception {
        // Robolectric keeps static state between tests: singletons would keep the last test's context.
        for (String name : new String[]{"preferences.MainPrefs", "preferences.HeartbeatPrefs", "preferences.CallPrefs",
                "preferences.TestPrefs", "preferences.LocationPrefs", "preferences.PermissionsPrefs",
                "preferences.InstallationPrefs", "db.ContentUriResolver", "db.CustomerConnectDbHelper",
                "firebase.FirebaseTokenRegistrar", "webservice.CertificateLoader", "service.MccMncTable",
                "service.FusedLocationService"}) {
            Field field = Class.forName("com.tallenex.customerconnectsdk." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String name : new String[]{"configuration", "excludedTriggers"}) {
            Field field = ConfigurationManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(ConfigurationManager.getInstance(), null);
        }
        Field apps = FirebaseApp.class.getDeclaredField("INSTANCES");
        apps.setAccessible(true);
        ((Map<?, ?>) apps.get(null)).clear();
        Robolectric.buildContentProvider(CCContentProvider.class).create(ContentUriResolver.getInstance(app).getAuthority());
        // No schedulers: work is recorded, and only the tests run workers.
        androidx.work.Configuration configuration = new androidx.work.Configuration.Builder().build();
        WorkManagerTaskExecutor tasks = new WorkManagerTaskExecutor(configuration.getTaskExecutor());
        WorkDatabase database = WorkDatabase.create(app, configuration.getTaskExecutor(), true);
        List<Scheduler> none = Collections.emptyList();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, tasks, database, none,
                new Processor(app, configuration, tasks, database, none)));

        server = SdkServer.start();
        server.addAccount("client", "secret", "user", "pass");
        System.setProperty("tallenex.sdk.base.url", server.baseUrl());
        assertTrue(TallenexInit.saveApiKey(app, "client:secret:user:pass"));
    }

    void close() {
        server.stop();
        workThread.shutdownNow();
        WorkManagerImpl.setDelegate(null);
        System.clearProperty("tallenex.sdk.base.url");
    }

    /** The state a finished registration leaves: ids known, SDK started. */
    void registered() {
        MainPrefs prefs = MainPrefs.getInstance(app);
        prefs.setInstanceId("instance-1");
        prefs.setRegistrationId("instance-1:token");
        prefs.setUserLogged(true);
    }

    /** Stores SDK settings the way a configuration pull leaves them. */
    void configure(Object... keyValues) {
        SharedPreferences.Editor editor = app.getSharedPreferences("tallenex_configuration", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof Boolean) editor.putBoolean((String) keyValues[i], (Boolean) value);
            else if (value instanceof Integer) editor.putInt((String) keyValues[i], (Integer) value);
            else editor.putString((String) keyValues[i], String.valueOf(value));
        }
        editor.commit();
        ConfigurationManager.getInstance().loadFromSharedPref(app);
    }

    /** Runs a worker's doWork on a work thread, as WorkManager would, while the main looper turns. */
    ListenableWorker.Result run(Class<? extends Worker> type) throws Exception {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, workThread, null, null, null, null);
        Worker worker = type.getConstructor(Context.class, WorkerParameters.class).newInstance(app, parameters);
        Future<ListenableWorker.Result> result = workThread.submit(worker::doWork);
        await(result::isDone);
        return result.get();
    }

    /** Delivers a COMMAND push from the given sender to the SDK's messaging service. */
    void push(String sender, String command) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", sender)
                .putExtra("notificationType", "COMMAND").putExtra("commandType", command);
        Robolectric.buildService(CCFirebaseListenerService.class, push).create().startCommand(0, 1);
    }

    /** Turns the main looper until the condition holds; fails after 30 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** States of the unique work's instances, e.g. [ENQUEUED]. */
    List<WorkInfo.State> work(String uniqueName) throws Exception {
        List<WorkInfo.State> states = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get()) {
            states.add(info.getState());
        }
        return states;
    }

    /** Stores an event of the given type and age through EventService, as the collecting jobs do. */
    void store(EventType type, long ageMillis) throws InterruptedException {
        EventService events = EventService.getInstance();
        AtomicBoolean saved = new AtomicBoolean();
        events.saveEvent(app, System.currentTimeMillis() - ageMillis, events.createEvent(app, type), type,
                testData -> saved.set(true), false);
        await(saved::get);
    }

    /** Event type labels of the stored tests, oldest first. */
    List<String> storedEvents() {
        List<String> types = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(ContentUriResolver.getInstance(app).getContentUri(10),
                new String[]{"event_type"}, null, null, "timestamp ASC")) {
            while (cursor != null && cursor.moveToNext()) types.add(cursor.getString(0));
        }
        return types;
    }
}
