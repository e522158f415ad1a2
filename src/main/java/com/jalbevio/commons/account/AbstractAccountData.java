package com.jalbevio.commons.account;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

import java.lang.reflect.Constructor;
import java.util.Random;

/**
 * The account data kept locally and on the server. The app's subclass (AppConfig.getAccountClass)
 * adds its fields and merges server data into the game in the update hooks.
 */
public abstract class AbstractAccountData<T extends AbstractAccountData<T>> extends Storage<T> {

	private static AbstractAccountData<?> instance;

	protected String login;
	protected String facebookId;
	protected String appVersion;
	protected boolean premium;
	protected long randomSeed;
	protected int purchases;
	/**
	 * Set on the server to make the server's credits and premium state win once.
	 */
	protected boolean forceUpdate;

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static AbstractAccountData getInstance() {
		if (instance == null) {
			instance = (AbstractAccountData) StorageManager.getInstance().get((Class) AppConfig.getInstance().getAccountClass());
			instance.init();
		}
		return instance;
	}

	/**
	 * Runs once, when the instance is read.
	 */
	protected void init() {
		appVersion = AppConfig.getInstance().getAppVersion();
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
		store();
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
		store();
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium() {
		premium = true;
		store();
	}

	public long getRandomSeed() {
		return randomSeed;
	}

	/**
	 * A new positive seed.
	 */
	public void generateRandomSeed() {
		randomSeed = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
		store();
	}

	public int getPurchases() {
		return purchases;
	}

	public void addPurchase() {
		purchases++;
		store();
	}

	/**
	 * A fresh object of the same class carrying this account's identity and purchases.
	 */
	@SuppressWarnings("unchecked")
	public T newDataForRegistration() {
		T data;
		try {
			Constructor<?> constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			data = (T) constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		data.login = login;
		data.facebookId = facebookId;
		data.appVersion = appVersion;
		data.premium = premium;
		data.randomSeed = randomSeed;
		data.purchases = purchases;
		return data;
	}

	/**
	 * Takes over an account found for this player (e.g. through Facebook).
	 */
	public void updateFromRegistration(T data) {
		login = data.login;
		facebookId = data.facebookId;
		premium = premium || data.premium;
		if (data.randomSeed > 0) {
			randomSeed = data.randomSeed;
		}
		purchases = Math.max(purchases, data.purchases);
		store();
	}

	/**
	 * Merges the server's copy; the subclass merges its own fields first.
	 */
	public void updateFromServer(T data) {
		if (login == null) {
			login = data.login;
		}
		if (facebookId == null) {
			facebookId = data.facebookId;
		}
		store();
	}
}
