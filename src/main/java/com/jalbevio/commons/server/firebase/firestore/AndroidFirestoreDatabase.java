package com.jalbevio.commons.server.firebase.firestore;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.files.a_2;
import com.badlogic.gdx.utils.w_2;
import com.badlogic.gdx.utils.x_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.e_2;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

import q5.m_2;

/**
 * The Firestore instance is opened lazily on first use and only with privacy consent. Until then,
 * each method returns null or reports a ServerError("Database not initialized!") to its callback.
 */
class AndroidFirestoreDatabase implements FirestoreDatabase {
    private FirebaseFirestore db;
    private final String name;
    /**
     * Package-visible because the converters read database.gson for all value conversions.
     */
    final e_2 gson = new e_2();

    AndroidFirestoreDatabase(String app) {
        name = app;
    }

    /**
     * Consent is checked on every call, even once db exists, so revoking it makes later calls fail
     * again. Without consent db stays null, and a later call retries the setup.
     */
    private boolean init() {

        // check for consent
        if (!PrivacyManager.getInstance().hasConsent()) {
            return false;
        }

        if (db == null) {
            // A null name or "default", in any letter case, uses the default instance and reads no
            // file.
            if (name == null || name.equalsIgnoreCase("default")) {
                db = FirebaseFirestore.s();
            } else {
                //Read file
                String fileName = String.format("%s-google-services.json", name);
                final a_2 internal = GdxReflectiveHelper.getFiles().internal(fileName);
                final x_2 rootJson = new w_2().a(internal);
                x_2 project = rootJson.A("project_info");
                String databaseURL = project.J("firebase_url");
                String projectID = project.J("project_id");
                String storageBucket = project.J("storage_bucket");
                x_2 client = rootJson.A("client");
                x_2 info = client.g.A("client_info");
                String appID = info.J("mobilesdk_app_id");
                x_2 apiKey = client.g.A("api_key");
                String APIKey = apiKey.g.J("current_key");
                m_2 options = new m_2.b_2().b(APIKey).c(appID).d(databaseURL).e(projectID).f(storageBucket).a();

                // Register a named app with the options read above and open its Firestore instance
                q5.e_2.u(AndroidConfig.getLaunchActivity(), options, name);
                q5.e_2 fApp = q5.e_2.n(name);
                db = FirebaseFirestore.t(fApp);
            }
        }
        return true;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener) {
        // This returns null without consent, so callers must check the result. The same holds for
        // batch, collection, collectionGroup and document.
        return init() ? new AndroidFirestoreListenerRegistration(db.f(listener)) : null;
    }

    @Override
    public FirestoreWriteBatch batch() {
        return init() ? new AndroidFirestoreWriteBatch(this, db.i()) : null;
    }

    @Override
    public void clearPersistence(final Callback1<Throwable> callback) {
        if (init()) {
            db.j().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        return init() ? new AndroidFirestoreCollection(this, db.k(path)) : null;
    }

    @Override
    public FirestoreQuery collectionGroup(String collectionId) {
        return init() ? new AndroidFirestoreQuery(this, db.l(collectionId)) : null;
    }

    @Override
    public void disableNetwork(final Callback1<Throwable> callback) {
        if (init()) {
            db.m().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        return init() ? new AndroidFirestoreDocument(this, db.n(path)) : null;
    }

    @Override
    public void enableNetwork(final Callback1<Throwable> callback) {
        if (init()) {
            db.o().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        if (init()) {
            // Completion reports only the task exception to callback; no value produced by
            // function is passed on.
            db.C(transaction -> function.apply(new AndroidFirestoreTransaction(AndroidFirestoreDatabase.this, transaction)))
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
            db.F().addOnCompleteListener(new OnCompleteListener<Void>() {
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
    public void waitForPendingWrites(final Callback1<Throwable> callback) {
        if (init()) {
            db.H().addOnCompleteListener(new OnCompleteListener<Void>() {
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
