/*
 * Checks DatabaseOperations on its own. Seeding creates 32 day rows, each with zero progress, a
 * zero counter and a cycles JSON holding a positive count for every exercise in that day's list.
 * Each insert call then replaces only its own value of its own day. `exercises` picks the same
 * string array that DayActivity shows for a day number, so each seeded JSON can be checked against
 * the length of that list.
 */
package com.zalvedor.buttocksworkoutforwomen.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.zalvedor.buttocksworkoutforwomen.database.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseOperations' seeding, as Main2Activity runs it, and its overwrites. */
@RunWith(RobolectricTestRunner.class)
public class PlanStoreTest {

    /** The exercise list DayActivity shows for "Day n" (rest slots reuse day3; 31, 32 the stretches). */
    static String[] exercises(Resources res, int n) {
        // Day 8 maps to "day3" as a rest slot, day 29 to "day29", day 31 to "morningstretch" and
        // day 32 to "eveningstretch".
        String name = n == 31 ? "morningstretch" : n == 32 ? "eveningstretch" : n % 4 == 0 && n <= 28 ? "day3" : "day" + n;
        return res.getStringArray(res.getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void seedingWritesEveryDayWithACountForEachExercise() throws Exception {
        DatabaseOperations db = new DatabaseOperations(RuntimeEnvironment.getApplication());
        assertEquals(0, db.CheckDBEmpty());
        db.insertExcALLDayData();
        assertEquals(32, db.CheckDBEmpty());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int n = 1; n <= 32; n++) {
            String day = "Day " + n;
            assertEquals(day, 0f, db.getExcDayProgress(day), 0f);
            assertEquals(day, 0, db.getDayExcCounter(day));
            JSONObject cycles = new JSONObject(db.getDayExcCycles(day));
            assertEquals(day, exercises(res, n).length, cycles.length());
            // Keys run from "0" to one less than the list length; a missing key throws.
            for (int i = 0; i < cycles.length(); i++) assertTrue(day, cycles.getInt(String.valueOf(i)) > 0);
        }
        assertEquals(32, db.getAllDaysProgress().size());
    }

    @Test
    public void writesOverwriteOnlyTheirOwnValueOfTheirDay() {
        DatabaseOperations db = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // The order of writes matters: Day 2 gets progress 60 and then 80, so the last progress
        // write wins. The counter and cycles written in between are kept, and the row count stays
        // 32, so each insert replaces a value rather than adding a row.
        db.insertExcALLDayData();
        String day3 = db.getDayExcCycles("Day 3");
        db.insertExcCycles("Day 2", "{\"0\":42}");
        db.insertExcDayData("Day 2", 60f);
        db.insertExcCounter("Day 2", 3);
        db.insertExcDayData("Day 2", 80f);
        assertEquals(32, db.CheckDBEmpty());
        assertEquals(80f, db.getExcDayProgress("Day 2"), 0f);
        assertEquals(3, db.getDayExcCounter("Day 2"));
        assertEquals("{\"0\":42}", db.getDayExcCycles("Day 2"));
        // The list is ordered by day, so index 1 is Day 2 and index 2 is Day 3, which keeps its
        // seeded 0.
        assertEquals(80f, db.getAllDaysProgress().get(1).getProgress(), 0f);
        assertEquals(0f, db.getAllDaysProgress().get(2).getProgress(), 0f);
        assertEquals(day3, db.getDayExcCycles("Day 3"));
    }
}
