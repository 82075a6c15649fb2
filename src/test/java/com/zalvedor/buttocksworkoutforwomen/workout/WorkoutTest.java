/*
 * Robolectric tests for MainExcerciseActivity running Day 1 of a seeded "normal" plan.
 * Workouts.start enters through DayActivity the way the app does, AppTestSupport.runFor advances
 * the clock, and checks read views through text and shown. The DatabaseOperations rows for a day,
 * a progress percent and a count of exercises done, are shared state: the workout writes them, the
 * MainActivity grid tile shows them, and a preset count makes a workout resume at that exercise.
 * The later tests pin single rules: timing by frames or by seconds, a double Next, pausing on
 * leave, and stretches keeping no progress.
 */
package com.zalvedor.buttocksworkoutforwomen.workout;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static com.zalvedor.buttocksworkoutforwomen.workout.Workouts.shown;
import static com.zalvedor.buttocksworkoutforwomen.workout.Workouts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CompletionExcActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainExcerciseActivity;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doing a workout: Day 1 is 9 exercises, 7 of 2 frames x 10 cycles then 2 of 20 seconds. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    private DatabaseOperations db;

    @Before
    public void seed() {
        // Runs before each test, so every test starts from the seeded plan.
        db = Workouts.seed("normal");
    }

    /**
     * Reads the first tile's NumberProgressBar, which belongs to Day 1; the view holder exists
     * only once the list is laid out, so callers first let the clock run.
     */
    private int tileProgress(MainActivity grid) {
        RecyclerView days = grid.findViewById(R.id.recycler);
        return ((NumberProgressBar) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seekBar)).getProgress();
    }

    @Test
    public void countdownExerciseRestSkipPreviousPauseAndProgressReachingTheGrid() {
        MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView days = grid.findViewById(R.id.recycler);
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        runFor(2000);
        // Starts the workout from the intent the grid's tile click started, so the test follows
        // the app's own path into it.
        MainExcerciseActivity w = Workouts.start(shadowOf(grid).getNextStartedActivity()).get();

        // ready countdown: 10 s (+ padding) counting down, pause holds it, resume goes on, skip ends it
        assertEquals("JUMPING JACKS", text(w, R.id.excNameInReadyToGo));
        assertEquals("10", text(w, R.id.counting));
        // 8500 ms after 10 the counter shows 2; the tap below pauses it, and 5000 ms later it
        // still shows 2.
        runFor(8500);
        assertEquals("2", text(w, R.id.counting));
        w.findViewById(R.id.floating_action_button).performClick();
        runFor(5000);
        assertEquals("2", text(w, R.id.counting));
        // The same button resumes it; 1500 ms more takes it to 1.
        w.findViewById(R.id.floating_action_button).performClick();
        runFor(1500);
        assertEquals("1", text(w, R.id.counting));
        w.findViewById(R.id.skip).performClick();
        assertFalse(shown(w, R.id.readytogo_layout));

        // the exercise: 10 cycles of 2 frames, one count every 2 s; pause holds the count
        assertEquals("JUMPING JACKS", text(w, R.id.excName));
        assertEquals("/10", text(w, R.id.tv_progress_max));
        // On the first exercise, previous only shows a toast and stays put.
        w.findViewById(R.id.pre_exercise).performClick();
        assertEquals("This is first exercise", ShadowToast.getTextOfLatestToast());
        // At one count every 2 s, 3500 ms gives 2; the 5000 ms paused below adds nothing.
        runFor(3500);
        assertEquals("2", text(w, R.id.tv_progress));
        w.findViewById(R.id.pauseMainExcersise).performClick();
        runFor(5000);
        assertEquals("2", text(w, R.id.tv_progress));
        w.findViewById(R.id.resumeMainExcersise).performClick();
        // 3.5 s + 16.5 s of running time reaches count 10 with the rest not yet shown; the 1000 ms
        // after this passes the extra second and brings up the rest.
        runFor(16500);
        assertFalse(shown(w, R.id.restScreen));
        assertEquals("10", text(w, R.id.tv_progress));
        runFor(1000);

        // the rest before exercise 2; progress 1/9 saved and shown on the grid's tile
        assertTrue(shown(w, R.id.restScreen));
        assertEquals("SQUATS", text(w, R.id.nextExerciseName));
        assertEquals("x10", text(w, R.id.nextExerciseCycles));
        assertEquals("Next 2/9", text(w, R.id.nextExerciseNumber));
        assertEquals("26", text(w, R.id.rest_counting));
        // One of 9 exercises done is 100/9, about 11.11 percent, stored with a counter of 1; the
        // tile shows it as 11.
        assertEquals(100f / 9, db.getExcDayProgress("Day 1"), 0.01);
        assertEquals(1, db.getDayExcCounter("Day 1"));
        runFor(100);
        assertEquals(11, tileProgress(grid));
        // The rest counter goes from 26 down to 23 in 3 s, holds 23 through 5 s of pause, then
        // reaches 22 after 1.5 s of resume.
        runFor(3000);
        w.findViewById(R.id.pauseRestTime).performClick();
        runFor(5000);
        assertEquals("23", text(w, R.id.rest_counting));
        w.findViewById(R.id.resumeRestTime).performClick();
        runFor(1500);
        assertEquals("22", text(w, R.id.rest_counting));
        w.findViewById(R.id.skipRestTime).performClick();
        assertFalse(shown(w, R.id.restScreen));
        assertEquals("SQUATS", text(w, R.id.excName));

        // previous goes back to exercise 1 and takes its share back
        w.findViewById(R.id.pre_exercise).performClick();
        assertEquals("JUMPING JACKS", text(w, R.id.excName));
        assertEquals(0f, db.getExcDayProgress("Day 1"), 0.01);
        assertEquals(0, db.getDayExcCounter("Day 1"));
        runFor(100);
        assertEquals(0, tileProgress(grid));
    }

    @Test
    public void infoAndRestTimeDialogsHoldTheExerciseAndLeavingGoesThroughTheConfirmDialog() {
        MainExcerciseActivity w = Workouts.start(Workouts.dayIntent("Day 1", 0)).get();
        // Skipping the ready countdown and running 500 ms puts the exercise on count 1 before the
        // help dialog opens.
        w.findViewById(R.id.skip).performClick();
        runFor(500);
        w.findViewById(R.id.help_exercise).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("JUMPING JACKS", ((TextView) info.findViewById(R.id.dialogexcName)).getText().toString());
        assertEquals(w.getString(R.string.JUMPINGJACKSDESCRIPTION),
                ((TextView) info.findViewById(R.id.description_exDetail)).getText().toString());
        info.dismiss();
        // Five seconds after dismissing the info dialog, the count is still 1 and the resume
        // button is showing, so opening help paused the exercise.
        runFor(5000);
        assertEquals("1", text(w, R.id.tv_progress));
        assertTrue(shown(w, R.id.resumeMainExcersise));

        // rest time 25 -> 26 s, applied to the next rest (26 s + 2 s padding)
        w.findViewById(R.id.rest_exercise_counter).performClick();
        Dialog restTime = ShadowDialog.getLatestDialog();
        ViewGroup picker = restTime.findViewById(R.id.countdownNumberPicker);
        assertEquals("25", ((TextView) picker.getChildAt(1)).getText().toString());
        // The picker's first shown value is 25; clicking its third child raises it to 26, and the
        // calculate button stores it under "resttime".
        picker.getChildAt(2).performClick();
        restTime.findViewById(R.id.calculate).performClick();
        assertEquals(26, w.getSharedPreferences(w.getString(R.string.timer_fref_file_name), Context.MODE_PRIVATE).getInt("resttime", 0));
        w.findViewById(R.id.resumeMainExcersise).performClick();
        w.findViewById(R.id.next_exercise).performClick();
        // At 27500 ms the 26 s rest plus 2 s padding is still running; 1000 ms later, at 28.5 s,
        // it has ended.
        runFor(27500);
        assertTrue(shown(w, R.id.restScreen));
        runFor(1000);
        assertFalse(shown(w, R.id.restScreen));

        // back asks first: No stays, Yes goes back to the grid and stops the timers
        w.onBackPressed();
        // No closes the dialog and the workout goes on; the count read after 2000 ms is the
        // snapshot compared at the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        runFor(2000);
        String count = text(w, R.id.tv_progress);
        w.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent home = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to the MainActivity already on the back stack instead of stacking a
        // new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        runFor(3000);
        assertTrue(w.isFinishing());
        // The count is unchanged 3 s after leaving, so the timers stopped with the exit.
        assertEquals(count, text(w, R.id.tv_progress));
    }

    @Test
    public void resumesAtTheStoredExerciseAndTheLastOneOpensTheCompletionScreen() {
        // Counter 8 and 800/9 percent mark the first 8 of 9 exercises done, so the workout opens
        // at the ninth.
        db.insertExcCounter("Day 1", 8);
        db.insertExcDayData("Day 1", 800f / 9);
        MainExcerciseActivity w = Workouts.start(Workouts.dayIntent("Day 1", 0)).get();
        assertEquals("CHILD POSE", text(w, R.id.excNameInReadyToGo));
        ViewGroup bars = w.findViewById(R.id.hLayoutprogress);
        assertEquals(9, bars.getChildCount());
        // The first 8 bars of the row are full and the ninth is empty, matching the stored
        // counter.
        for (int i = 0; i < 8; i++) {
            ProgressBar done = (ProgressBar) bars.getChildAt(i);
            assertTrue(done.getMax() > 0 && done.getProgress() == done.getMax());
        }
        assertEquals(0, ((ProgressBar) bars.getChildAt(8)).getProgress());

        w.findViewById(R.id.skip).performClick();
        // The ninth exercise is timed in seconds, shown as "/20 Sec" instead of a cycle count.
        assertEquals("/20 Sec", text(w, R.id.tv_progress_max));
        w.findViewById(R.id.next_exercise).performClick();
        assertEquals(100f, db.getExcDayProgress("Day 1"), 0.01);
        assertEquals(9, db.getDayExcCounter("Day 1"));
        runFor(1000);
        Intent completion = shadowOf(w).getNextStartedActivity();
        assertEquals(CompletionExcActivity.class.getName(), completion.getComponent().getClassName());
        assertEquals(9, completion.getIntExtra("totalExc", 0));
        // The day intent carries day_num 0 while the completion intent carries daynumber 1.
        assertEquals(1, completion.getIntExtra("daynumber", 0));
        assertTrue(w.isFinishing());
    }

    // --- rules the workout rests on

    @Test
    public void singleFrameExercisesRunTheirSecondsMultiFrameOnesTheirCyclesOfFrames() throws Exception {
        // Exercises 6 and 7 get 3 and 4 cycles, and counter 6 starts the workout at exercise 6, so
        // both fit in a few seconds of clock.
        JSONObject cycles = new JSONObject(db.getDayExcCycles("Day 1"));
        db.insertExcCycles("Day 1", cycles.put("6", 3).put("7", 4).toString());
        db.insertExcCounter("Day 1", 6);
        MainExcerciseActivity w = Workouts.start(Workouts.dayIntent("Day 1", 0)).get();
        w.findViewById(R.id.skip).performClick();
        // fire hydrant right: 2 frames x 3 cycles = 6 s (+1), a count every 2 frames
        assertEquals("/3", text(w, R.id.tv_progress_max));
        // At 6.5 s the 6 s plus 1 s is not over and the count shows 3; 1000 ms more brings up the
        // rest.
        runFor(6500);
        assertFalse(shown(w, R.id.restScreen));
        assertEquals("3", text(w, R.id.tv_progress));
        runFor(1000);
        assertTrue(shown(w, R.id.restScreen));
        assertEquals("4 Sec", text(w, R.id.nextExerciseCycles));
        // cobra stretch: one frame, 4 seconds (+1), a count every second
        w.findViewById(R.id.skipRestTime).performClick();
        assertEquals("/4 Sec", text(w, R.id.tv_progress_max));
        // At 4.5 s the 4 s plus 1 s is still running; 1000 ms more ends it.
        runFor(4500);
        assertFalse(shown(w, R.id.restScreen));
        assertEquals("4", text(w, R.id.tv_progress));
        runFor(1000);
        assertTrue(shown(w, R.id.restScreen));
    }

    @Test
    public void nextTappedTwiceFinishesTheExerciseOnce() {
        MainExcerciseActivity w = Workouts.start(Workouts.dayIntent("Day 1", 0)).get();
        w.findViewById(R.id.skip).performClick();
        // The second Next lands while the rest screen shows; the asserts below prove the exercise
        // was counted only once.
        w.findViewById(R.id.next_exercise).performClick();
        w.findViewById(R.id.next_exercise).performClick();
        assertEquals("Next 2/9", text(w, R.id.nextExerciseNumber));
        assertEquals(100f / 9, db.getExcDayProgress("Day 1"), 0.01);
        assertEquals(1, db.getDayExcCounter("Day 1"));
    }

    @Test
    public void leavingTheAppStopsTheCountdownAndPlayResumesIt() {
        ActivityController<MainExcerciseActivity> c = Workouts.start(Workouts.dayIntent("Day 1", 0));
        MainExcerciseActivity w = c.get();
        // Pausing the activity stops the ready countdown, so it still shows 10 after 3 s.
        c.pause();
        runFor(3000);
        assertEquals("10", text(w, R.id.counting));
        // Resuming the activity alone does not restart the countdown; the play button does, and
        // 1500 ms later it shows 9.
        c.resume();
        w.findViewById(R.id.floating_action_button).performClick();
        runFor(1500);
        assertEquals("9", text(w, R.id.counting));
    }

    @Test
    public void stretchRoutinesKeepNoProgressAndLeaveWithoutTheGrid() {
        // Switches FitnessFragment.day to the morning routine; the rows seeded in setup are kept
        // because the plan is already present.
        Workouts.seed("morning");
        MainExcerciseActivity w = Workouts.start(Workouts.dayIntent("morning", 30)).get();
        w.findViewById(R.id.skip).performClick();
        w.findViewById(R.id.next_exercise).performClick();
        assertTrue(shown(w, R.id.restScreen));
        // A stretch routine is opened with day_num 30, and the "Day 31" row stays at 0 after an
        // exercise finishes, so nothing was saved.
        assertEquals(0f, db.getExcDayProgress("Day 31"), 0);
        assertEquals(0, db.getDayExcCounter("Day 31"));
        w.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(w.isFinishing());
        // Confirming the exit finishes the workout without starting any screen, unlike Day 1's
        // return to the grid.
        assertNull(shadowOf(w).getNextStartedActivity());
    }
}
