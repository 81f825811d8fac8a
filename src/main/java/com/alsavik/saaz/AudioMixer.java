/*
 * Coordinates a static, process-wide registry of Saaz units with the system music stream. init
 * fills the registry and fetches the AudioManager, after which each bulk method passes its call to
 * every registered unit in registration order. init must run before any volume method, since
 * audioManager stays null until then.
 */
package com.alsavik.saaz;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import app.events.Topic;
import app.prefs.AppContext;
import app.prefs.PrefKey;

import com.alsavik.model.MusicalScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioMixer {
    public static final PrefKey<MusicalScale> SCALE = new PrefKey<>("scale", MusicalScale.class, true, "synced");

    public static final Topic<Float> frequencyTopic = new Topic<>();

    public static final List<Saaz> ALL = new ArrayList<>();

    public static AudioManager audioManager;

    public static Iterable<Saaz> all() {
        return ALL;
    }

    public static int getStreamMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Calling init again appends the units again; a unit added twice receives each bulk call
     * twice.
     */
    public static void init(Saaz... sounds) {
        ALL.addAll(Arrays.asList(sounds));
        audioManager = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isAnySaazPlaying() {
        for(Saaz saaz: ALL) if(saaz.isPlaying()) return true;
        return false;
    }

    public static void pauseAll() {
        for(Saaz saaz: ALL) {
            saaz.pausePlayer();
        }
    }

    /**
     * Returns true only if at least one PAUSED unit was resumed; PLAYING and STOPPED units are
     * left unchanged.
     */
    public static boolean resumeAll() {
        boolean updated = false;
        for(Saaz saaz: ALL) {
            if(saaz.resumePlayer()) updated = true;
        }
        return updated;
    }

    public static void setPitch(float f) {
        // Zero and negative values are ignored, so no unit ever receives a non-positive pitch.
        if(f <= 0f) return;
        for(Saaz saaz: ALL) {
            saaz.setPitch(f);
        }
    }

    public static void setStreamVolume(int volume) {
        try {
            // Passing 0 as the flags argument requests no volume UI and no sound for the change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        catch(SecurityException se) {
            Toast.makeText(AppContext.context, "Please grant Android permission STATUS_BAR_SERVICE to adjust volume",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void stopAll() {
        for(Saaz saaz: ALL) {
            saaz.stop();
        }
    }
}
