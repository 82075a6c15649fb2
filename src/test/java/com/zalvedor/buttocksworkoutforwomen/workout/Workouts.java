/*
 * Test helpers that enter a workout the way the app does. seed sets the static FitnessFragment.day
 * and fills the plan only when CheckDBEmpty returns 0, so repeated calls keep the rows earlier
 * steps wrote. start builds the day screen, clicks its Start button, runs the clock, then builds
 * the workout from the intent that click started and returns its controller so tests can pause and
 * resume it. finishDayOne builds on both to produce the completion screen's intent; text and shown
 * read views for assertions.
 */
package com.zalvedor.buttocksworkoutforwomen.workout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.DayActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainExcerciseActivity;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.fragments.FitnessFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The way into a workout as the app joins it: seeded plan, a day's screen, its Start button. */
final class Workouts {
    private Workouts() {
    }

    /** Seeds the plan as Main2Activity does; the routine as the workout home's card sets it. */
    static DatabaseOperations seed(String routine) {
        // This static field outlives a test, so every test sets it through seed before a workout
        // starts.
        FitnessFragment.day = routine;
        DatabaseOperations db = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // The plan is filled only when CheckDBEmpty returns 0, so a second seed call keeps
        // progress and counters already written.
        if (db.CheckDBEmpty() == 0) {
            db.insertExcALLDayData();
        }
        return db;
    }

    /** DayActivity's intent as MainActivity (numbered days) or FitnessFragment (stretches) builds it. */
    static Intent dayIntent(String day, int dayNum) {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, DayActivity.class).putExtra("day", day).putExtra("day_num", dayNum);
    }

    /** Opens the day's screen, taps Start and opens the workout it starts (the day-start ad gets no fill). */
    static ActivityController<MainExcerciseActivity> start(Intent dayIntent) {
        DayActivity day = Robolectric.buildActivity(DayActivity.class, dayIntent).setup().get();
        day.findViewById(R.id.buttonTwo).performClick();
        // 2000 ms lets the click's path finish and start the workout before the started intent is
        // read.
        AppTestSupport.runFor(2000);
        Intent workout = shadowOf(day).getNextStartedActivity();
        // setup takes the workout to its resumed state; the returned controller lets callers pause
        // or resume it later.
        return Robolectric.buildActivity(MainExcerciseActivity.class, workout).setup();
    }

    /** Day 1 resumed at its last exercise and finished with Next: the intent of the completion screen. */
    static Intent finishDayOne(DatabaseOperations db) {
        // Counter 8 and 800/9 percent put the workout at the last of 9 exercises; skip ends the
        // ready countdown, Next finishes it, and 1000 ms lets the completion screen start.
        db.insertExcCounter("Day 1", 8);
        db.insertExcDayData("Day 1", 800f / 9);
        MainExcerciseActivity workout = start(dayIntent("Day 1", 0)).get();
        workout.findViewById(R.id.skip).performClick();
        workout.findViewById(R.id.next_exercise).performClick();
        AppTestSupport.runFor(1000);
        return shadowOf(workout).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        // The cast fails with ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // parent layout also counts as not shown.
        return activity.findViewById(id).isShown();
    }
}
