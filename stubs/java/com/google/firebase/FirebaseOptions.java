// Stand-in for Firebase's FirebaseOptions: the identifiers of a Firebase project (application id,
// API key, project id). Nothing here contacts Google with them.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

public final class FirebaseOptions {

    private final String applicationId;
    private final String apiKey;
    private final String projectId;

    private FirebaseOptions(String applicationId, String apiKey, String projectId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.projectId = projectId;
    }

    /**
     * Reads the string resources that Google's build plugin makes from google-services.json; null
     * when the app has no google_app_id.
     */
    public static FirebaseOptions fromResource(Context context) {
        String applicationId = readString(context, "google_app_id");
        if (applicationId == null || applicationId.isEmpty()) {
            return null;
        }
        return new FirebaseOptions(applicationId, readString(context, "google_api_key"), readString(context, "project_id"));
    }

    private static String readString(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public static final class Builder {

        private String applicationId;
        private String apiKey;
        private String projectId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public FirebaseOptions build() {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalStateException("ApplicationId must be set.");
            }
            return new FirebaseOptions(applicationId, apiKey, projectId);
        }
    }
}
