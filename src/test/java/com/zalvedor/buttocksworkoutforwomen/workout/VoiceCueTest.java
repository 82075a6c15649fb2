/*
 * Checks the voice cues MainExcerciseActivity speaks against the int "sound" in the timer
 * preferences file, read back through Robolectric's TextToSpeech shadow. readyExerciseAndRest
 * stores the setting, starts Day 1, runs the clock through the ready countdown, skips one exercise
 * with Next, lets its rest run out, then pauses the workout. The test runs it with sound 0 and
 * then 1 on the same application TextToSpeech, so the second list holds only the second run's cues
 * because the first adds none.
 */
package com.zalvedor.buttocksworkoutforwomen.workout;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.MainExcerciseActivity;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** Voice cues during a workout follow the timer preference "sound". */
@RunWith(RobolectricTestRunner.class)
public class VoiceCueTest {

    /** The ready countdown, one exercise skipped with Next, then its whole rest. */
    private void readyExerciseAndRest(int sound) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the workout below reads its
        // preferences.
        app.getSharedPreferences(app.getString(R.string.timer_fref_file_name), Context.MODE_PRIVATE)
                .edit().putInt("sound", sound).commit();
        ActivityController<MainExcerciseActivity> workout = Workouts.start(Workouts.dayIntent("Day 1", 0));
        // 12500 ms covers the 10 s ready countdown plus its padding.
        runFor(12500);
        workout.get().findViewById(R.id.next_exercise).performClick();
        // 27500 ms covers the default 25 s rest plus 2 s of padding, so the closing "Start" cue
        // has been spoken.
        runFor(27500);
        // Pausing stops this workout's timers, so none of its cues fall into the next run's list.
        workout.pause();
    }

    @Test
    public void cuesAreSpokenWithSoundOnAndNoneWithItOff() throws Exception {
        Workouts.seed("normal");
        // Waits up to 5000 ms for the application's textToSpeech to be set; the test fails here if
        // it never is, rather than reading a null shadow.
        assertTrue(AppTestSupport.waitFor(() -> AbsWomenApplication.getInstance().textToSpeech != null, 5000));
        TextToSpeech tts = AbsWomenApplication.getInstance().textToSpeech;

        readyExerciseAndRest(0);
        assertEquals(Collections.emptyList(), shadowOf(tts).getSpokenTextList());

        readyExerciseAndRest(1);
        // One run in order: the ready cue and its 3-2-1 count, then the rest cue, its count and
        // "Start".
        assertEquals(Arrays.asList("Ready to go", "3", "2", "1", "Take a rest", "3", "2", "1", "Start"),
                shadowOf(tts).getSpokenTextList());
    }
}
