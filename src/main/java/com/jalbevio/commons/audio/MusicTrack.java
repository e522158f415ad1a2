/*
 * Wraps a libGDX Music asset that loads lazily through Assets. The track keeps its own play, loop,
 * volume and seek state, so settings made before loading are applied when playback starts. Until
 * setup() finds the asset, data is a placeholder that ignores every command. update(delta) has to
 * be called each frame: it counts down delayed starts and runs linear volume fades, ending a
 * fade-out with stop, pause or a bare pause that keeps isPlaying set. AudioManager decides whether
 * playback may start, and interrupt/resumeFromInterruption fade on desktop but pause directly on
 * other platforms.
 */
package com.jalbevio.commons.audio;

import com.jalbevio.commons.graphics.Assets;
import com.badlogic.gdx.audio.Music;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;

@SuppressWarnings("unused")
public final class MusicTrack
{
    private static final float DEFAULT_FADE_DURATION = 1.5f;
    /**
     * Placeholder used before the asset is loaded: it reports position 0, volume 1 and not
     * playing, and ignores every command, so until then setters only change this class's fields.
     */
    private static final Music EMPTY_DATA = new Music()
    {
        @Override
        public void dispose()
        {
        }

        @Override
        public float getPosition()
        {
            return 0;
        }

        public float getVolume()
        {
            return 1;
        }

        public boolean isLooping()
        {
            return false;
        }

        @Override
        public boolean isPlaying()
        {
            return false;
        }

        @Override
        public void pause()
        {
        }

        @Override
        public void play()
        {
        }

        @Override
        public void setLooping(boolean isLooping)
        {
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener)
        {
        }

        public void setPan(float pan, float volume)
        {
        }

        @Override
        public void setPosition(float position)
        {
        }

        @Override
        public void setVolume(float volume)
        {
        }

        @Override
        public void stop()
        {
        }
    };

    /**
     * True when the fade target is below its start; update uses it to pick how a finished fade
     * ends.
     */
    private boolean fadeOut;
    /**
     * A finished fade-out with this set pauses only the underlying music and leaves isPlaying
     * true, so resumeFromInterruption can restart it.
     */
    private boolean fadeInterrupt;
    /**
     * Chooses whether a finished fade-out stops (rewinds) or pauses.
     */
    private boolean fadeStop;
    private float fadeDuration;
    private float fadeFrom;
    private float fadeTime;
    private float fadeTo;

    private boolean isLooping;
    /**
     * Intended state rather than the underlying Music's state: it stays true through an
     * interruption and the completion listener clears it.
     */
    private boolean isPlaying;

    private Music data = EMPTY_DATA;
    private float volume = 1.0f;
    private float defaultVolume = 1.0f;
    /**
     * -1 means no seek was requested; playOnly seeks after starting when it is set.
     */
    private float position = -1.0f;
    /**
     * Negative means no delayed start is pending.
     */
    private float playDelay = -1;
    private String path;

    private MusicTrack()
    {
    }

    protected MusicTrack(String path)
    {
        this.path = path;
    }

    public void fade(float fadeFrom, float fadeTo)
    {
        fade(fadeFrom, fadeTo, DEFAULT_FADE_DURATION);
    }

    public void fadeIn()
    {
        fadeIn(DEFAULT_FADE_DURATION);
    }

    public void fadeOut()
    {
        fadeOut(DEFAULT_FADE_DURATION);
    }

    public float getDefaultVolume()
    {
        return defaultVolume;
    }

    public float getPosition()
    {
        return data.getPosition();
    }

    public float getVolume()
    {
        return volume;
    }

    protected void interrupt()
    {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            fadeOut(1.0f, false);
            // Set after fadeOut because fade() clears this flag.
            fadeInterrupt = true;
        } else {
            pauseOnly();
        }
    }

    protected boolean isLoaded()
    {
        return Assets.getInstance().isLoaded(path);
    }

    public boolean isLooping()
    {
        return isLooping;
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

    /**
     * Clears the intended state and cancels any running fade before pausing.
     */
    public void pause()
    {
        isPlaying = false;
        fadeDuration = 0;
        fadeTime = 0;
        pauseOnly();
    }

    protected void pauseOnly()
    {
        data.pause();
    }

    public void play(float volume)
    {
        this.volume = volume;
        play();
    }

    public void playDelayed(float delay, float volume)
    {
        this.volume = volume;
        playDelay = delay;
    }

    protected void playOnly()
    {
        // Starts only if the music isn't already playing, music is on and audio isn't interrupted;
        // any exception from loading or playing is printed and swallowed.
        if (!data.isPlaying() && AudioManager.getInstance().isMusicOn() && !AudioManager.getInstance().isInterrupted()) {
            try {
                // Runs first so a newly loaded asset receives the stored volume, looping flag and
                // position.
                setup();
                data.setVolume(volume);
                data.setLooping(isLooping);
                data.play();
                if (position != -1) {
                    data.setPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void resumeFromInterruption()
    {
        fadeInterrupt = false;

        // Restarts only a track that was meant to be playing; on desktop it then fades up to
        // defaultVolume over one second.
        if (isPlaying) {
            playOnly();
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                fadeIn(1.0f);
            }
        }
    }

    protected void setDefaultVolume(float volume)
    {
        // Also overwrites the current volume.
        this.volume = defaultVolume = volume;
        data.setVolume(defaultVolume);
    }

    public void setLooping(boolean flag)
    {
        isLooping = flag;
        data.setLooping(flag);
    }

    protected void setPath(String path)
    {
        this.path = path;
    }

    public void setPosition(float seconds)
    {
        // Stored so the seek survives until the asset loads and playOnly applies it.
        position = seconds;
        data.setPosition(seconds);
    }

    public void setVolume(float volume)
    {
        this.volume = volume;
        data.setVolume(volume);
    }

    protected void setup()
    {
        // Swaps out the placeholder once. The listener clears isPlaying when the music completes.
        if (data == EMPTY_DATA && isLoaded()) {
            data = Assets.getInstance().get(path, Music.class);
            data.setOnCompletionListener(music -> isPlaying = false);
        }
    }

    public void stop()
    {
        isPlaying = false;
        fadeDuration = 0;
        fadeTime = 0;
        data.stop();
    }

    protected void update(float delta)
    {
        // The delay is decremented inside the condition: 0.5 with delta 0.3 leaves 0.2, and the
        // next 0.3 frame gives -0.1, so playback starts. A delay of 0 starts on the next update.
        if (playDelay >= 0 && (playDelay -= delta) <= 0) {
            playDelay = -1;
            playOnly();
        }
        if (fadeDuration > 0) {
            fadeTime += delta;
            if (fadeTime >= fadeDuration) {
                fadeDuration = 0;
                fadeTime = 0;
                if (fadeOut) {
                    data.setVolume(0);
                    if (fadeStop) {
                        stop();
                    } else if (fadeInterrupt) {
                        pauseOnly();
                    } else {
                        pause();
                    }
                } else {
                    // A finished fade-in leaves the track marked playing at exactly fadeTo.
                    isPlaying = true;
                    data.setVolume(fadeTo);
                }
            } else {
                // Linear interpolation: from 0 to 1 over 1.5 s, a fadeTime of 0.75 gives volume
                // 0.5.
                data.setVolume(fadeFrom + (fadeTime / fadeDuration) * (fadeTo - fadeFrom));
            }
        }
    }

    public void fade(float fadeFrom, float fadeTo, float duration)
    {
        // Equal values count as a fade-in. A duration of 0 or less is never stepped by update, so
        // the volume stays at fadeFrom. The volume field itself is not changed.
        fadeOut = fadeTo < fadeFrom;
        // A fade-in also starts playback when the track isn't playing.
        if (!fadeOut && !isPlaying()) {
            isPlaying = true;
            playOnly();
        }

        data.setVolume(fadeFrom);

        fadeInterrupt = false;
        this.fadeFrom = fadeFrom;
        this.fadeTo = fadeTo;
        fadeTime = 0;
        fadeDuration = duration;
    }

    /**
     * Fades from silence up to defaultVolume.
     */
    public void fadeIn(float duration)
    {
        fade(0, defaultVolume, duration);
    }

    public void fadeOut(float duration)
    {
        fadeOut(duration, true);
    }

    public void fadeOut(float duration, boolean stop)
    {
        fadeStop = stop;
        // Starts from the stored volume field, not from the music's current level.
        fade(volume, 0, duration);
    }

    public void play(boolean looping)
    {
        isLooping = looping;
        play();
    }

    public void playDelayed(float delay, boolean isLooping)
    {
        this.isLooping = isLooping;
        // Delayed variants only record settings; update starts playback once the delay runs out.
        playDelay = delay;
    }

    public void play(float volume, boolean isLooping)
    {
        this.volume = volume;
        this.isLooping = isLooping;
        play();
    }

    public void playDelayed(float delay, float volume, boolean isLooping)
    {
        this.volume = volume;
        this.isLooping = isLooping;
        playDelay = delay;
    }

    public void play()
    {
        // Cancels any fade so update won't change the volume afterwards.
        isPlaying = true;
        fadeDuration = 0;
        playOnly();
    }
}
