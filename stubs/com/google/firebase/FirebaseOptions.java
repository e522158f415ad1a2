// Stand-in for Firebase's com.google.firebase.FirebaseOptions (not served by a registry): takes the
// values of a google-services.json file and keeps none, as no Firebase server is reached.
package com.google.firebase;

public final class FirebaseOptions {
	public static final class Builder {
		public Builder setApiKey(String apiKey) {
			return this;
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Builder setDatabaseUrl(String databaseUrl) {
			return this;
		}

		public Builder setProjectId(String projectId) {
			return this;
		}

		public Builder setStorageBucket(String storageBucket) {
			return this;
		}

		public FirebaseOptions build() {
			return new FirebaseOptions();
		}
	}

	private FirebaseOptions() {
	}
}
