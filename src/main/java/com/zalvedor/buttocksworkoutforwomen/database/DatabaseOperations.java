/*
 * Stores per-day workout state in one SQLite table and gives the rest of the app small read and
 * write calls keyed by the day label. insertExcALLDayData seeds all 32 rows from integer-array
 * resources. Each setter writes one column through upsert, so a day's row is created the first
 * time any of its values is written. Readers return 0, 0 or null when the day has no row.
 */
package com.zalvedor.buttocksworkoutforwomen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.beanclass.WorkoutData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per plan day, keyed by "Day 1" … "Day 32" (31 and 32 are the morning and evening
 * stretches), holding the day's progress (0-100), its finished-exercise counter and its cycles
 * JSON {"0":c0,"1":c1,…}.
 */
public class DatabaseOperations extends SQLiteOpenHelper {
    private static final String TABLE = "workout_days";
    private static final String KEY_DAY = "day";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_COUNTER = "exc_counter";
    private static final String KEY_CYCLES = "exc_cycles";
    /**
     * Must equal allDays_cycles.length, because the seeding loop indexes that array from 0 to
     * TOTAL_ROWS - 1.
     */
    private static final int TOTAL_ROWS = 32;

    /**
     * Default cycles of each day, position n for "Day n+1": the same order as ExcDetailsActivity's
     * allDays_cycles, rest-day slots reusing day3_cycles.
     */
    private static final int[] allDays_cycles = {R.array.day1_cycles, R.array.day2_cycles, R.array.day3_cycles,
            R.array.day3_cycles, R.array.day5_cycles, R.array.day6_cycles, R.array.day7_cycles, R.array.day3_cycles,
            R.array.day9_cycles, R.array.day10_cycles, R.array.day11_cycles, R.array.day3_cycles,
            R.array.day13_cycles, R.array.day14_cycles, R.array.day15_cycles, R.array.day3_cycles,
            R.array.day17_cycles, R.array.day18_cycles, R.array.day19_cycles, R.array.day3_cycles,
            R.array.day21_cycles, R.array.day22_cycles, R.array.day23_cycles, R.array.day3_cycles,
            R.array.day25_cycles, R.array.day26_cycles, R.array.day27_cycles, R.array.day3_cycles,
            R.array.day29_cycles, R.array.day30_cycles, R.array.morningstretch1, R.array.eveningstretch1};

    private Context context;

    public DatabaseOperations(Context context) {
        // Database version 1 with an empty onUpgrade, so any schema change needs the version
        // number and the upgrade steps changed together.
        super(context, "workout.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // day is the primary key, so each label has at most one row; progress and counter default
        // to 0, and cycles to null, for rows created by a partial upsert.
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_DAY + " TEXT PRIMARY KEY, " + KEY_PROGRESS
                + " REAL DEFAULT 0, " + KEY_COUNTER + " INTEGER DEFAULT 0, " + KEY_CYCLES + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int CheckDBEmpty() {
        // Returns the row count despite the name: 0 before seeding and 32 after
        // insertExcALLDayData, or more if other labels were written.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    // Seeds every day with no progress and its default cycles.
    public void insertExcALLDayData() {
        // Running this again resets every existing day to zero progress, a zero counter and
        // default cycles, because upsert overwrites existing rows.
        for (int i = 0; i < TOTAL_ROWS; i++) {
            JSONObject cycles = new JSONObject();
            int[] defaults = context.getResources().getIntArray(allDays_cycles[i]);
            try {
                // Keys are positions written as strings: defaults {10, 15} give {"0":10,"1":15}.
                for (int j = 0; j < defaults.length; j++)
                    cycles.put(String.valueOf(j), defaults[j]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(KEY_PROGRESS, 0f);
            values.put(KEY_COUNTER, 0);
            values.put(KEY_CYCLES, cycles.toString());
            // i = 0 writes "Day 1", and i = 30 and 31 write "Day 31" and "Day 32".
            upsert("Day " + (i + 1), values);
        }
    }

    /**
     * Writes only progress; the counter and cycles of an existing row are kept.
     */
    public void insertExcDayData(String day, float progress) {
        ContentValues values = new ContentValues();
        values.put(KEY_PROGRESS, progress);
        upsert(day, values);
    }

    public void insertExcCounter(String day, int counter) {
        ContentValues values = new ContentValues();
        values.put(KEY_COUNTER, counter);
        upsert(day, values);
    }

    public void insertExcCycles(String day, String json) {
        ContentValues values = new ContentValues();
        values.put(KEY_CYCLES, json);
        upsert(day, values);
    }

    // Element i is "Day i+1".
    public List<WorkoutData> getAllDaysProgress() {
        List<WorkoutData> list = new ArrayList<>();
        // Runs one query per day, 32 in all; a missing row counts as 0 progress.
        for (int i = 1; i <= TOTAL_ROWS; i++) {
            WorkoutData workoutData = new WorkoutData();
            workoutData.setProgress(getExcDayProgress("Day " + i));
            list.add(workoutData);
        }
        return list;
    }

    public float getExcDayProgress(String day) {
        try (Cursor cursor = queryDay(day, KEY_PROGRESS)) {
            return cursor.moveToFirst() ? cursor.getFloat(0) : 0f;
        }
    }

    public int getDayExcCounter(String day) {
        try (Cursor cursor = queryDay(day, KEY_COUNTER)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public String getDayExcCycles(String day) {
        try (Cursor cursor = queryDay(day, KEY_CYCLES)) {
            // null means the day has no row or its cycles were never set, so callers that parse it
            // must handle that case.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // Updates the day's row, or inserts it when there is none yet.
    private void upsert(String day, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows it changed, and 0 means no row has this label yet.
        // Only then is the day key added to values, so the caller's ContentValues gains a "day"
        // entry.
        if (db.update(TABLE, values, KEY_DAY + "=?", new String[]{day}) == 0) {
            values.put(KEY_DAY, day);
            db.insert(TABLE, null, values);
        }
    }

    private Cursor queryDay(String day, String column) {
        // The label is bound as a selection argument, not joined into the SQL text.
        return getReadableDatabase().query(TABLE, new String[]{column}, KEY_DAY + "=?", new String[]{day},
                null, null, null);
    }
}
