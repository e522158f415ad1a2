package com.jalbevio.commons.storage;

import com.badlogic.gdx.files.FileHandle;

/**
 * Gives the text of the game's data files. The files are plain UTF-8 text, so nothing is decoded.
 */
public class Coder {

	public String decodeFile(FileHandle file) {
		return file.readString("UTF-8");
	}
}
