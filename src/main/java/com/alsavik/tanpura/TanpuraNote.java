/*
 * Enumerates the tanpura notes. Each of the twelve pitch names, naturals and sharps from C to B,
 * appears once with a PA and once with a MA variant, 24 constants in all.
 */
package com.alsavik.tanpura;

import com.google.gson.annotations.SerializedName;

public enum TanpuraNote {
    /**
     * Each SerializedName matches its constant name, so Gson writes and reads these exact strings.
     * A renamed constant still reads stored JSON only while its annotation keeps the old string.
     */
    @SerializedName("C_PA")
    C_PA,
    @SerializedName("C_MA")
    C_MA,
    @SerializedName("C_SHARP_PA")
    C_SHARP_PA,
    @SerializedName("C_SHARP_MA")
    C_SHARP_MA,
    @SerializedName("D_PA")
    D_PA,
    @SerializedName("D_MA")
    D_MA,
    @SerializedName("D_SHARP_PA")
    D_SHARP_PA,
    @SerializedName("D_SHARP_MA")
    D_SHARP_MA,
    @SerializedName("E_PA")
    E_PA,
    @SerializedName("E_MA")
    E_MA,
    @SerializedName("F_PA")
    F_PA,
    @SerializedName("F_MA")
    F_MA,
    @SerializedName("F_SHARP_PA")
    F_SHARP_PA,
    @SerializedName("F_SHARP_MA")
    F_SHARP_MA,
    @SerializedName("G_PA")
    G_PA,
    @SerializedName("G_MA")
    G_MA,
    @SerializedName("G_SHARP_PA")
    G_SHARP_PA,
    @SerializedName("G_SHARP_MA")
    G_SHARP_MA,
    @SerializedName("A_PA")
    A_PA,
    @SerializedName("A_MA")
    A_MA,
    @SerializedName("A_SHARP_PA")
    A_SHARP_PA,
    @SerializedName("A_SHARP_MA")
    A_SHARP_MA,
    @SerializedName("B_PA")
    B_PA,
    @SerializedName("B_MA")
    B_MA,
}
