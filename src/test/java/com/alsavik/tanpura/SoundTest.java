/*
 * Drives the process-wide Saazs.TANPURA and AudioMixer against Robolectric's MediaPlayer shadow.
 * The application is created lazily, in the @Before, after the shadow is told that every source
 * loads, so the player built at start exists. Each test then checks the note choice, mixer
 * control, scale changes or a failed load.
 */
package com.alsavik.tanpura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.prefs.AppContext;

import com.alsavik.model.MusicalScale;
import com.alsavik.saaz.AudioMixer;
import com.alsavik.saaz.Saaz;
import com.alsavik.utils.AppKeys;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SoundTest {
    private final Tanpura tanpura = Saazs.TANPURA;

    @Before
    public void startApp() {
        // MediaInfo(6100, 0): each source lasts 6100 ms and prepares without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6100, 0));
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void playingAScaleLoadsTheChosenSwaraAndStopPauses() {
        // At start the stored defaults apply: scale C3 and the Pa swara.
        assertEquals(R.raw.c_pa, shadowOf(tanpura.player).getSourceResId());
        AppContext.store(AppKeys.IS_PA_SWARA_SELECTED).put(AppKeys.IS_PA_SWARA_SELECTED, false);
        // Ma is stored before playNote, which reads the swara when it loads the note.
        tanpura.playNote(Tanpura.scaleToNotesMap.get(MusicalScale.D3));
        assertEquals(R.raw.d_ma, shadowOf(tanpura.player).getSourceResId());
        assertTrue(tanpura.player.isPlaying());
        assertTrue(tanpura.player.isLooping());
        assertEquals(Saaz.PlayStatus.PLAYING, tanpura.getPlayStatus());
        tanpura.stop();
        // stop pauses the MediaPlayer rather than stopping it, so it can start again without being
        // prepared again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(tanpura.player).getState());
        assertEquals(Saaz.PlayStatus.STOPPED, tanpura.getPlayStatus());
    }

    @Test
    public void mixerActsOnTheRegisteredTanpura() {
        assertTrue(AudioMixer.ALL.contains(tanpura));
        tanpura.playNote(Tanpura.scaleToNotesMap.get(MusicalScale.C3));
        assertTrue(AudioMixer.isAnySaazPlaying());
        // pauseAll and stopAll set different statuses; resumeAll returns true after a pause and
        // false once stopped.
        AudioMixer.pauseAll();
        assertEquals(Saaz.PlayStatus.PAUSED, tanpura.getPlayStatus());
        assertFalse(tanpura.player.isPlaying());
        assertFalse(AudioMixer.isAnySaazPlaying());
        assertTrue(AudioMixer.resumeAll());
        assertTrue(tanpura.player.isPlaying());
        AudioMixer.setPitch(1.5f);
        // Zero and negative pitches leave the tanpura's pitch at 1.5, so the mixer passes on only
        // positive values.
        AudioMixer.setPitch(0f);
        AudioMixer.setPitch(-1f);
        assertEquals(1.5f, tanpura.pitch, 0);
        AudioMixer.stopAll();
        assertEquals(Saaz.PlayStatus.STOPPED, tanpura.getPlayStatus());
        assertFalse(AudioMixer.resumeAll());
        assertFalse(tanpura.player.isPlaying());
        AudioMixer.setStreamVolume(AudioMixer.getStreamMaxVolume() - 1);
        assertEquals(AudioMixer.getStreamMaxVolume() - 1, AudioMixer.getStreamVolume());
    }

    @Test
    public void changeScaleStoresTheScaleAndPublishesTheFrequency() {
        // The observer subscribes before the change, since frequencyTopic replays nothing.
        TestObserver<Float> frequencies = AudioMixer.frequencyTopic.test();
        Saazs.changeScale(MusicalScale.A3, 2f);
        assertEquals(MusicalScale.A3, AppContext.getPref(AudioMixer.SCALE, MusicalScale.C3));
        // A3 is 220 Hz; with 2 Hz added, the published value is 222 and the pitch is 222 / 220.
        frequencies.assertValue(222f);
        assertEquals(222f / 220f, tanpura.pitch, 1e-4);
    }

    @Test
    public void aNoteThatCannotBeLoadedPlaysNothing() {
        // With no media info every load fails, so create returns null and playNote plays nothing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        tanpura.playNote(Tanpura.scaleToNotesMap.get(MusicalScale.E3));
        assertNull(tanpura.player);
        assertFalse(tanpura.isPlaying());
    }
}
