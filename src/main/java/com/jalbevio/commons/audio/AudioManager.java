package com.jalbevio.commons.audio;

import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Sounds and music by name: a file "snd/env/cell.m4a" is named "env/cell" ("snd/" and the
 * extension may be given too). Music must be registered (assets.xml or registerMusic); a sound not
 * registered is taken from "snd/<name>.m4a". The sound and music switches are kept in the
 * preferences and are on at first.
 */
public final class AudioManager
{
    private static final String SOUND_KEY = "sound";
    private static final String MUSIC_KEY = "music";
    private static final float STOP_FADE_DURATION = 0.3f;

    private static AudioManager instance;

    private final ObjectMap<String, MusicTrack> music = new ObjectMap<String, MusicTrack>();
    private final ObjectMap<String, SoundTrack> sounds = new ObjectMap<String, SoundTrack>();
    /**
     * Tracks made by newSound, kept while they play so that stopAllSounds reaches them.
     */
    private final Array<SoundTrack> newSounds = new Array<SoundTrack>();
    private boolean interrupted;

    private AudioManager()
    {
    }

    public static AudioManager getInstance()
    {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    private static String toName(String path)
    {
        String name = path.startsWith("snd/") ? path.substring(4) : path;
        int dot = name.lastIndexOf('.');
        return dot > name.lastIndexOf('/') ? name.substring(0, dot) : name;
    }

    private static Preferences preferences()
    {
        return StorageManager.getInstance().getPreferences();
    }

    /**
     * Null if no music of that name is registered.
     */
    public MusicTrack getMusic(String name)
    {
        return music.get(toName(name));
    }

    public SoundTrack getSound(String name)
    {
        SoundTrack track = sounds.get(toName(name));
        if (track == null) {
            track = registerSound("snd/" + toName(name) + ".m4a", 1.0f);
        }
        return track;
    }

    /**
     * An extra track of the file, apart from the one kept under its name.
     */
    public SoundTrack newSound(String path)
    {
        SoundTrack track = new SoundTrack(path, 1.0f);
        newSounds.add(track);
        return track;
    }

    /**
     * True between pause() and resume(), e.g. while an ad shows; nothing starts playing then.
     */
    public boolean isInterrupted()
    {
        return interrupted;
    }

    public boolean isMusicOn()
    {
        return preferences().getBoolean(MUSIC_KEY, true);
    }

    public boolean isSoundOn()
    {
        return preferences().getBoolean(SOUND_KEY, true);
    }

    public void pause()
    {
        interrupted = true;
        for (MusicTrack track : music.values()) {
            if (track.isPlaying()) {
                track.interrupt();
            }
        }
        for (SoundTrack track : allSounds()) {
            track.interrupt();
        }
    }

    public void resume()
    {
        interrupted = false;
        for (MusicTrack track : music.values()) {
            track.resumeFromInterruption();
        }
        for (SoundTrack track : allSounds()) {
            track.resumeFromInterruption();
        }
    }

    public void playSound(String name)
    {
        getSound(name).play();
    }

    public void playSound(String name, boolean looping)
    {
        getSound(name).play(looping);
    }

    public void playSound(String name, float volume)
    {
        getSound(name).play(volume);
    }

    /**
     * Makes a track of the music file (loaded through Assets) and keeps it under its name, in place
     * of any earlier one.
     */
    public MusicTrack registerMusic(String path, float volume)
    {
        MusicTrack track = new MusicTrack(path);
        track.setDefaultVolume(volume);
        music.put(toName(path), track);
        return track;
    }

    public SoundTrack registerSound(String path, float volume)
    {
        SoundTrack track = new SoundTrack(path, volume);
        sounds.put(toName(path), track);
        return track;
    }

    /**
     * Switching music off pauses the playing tracks; switching it on plays them again.
     */
    public void setMusicOn(boolean on)
    {
        preferences().putBoolean(MUSIC_KEY, on).flush();
        for (MusicTrack track : music.values()) {
            if (track.isPlaying()) {
                if (on) {
                    track.playOnly();
                } else {
                    track.pauseOnly();
                }
            }
        }
    }

    public void setSoundOn(boolean on)
    {
        preferences().putBoolean(SOUND_KEY, on).flush();
        if (!on) {
            stopAllSounds(true);
        }
    }

    /**
     * Fades every sound out quickly.
     */
    public void stopAllSounds()
    {
        stopAllSounds(false);
    }

    public void stopAllSounds(boolean immediately)
    {
        for (SoundTrack track : allSounds()) {
            if (immediately) {
                track.stop();
            } else {
                track.fadeOut(STOP_FADE_DURATION);
            }
        }
    }

    /**
     * Runs fades and delayed starts; called once per frame with the frame time in seconds.
     */
    public void update(float delta)
    {
        for (MusicTrack track : music.values()) {
            track.update(delta);
        }
        for (SoundTrack track : sounds.values()) {
            track.update(delta);
        }
        for (int i = newSounds.size - 1; i >= 0; i--) {
            SoundTrack track = newSounds.get(i);
            track.update(delta);
            if (!track.isActive()) {
                newSounds.removeIndex(i);
            }
        }
    }

    private Array<SoundTrack> allSounds()
    {
        Array<SoundTrack> all = sounds.values().toArray();
        all.addAll(newSounds);
        return all;
    }
}
