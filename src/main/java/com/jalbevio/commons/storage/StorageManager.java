package com.jalbevio.commons.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps Storage objects as JSON in the app's libGDX preferences, one entry per class (its simple
 * name), and reads JSON data files into objects.
 */
public final class StorageManager {

	private static StorageManager instance;

	private Gson gson = new Gson();
	private Preferences preferences;
	private final Set<Storage<?>> pending = new LinkedHashSet<>();

	private StorageManager() {
	}

	public static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}

	/**
	 * The stored object of the class, or a new one (made by its no-argument constructor) if
	 * nothing readable is stored.
	 */
	public <T extends Storage<T>> T get(Class<T> type) {
		String json = getPreferences().getString(type.getSimpleName(), "{}");
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return gson.fromJson("{}", type);
		}
	}

	/**
	 * Reads a JSON file (as Coder gives its text) into an object of the class.
	 */
	public <T> T get(Class<T> type, FileHandle file) {
		return gson.fromJson(new Coder().decodeFile(file), type);
	}

	public Preferences getPreferences() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences(AppConfig.getInstance().getPackageName());
		}
		return preferences;
	}

	/**
	 * Objects are read and written with a Gson made by this builder from now on.
	 */
	public void setGsonBuilder(GsonBuilder builder) {
		gson = builder.create();
	}

	void store(Storage<?> storage) {
		getPreferences().putString(storage.getClass().getSimpleName(), gson.toJson(storage)).flush();
	}

	void storeLater(Storage<?> storage) {
		synchronized (pending) {
			if (!pending.add(storage)) {
				return;
			}
		}
		Gdx.app.postRunnable(this::storePending);
	}

	/**
	 * Stores what waits for the next frame.
	 */
	public void storePending() {
		Storage<?>[] storages;
		synchronized (pending) {
			storages = pending.toArray(new Storage<?>[0]);
			pending.clear();
		}
		for (Storage<?> storage : storages) {
			store(storage);
		}
	}
}
