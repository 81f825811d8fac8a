/*
 * Base class for a sound unit that keeps its play state and announces each change on playTopic,
 * while subclasses supply the sound start and stop, pitch and volume scaling. play, stop,
 * pausePlayer and resumePlayer each pair a startSounds or stopSounds call with setPlayStatus.
 * Listeners see the new status after the sounds change, except in play, which publishes PLAYING
 * before startSounds runs.
 */
package com.alsavik.saaz;

import app.events.Topic;
import app.prefs.PrefKey;
import app.util.StringKeys;

/**
 * Represents one sound-generating unit.
 */
public abstract class Saaz {
    /**
     * Start playing.
     */
    public void play() {
        setPlayStatus(PlayStatus.PLAYING);
        startSounds();
    }

    public enum PlayStatus {
        STOPPED,
        PLAYING,
        PAUSED
    }

    public final String name;
    public final PrefKey<Float> volumeKey;
    public final Topic<PlayStatus> playTopic;
    public final Topic<Float> volumeTopic;
    public PlayStatus playStatus;

    /**
     * Stop all playing sounds.
     */
    public void stop() {
        stopSounds();
        setPlayStatus(PlayStatus.STOPPED);
    }

    public void pausePlayer() {
        // Pausing only acts from PLAYING, so a STOPPED unit never becomes PAUSED and cannot later
        // be resumed.
        if(playStatus == PlayStatus.PLAYING) {
            stopSounds();
            setPlayStatus(PlayStatus.PAUSED);
        }
    }

    public boolean resumePlayer() {
        boolean updated = false;
        if(playStatus == PlayStatus.PAUSED) {
            startSounds();
            setPlayStatus(PlayStatus.PLAYING);
            updated = true;
        }
        return updated;
    }

    public Saaz(String name) {
        this.playTopic = new Topic<>();
        this.volumeTopic = new Topic<>();
        this.playStatus = PlayStatus.STOPPED;
        this.name = name;
        // The volume preference key is derived from the unit's name and "_VOLUME", so distinct
        // names are needed to keep volumes apart.
        this.volumeKey = new PrefKey<>(
                StringKeys.join(name, "_VOLUME"), Float.class, true);

    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public boolean isPlaying() {
        return getPlayStatus() == PlayStatus.PLAYING;
    }

    public abstract void setPitch(float f);

    public abstract int getScaledVolume(int maxVolume);

    public abstract void startSounds();

    public abstract void stopSounds();

    /**
     * Publishes even when the status is unchanged; for example, stop on a STOPPED unit still sends
     * STOPPED.
     */
    public void setPlayStatus(PlayStatus status) {
        this.playStatus = status;
        playTopic.publish(status);
    }

    @Override
    public String toString() {
        return name;
    }
}
