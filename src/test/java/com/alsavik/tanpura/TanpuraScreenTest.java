/*
 * Drives TanpuraActivity as a user would: it clicks and drags real views, then reads back labels,
 * colors, icons, stored preferences and the shared Saazs.TANPURA. Because state lives in statics
 * and preferences, each test sets the scheduler, the media shadow and the tempo around the lazily
 * created application. Each test then checks only what it changes.
 */
package com.alsavik.tanpura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppContext;

import com.alsavik.model.MusicalScale;
import com.alsavik.saaz.AudioMixer;
import com.alsavik.saaz.Saaz;
import com.alsavik.utils.AppKeys;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TanpuraScreenTest {
    private ActivityController<TanpuraActivity> controller;
    private TanpuraActivity activity;

    @Before
    public void startApp() {
        // Every raw sound loads, so players exist from app start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6100, 0));
        // Subscribes at once instead of on a background thread, so no frequency update is missed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // With lazy loading the application starts here, after the two hooks above, so its player
        // and subscriptions use them.
        RuntimeEnvironment.getApplication();
        // The tanpura is one per process; the tempo a previous test chose is put back.
        Saazs.TANPURA.changeBpm(0);
    }

    @After
    public void resetRx() {
        // Restores the default schedulers so the trampoline hook does not leak into later tests.
        RxJavaPlugins.reset();
    }

    private void open() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(TanpuraActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Work that the click posts to the main looper runs before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    private void drag(int id, int progress) {
        // setProgress reports fromUser as false, so the listener is also called directly with
        // true, as for a finger drag.
        bar(id).setProgress(progress);
        shadowOf(bar(id)).getOnSeekBarChangeListener().onProgressChanged(bar(id), progress, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon() {
        return shadowOf(activity.tanpuraPlayPauseButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheStoredScaleAndVolume() {
        // These are stored before open, so the screen starts from D3 and volume 4.
        Saazs.changeScale(MusicalScale.D3, 0f);
        AppContext.store(AppKeys.VOLUME).put(AppKeys.VOLUME, 4);
        open();
        assertEquals("D", text(R.id.scale_name_tv));
        assertEquals("3", text(R.id.scale_number_tv));
        // D3 is 440 × 2^(-19/12) ≈ 146.83 Hz, shown to one decimal.
        assertEquals("146.8 Hz", text(R.id.note_frequency_tv));
        assertEquals("+0.0 Hz", text(R.id.note_frequency_offset_tv));
        // Position 0, reset in startApp, is 60 BPM.
        assertEquals("Tempo: 60 BPM", text(R.id.tempo_title));
        assertEquals("Pa", text(R.id.string_1));
        assertEquals(4, bar(R.id.volume_seek_bar).getProgress());
        assertEquals(AudioMixer.getStreamMaxVolume(), bar(R.id.volume_seek_bar).getMax());
        // 0.1 Hz steps from C#3 (138.59 Hz) to D#3 (155.56 Hz), at D3.
        assertEquals(170, bar(R.id.pitch_seekbar).getMax());
        // 146.83 minus 138.59 is 8.24 Hz, which is 82 steps of 0.1 Hz.
        assertEquals(82, bar(R.id.pitch_seekbar).getProgress());
        assertEquals(R.drawable.ic_play, icon());
    }

    @Test
    public void playThenStop() {
        open();
        click(R.id.tanpuraPlayPauseButton);
        assertTrue(Saazs.TANPURA.player.isPlaying());
        // These are the defaults: C3 and the Pa swara.
        assertEquals(R.raw.c_pa, shadowOf(Saazs.TANPURA.player).getSourceResId());
        assertEquals(R.drawable.stop, icon());
        click(R.id.tanpuraPlayPauseButton);
        assertEquals(Saaz.PlayStatus.STOPPED, Saazs.TANPURA.getPlayStatus());
        assertFalse(Saazs.TANPURA.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon());
    }

    @Test
    public void scaleButtonsMoveStoreAndHoldAtTheEnds() {
        open();
        // C3 is the lowest scale, so down holds at C.
        click(R.id.scale_down_button);
        assertEquals("C", text(R.id.scale_name_tv));
        click(R.id.tanpuraPlayPauseButton);
        // A 1.0 Hz offset is set so the next scale change can be seen to clear it.
        drag(R.id.pitch_seekbar, 10);
        click(R.id.scale_up_button);
        assertEquals(MusicalScale.C_SHARP3, AppContext.getPref(AudioMixer.SCALE, null));
        assertEquals("C#", text(R.id.scale_name_tv));
        assertEquals("2", text(R.id.scale_number_tv));
        assertEquals("138.6 Hz", text(R.id.note_frequency_tv));
        assertEquals("+0.0 Hz", text(R.id.note_frequency_offset_tv));
        // The new scale's note replaces the player and keeps playing. The pitch ratio returns to 1
        // because the offset was dropped.
        assertEquals(R.raw.c_sharp_pa, shadowOf(Saazs.TANPURA.player).getSourceResId());
        assertTrue(Saazs.TANPURA.player.isPlaying());
        assertEquals(1f, Saazs.TANPURA.pitch, 0);
        // From C# (index 1), ten clicks reach B (index 11); the eleventh shows that the top end
        // holds.
        for (int i = 0; i < 11; i++) {
            click(R.id.scale_up_button);
        }
        assertEquals("B", text(R.id.scale_name_tv));
        assertEquals("12", text(R.id.scale_number_tv));
        assertEquals(MusicalScale.B3, AppContext.getPref(AudioMixer.SCALE, null));
        click(R.id.scale_down_button);
        assertEquals("A#", text(R.id.scale_name_tv));
    }

    @Test
    public void pitchBarAndButtonsFineTune() {
        open();
        click(R.id.tanpuraPlayPauseButton);
        // At C3, a progress of 12 is 1.2 Hz above 130.81 Hz, so the frequency is 132.01 Hz and the
        // pitch 132.01 / 130.81.
        drag(R.id.pitch_seekbar, 12);
        assertEquals("132.0 Hz", text(R.id.note_frequency_tv));
        assertEquals("+1.2 Hz", text(R.id.note_frequency_offset_tv));
        assertEquals(activity.getColor(R.color.bright_yellow), color(R.id.note_frequency_tv));
        assertEquals(132.01f / 130.81f, Saazs.TANPURA.pitch, 1e-4);
        // The down button moves one 0.1 Hz step.
        click(R.id.pitch_down_button);
        assertEquals("131.9 Hz", text(R.id.note_frequency_tv));
        assertEquals("+1.1 Hz", text(R.id.note_frequency_offset_tv));
        drag(R.id.pitch_seekbar, 39);
        // Progress 39 is +3.9 Hz; one step up gives +4.0 and 134.81 Hz, and the offset label takes
        // the nodes_blue color.
        click(R.id.pitch_up_button);
        assertEquals("134.8 Hz", text(R.id.note_frequency_tv));
        assertEquals(activity.getColor(R.color.nodes_blue), color(R.id.note_frequency_offset_tv));
    }

    @Test
    public void volumeDragIsStoredAndRestored() {
        open();
        // 3 over the stream's maximum becomes the player's volume, and the stored 3 is read back
        // after the activity is destroyed and rebuilt.
        drag(R.id.volume_seek_bar, 3);
        assertEquals(Integer.valueOf(3), AppContext.getPref(AppKeys.VOLUME, null));
        assertEquals(3f / AudioMixer.getStreamMaxVolume(), shadowOf(Saazs.TANPURA.player).getLeftVolume(), 1e-6);
        controller.pause().stop().destroy();
        open();
        assertEquals(3, bar(R.id.volume_seek_bar).getProgress());
    }

    @Test
    public void bpmButtonsChangeTheTempo() {
        open();
        // Each click moves one position, which is 10 BPM.
        click(R.id.bpmPlusOneButton);
        click(R.id.bpmPlusOneButton);
        assertEquals("Tempo: 80 BPM", text(R.id.tempo_title));
        assertEquals(2, Saazs.TANPURA.getBpm());
        click(R.id.bpmMinusOneButton);
        assertEquals("Tempo: 70 BPM", text(R.id.tempo_title));
        // getCurrentSpeed returns the position, 1, not 70.
        assertEquals(1, Saazs.getCurrentSpeed());
    }

    @Test
    public void swaraDialogStoresTheChoice() {
        open();
        click(R.id.tanpuraPlayPauseButton);
        // Opening the swara dialog stops the tanpura.
        click(R.id.string_1);
        assertFalse(Saazs.TANPURA.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.pa_radio_button)).isChecked());
        // The choice is stored and the label updated on the radio click, before OK.
        dialog.findViewById(R.id.ma_radio_button).performClick();
        assertEquals(Boolean.FALSE, AppContext.getPref(AppKeys.IS_PA_SWARA_SELECTED, true));
        assertEquals("Ma", text(R.id.string_1));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // Playing again loads C3's Ma note from the stored choice.
        click(R.id.tanpuraPlayPauseButton);
        assertEquals(R.raw.c_ma, shadowOf(Saazs.TANPURA.player).getSourceResId());
    }

    @Test
    public void pluckedStringIsHighlighted() {
        open();
        int black = activity.getColor(R.color.app_black);
        int highlighted = activity.getColor(R.color.swara_text_highlighted_color);
        click(R.id.tanpuraPlayPauseButton);
        // After 2000 ms of playback only the second string is highlighted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(black, color(R.id.string_1));
        assertEquals(highlighted, color(R.id.string_2));
        assertEquals(black, color(R.id.string_3));
        click(R.id.tanpuraPlayPauseButton);
        // Stopping clears the highlight within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(black, color(R.id.string_2));
    }

    @Test
    public void pauseResumeAndClose() {
        open();
        controller.pause();
        // Pausing disposes of the screen's subscription and clears it.
        assertNull(activity.disposable);
        Saazs.changeScale(MusicalScale.E3, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        // While paused, the screen misses the change and still shows C.
        assertEquals("C", text(R.id.scale_name_tv));
        controller.resume();
        // Resuming brings the label up to the stored E.
        assertEquals("E", text(R.id.scale_name_tv));
        click(R.id.scale_up_button);
        assertEquals("F", text(R.id.scale_name_tv));
        click(R.id.tanpuraPlayPauseButton);
        // Destroying the activity stops the tanpura and leaves its player not playing.
        controller.pause().stop().destroy();
        assertFalse(Saazs.TANPURA.isPlaying());
        assertFalse(Saazs.TANPURA.player.isPlaying());
    }
}
