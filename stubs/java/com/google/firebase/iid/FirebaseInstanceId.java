// Stand-in for Firebase Instance ID: the app instance's id and push token, which here are the
// installation id of the stand-in FirebaseInstallations and the token of the stand-in
// FirebaseMessaging for the same app. No Google server is involved.
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

public class FirebaseInstanceId {

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance() {
        return FirebaseApp.getInstance().get(FirebaseInstanceId.class);
    }

    public Task<InstanceIdResult> getInstanceId() {
        final TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        app.get(FirebaseInstallations.class).getId().addOnCompleteListener(DIRECT, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> idTask) {
                if (idTask.getException() != null) {
                    source.setException(idTask.getException());
                    return;
                }
                final String id = idTask.getResult();
                app.get(FirebaseMessaging.class).getToken().addOnCompleteListener(DIRECT, new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> tokenTask) {
                        if (tokenTask.getException() != null) {
                            source.setException(tokenTask.getException());
                            return;
                        }
                        final String token = tokenTask.getResult();
                        source.setResult(new InstanceIdResult() {
                            @Override
                            public String getId() {
                                return id;
                            }

                            @Override
                            public String getToken() {
                                return token;
                            }
                        });
                    }
                });
            }
        });
        return source.getTask();
    }
}
