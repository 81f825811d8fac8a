/*
 * Derives everything from the ordinal: the index, the 1-based scale number and an equal-tempered
 * frequency, so reordering the constants changes all three.
 */
package com.alsavik.model;

/**
 * The twelve scales of the third octave, C3 first. Frequencies are equal-tempered from A4 = 440 Hz.
 */
public enum MusicalScale {
    C3("C"),
    C_SHARP3("C#"),
    D3("D"),
    D_SHARP3("D#"),
    E3("E"),
    F3("F"),
    F_SHARP3("F#"),
    G3("G"),
    G_SHARP3("G#"),
    A3("A"),
    A_SHARP3("A#"),
    B3("B");

    /** Semitones from C3 up to A4. */
    private static final int A4_OFFSET = 21;

    private final String displayName;

    MusicalScale(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for any index outside 0 to 11.
     */
    public static MusicalScale getByIndex(int index) {
        return values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public float getFrequency() {
        // Ordinal minus 21 is the distance in semitones from A4: C3 gives 440 × 2^(-21/12) ≈
        // 130.81 Hz, and A3 gives 440 × 2^(-12/12) = 220 Hz.
        return (float) (440.0 * Math.pow(2, (ordinal() - A4_OFFSET) / 12.0));
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getScaleNumber() {
        return ordinal() + 1;
    }
}
