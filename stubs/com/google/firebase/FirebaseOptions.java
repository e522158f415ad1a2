// Stand-in for Firebase's com.google.firebase.FirebaseOptions (not served by a registry): the values
// of a google-services.json file.
package com.google.firebase;

public final class FirebaseOptions {
	public static final class Builder {
		private String apiKey, applicationId, databaseUrl, projectId, storageBucket;

		public Builder setApiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Builder setDatabaseUrl(String databaseUrl) {
			this.databaseUrl = databaseUrl;
			return this;
		}

		public Builder setProjectId(String projectId) {
			this.projectId = projectId;
			return this;
		}

		public Builder setStorageBucket(String storageBucket) {
			this.storageBucket = storageBucket;
			return this;
		}

		public FirebaseOptions build() {
			return new FirebaseOptions(this);
		}
	}

	private final String apiKey, applicationId, databaseUrl, projectId, storageBucket;

	private FirebaseOptions(Builder b) {
		apiKey = b.apiKey;
		applicationId = b.applicationId;
		databaseUrl = b.databaseUrl;
		projectId = b.projectId;
		storageBucket = b.storageBucket;
	}
}
