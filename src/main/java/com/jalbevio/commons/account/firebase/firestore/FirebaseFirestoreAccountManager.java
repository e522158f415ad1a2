/*
 * Keeps the app signed in to Firebase with a generated email account whose password equals its
 * address, and keeps the account data in a Firestore document in the "users" collection, keyed by
 * the user id. authenticate() is the entry point: it does nothing without privacy consent,
 * registers a new random account when isRegistered() fails, and otherwise logs in. The inherited
 * authenticating flag blocks a second login or register while one is running, and most failures
 * call authenticate() again after a delay. Load, save, update and delete each use the current
 * user's document and pass null to the error callback when not authenticated. Facebook linking
 * looks up an existing account by Facebook ID, deletes the current document, takes over the found
 * login and authenticates again.
 */
package com.jalbevio.commons.account.firebase.firestore;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.CommonsData;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.firebase.FirebaseAccountService;
import com.jalbevio.commons.account.firebase.FirebaseUserData;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.StringUtils;
import com.jalbevio.commons.util.TimerUtils;

import java.util.Map;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

public class FirebaseFirestoreAccountManager extends AccountManager {

    /**
     * Delay handed to TimerUtils.schedule before authenticate() runs again after a failed login or
     * registration.
     */
    private static final float RETRY_AUTHENTICATION_INTERVAL = 30;

    /**
     * Filled lazily by service(); read it through that method so the platform lookup has happened.
     */
    private FirebaseAccountService service;
    /**
     * Filled lazily by users(); read it through that method.
     */
    private FirestoreCollection users;

    public FirebaseFirestoreAccountManager() {
        // When Facebook disconnects, the current session is dropped and authenticate() logs in
        // again with the stored credentials, or registers if they no longer pass isRegistered().
        FacebookManager.getInstance().registerConnectListener((isConnected, signedUp) -> {
            if (!isConnected) {
                // Facebook was disconnected, so log out and authenticate again
                if (isAuthenticated()) {
                    service().logout();
                }
                authenticate();
            }
        });
    }

    @Override
    public void authenticate() {
        // Without consent no account is created or used, so the account stays unauthenticated.
        if (!PrivacyManager.getInstance().hasConsent()) {
            return;
        }
        if (!isRegistered()) {
            // saveData is true only while CommonsData is not yet marked registered, so only the
            // first generated account sets that mark.
            register(!CommonsData.getInstance().isRegistered());
        } else {
            if (!isAuthenticated()) {
                login();
            } else {
                Debug.log(TAG, "User already authenticated.");
            }
        }
    }

    private void login() {
        // Prevents a second login while a login or registration callback is still pending.
        if (authenticating) {
            return;
        }
        authenticating = true;
        Debug.log(TAG, "LOGIN...");
        loginWithEmailExecute();
    }

    private void loginWithEmailExecute() {
        final AuthenticationData authenticationData = AuthenticationData.getInstance();
        // updateAuthenticationData runs before loadData so the token is stored and
        // isAuthenticated() passes inside loadDataExecute.
        service().loginWithEmailAndPassword(authenticationData.getEmail(), authenticationData.getPassword(), firebaseUserData -> {
            updateAuthenticationData(firebaseUserData);
            Debug.log(TAG, "LOGIN: Success");
            authenticating = false;
            loadData();
        }, (t) -> {
            // The flag is cleared first because register() returns at once while authenticating is
            // true.
            authenticating = false;
            // This class treats error code 17004 as invalid stored credentials and replaces them
            // with a new account instead of retrying.
            if (t instanceof ServerError && ((ServerError) t).getCode() == 17004) {
                Debug.err(TAG, "LOGIN: User credentials are invalid!");
                // Register a new account instead
                register(false);
            } else {
                Debug.err(TAG, "LOGIN: Failed: " + t);
                scheduleRetryAuthentication();
            }
        });
    }

    private void register(boolean saveData) {
        if (authenticating) {
            return;
        }
        authenticating = true;
        // The address is 16 characters picked from the given alphabet plus "@" and the configured
        // domain; the password equals the address, which isRegistered() checks.
        final String mailDomain = AppConfig.getInstance().getFirebaseConfig().mailDomain;
        final String randomDigits = StringUtils.generateRandomString("1234567890abcdef", 16);
        final String email = randomDigits + "@" + mailDomain;
        final String password = email;

        Debug.log(TAG, "REGISTER...");
        // Stores the new credentials and the login in the account data, then writes that data as
        // the new user document.
        service().registerWithEmailAndPassword(email, password, firebaseUserData -> {
            updateAuthenticationData(firebaseUserData);
            AuthenticationData authenticationData = AuthenticationData.getInstance();
            authenticationData.setEmail(email);
            authenticationData.setPassword(password);

            // Set the login field to the email address in the account data
            AbstractAccountData accountData = AbstractAccountData.getInstance();
            accountData.setLogin(email);

            Debug.log(TAG, "REGISTER: Success");

            // Marks CommonsData only when authenticate() asked for it.
            if (saveData) {
                CommonsData.getInstance().setRegistered();
            }

            // If the first write fails, the flag is cleared and the inherited saveData() is tried
            // instead.
            saveDataExecute(accountData, () -> authenticating = false, e -> {
                if (e != null) {
                    e.printStackTrace();
                }
                authenticating = false;
                saveData();
            });
        }, (t) -> {
            // This class treats code 17007 as the address being taken; the flag must be cleared
            // before the recursive call, and each call builds a new random address.
            if (t instanceof ServerError && ((ServerError) t).getCode() == 17007) {
                Debug.err(TAG, "REGISTER: Failed: Email already in use. Retry with new email...");
                authenticating = false;
                register(saveData);
            } else {
                Debug.err(TAG, "REGISTER: Failed: " + t);
                authenticating = false;
                scheduleRetryAuthentication();
            }
        });
    }

    private void scheduleRetryAuthentication() {
        // Calls authenticate() again, so the consent check and the register-or-login choice are
        // both made afresh.
        TimerUtils.schedule(this::authenticate, RETRY_AUTHENTICATION_INTERVAL);
    }

    private FirebaseAccountService service() {
        if (service == null) {
            service = Platform.getPlatform().getInstance(FirebaseAccountService.class);
        }
        return service;
    }

    private void updateAuthenticationData(FirebaseUserData firebaseUserData) {
        AuthenticationData authenticationData = AuthenticationData.getInstance();
        AbstractAccountData accountData = AbstractAccountData.getInstance();
        // The name is copied only when present, and the login only when none is set yet, so a
        // login chosen during registration or Facebook linking is kept.
        if (firebaseUserData.name != null) {
            authenticationData.setUsername(firebaseUserData.name);
        }
        if (firebaseUserData.email != null && accountData.getLogin() == null) {
            accountData.setLogin(firebaseUserData.email);
        }
        // User id and token are always copied, even when null; isAuthenticated() depends on the
        // token.
        authenticationData.setUserId(firebaseUserData.uid);
        authenticationData.setUserToken(firebaseUserData.token);
    }

    private boolean isAuthenticated() {
        // Needs both a live service session and a stored token.
        return service().isAuthenticated() && AuthenticationData.getInstance().getUserToken() != null;
    }

    @Override
    public boolean isRegistered() {
        final AuthenticationData authenticationData = AuthenticationData.getInstance();
        // Needs a stored email that equals the stored password, which holds for accounts made by
        // register() and completeFacebook().
        return super.isRegistered() && authenticationData.getEmail() != null && authenticationData.getEmail().equals(authenticationData.getPassword());
    }

    @Override
    protected <T extends AbstractAccountData> void loadDataExecute(Callback1<T> downloadedData, Callback1<Throwable> errorCallback) {
        // Without authentication the callback gets null instead of an exception.
        if (isAuthenticated()) {
            try {
                users().document(AuthenticationData.getInstance().getUserId()).get((snapshot, error) -> {
                    // A missing document with no error reaches errorCallback with a null argument.
                    if (snapshot != null && snapshot.exists() && error == null) {
                        // The document is mapped to the account class set in AppConfig and then
                        // cast to the caller's T without a check.
                        AbstractAccountData accountData = snapshot.toObject(AppConfig.getInstance().getAccountClass());
                        downloadedData.invoke((T) accountData);
                    } else {
                        errorCallback.invoke(error);
                    }
                });
            } catch (Throwable e) {
                errorCallback.invoke(e);
            }
        } else {
            errorCallback.invoke(null);
        }
    }

    @Override
    protected <T extends AbstractAccountData> void saveDataExecute(T data, Runnable onComplete, Callback1<Throwable> errorCallback) {
        if (isAuthenticated()) {
            try {
                // set writes the whole object over the user's document.
                users().document(AuthenticationData.getInstance().getUserId()).set(data, error -> {
                    if (error == null) {
                        onComplete.run();
                    } else {
                        errorCallback.invoke(error);
                    }
                });
            } catch (Throwable e) {
                errorCallback.invoke(e);
            }
        } else {
            errorCallback.invoke(null);
        }
    }

    @Override
    protected void updateDataExecute(Map<String, Object> dataUpdate, Runnable onComplete, Callback1<Throwable> errorCallback) {
        if (isAuthenticated()) {
            try {
                // update changes only the fields named in dataUpdate.
                users().document(AuthenticationData.getInstance().getUserId()).update(dataUpdate, error -> {
                    if (error == null) {
                        onComplete.run();
                    } else {
                        errorCallback.invoke(error);
                    }
                });
            } catch (Throwable e) {
                errorCallback.invoke(e);
            }
        } else {
            errorCallback.invoke(null);
        }
    }

    // ------- FACEBOOK -------

    @Override
    public void registerWithFacebook() {
        String facebookId = FacebookManager.getInstance().getUserProfile().getId();
        String accessToken = FacebookManager.getInstance().getUserProfile().getAccessToken();

        // Both the Facebook ID and the access token are needed; without them nothing is queried.
        if (StringUtils.isEmpty(facebookId) || StringUtils.isEmpty(accessToken)) {
            Debug.err(TAG, "FACEBOOK REGISTER: Failed: Facebook ID or access token == null");
            return;
        }
        // Check if user exists in Firebase with this facebookId
        FirebaseFirestoreAccountFunctions.queryFacebookId(facebookId, (data, e) -> {
            // Called for every query result, whether or not a match was found.
            completeFacebookRegistration();

            if (data != null) {
                Debug.log(TAG, "FACEBOOK REGISTER: Found user with facebookId! Deleting old user now...");

                // Delete current user from firebase
                if (AuthenticationData.getInstance().getUserId() != null) {
                    // Any delete error is ignored; completeFacebook runs either way.
                    deleteDataExecute((deleteException) -> {
                        completeFacebook(data);
                    });
                } else {
                    // No user id yet, skip deleting the old user
                    completeFacebook(data);
                }
            } else {
                if (e != null) {
                    Debug.err(TAG, "FACEBOOK REGISTER: Failed to find Facebook ID: " + e);
                } else {
                    Debug.log(TAG, "FACEBOOK REGISTER: Completed, but no user with this Facebook ID found!");
                }
                // No match: authentication goes on with the current account.
                authenticate();
            }
        });
    }

    private void completeFacebook(AbstractAccountData data) {
        String login = data.getLogin();

        AuthenticationData authenticationData = AuthenticationData.getInstance();
        // The found login is used as both email and password so that isRegistered() passes and
        // authenticate() logs in to that account.
        authenticationData.setEmail(login);
        authenticationData.setPassword(login);

        AbstractAccountData accountData = AbstractAccountData.getInstance();
        // Merges the found account data into the local account data before signing in.
        accountData.updateFromRegistration(data);

        // Sign out the current user before authenticating again
        if (isAuthenticated()) {
            // Logging out makes isAuthenticated() false, so authenticate() calls login() with the
            // new credentials instead of keeping the old session.
            service().logout();
        }

        // Clears the inherited load and store bookkeeping so that it does not carry over from the
        // replaced account.
        lastLoadTime = 0;
        lastStoreTime = 0;
        lastStoredData = null;
        authenticate();

        Debug.log(TAG, "FACEBOOK REGISTER: Success! Synchronized data with existing Facebook user.");
    }

    /**
     * Deletes the document of the current user on the server.
     */
    private void deleteDataExecute(Callback1<Throwable> errorCallback) {
        if (isAuthenticated()) {
            try {
                // errorCallback is passed to delete as its completion callback.
                users().document(AuthenticationData.getInstance().getUserId()).delete(errorCallback);
            } catch (Throwable e) {
                errorCallback.invoke(e);
            }
        } else {
            errorCallback.invoke(null);
        }
    }

    private FirestoreCollection users() {
        if (users == null) {
            // The collection handle is looked up once and reused for all document calls.
            users = Firestore.getDatabase().collection("users");
        }
        return users;
    }
}
