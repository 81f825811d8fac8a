/*
 * Supplies empty touch-start and touch-stop bodies; subclasses still implement onProgressChanged,
 * which hears both user and programmatic changes.
 */
package com.alsavik.tanpura;

import android.widget.SeekBar;

/**
 * Leaves only onProgressChanged to its subclasses.
 */
public abstract class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
