/*
 * Builds the activity through its whole start-up, then walks its view tree. It prints one line for
 * each seek bar and text view, and one more for the play/pause icon.
 */
package com.alsavik.tanpura;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app the way a device does and prints the tanpura screen. Robolectric is the host: it
 * creates TanpuraApplication from the manifest and starts the launcher activity. The README's start
 * command runs it; the plain test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTanpura {
    @Test
    public void start() {
        // A device decodes the raw sounds itself; the host's player is told that each lasts 6.1 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6100, 0));
        TanpuraActivity activity = Robolectric.buildActivity(TanpuraActivity.class).setup().get();
        print(activity.findViewById(android.R.id.content));
        // The play/pause button is an image view, not a TextView, so the walk skips it; its icon
        // is named from the resource its drawable came from.
        int icon = shadowOf(activity.tanpuraPlayPauseButton.getDrawable()).getCreatedFromResId();
        System.out.println("tanpuraPlayPauseButton: " + (icon == R.drawable.stop ? "stop" : "play") + " icon");
    }

    private static void print(View view) {
        // Walks depth-first in child order, and containers print nothing themselves. Buttons print
        // through the TextView branch, since Button extends TextView.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            System.out.println(name(view) + ": " + bar.getProgress() + " of " + bar.getMax());
        } else if (view instanceof TextView) {
            System.out.println(name(view) + ": " + ((TextView) view).getText());
        }
    }

    private static String name(View view) {
        // getResourceEntryName throws for a view without an id, so every printed leaf needs one.
        return view.getResources().getResourceEntryName(view.getId());
    }
}
