package com.jalbevio.commons.audio;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * A sound file played through libGDX Sound, the twin of MusicTrack. The file is loaded through
 * Assets when first played. Each play starts a new instance; stop, fades and volume act on the
 * latest one, and a looping track plays one loop at a time.
 */
public final class SoundTrack
{
    private static final float DEFAULT_FADE_DURATION = 1.5f;

    private final String path;
    private Sound data;
    /**
     * Id of the latest instance, -1 when none was started or it was stopped.
     */
    private long id = -1;

    private boolean isLooping;
    private float volume;
    private final float defaultVolume;

    private boolean fadeOut;
    private float fadeDuration;
    private float fadeFrom;
    private float fadeTime;
    private float fadeTo;

    SoundTrack(String path, float volume)
    {
        this.path = path;
        this.volume = defaultVolume = volume;
    }

    /**
     * A fade-in starts a new instance at fadeFrom; a fade-out ends by stopping.
     */
    public void fade(float fadeFrom, float fadeTo, float duration)
    {
        fadeOut = fadeTo < fadeFrom;
        if (fadeOut) {
            setDataVolume(fadeFrom);
        } else {
            playOnly(fadeFrom);
        }
        this.fadeFrom = fadeFrom;
        this.fadeTo = fadeTo;
        fadeTime = 0;
        fadeDuration = duration;
    }

    public void fadeOut()
    {
        fadeOut(DEFAULT_FADE_DURATION);
    }

    public void fadeOut(float duration)
    {
        fade(volume, 0, duration);
    }

    public float getDefaultVolume()
    {
        return defaultVolume;
    }

    /**
     * Cancels any running fade.
     */
    public void play()
    {
        fadeDuration = 0;
        playOnly(volume);
    }

    public void play(boolean looping)
    {
        isLooping = looping;
        play();
    }

    public void play(float volume)
    {
        this.volume = volume;
        play();
    }

    public void play(float volume, boolean looping)
    {
        this.volume = volume;
        isLooping = looping;
        play();
    }

    public void stop()
    {
        fadeDuration = 0;
        if (data != null && id != -1) {
            data.stop(id);
        }
        id = -1;
    }

    void interrupt()
    {
        if (data != null && id != -1) {
            data.pause(id);
        }
    }

    boolean isActive()
    {
        return id != -1;
    }

    void resumeFromInterruption()
    {
        if (data != null && id != -1) {
            data.resume(id);
        }
    }

    void update(float delta)
    {
        if (fadeDuration > 0) {
            fadeTime += delta;
            if (fadeTime >= fadeDuration) {
                fadeDuration = 0;
                if (fadeOut) {
                    stop();
                } else {
                    setDataVolume(fadeTo);
                }
            } else {
                setDataVolume(fadeFrom + (fadeTime / fadeDuration) * (fadeTo - fadeFrom));
            }
        }
    }

    /**
     * Does nothing while sound is off, while audio is interrupted, or if the file is missing.
     */
    private void playOnly(float volume)
    {
        AudioManager audioManager = AudioManager.getInstance();
        if (!audioManager.isSoundOn() || audioManager.isInterrupted()) {
            return;
        }
        setup();
        if (data != null) {
            if (isLooping && id != -1) {
                data.stop(id);
            }
            id = isLooping ? data.loop(volume) : data.play(volume);
        }
    }

    private void setDataVolume(float volume)
    {
        if (data != null && id != -1) {
            data.setVolume(id, volume);
        }
    }

    private void setup()
    {
        if (data == null) {
            Assets assets = Assets.getInstance();
            if (!assets.isLoaded(path) && Gdx.files.internal(path).exists()) {
                assets.load(path, Sound.class);
                assets.finishLoadingAsset(path);
            }
            if (assets.isLoaded(path)) {
                data = assets.get(path, Sound.class);
            }
        }
    }
}
