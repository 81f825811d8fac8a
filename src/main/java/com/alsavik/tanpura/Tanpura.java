/*
 * Drives one looping MediaPlayer per loaded note. The static map pairs each scale with its two
 * notes, loadNote swaps in a new player for the stored swara, and the Saaz start and stop hooks
 * play or pause it. Volume, pitch and tempoPosition live in fields, so they survive player swaps:
 * volume goes on each player as it is created, and pitch and tempo as it starts.
 */
package com.alsavik.tanpura;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import app.prefs.AppContext;

import com.alsavik.model.MusicalScale;
import com.alsavik.saaz.Saaz;
import com.alsavik.utils.AppKeys;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plays one looping tanpura note from the app's raw sounds, with the kept volume, tempo and pitch.
 */
public class Tanpura extends Saaz {
    /** Each scale's PA and MA notes, in that order. */
    public static final Map<MusicalScale, List<TanpuraNote>> scaleToNotesMap = new EnumMap<>(MusicalScale.class);

    static {
        // The pairing relies on TanpuraNote holding two constants per scale, in scale order. D3
        // has index 2, so pa = 4 and it gets notes[4] and notes[5].
        TanpuraNote[] notes = TanpuraNote.values();
        for (MusicalScale scale : MusicalScale.values()) {
            int pa = scale.getIndex() * 2;
            scaleToNotesMap.put(scale, Arrays.asList(notes[pa], notes[pa + 1]));
        }
    }

    public MediaPlayer player;
    public float volume = 1f;
    public float pitch = 1f;
    /** Tempo position 0 to 8, that is 60 to 140 BPM. */
    public int tempoPosition;

    public Tanpura() {
        super("TANPURA");
    }

    public static int getMinScaleIndex() {
        return MusicalScale.C3.getIndex();
    }

    public static int getMaxScaleIndex() {
        return MusicalScale.B3.getIndex();
    }

    /** Loads the stored swara's note of the list in place of the previous player, without playing. */
    public void loadNote(List<TanpuraNote> notes) {
        // Index 0 is the Pa note and 1 the Ma note; a missing preference counts as Pa.
        TanpuraNote note = notes.get(AppContext.getPref(AppKeys.IS_PA_SWARA_SELECTED, true) ? 0 : 1);
        // The context comes from AppContext, so init must have run. The raw resource is named by
        // the note's constant in lower case, using Locale.ROOT so the device language cannot
        // change the name.
        Context context = AppContext.context;
        // The old player is released before it is replaced, so its resources are not held after
        // the swap.
        if (player != null) {
            player.release();
        }
        // create() returns null when the sound can't be loaded: the tanpura then plays nothing.
        player = MediaPlayer.create(context, context.getResources().getIdentifier(
                note.name().toLowerCase(Locale.ROOT), "raw", context.getPackageName()));
        // Looping and the kept volume are set on every new player, since a fresh player has its
        // own defaults.
        if (player != null) {
            player.setLooping(true);
            player.setVolume(volume, volume);
        }
    }

    public void playNote(List<TanpuraNote> notes) {
        loadNote(notes);
        if (playerIsNotNull()) {
            play();
        }
    }

    public boolean playerIsNotNull() {
        return player != null;
    }

    /**
     * Needs a loaded player; call it only when playerIsNotNull is true.
     */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void startSounds() {
        // Params are applied after start, since applyPlaybackParams acts only on a playing player.
        if (player != null) {
            player.start();
            applyPlaybackParams();
        }
    }

    @Override
    public void stopSounds() {
        // pause() on a player that was only prepared is an error.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void setScaledVolume(int volume, int maxVolume) {
        // Example: 3 of 15 gives 0.2, and getScaledVolume(15) turns it back into round(0.2 × 15) =
        // 3; maxVolume must be above zero.
        this.volume = (float) volume / maxVolume;
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    @Override
    public int getScaledVolume(int maxVolume) {
        return Math.round(volume * maxVolume);
    }

    /**
     * The position is kept even while stopped, so the tempo applies at the next start.
     */
    public void changeBpm(int position) {
        tempoPosition = position;
        applyPlaybackParams();
    }

    /**
     * Returns the tempo position, not the BPM derived from it.
     */
    public int getBpm() {
        return tempoPosition;
    }

    public void changePitch(float f) {
        setPitch(f);
    }

    @Override
    public void setPitch(float f) {
        pitch = f;
        applyPlaybackParams();
    }

    private void applyPlaybackParams() {
        // A paused player starts when handed a non-zero speed, so only a playing one gets them.
        if (player != null && player.isPlaying()) {
            // Position 2 gives 80 BPM and a speed of 80 / 60 ≈ 1.33; position 0 plays at normal
            // speed.
            float bpm = 60 + 10 * tempoPosition;
            player.setPlaybackParams(new PlaybackParams().setSpeed(bpm / 60).setPitch(pitch));
        }
    }
}
