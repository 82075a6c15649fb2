/*
 * Exercises MainActivity's 30-tile plan grid. It checks the overall percent, progress bar and
 * days-left text, rest tiles every fourth position up to day 28, and each tile's progress bar. It
 * also checks what tapping a day or rest tile opens, the reset prompt for a finished day, the
 * progress broadcast, and how RestDayActivity exits with and without an ad. `seed` writes day
 * progress straight into DatabaseOperations before the grid is built, so every figure is read when
 * the grid is created. The static helpers here are reused by DayExercisesTest. The `@After` hook
 * turns ad fill back off.
 */
package com.zalvedor.buttocksworkoutforwomen.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.MobileAds;
import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.DayActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.Main2Activity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.RestDayActivity;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;
import com.zalvedor.buttocksworkoutforwomen.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The 30-day grid (job 5), its totals, tiles and progress broadcast, and the rest screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PlanGridTest {

    @After
    public void noFill() {
        MobileAds.setFillForTests(false);
    }

    /** Seeds the store as Main2Activity does, then sets the given days' progress. */
    static DatabaseOperations seed(float progress, int... days) {
        // `CheckDBEmpty` counts the stored days: 0 on a fresh store and 32 once seeded. Default
        // data is therefore written only once, and later calls only overwrite the progress of the
        // listed days.
        DatabaseOperations db = new DatabaseOperations(RuntimeEnvironment.getApplication());
        if (db.CheckDBEmpty() == 0) db.insertExcALLDayData();
        for (int day : days) db.insertExcDayData("Day " + day, progress);
        return db;
    }

    /** The grid as the Workout tab's first card opens it. */
    static MainActivity openGrid() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    static View tile(MainActivity grid, int position) {
        // Positions are zero-based and include rest tiles, so position 0 is Day 1 and position 4
        // is Day 5.
        RecyclerView rv = grid.findViewById(R.id.recycler);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int bar(MainActivity grid, int position) {
        return ((NumberProgressBar) tile(grid, position).findViewById(R.id.seekBar)).getProgress();
    }

    /** The toolbar's navigation arrow. */
    static View navButton(ViewGroup toolbar) {
        // Takes the first ImageButton child of the toolbar as its navigation arrow, and fails with
        // an AssertionError if the toolbar has none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    static Intent startedAfter(Activity a, long ms) {
        // Returns null when nothing was started within the given time.
        AppTestSupport.runFor(ms);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void workoutTabOpensGridWithProgressDaysLeftAndRestTiles() {
        seed(100f, 1, 2, 3);
        seed(50f, 5);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.cv1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity grid = Robolectric.buildActivity(MainActivity.class, opened).setup().get();

        // 3 done days and a half: 3 * 4.348 + 2.174; 3 done days earn the rest day after them
        assertEquals("15%", text(grid, R.id.percentScore));
        assertEquals(15, ((ProgressBar) grid.findViewById(R.id.progress)).getProgress());
        // 26 days left is 30 tiles minus the three done days and the rest day they earned; the
        // half-done Day 5 does not count.
        assertEquals("26 " + grid.getString(R.string.dayleft), text(grid, R.id.daysLeft));
        // Position 3 is the rest tile after days 1 to 3: it shows the rest label and image and
        // hides its bar. Position 4 then reads "Day 5".
        View rest = tile(grid, 3);
        assertEquals(grid.getString(R.string.restday), ((TextView) rest.findViewById(R.id.row_day)).getText().toString());
        assertEquals(View.VISIBLE, rest.findViewById(R.id.restImageView).getVisibility());
        assertEquals(View.GONE, rest.findViewById(R.id.seekBar).getVisibility());
        assertEquals("Day 5", ((TextView) tile(grid, 4).findViewById(R.id.row_day)).getText().toString());
        assertEquals(50, bar(grid, 4));
        assertEquals(100, bar(grid, 0));
    }

    @Test
    public void dayTileOpensExerciseListAndRestTileRestScreen() {
        seed(0f);
        MainActivity grid = openGrid();
        tile(grid, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "Loading ad" while the ad has its chance
        Intent day = startedAfter(grid, 2000);
        assertEquals(DayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("Day 1", day.getStringExtra("day"));
        assertEquals(0, day.getIntExtra("day_num", -1));

        // Position 7 is a rest tile, so after the same delay it opens RestDayActivity instead of a
        // day list.
        tile(grid, 7).performClick();
        assertEquals(RestDayActivity.class.getName(), startedAfter(grid, 2000).getComponent().getClassName());
    }

    @Test
    public void finishedDayAsksBeforeResetAndBarThenMatchesPercent() {
        DatabaseOperations db = seed(100f, 1, 2);
        db.insertExcCounter("Day 2", 9);
        MainActivity grid = openGrid();
        // Two done days give 2 × 4.348 = 8.696, shown as "8%", so the percent drops the fraction
        // rather than rounding it.
        assertEquals("8%", text(grid, R.id.percentScore));

        tile(grid, 1).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // No closes the prompt and leaves the day at 100.
        ask.findViewById(R.id.btnNo).performClick();
        assertFalse(ask.isShowing());
        assertEquals(100f, db.getExcDayProgress("Day 2"), 0f);

        tile(grid, 1).performClick();
        ask = ShadowDialog.getLatestDialog();
        // Yes sets both the progress and the counter back to 0, then opens Day 2 straight away
        // with index 1. The grid then reads 4.348 → "4%" and 30 − 1 = 29 days left, and the Day 2
        // bar is 0.
        ask.findViewById(R.id.btnYes).performClick();
        assertFalse(ask.isShowing());
        assertEquals(0f, db.getExcDayProgress("Day 2"), 0f);
        assertEquals(0, db.getDayExcCounter("Day 2"));
        Intent day = shadowOf(grid).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("Day 2", day.getStringExtra("day"));
        assertEquals(1, day.getIntExtra("day_num", -1));
        AppTestSupport.runFor(100);
        assertEquals("4%", text(grid, R.id.percentScore));
        assertEquals(4, ((ProgressBar) grid.findViewById(R.id.progress)).getProgress());
        assertEquals("29 " + grid.getString(R.string.dayleft), text(grid, R.id.daysLeft));
        assertEquals(0, bar(grid, 1));
    }

    @Test
    public void allWorkoutDaysDoneMakeHundredPercentAndNoDaysLeft() {
        // Marks every workout day done: days 1 to 30 except 4, 8, …, 28, which is 23 days. At
        // about 4.348 each that reaches 100%, and with every rest day earned no days are left.
        for (int day = 1; day <= 30; day++) {
            if (day % 4 != 0 || day > 28) seed(100f, day);
        }
        MainActivity grid = openGrid();
        assertEquals("100%", text(grid, R.id.percentScore));
        assertEquals(100, ((ProgressBar) grid.findViewById(R.id.progress)).getProgress());
        assertEquals("0 " + grid.getString(R.string.dayleft), text(grid, R.id.daysLeft));
    }

    @Test
    public void restTilesOnlyUpToDay28AndNearlyDoneBarsFull() {
        // A progress of 98 shows a full bar while 97.9 shows 97, so the bar fills just below
        // completion and otherwise drops the fraction.
        seed(98f, 1);
        seed(97.9f, 2);
        MainActivity grid = openGrid();
        RecyclerView rv = grid.findViewById(R.id.recycler);
        assertEquals(30, rv.getAdapter().getItemCount());
        for (int i = 0; i < 30; i++) {
            // Rest positions are 3, 7, …, 27; positions 28 and 29 (days 29 and 30) are workout
            // tiles.
            boolean rest = (i + 1) % 4 == 0 && i < 28;
            assertEquals("tile " + i, rest ? View.VISIBLE : View.GONE,
                    tile(grid, i).findViewById(R.id.restImageView).getVisibility());
        }
        assertEquals("Day 30", ((TextView) tile(grid, 29).findViewById(R.id.row_day)).getText().toString());
        assertEquals(100, bar(grid, 0));
        assertEquals(97, bar(grid, 1));
    }

    @Test
    public void progressBroadcastUpdatesOnlyTheTappedDay() {
        seed(0f);
        MainActivity grid = openGrid();
        Intent progress = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER).putExtra(AppUtils.KEY_PROGRESS, 100.0);
        // Before any tile is tapped the broadcast changes nothing, because it applies only to the
        // tapped day.
        grid.sendBroadcast(progress);
        AppTestSupport.runFor(100);
        assertEquals("0%", text(grid, R.id.percentScore)); // no day tapped yet

        // Tapping position 4 (Day 5) makes the same broadcast set that day to 100, which gives 1 ×
        // 4.348 → "4%".
        tile(grid, 4).performClick();
        grid.sendBroadcast(progress);
        AppTestSupport.runFor(2000);
        assertEquals("4%", text(grid, R.id.percentScore));
        assertEquals(100, bar(grid, 4));
    }

    @Test
    public void restScreenBackAndArrowReturnToGridAfterAnyAd() {
        // Without an ad, both back and the toolbar arrow finish the rest screen at once.
        Activity rest = Robolectric.buildActivity(RestDayActivity.class).setup().get();
        rest.onBackPressed();
        assertTrue(rest.isFinishing());

        rest = Robolectric.buildActivity(RestDayActivity.class).setup().get();
        navButton(rest.findViewById(R.id.plan_rest_toolbar)).performClick();
        assertTrue(rest.isFinishing());

        // With fill on, `runFor(100)` comes before back, so back shows the ad and the screen
        // finishes only later.
        MobileAds.setFillForTests(true);
        rest = Robolectric.buildActivity(RestDayActivity.class).setup().get();
        AppTestSupport.runFor(100);
        rest.onBackPressed();
        assertFalse(rest.isFinishing()); // the loaded ad shows first
        AppTestSupport.runFor(1100);
        assertTrue(rest.isFinishing());
    }
}
