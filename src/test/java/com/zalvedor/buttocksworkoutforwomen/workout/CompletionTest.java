/*
 * Robolectric tests for CompletionExcActivity, reached the same way the app reaches it:
 * Workouts.finishDayOne finishes the last exercise of Day 1 on a seeded "normal" plan and returns
 * the intent it starts. The first test checks the exercise count and total time, then the two-step
 * back flow: the first back opens a share dialog, the second goes to MainActivity and finishes.
 * The second test marks most days complete and checks that the dialog shown on back clears
 * progress and counters for every day.
 */
package com.zalvedor.buttocksworkoutforwomen.workout;

import static com.zalvedor.buttocksworkoutforwomen.workout.Workouts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.CompletionExcActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainActivity;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The completion screen, opened by the last exercise of Day 1 (9 exercises). */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {
    private DatabaseOperations db;

    @Before
    public void seed() {
        // Runs before each test, so every test starts from the seeded plan.
        db = Workouts.seed("normal");
    }

    @Test
    public void showsTheExercisesAndTimeThenOffersSharingBeforeLeaving() throws Exception {
        // Sets the cycle count of Day 1's exercise "0" to 25 in the stored JSON before the workout
        // starts, so the first exercise's share of the duration below uses 25 frames' worth of
        // cycles instead of 10.
        db.insertExcCycles("Day 1", new JSONObject(db.getDayExcCycles("Day 1")).put("0", 25).toString());
        CompletionExcActivity done = Robolectric.buildActivity(CompletionExcActivity.class, Workouts.finishDayOne(db)).setup().get();
        assertEquals("9", text(done, R.id.congrts_ExNo));
        // Exercises: (2 frames x 25 + 1) + 6 x (2 x 10 + 1) + 2 x (20 + 1) = 219 s; 8 rests of
        // 25 + 2 s = 216 s; 435 s shows as 07:15.
        assertEquals("07:15", text(done, R.id.congrts_duration));

        // The first back press does not leave; it brings up the share dialog checked next.
        done.onBackPressed();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.shareit).performClick();
        Intent send = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must include the app name, read from resources so the check follows the
        // string table.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(done.getString(R.string.app_name)));

        // With the share dialog already shown, a second back press leaves for MainActivity.
        done.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void afterTheLastDayTheAllDoneDialogResetsThePlan() {
        for (int day = 2; day <= 30; day++) {
            // Days 2 to 30 are marked fully done except multiples of 4 (4, 8 ... 28), so 22 days
            // are set; together with Day 1 finished below, this is the state that reaches the
            // dialog on back.
            if (day % 4 != 0) {
                db.insertExcDayData("Day " + day, 100f);
                db.insertExcCounter("Day " + day, 9);
            }
        }
        CompletionExcActivity done = Robolectric.buildActivity(CompletionExcActivity.class, Workouts.finishDayOne(db)).setup().get();
        done.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The loop goes to Day 32, past the 30 plan days and the days never set here, so the reset
        // is checked on every stored day row.
        for (int day = 1; day <= 32; day++) {
            assertEquals(0f, db.getExcDayProgress("Day " + day), 0);
            assertEquals(0, db.getDayExcCounter("Day " + day));
        }
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
