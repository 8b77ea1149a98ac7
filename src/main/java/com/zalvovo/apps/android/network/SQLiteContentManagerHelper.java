/*
 * Defines the SQLite schema for the content manager database. It holds download state tables keyed
 * by id for objects and media, plus course-lesson-item link tables for objects and media. onCreate
 * builds all four tables for a fresh database at version 2. onUpgrade adds only the two link
 * tables when moving from version 1, so both paths end with the same schema.
 */
package com.zalvovo.apps.android.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SQLiteContentManagerHelper extends SQLiteOpenHelper {
    /**
     * Raising this without a matching branch in onUpgrade sends the upgrade to the error path.
     */
    protected static final int DATABASE_VERSION = 2;
    protected static final String DATABASE = "ltv_content_manager_db";

    // Table names
    protected static final String TABLE_OBJECT_STATE    = "object_state";
    protected static final String TABLE_MEDIA_STATE     = "media_state";

    // Common column names
    protected static final String KEY_ID                = "ID";
    protected static final String KEY_DOWNLOAD_STATE    = "download_state";

    protected static final String TABLE_COURSE_LESSON_OBJECT = "course_lesson_object";
    protected static final String TABLE_COURSE_LESSON_MEDIA = "course_lesson_media";

    protected static final String KEY_COURSE_ID = "IDCourse";
    protected static final String KEY_LESSON_ID = "IDLesson";
    protected static final String KEY_ITEM_ID   = "IDItem";


    /**
     * Constructor with specific file name
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public SQLiteContentManagerHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed database name and version; the four-argument constructor lets a caller choose
     * the name, factory and version.
     */
    public SQLiteContentManagerHelper(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {                       // Table definitions
        // ID is the primary key, so each object id has at most one download state row; the media
        // table has the same shape.
        String CREATE_OBJECT_STATE_TABLE = "CREATE TABLE " + TABLE_OBJECT_STATE + "( " +
                KEY_ID + " INTEGER NOT NULL, " +
                KEY_DOWNLOAD_STATE + " INTEGER, " +
                "PRIMARY KEY ( " + KEY_ID + ")" +
                ")";

        String CREATE_MEDIA_STATE_TABLE = "CREATE TABLE " + TABLE_MEDIA_STATE + "( " +
                KEY_ID + " INTEGER NOT NULL, " +
                KEY_DOWNLOAD_STATE + " INTEGER, " +
                "PRIMARY KEY ( " + KEY_ID + ")" +
                ")";

        db.execSQL(CREATE_OBJECT_STATE_TABLE);
        db.execSQL(CREATE_MEDIA_STATE_TABLE);

        this.createCourseLessonTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; any other pair is reported to Crashlytics
        // and leaves the schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            this.createCourseLessonTables(db);
        } else {
            Exception e = new Exception("SQLiteContentManagerHelper: Error upgrading database");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The primary key spans course, lesson and item, so an item may appear under several lessons
     * but only once per lesson. Called from both onCreate and onUpgrade, which keeps fresh and
     * upgraded databases alike.
     */
    private void createCourseLessonTables(SQLiteDatabase db) {
        String CREATE_COURSE_LESSON_OBJECT_TABLE = "CREATE TABLE " + TABLE_COURSE_LESSON_OBJECT + "( " +
                KEY_COURSE_ID + " INTEGER NOT NULL, " +
                KEY_LESSON_ID + " INTEGER NOT NULL, " +
                KEY_ITEM_ID + " INTEGER, " +
                "PRIMARY KEY ( " + KEY_COURSE_ID + ", " + KEY_LESSON_ID + ", " + KEY_ITEM_ID + ")" +
                ")";

        String CREATE_COURSE_LESSON_MEDIA_TABLE = "CREATE TABLE " + TABLE_COURSE_LESSON_MEDIA + "( " +
                KEY_COURSE_ID + " INTEGER NOT NULL, " +
                KEY_LESSON_ID + " INTEGER NOT NULL, " +
                KEY_ITEM_ID + " INTEGER, " +
                "PRIMARY KEY ( " + KEY_COURSE_ID + ", " + KEY_LESSON_ID + ", " + KEY_ITEM_ID + ")" +
                ")";

        db.execSQL(CREATE_COURSE_LESSON_OBJECT_TABLE);
        db.execSQL(CREATE_COURSE_LESSON_MEDIA_TABLE);
    }
}
