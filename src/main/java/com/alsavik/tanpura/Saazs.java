/*
 * Static glue between the one Tanpura, the AudioMixer and the stored scale. init registers the
 * tanpura and loads its note, changeScale stores a scale, and every frequency change becomes a
 * pitch ratio for the mixer and a value on frequencyTopic.
 */
package com.alsavik.tanpura;

import app.prefs.AppContext;

import com.alsavik.model.MusicalScale;
import com.alsavik.saaz.AudioMixer;

/**
 * The app's sound units and its current frequency.
 */
public final class Saazs {
    public static final Tanpura TANPURA = new Tanpura();

    private static float currentFrequency;

    private Saazs() {
    }

    public static void init() {
        AudioMixer.init(TANPURA);
        MusicalScale scale = AppContext.getPref(AudioMixer.SCALE, MusicalScale.C3);
        // The ratio at start is 1, since the frequency equals the stored scale's own.
        setCurrentFrequency(scale.getFrequency());
        // The player exists from here on, so the screen starts its string-highlight poll.
        TANPURA.loadNote(Tanpura.scaleToNotesMap.get(scale));
    }

    public static void changeScale(MusicalScale scale, float offsetHz) {
        // The scale is stored before the frequency is set because the pitch ratio divides by the
        // stored scale's frequency: A3 plus 2 Hz gives 222 / 220.
        AppContext.store(AudioMixer.SCALE).put(AudioMixer.SCALE, scale);
        setCurrentFrequency(scale.getFrequency() + offsetHz);
    }

    public static void setCurrentFrequency(float frequency) {
        currentFrequency = frequency;
        // Example: C3 with a 1.2 Hz offset gives 132.01 / 130.81.
        AudioMixer.setPitch(frequency / AppContext.getPref(AudioMixer.SCALE, MusicalScale.C3).getFrequency());
        AudioMixer.frequencyTopic.publish(frequency);
    }

    public static float getCurrentFrequency() {
        return currentFrequency;
    }

    public static int getCurrentSpeed() {
        return TANPURA.getBpm();
    }
}
