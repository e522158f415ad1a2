/*
 * Android entry point for Firestore. Each operation first calls init, which creates the SDK
 * FirebaseFirestore lazily, and only when PrivacyManager reports consent. Without consent, factory
 * methods return null and callback methods report a ServerError instead of reaching the SDK. The
 * default app uses the SDK's default instance. Any other name builds FirebaseOptions from a
 * "<name>-google-services.json" file and registers a named FirebaseApp. The wrappers created here,
 * except the listener registration, receive this object, and the converters read its gson field.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

import com.google.firebase.FirebaseOptions;

class AndroidFirestoreDatabase implements FirestoreDatabase {
    /**
     * Created on the first successful init and reused afterwards; it stays null until consent is
     * given.
     */
    private FirebaseFirestore db;
    private final String name;
    /**
     * Package-private so that AndroidFirestoreConverters can round-trip values through it.
     */
    final Gson gson = new Gson();

    AndroidFirestoreDatabase(String app) {
        name = app;
    }

    /**
     * Consent is checked on every call, even after db exists. Once hasConsent turns false, every
     * operation stops reaching the SDK.
     */
    private boolean init() {

        // check for consent
        if (!PrivacyManager.getInstance().hasConsent()) {
            return false;
        }

        if (db == null) {
            // A null name, or "default" in any letter case, selects the default app.
            if (name == null || name.equalsIgnoreCase("default")) {
                db = FirebaseFirestore.getInstance();
            } else {
                //Read file
                String fileName = String.format("%s-google-services.json", name);
                final FileHandle internal = GdxReflectiveHelper.getFiles().internal(fileName);
                final JsonValue rootJson = new JsonReader().parse(internal);
                JsonValue project = rootJson.get("project_info");
                String databaseURL = project.getString("firebase_url");
                String projectID = project.getString("project_id");
                String storageBucket = project.getString("storage_bucket");
                JsonValue client = rootJson.get("client");
                // client.child is the first entry of the client array, so only the first client
                // and its first API key are used. The file must contain every section read here,
                // or parsing fails with an exception.
                JsonValue info = client.child.get("client_info");
                String appID = info.getString("mobilesdk_app_id");
                JsonValue apiKey = client.child.get("api_key");
                String APIKey = apiKey.child.getString("current_key");
                FirebaseOptions options = new FirebaseOptions.Builder().setApiKey(APIKey).setApplicationId(appID).setDatabaseUrl(databaseURL).setProjectId(projectID).setStorageBucket(storageBucket).build();

                // Register a named app with the options read above and open its Firestore instance
                com.google.firebase.FirebaseApp.initializeApp(AndroidConfig.getLaunchActivity(), options, name);
                // Looks up the app just registered under the same name. This branch runs once per
                // object because db is cached afterwards.
                com.google.firebase.FirebaseApp fApp = com.google.firebase.FirebaseApp.getInstance(name);
                db = FirebaseFirestore.getInstance(fApp);
            }
        }
        return true;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener) {
        // Returns null when init fails, as does every factory method in this class.
        return init() ? new AndroidFirestoreListenerRegistration(db.addSnapshotsInSyncListener(listener)) : null;
    }

    @Override
    public FirestoreWriteBatch batch() {
        return init() ? new AndroidFirestoreWriteBatch(this, db.batch()) : null;
    }

    /**
     * The callback receives the task's exception, which is null on success. The other callback
     * methods below follow the same pattern.
     */
    @Override
    public void clearPersistence(final Callback1<Throwable> callback) {
        if (init()) {
            db.clearPersistence().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (callback != null) {
                        callback.invoke(task.getException());
                    }
                }
            });
        } else if (callback != null) {
            callback.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public FirestoreCollection collection(String path) {
        return init() ? new AndroidFirestoreCollection(this, db.collection(path)) : null;
    }

    @Override
    public FirestoreQuery collectionGroup(String collectionId) {
        return init() ? new AndroidFirestoreQuery(this, db.collectionGroup(collectionId)) : null;
    }

    @Override
    public void disableNetwork(final Callback1<Throwable> callback) {
        if (init()) {
            db.disableNetwork().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (callback != null) {
                        callback.invoke(task.getException());
                    }
                }
            });
        } else if (callback != null) {
            callback.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public FirestoreDocument document(String path) {
        return init() ? new AndroidFirestoreDocument(this, db.document(path)) : null;
    }

    @Override
    public void enableNetwork(final Callback1<Throwable> callback) {
        if (init()) {
            db.enableNetwork().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (callback != null) {
                        callback.invoke(task.getException());
                    }
                }
            });
        } else if (callback != null) {
            callback.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void runTransaction(final FirestoreTransaction.Function<?> function, final Callback1<Throwable> callback) {
        // The SDK may run function more than once when it retries a transaction. The function's
        // return value is not passed on; callback gets only the exception or null.
        if (init()) {
            db.runTransaction(transaction -> function.apply(new AndroidFirestoreTransaction(AndroidFirestoreDatabase.this, transaction)))
                    .addOnCompleteListener(task -> {
                        if (callback != null) {
                            callback.invoke(task.getException());
                        }
                    });
        } else if (callback != null) {
            callback.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void terminate(final Callback1<Throwable> callback) {
        if (init()) {
            db.terminate().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (callback != null) {
                        callback.invoke(task.getException());
                    }
                }
            });
        } else if (callback != null) {
            callback.invoke(new ServerError("Database not initialized!"));
        }
    }

    /**
     * Completes once every write queued so far has been acknowledged by the backend.
     */
    @Override
    public void waitForPendingWrites(final Callback1<Throwable> callback) {
        if (init()) {
            db.waitForPendingWrites().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (callback != null) {
                        callback.invoke(task.getException());
                    }
                }
            });
        } else if (callback != null) {
            callback.invoke(new ServerError("Database not initialized!"));
        }
    }
}
