// Stand-in for Firebase's com.google.firebase.FirebaseOptions (not served here): the keys a
// Firebase app is started with; only the application and project ids are kept.
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;
    private final String projectId;

    private FirebaseOptions(Builder b) {
        applicationId = b.applicationId;
        projectId = b.projectId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getProjectId() {
        return projectId;
    }

    public static final class Builder {
        private String applicationId;
        private String projectId;

        public Builder() {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * The API key, database URL and storage bucket are dropped in this stub, while the
         * Firebase class keeps them and returns them from getters.
         */
        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
