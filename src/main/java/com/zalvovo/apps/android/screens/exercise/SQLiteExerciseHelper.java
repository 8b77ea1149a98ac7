/*
 * Creates and migrates the local SQLite schema for exercise data. It holds a scores table keyed by
 * id and id part, and a times table keyed by day and course with logged and unlogged time values.
 * SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version is
 * below DATABASE_VERSION.
 */
package com.zalvovo.apps.android.screens.exercise;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteExerciseHelper extends SQLiteOpenHelper {

    /**
     * Opens the database under the fixed name at version 3 with the default cursor factory.
     */
    public SQLiteExerciseHelper(Context context) {

        super(context, DATABASE, null, DATABASE_VERSION);
    }

    /**
     * Lets callers choose the name, factory and version; a different version changes which of
     * onCreate or onUpgrade runs.
     */
    public SQLiteExerciseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the previous value on the next
     * open.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE = "zalvovo_exercise_db";
    private static final String TABLE = "t_scores";
    private static final String TABLE_TIMES = "t_times";
    private static final String KEY_ID = "id";
    private static final String KEY_ID_PART = "id_part";
    private static final String KEY_POINTS = "points";
    private static final String KEY_MAXPOINTS = "maxpoints";
    private static final String KEY_IS_VOCABULARY = "isvocabularyresult";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_NEEDS_PUSHING = "needspushing";

    private static final String KEY_TIMES_DAY = "day";
    private static final String KEY_TIMES_COURSE = "course";
    private static final String KEY_TIMES_TIME_LOGGED = "timeLogged";
    private static final String KEY_TIMES_TIME_UNLOGGED = "timeUnlogged";

    @Override
    public void onCreate(SQLiteDatabase db) {
        createScoresTable(db);
        createTimesTable(db);
    }

    /**
     * Points and maxpoints are REAL, while the vocabulary flag, timestamp and push flag are TEXT;
     * each row is unique per id and id part.
     */
    private void createScoresTable(SQLiteDatabase db) {
        // Create Table
        db.execSQL("CREATE TABLE " + TABLE + "("
                + KEY_ID + " TEXT NOT NULL," + KEY_ID_PART + " TEXT NOT NULL,"
                + KEY_POINTS + " REAL," + KEY_MAXPOINTS + " REAL," + KEY_IS_VOCABULARY + " TEXT," + KEY_TIMESTAMP + " TEXT," + KEY_NEEDS_PUSHING + " TEXT,PRIMARY KEY (" + KEY_ID + "," + KEY_ID_PART + ")"
                + ")");
    }

    /**
     * Day may be null but course may not; logged and unlogged times are INTEGER.
     */
    private void createTimesTable(SQLiteDatabase db) {
        // Create Table
        db.execSQL("CREATE TABLE " + TABLE_TIMES + "("
                + KEY_TIMES_DAY + " TEXT," + KEY_TIMES_COURSE + " TEXT NOT NULL,"
                + KEY_TIMES_TIME_LOGGED + " INTEGER," + KEY_TIMES_TIME_UNLOGGED + " INTEGER,PRIMARY KEY (" + KEY_TIMES_DAY + "," + KEY_TIMES_COURSE + ")"
                + ")");
    }

    private void dropTimesTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + TABLE_TIMES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dispatches on oldVersion alone. From 1 the times table is added; from 2 it is dropped
        // and recreated, discarding its rows. The scores table is never altered, and any other old
        // version does nothing.
        switch (oldVersion) {
            case 1:
                createTimesTable(db);
                break;
            case 2:
                dropTimesTable(db);
                createTimesTable(db);
                break;
            default:
                break;
        }
    }

}
