package com.jalbevio.commons.account;

import com.jalbevio.commons.account.firebase.firestore.FirebaseFirestoreAccountManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.util.Debug;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Keeps the account data in step with the server. After sign-in the server's copy is loaded and
 * merged, then local changes are uploaded: the whole data the first time, later only the sync
 * fields and the fields marked with AccountDataComparison that changed since the last upload.
 */
public abstract class AccountManager {

	protected static final String TAG = "AccountManager";

	private static AccountManager instance;

	protected boolean authenticating;
	protected long lastLoadTime;
	protected long lastStoreTime;
	/**
	 * The fields as last uploaded or downloaded; null until then.
	 */
	protected Map<String, Object> lastStoredData;

	private final Gson gson = new Gson();
	private String[] syncFields = {};

	protected AccountManager() {
		// A Facebook user new to this account links it (or switches to the account linked with it).
		FacebookManager.getInstance().registerConnectListener((connected, signedUp) -> {
			if (connected && PrivacyManager.getInstance().hasConsent()) {
				String facebookId = FacebookManager.getInstance().getUserProfile().getId();
				if (facebookId != null && !facebookId.equals(AbstractAccountData.getInstance().getFacebookId())) {
					registerWithFacebook();
				}
			}
		});
	}

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new FirebaseFirestoreAccountManager();
		}
		return instance;
	}

	/**
	 * Registers or signs in, then loads the data.
	 */
	public abstract void authenticate();

	/**
	 * Whether this install has sign-in data.
	 */
	public boolean isRegistered() {
		return AuthenticationData.getInstance().getEmail() != null;
	}

	public abstract void registerWithFacebook();

	protected abstract <T extends AbstractAccountData> void loadDataExecute(Callback1<T> downloadedData, Callback1<Throwable> errorCallback);

	protected abstract <T extends AbstractAccountData> void saveDataExecute(T data, Runnable onComplete, Callback1<Throwable> errorCallback);

	protected abstract void updateDataExecute(Map<String, Object> dataUpdate, Runnable onComplete, Callback1<Throwable> errorCallback);

	/**
	 * Fields uploaded whenever they changed, besides those marked with AccountDataComparison.
	 */
	public void setSyncFields(String... fields) {
		syncFields = fields.clone();
	}

	/**
	 * Loads the server's copy and merges it; without one on the server, uploads the local data.
	 */
	@SuppressWarnings("unchecked")
	protected void loadData() {
		loadDataExecute(data -> {
			AbstractAccountData local = AbstractAccountData.getInstance();
			lastStoredData = toMap(data);
			local.updateFromServer(data);
			lastLoadTime = System.currentTimeMillis();
			Debug.log(TAG, "LOAD: Success");
			saveData();
		}, error -> {
			if (error != null) {
				Debug.err(TAG, "LOAD: Failed: " + error);
			} else {
				lastLoadTime = System.currentTimeMillis();
				saveData(true);
			}
		});
	}

	public void saveData() {
		saveData(false);
	}

	/**
	 * Uploads the changes (with force, or before any upload, the whole data). Nothing is sent
	 * while not signed in.
	 */
	@SuppressWarnings("unchecked")
	public void saveData(boolean force) {
		final AbstractAccountData data = AbstractAccountData.getInstance();
		final Map<String, Object> current = toMap(data);
		if (force || lastStoredData == null) {
			saveDataExecute(data, () -> stored(current), e -> {
				if (e != null) {
					Debug.err(TAG, "SAVE: Failed: " + e);
				}
			});
			return;
		}
		final Map<String, Object> update = changedFields(data.getClass(), current);
		if (update.isEmpty()) {
			return;
		}
		updateDataExecute(update, () -> stored(current), e -> {
			// The server's copy is gone or unreachable: upload the whole data.
			if (e != null) {
				Debug.err(TAG, "UPDATE: Failed: " + e);
				lastStoredData = null;
				saveData(true);
			}
		});
	}

	/**
	 * Stores the Facebook user as this account's.
	 */
	protected void completeFacebookRegistration() {
		String facebookId = FacebookManager.getInstance().getUserProfile().getId();
		AbstractAccountData.getInstance().setFacebookId(facebookId);
		saveData();
	}

	private void stored(Map<String, Object> data) {
		lastStoredData = data;
		lastStoreTime = System.currentTimeMillis();
	}

	private Map<String, Object> changedFields(Class<?> type, Map<String, Object> current) {
		Map<String, Object> update = new HashMap<>();
		for (Map.Entry<String, Object> entry : current.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			Object last = lastStoredData.get(name);
			AccountDataComparison comparison = comparison(type, name);
			boolean changed;
			if (comparison != null && comparison.value() == AccountDataComparison.ComparisonType.BIGGER) {
				changed = value instanceof Number && (!(last instanceof Number) || ((Number) value).doubleValue() > ((Number) last).doubleValue());
			} else {
				changed = (comparison != null || isSyncField(name)) && (value == null ? last != null : !value.equals(last));
			}
			if (changed) {
				update.put(name, value);
			}
		}
		// A forced update by the server applies once.
		if (Boolean.TRUE.equals(lastStoredData.get("forceUpdate"))) {
			update.put("forceUpdate", false);
		}
		return update;
	}

	private boolean isSyncField(String name) {
		for (String field : syncFields) {
			if (field.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static AccountDataComparison comparison(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				return field.getAnnotation(AccountDataComparison.class);
			} catch (NoSuchFieldException ignored) {
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> toMap(Object data) {
		Map<String, Object> map = gson.fromJson(gson.toJson(data), Map.class);
		return map != null ? map : new HashMap<>();
	}
}
