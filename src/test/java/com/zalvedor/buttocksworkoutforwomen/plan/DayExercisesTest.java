/*
 * Exercises DayActivity's exercise list and ExcDetailsActivity's count picker. It checks the
 * counts written back through DatabaseOperations as a JSON object keyed by exercise position ("0",
 * "1", …). Helpers open a day from its "day" and "day_num" extras and read rows of
 * `recyclerAllDaysList`. `openDetails` opens a row's details by clicking it and building the
 * intent it started. `stepPicker` clicks one child of `number_picker` a given number of times.
 * `findViewHolderForAdapterPosition` gives null for rows that are not laid out, so reading row 7
 * or 8 relies on the tall-screen qualifier. `seed` and `text` come from PlanGridTest.
 */
package com.zalvedor.buttocksworkoutforwomen.plan;

import static com.zalvedor.buttocksworkoutforwomen.plan.PlanGridTest.seed;
import static com.zalvedor.buttocksworkoutforwomen.plan.PlanGridTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.buttocksworkoutforwomen.AppTestSupport;
import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.DayActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.ExcDetailsActivity;
import com.zalvedor.buttocksworkoutforwomen.activities.MainExcerciseActivity;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;
import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A day's exercise list and an exercise's details (job 6), and the cycles JSON written back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DayExercisesTest {

    /**
     * The day name and index are passed as given: ("Day 1", 0) is a plain workout day, while
     * ("morning", 30) opens the morning stretch, which is stored under "Day 31".
     */
    static ActivityController<DayActivity> openDay(String day, int dayNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayActivity.class)
                .putExtra("day", day).putExtra("day_num", dayNum);
        return Robolectric.buildActivity(DayActivity.class, intent).setup();
    }

    static View row(DayActivity day, int position) {
        RecyclerView rv = day.findViewById(R.id.recyclerAllDaysList);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(DayActivity day, int position, int id) {
        return ((TextView) row(day, position).findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent from the day's shadow, so each call uses up the intent its
     * click produced.
     */
    static ExcDetailsActivity openDetails(DayActivity day, int position) {
        row(day, position).performClick();
        Intent details = shadowOf(day).getNextStartedActivity();
        return Robolectric.buildActivity(ExcDetailsActivity.class, details).setup().get();
    }

    /**
     * Child 2 steps the count up and child 0 steps it down. Two clicks on child 2 turn 10 into 12,
     * and one click on child 0 leaves 9 stored for row 2.
     */
    static void stepPicker(ExcDetailsActivity details, int childIndex, int times) {
        ViewGroup picker = details.findViewById(R.id.number_picker);
        for (int i = 0; i < times; i++) picker.getChildAt(childIndex).performClick();
    }

    @Test
    public void changedCountIsSavedAndShownInTheListAndWorkout() throws Exception {
        // Called with no days, `seed` only fills an empty store with its defaults. Counted rows
        // then show "x10", while the timed row 7 shows "20 Sec".
        DatabaseOperations db = seed(0f);
        ActivityController<DayActivity> ctl = openDay("Day 1", 0);
        DayActivity day = ctl.get();
        assertEquals("Day 1", text(day, R.id.mtoolbar_title));
        assertEquals("JUMPING JACKS", rowText(day, 0, R.id.plan_exc_name));
        assertEquals("x10", rowText(day, 0, R.id.plan_exc_count));
        assertEquals("COBRA STRETCH", rowText(day, 7, R.id.plan_exc_name));
        assertEquals("20 Sec", rowText(day, 7, R.id.plan_exc_count));

        // The day screen is paused while details are open, so the later `resume()` is what makes
        // it reload the edited count.
        ctl.pause();
        ExcDetailsActivity details = openDetails(day, 0);
        assertEquals("JUMPING JACKS", text(details, R.id.exc_details_layout_toolbar_title));
        assertEquals(details.getString(R.string.cycles), text(details, R.id.text_cycles));
        stepPicker(details, 2, 2);
        // Back saves the edited count and shows a toast, and the screen finishes within the
        // following second.
        details.onBackPressed();
        assertEquals("Exercise cycles are updated.", ShadowToast.getTextOfLatestToast());
        AppTestSupport.runFor(1000);
        assertTrue(details.isFinishing());
        assertEquals(12, new JSONObject(db.getDayExcCycles("Day 1")).getInt("0"));

        // After resuming, the row reads "x12". The start button hands the same 12 to
        // MainExcerciseActivity in the serialized `workoutDataList` extra.
        ctl.resume();
        AppTestSupport.runFor(100);
        assertEquals("x12", rowText(day, 0, R.id.plan_exc_count));
        day.findViewById(R.id.buttonTwo).performClick();
        AppTestSupport.runFor(2000);
        Intent workout = shadowOf(day).getNextStartedActivity();
        assertEquals(MainExcerciseActivity.class.getName(), workout.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<WorkoutData> list = (List<WorkoutData>) workout.getSerializableExtra("workoutDataList");
        assertEquals(12, list.get(0).getExcCycles());
    }

    @Test
    public void detailsWriteBackKeepsOtherCountsAndFillsMissingOnes() throws Exception {
        DatabaseOperations db = seed(0f);
        DayActivity day = openDay("Day 1", 0).get();
        ExcDetailsActivity details = openDetails(day, 7);
        // A timed exercise labels its picker in seconds rather than cycles.
        assertEquals(details.getString(R.string.seconds), text(details, R.id.text_cycles));
        details.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast()); // nothing edited: no toast, count kept
        assertEquals(20, new JSONObject(db.getDayExcCycles("Day 1")).getInt("7"));

        // Stores a JSON object with only key "0", so the next write-back must keep that value and
        // fill the eight missing keys.
        db.insertExcCycles("Day 1", "{\"0\":15}");
        details = openDetails(day, 2);
        stepPicker(details, 0, 1);
        // The toolbar arrow saves the same way back does; the result is read straight after the
        // click.
        View arrow = PlanGridTest.navButton(details.findViewById(R.id.exc_details_layout_mtoolbar));
        arrow.performClick();
        JSONObject saved = new JSONObject(db.getDayExcCycles("Day 1"));
        // Nine keys, one per exercise of Day 1. Key "0" keeps the stored 15, key "1" gets the day
        // default of 10, key "2" holds the edited 9, and key "8" holds 20.
        assertEquals(9, saved.length());
        assertEquals(15, saved.getInt("0")); // stored value kept
        assertEquals(10, saved.getInt("1")); // missing: the day's default
        assertEquals(9, saved.getInt("2")); // the edited one
        assertEquals(20, saved.getInt("8"));
    }

    @Test
    public void dayListsEveryExerciseWithNoOrTooFewStoredCounts() {
        // Before any seeding nothing is stored for the day, yet all nine exercises are listed.
        RecyclerView list = openDay("Day 1", 0).get().findViewById(R.id.recyclerAllDaysList);
        assertEquals(9, list.getAdapter().getItemCount()); // nothing stored for the day

        // With only one stored count the list still has nine rows, and row 0 shows the stored 15.
        seed(0f).insertExcCycles("Day 1", "{\"0\":15}");
        DayActivity day = openDay("Day 1", 0).get();
        assertEquals(9, ((RecyclerView) day.findViewById(R.id.recyclerAllDaysList)).getAdapter().getItemCount());
        assertEquals("x15", rowText(day, 0, R.id.plan_exc_count));
    }

    @Test
    public void stretchDaySavesUnderDay31WithItsOwnDefaults() throws Exception {
        DatabaseOperations db = seed(0f);
        // Index 30 gives the morning stretch its own title, and the edit is saved under "Day 31".
        // The expected count is the first default of `morningstretch1` plus one step up.
        DayActivity day = openDay("morning", 30).get();
        assertEquals("Morning Stretch", text(day, R.id.mtoolbar_title));
        ExcDetailsActivity details = openDetails(day, 0);
        stepPicker(details, 2, 1);
        details.onBackPressed();
        int first = day.getResources().getIntArray(R.array.morningstretch1)[0];
        assertEquals(first + 1, new JSONObject(db.getDayExcCycles("Day 31")).getInt("0"));
    }
}
