/*
 * Drives a single-screen tanpura player. It wires play and stop, scale up and down, fine pitch,
 * volume and tempo controls to the shared Saazs.TANPURA player and Saazs frequency state, and
 * mirrors that state back into the views. Frequency changes arrive from AudioMixer.frequencyTopic,
 * which is subscribed in onResume and disposed in onPause, and each emission reruns
 * updateFrequency on the main thread. Fine pitch lives on a seek bar whose steps are 0.1 of
 * frequency and which spans the neighbouring scales of scaleIndex. A Handler loop polls the player
 * every 500 and highlights the string label that matches the playback position.
 */
package com.alsavik.tanpura;

import static ui.ViewColors.setTextColor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.analytics.Analytics;
import com.base.analytics.AnalyticsEvent;
import com.base.utils.ColorRes;
import com.base.utils.FrequencyFormatter;
import app.prefs.AppContext;

import com.alsavik.model.MusicalScale;
import com.alsavik.saaz.AudioMixer;
import com.alsavik.saaz.Saaz;
import com.alsavik.utils.AppKeys;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TanpuraActivity extends Activity {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity. It carries the self-reposting highlight loop and is cleared in
     * onDestroy.
     */
    public final Handler swaraTextColorUpdationHandler = new Handler();
    public final Runnable swaraTextColorUpdationHandlerRunnable = this::swaraTextColorUpdation;
    public TextView tanpuraStringOneTextView;
    public TextView tanpuraStringTwoTextView;
    public TextView tanpuraStringThreeTextView;
    public TextView tanpuraStringFourTextView;
    /**
     * Holds the frequencyTopic subscription between onResume and onPause. onPause disposes it and
     * sets it to null, so no updates reach a paused screen.
     */
    public Disposable disposable;
    public TextView tempoTextView;
    public ImageView tanpuraPlayPauseButton;
    public TextView noteFrequencyTextView;
    public TextView scaleNameTextView;
    public TextView scaleNumberTextView;
    public TextView noteFrequencyOffsetTextView;
    public SeekBar pitchSeekBar;
    /**
     * Index of the current MusicalScale, reloaded from the stored scale in each onResume. The
     * scale buttons keep it between Tanpura.getMinScaleIndex() and getMaxScaleIndex(), and both
     * the pitch range and the offset label are computed from it.
     */
    public int scaleIndex;

    /**
     * The stored volume, or maxVolume when none is stored, is applied to the instrument and shown
     * before the listener is attached, so this first setProgress does not write the preference
     * back. After that only user drags are stored and applied, scaled against maxVolume.
     */
    public static void bindSeekBar(SeekBar seekBar, Tanpura instrument, int maxVolume) {
        seekBar.setMax(maxVolume);
        int storedVolume = AppContext.getPref(AppKeys.VOLUME, Integer.valueOf(maxVolume));
        instrument.setScaledVolume(storedVolume, maxVolume);
        seekBar.setProgress(storedVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    AppContext.store(AppKeys.VOLUME).put(AppKeys.VOLUME, progress);
                    instrument.setScaledVolume(progress, maxVolume);
                }
            }
        });
    }

    /**
     * Shows the label for the seek bar position and passes that same position, 0 to 8, to the
     * player.
     */
    private void changeBpm(int bpm) {
        setTempo(bpm);
        Saazs.TANPURA.changeBpm(bpm);
    }

    private void changePitch() {
        Saazs.TANPURA.changePitch(1.0f);
    }

    /**
     * Returns the pitch seek bar maximum as the gap between the neighbouring scale frequencies in
     * 0.1 steps. With a previous frequency of 200.0 and a next one of 220.0, the range is
     * round(20.0 * 10) = 200. At the highest or lowest index, one neighbour is the current scale
     * itself, so the range covers only one side of it.
     */
    private int getFrequencySeekbarRange() {
        float prev = getPreviousNoteFrequency();
        float next = getNextNoteFrequency();
        return Math.round((next - prev) * 10);
    }

    /**
     * At or above the maximum index it falls back to the current scale, so the lookup never runs
     * past the top of the range.
     */
    private float getNextNoteFrequency() {
        MusicalScale scale;
        if (scaleIndex >= Tanpura.getMaxScaleIndex()) {
            scale = MusicalScale.getByIndex(scaleIndex);
        } else {
            scale = MusicalScale.getByIndex(scaleIndex + 1);
        }
        return scale.getFrequency();
    }

    /**
     * At or below the minimum index it falls back to the current scale, so the lookup never runs
     * below the bottom of the range.
     */
    private float getPreviousNoteFrequency() {
        MusicalScale scale;
        if (scaleIndex <= Tanpura.getMinScaleIndex()) {
            scale = MusicalScale.getByIndex(scaleIndex);
        } else {
            scale = MusicalScale.getByIndex(scaleIndex - 1);
        }
        return scale.getFrequency();
    }

    private void playNote(List<TanpuraNote> notesToPlay) {
        if (notesToPlay != null) {
            Saazs.TANPURA.playNote(notesToPlay);
        }
    }

    /**
     * Looks up the notes for the stored scale, or C3 when none is stored, in
     * Tanpura.scaleToNotesMap. When the scale has no entry, nothing is played and the player is
     * left as it was.
     */
    private void playTanpura() {
        MusicalScale scale = AppContext.getPref(AudioMixer.SCALE, MusicalScale.C3);
        List<TanpuraNote> tanpuraNotes = Tanpura.scaleToNotesMap.get(scale);
        if (tanpuraNotes != null) {
            Saazs.TANPURA.playNote(tanpuraNotes);
        }
    }

    /*Custom Dialog for select Tanpura swara that user want to listen*/
    private void setSelectSwaraDialog() {
        final Dialog swaraSelectionDialog = new Dialog(this);
        swaraSelectionDialog.setContentView(R.layout.swara_selection_diaog_layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The existing window attributes are copied first and then only width, height and gravity
        // are changed, so the window's other attributes are kept.
        layoutParams.copyFrom(swaraSelectionDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        swaraSelectionDialog.getWindow().setAttributes(layoutParams);

        RadioGroup swaraSelectionRadioGroup = swaraSelectionDialog.findViewById(R.id.swara_radio_group);
        RadioButton paRadioButton = swaraSelectionDialog.findViewById(R.id.pa_radio_button);
        RadioButton maRadioButton = swaraSelectionDialog.findViewById(R.id.ma_radio_button);

        // Both buttons are checked from the stored flag, which defaults to Pa. This happens before
        // the group listener is attached, so opening the dialog neither stops playback nor
        // rewrites the preference.
        boolean isPaSwaraSelected = AppContext.getPref(AppKeys.IS_PA_SWARA_SELECTED, true);
        paRadioButton.setChecked(isPaSwaraSelected);
        maRadioButton.setChecked(!isPaSwaraSelected);

        // Each choice stops the player, stores the flag and relabels the first string. The play
        // button is then refreshed from the player's reported status.
        swaraSelectionRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.pa_radio_button:
                    Saazs.TANPURA.stop();
                    AppContext.store(AppKeys.IS_PA_SWARA_SELECTED).put(AppKeys.IS_PA_SWARA_SELECTED, true);
                    tanpuraStringOneTextView.setText(getString(R.string.pa_tanpura));
                    break;

                case R.id.ma_radio_button:
                    Saazs.TANPURA.stop();
                    AppContext.store(AppKeys.IS_PA_SWARA_SELECTED).put(AppKeys.IS_PA_SWARA_SELECTED, false);
                    tanpuraStringOneTextView.setText(getString(R.string.ma_tanpura));
                    break;
            }
            updateUiTanpura(Saazs.TANPURA.getPlayStatus());
        });

        Button okButton = swaraSelectionDialog.findViewById(R.id.ok);
        // The choice is saved as soon as a radio button changes, so OK only closes the dialog.
        okButton.setOnClickListener(view -> swaraSelectionDialog.dismiss());
        swaraSelectionDialog.show();
    }

    /*This method is used to highlight the respective string name of the Tanpura while it is playing*/
    private void setSwaraTextColor(int position) {
        // Positions 0 to 3 highlight the matching string label and turn the other three black. Any
        // other value, such as -1, turns all four black.
        if (position == 0) {
            setTextColor(this, R.color.swara_text_highlighted_color, tanpuraStringOneTextView);
            setTextColor(this, R.color.app_black, tanpuraStringTwoTextView);
            setTextColor(this, R.color.app_black, tanpuraStringThreeTextView);
            setTextColor(this, R.color.app_black, tanpuraStringFourTextView);
        } else if (position == 1) {
            setTextColor(this, R.color.app_black, tanpuraStringOneTextView);
            setTextColor(this, R.color.swara_text_highlighted_color, tanpuraStringTwoTextView);
            setTextColor(this, R.color.app_black, tanpuraStringThreeTextView);
            setTextColor(this, R.color.app_black, tanpuraStringFourTextView);
        } else if (position == 2) {
            setTextColor(this, R.color.app_black, tanpuraStringOneTextView);
            setTextColor(this, R.color.app_black, tanpuraStringTwoTextView);
            setTextColor(this, R.color.swara_text_highlighted_color, tanpuraStringThreeTextView);
            setTextColor(this, R.color.app_black, tanpuraStringFourTextView);
        } else if (position == 3) {
            setTextColor(this, R.color.app_black, tanpuraStringOneTextView);
            setTextColor(this, R.color.app_black, tanpuraStringTwoTextView);
            setTextColor(this, R.color.app_black, tanpuraStringThreeTextView);
            setTextColor(this, R.color.swara_text_highlighted_color, tanpuraStringFourTextView);
        } else {
            setTextColor(this, R.color.app_black, tanpuraStringOneTextView);
            setTextColor(this, R.color.app_black, tanpuraStringTwoTextView);
            setTextColor(this, R.color.app_black, tanpuraStringThreeTextView);
            setTextColor(this, R.color.app_black, tanpuraStringFourTextView);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setTempo(int position) {
        // Maps seek bar positions 0 to 8 to 60 through 140 in steps of 10. For example, position 3
        // gives 90. Any other position keeps the default of 60. The label reads tempo_text, then
        // the value, then bpm_text.
        String tempo = String.valueOf(60);
        if (position == 0) {
            tempo = String.valueOf(60);
        } else if (position == 1) {
            tempo = String.valueOf(70);
        } else if (position == 2) {
            tempo = String.valueOf(80);
        } else if (position == 3) {
            tempo = String.valueOf(90);
        } else if (position == 4) {
            tempo = String.valueOf(100);
        } else if (position == 5) {
            tempo = String.valueOf(110);
        } else if (position == 6) {
            tempo = String.valueOf(120);
        } else if (position == 7) {
            tempo = String.valueOf(130);
        } else if (position == 8) {
            tempo = String.valueOf(140);
        }
        tempoTextView.setText(getString(R.string.tempo_text) + tempo + getString(R.string.bpm_text));
    }

    /**
     * Refreshes the fine-pitch bar and the scale labels. The offset is the current frequency minus
     * the frequency of the scale at scaleIndex: 212.3 against 210.0 shows 2.3.
     */
    private void updateFrequency() {
        updateFrequencySeekBar();
        MusicalScale scale = AppContext.getPref(AudioMixer.SCALE, MusicalScale.C3);
        scaleNameTextView.setText(scale.getDisplayName());
        scaleNumberTextView.setText(String.valueOf(scale.getScaleNumber()));
        float offsetHz = Saazs.getCurrentFrequency() - MusicalScale.getByIndex(scaleIndex).getFrequency();
        noteFrequencyOffsetTextView.setText(FrequencyFormatter.offset(offsetHz));
        noteFrequencyTextView.setText(FrequencyFormatter.frequency(Saazs.getCurrentFrequency()));
    }

    private void updateFrequencySeekBar() {
        // The max is set before the progress, so the new progress is clamped against the new range
        // and not the old one.
        pitchSeekBar.setMax(getFrequencySeekbarRange());
        float currentFrequency = Saazs.getCurrentFrequency();
        float previous = getPreviousNoteFrequency();
        // Progress is the distance above the previous scale in 0.1 steps. A current frequency of
        // 212.34 over a previous one of 200.0 gives round(123.4) = 123.
        float offset = (currentFrequency - previous) * 10;
        pitchSeekBar.setProgress(Math.round(offset));
    }

    private void stepPitch(int steps) {
        // SeekBar clamps the new progress to its range. Reading getProgress back afterwards means
        // a step past either end yields the end frequency, never one outside the range.
        pitchSeekBar.setProgress(pitchSeekBar.getProgress() + steps);
        // setProgress reports fromUser false, so the frequency is written here as a drag writes it.
        Saazs.setCurrentFrequency((pitchSeekBar.getProgress() / 10f) + getPreviousNoteFrequency());
    }

    private void updateUi(ImageView button, boolean isPlaying) {
        button.setImageResource(isPlaying ? R.drawable.stop : R.drawable.ic_play);
    }

    /**
     * Shows the stop icon only for PLAYING. Any other status shows the play icon.
     */
    private void updateUiTanpura(Saaz.PlayStatus playStatus) {
        updateUi(tanpuraPlayPauseButton, playStatus == Saaz.PlayStatus.PLAYING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tanpura_instrument);
        /*Analytics event to log the app launched event.*/
        Analytics.track(new AnalyticsEvent("APP_LAUNCHED"));

        //Initializing all xml component

        //ImageView
        tanpuraPlayPauseButton = findViewById(R.id.tanpuraPlayPauseButton);

        //TextViews
        tanpuraStringOneTextView = findViewById(R.id.string_1);
        tanpuraStringTwoTextView = findViewById(R.id.string_2);
        tanpuraStringThreeTextView = findViewById(R.id.string_3);
        tanpuraStringFourTextView = findViewById(R.id.string_4);

        scaleNameTextView = findViewById(R.id.scale_name_tv);
        noteFrequencyOffsetTextView = findViewById(R.id.note_frequency_offset_tv);
        noteFrequencyTextView = findViewById(R.id.note_frequency_tv);
        scaleNumberTextView = findViewById(R.id.scale_number_tv);

        //SeekBar
        pitchSeekBar = findViewById(R.id.pitch_seekbar);

        //Onclick listeners
        tanpuraPlayPauseButton.setOnClickListener(view -> {
            if (Saazs.TANPURA.isPlaying()) {
                Saazs.TANPURA.stop();
            } else {
                playTanpura();
            }
            updateUiTanpura(Saazs.TANPURA.getPlayStatus());
        });


        // Moves one scale up unless already at the maximum index, and applies the new scale with
        // 0f. While playing, the notes are started again and the pitch is reset to 1f.
        findViewById(R.id.scale_up_button).setOnClickListener(view -> {
            if (scaleIndex < Tanpura.getMaxScaleIndex()) {
                scaleIndex++;
                MusicalScale nextScale = MusicalScale.getByIndex(scaleIndex);
                Saazs.changeScale(nextScale, 0f);
                if (Saazs.TANPURA.isPlaying()) {
                    playTanpura();
                    Saazs.TANPURA.changePitch(1f);
                }
            }
        });

        // The mirror of scale up: it stops at the minimum index and restarts the notes only while
        // playing.
        findViewById(R.id.scale_down_button).setOnClickListener(view -> {
            if (scaleIndex > Tanpura.getMinScaleIndex()) {
                scaleIndex--;
                MusicalScale prevScale = MusicalScale.getByIndex(scaleIndex);
                Saazs.changeScale(prevScale, 0f);
                if (Saazs.TANPURA.isPlaying()) {
                    playTanpura();
                    Saazs.TANPURA.changePitch(1f);
                }
            }
        });

        // Each press moves the fine pitch one 0.1 step through stepPitch.
        findViewById(R.id.pitch_up_button).setOnClickListener(view -> stepPitch(1));
        findViewById(R.id.pitch_down_button).setOnClickListener(view -> stepPitch(-1));

        pitchSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The colours flip at half the range using integer division. With a range of 201,
                // progress 0 to 99 is yellow and 100 upward is blue. This also runs for
                // programmatic changes.
                if (progress < getFrequencySeekbarRange() / 2) {
                    noteFrequencyOffsetTextView.setTextColor(ColorRes.getColor(R.color.bright_yellow));
                    noteFrequencyTextView.setTextColor(ColorRes.getColor(R.color.bright_yellow));
                } else {
                    noteFrequencyOffsetTextView.setTextColor(ColorRes.getColor(R.color.nodes_blue));
                    noteFrequencyTextView.setTextColor(ColorRes.getColor(R.color.nodes_blue));
                }

                // Only user drags write the frequency. updateFrequencySeekBar sets progress with
                // fromUser false, so a frequencyTopic update does not feed itself back into Saazs.
                if (fromUser) {
                    Saazs.setCurrentFrequency((progress / 10f) + getPreviousNoteFrequency());
                }
            }
        });


//        Volume Seek bar
        int maxVolume = AudioMixer.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar volumeSeekBar = findViewById(R.id.volume_seek_bar);
        bindSeekBar(volumeSeekBar, Saazs.TANPURA, maxVolume);

//        Tempo Seek Bar
        tempoTextView = findViewById(R.id.tempo_title);
        SeekBar tempoSeekBar = findViewById(R.id.seekbarTempo);

        // These buttons call setProgress, which SeekBar clamps to 0..8. The tempo listener does
        // not check fromUser, so button presses still reach changeBpm.
        findViewById(R.id.bpmPlusOneButton).setOnClickListener(view -> tempoSeekBar.setProgress(tempoSeekBar.getProgress() + 1));
        findViewById(R.id.bpmMinusOneButton).setOnClickListener(view -> tempoSeekBar.setProgress(tempoSeekBar.getProgress() - 1));

        // The label and the player are initialised from Saazs.getCurrentSpeed() before the
        // listener is attached, so setting the bar's initial progress does not call changeBpm
        // again.
        int currentSpeed = Saazs.getCurrentSpeed();
        setTempo(currentSpeed); //showing initial value
        Saazs.TANPURA.changeBpm(currentSpeed); //initializing
        // setMin exists only from API 26, so the call is guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tempoSeekBar.setMin(0);
        }
        tempoSeekBar.setMax(8);
        tempoSeekBar.setProgress(Saazs.TANPURA.getBpm());

        tempoSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeBpm(progress);
            }
        });

        //Dialog ox click listener for selecting the PA or MA swara
        tanpuraStringOneTextView.setText(getString(AppContext.getPref(AppKeys.IS_PA_SWARA_SELECTED, true) ? R.string.pa_tanpura : R.string.ma_tanpura));
        // Tapping the first string label stops playback and refreshes the button before the dialog
        // opens.
        tanpuraStringOneTextView.setOnClickListener(view -> {
            Saazs.TANPURA.stop();
            updateUiTanpura(Saazs.TANPURA.getPlayStatus());
            setSelectSwaraDialog();
        });

        // Starts the highlight loop once. It reposts itself only while playerIsNotNull() holds, so
        // if the player is null here no loop runs.
        swaraTextColorUpdation();
        AudioMixer.stopAll();
        updateFrequency();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every handler callback ends the highlight loop, so it no longer touches this
        // activity's views after destruction.
        stopSwaraTextColorUpdation();
        Saazs.TANPURA.stop();
    }

    @Override
    public void onPause() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // scaleIndex is reloaded before the subscription and before updateFrequency, because both
        // the range and the offset depend on it.
        scaleIndex = AppContext.getPref(AudioMixer.SCALE, MusicalScale.C3).getIndex();
        // The emitted value itself is ignored. Each emission triggers a full updateFrequency,
        // delivered on the main thread so views can be changed.
        disposable = AudioMixer.frequencyTopic
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aFloat -> updateFrequency());
        updateFrequency();
        updateUiTanpura(Saazs.TANPURA.getPlayStatus());
    }


    public void stopSwaraTextColorUpdation() {
        // A null token removes every pending callback and message on this handler.
        swaraTextColorUpdationHandler.removeCallbacksAndMessages(null);
    }

    public void swaraTextColorUpdation() {
        if (Saazs.TANPURA.playerIsNotNull()) {
            if (Saazs.TANPURA.isPlaying()) {
                // The position picks a string through open ranges: 0..1522, 1522..2875, 2875..4231
                // and 4231..6088. Anything outside them, such as zero, clears the highlight, as
                // does a stopped player.
                long currentPosition = Saazs.TANPURA.getCurrentPosition();
                if ((currentPosition > 0) && (currentPosition < 1522)) {
                    setSwaraTextColor(0); //First Note
                } else if ((currentPosition > 1522) && (currentPosition < 2875)) {
                    setSwaraTextColor(1); //Second Note
                } else if ((currentPosition > 2875) && (currentPosition < 4231)) {
                    setSwaraTextColor(2); //Third Note
                } else if ((currentPosition > 4231) && (currentPosition < 6088)) {
                    setSwaraTextColor(3); //Fourth Note
                } else {
                    setSwaraTextColor(-1); //No Note
                }
            } else {
                setSwaraTextColor(-1); //NO Note
            }
            // The repost is reached only inside the playerIsNotNull() branch, so the loop ends the
            // first time the player is null.
            swaraTextColorUpdationHandler.postDelayed(swaraTextColorUpdationHandlerRunnable, 500);
        }
    }
}
