/*
 * One-shot scene2d action that plays a named sound through AudioManager on its first act and then
 * reports itself finished.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.audio.AudioManager;

import com.badlogic.gdx.scenes.scene2d.Action;

public class SoundAction extends Action{

	private String track;
	/**
	 * -1 marks that no volume was set, so act uses the one-argument playSound; any other value, 0
	 * included, is passed on. reset restores -1.
	 */
	private float volume = -1;
	
	
	@Override
	public boolean act(float delta) {
		if(volume != -1){
			AudioManager.getInstance().playSound(track, volume);
		}else{
			AudioManager.getInstance().playSound(track);
		}
		return true;
	}
	
	public String getTrack() {
		return track;
	}

	
	public float getVolume() {
		return volume;
	}
	
	@Override
	public void reset() {
		super.reset();
		track = null;
		volume = -1;
	}
	
	public void setTrack(String track) {
		this.track = track;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}
}
