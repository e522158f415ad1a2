package com.jalbevio.commons.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.jalbevio.commons.audio.AudioManager;

/**
 * The app's asset manager. {@link #load(FileHandle)} reads an asset list (assets.xml) whose
 * music and sound entries are queued and registered with the AudioManager.
 */
public class Assets extends AssetManager {

	private static Assets instance;

	public static Assets getInstance() {
		if (instance == null) {
			instance = new Assets();
		}
		return instance;
	}

	/**
	 * Queues each {@code <music file volume/>} and {@code <sound file volume/>} of the list.
	 */
	public void load(FileHandle file) {
		XmlReader.Element root = new XmlReader().parse(file);
		for (XmlReader.Element e : root.getChildrenByName("music")) {
			String path = e.getAttribute("file");
			load(path, Music.class);
			AudioManager.getInstance().registerMusic(path, e.getFloatAttribute("volume", 1));
		}
		for (XmlReader.Element e : root.getChildrenByName("sound")) {
			String path = e.getAttribute("file");
			load(path, Sound.class);
			AudioManager.getInstance().registerSound(path, e.getFloatAttribute("volume", 1));
		}
	}
}
