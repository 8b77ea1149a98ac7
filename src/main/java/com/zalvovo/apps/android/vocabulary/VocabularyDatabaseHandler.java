/*
 * Stores per-vocable learning progress in an SQLite database with two tables, both keyed by the
 * pair of vocabulary object id and vocable id. One table holds the knowledge state and
 * spaced-repetition data: easiness factor, repetition count and interval end in epoch
 * milliseconds. The other holds has-article, has-example and has-picture flags. Each database
 * operation takes the shared writable handle through openDatabase and gives it back through
 * closeDatabase, unless it was handed a handle, so a static reference count decides when the
 * handle is really closed. Queries build their WHERE clause from id collections as chains of OR-ed
 * placeholders with matching argument arrays, and most operations catch failures and report them
 * to Crashlytics instead of throwing, so callers see zero, null or an empty or partial list. The
 * nested record classes carry rows between the database and callers, and VocabularyRecord also
 * converts to and from a learnedVocable XML element.
 */
package com.zalvovo.apps.android.vocabulary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.composecms.api.XmlUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Handles the sqlite database for storing and reading knowledge training recordings.
 */
public class VocabularyDatabaseHandler extends SQLiteOpenHelper
{

    /**
     * Schema version given to SQLiteOpenHelper; raising it makes the helper call onUpgrade with
     * the file's old version, so each increase needs a matching case there, while onCreate always
     * builds the version-3 schema.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static VocabularyDatabaseHandler sInstance;

    /**
     * Shared by every instance of the handler, whether from getInstance or a public constructor;
     * openDatabase and closeDatabase keep it non-null exactly while sDbReferenceCount is above
     * zero.
     */
    static SQLiteDatabase sWritableDatabase;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; every open must be paired
     * with one close or the handle is never closed.
     */
    static int sDbReferenceCount;

    // Returns singleton instance of this database handler class
    public synchronized static VocabularyDatabaseHandler getInstance(Context ctx)
    {
        // The check runs inside the synchronized static method, so concurrent first calls create a
        // single instance, and only the application context is kept so a short-lived context
        // passed in is not retained.
        if (sInstance == null)
        {
            sInstance = new VocabularyDatabaseHandler(ctx.getApplicationContext());
        }
        return sInstance;
    }


    /**
     * Returns the shared handle, opening it through SQLiteOpenHelper only when no other operation
     * holds it, and counts this caller as a holder. Example: two overlapping queries raise the
     * count to 2 and both get the same handle.
     */
    private SQLiteDatabase openDatabase()
    {
        // The handle and count are static and VocabularyManager holds its own instance, so the
        // class is the lock.
        synchronized (VocabularyDatabaseHandler.class)
        {
            if (sWritableDatabase == null)
            {
                sWritableDatabase = getWritableDatabase();
            }
            sDbReferenceCount++;
            return sWritableDatabase;
        }
    }


    /**
     * Releases one hold; only the release that brings the count to zero closes and clears the
     * handle, so in the example above the first close leaves it open and the second closes it. A
     * close with no hold outstanding is ignored instead of driving the count negative.
     */
    private void closeDatabase()
    {
        synchronized (VocabularyDatabaseHandler.class)
        {
            if ((sDbReferenceCount > 0) && (sWritableDatabase != null))
            {
                sDbReferenceCount--;
                if (sDbReferenceCount == 0)
                {
                    sWritableDatabase.close();
                    sWritableDatabase = null;
                }
            }
        }
    }


    /**
     * Uses the fixed database file name and the current schema version; the handle cache is
     * static, so an instance made here shares it with the singleton.
     */
    public VocabularyDatabaseHandler(Context context)
    {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    public VocabularyDatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper calls this only for a database that has no schema yet; it builds both
     * tables in their current form, so onUpgrade never runs for a fresh file.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        createVocabularyTable(database);
        createVocableInfoTable(database);
    }


    private void createVocabularyTable(SQLiteDatabase database)
    {
        // The composite primary key allows at most one row per vocable per vocabulary, which the
        // CONFLICT_REPLACE and CONFLICT_IGNORE inserts rely on to replace or skip an existing row.
        String CREATE_VOCABULARY_TABLE = "CREATE TABLE " + TABLE
                + "( " + KEY_ID_VOCABULARY_OBJECT + " INTEGER NOT NULL, "
                + KEY_ID_VOCABLE + " INTEGER NOT NULL, "
                + KEY_KNOWLEDGE + " INTEGER, "
                + KEY_TIMESTAMP + " INTEGER, "
                + KEY_REPETITION_EASINESS_FACTOR + " REAL, "
                + KEY_REPETITION_COUNT + " INTEGER, "
                + KEY_REPETITION_INTERVAL_AT + " INTEGER, "
                + KEY_LANGCODE + " INTEGER, "
                + "PRIMARY KEY ( " + KEY_ID_VOCABULARY_OBJECT + ", " + KEY_ID_VOCABLE + "))";

        database.execSQL(CREATE_VOCABULARY_TABLE);
    }

    private void createVocableInfoTable(SQLiteDatabase database)
    {
        // Same composite key as the vocabulary table, so later flag inserts with CONFLICT_REPLACE
        // overwrite the earlier row for that vocable.
        String CREATE_VOCABLE_INFO_TABLE = "CREATE TABLE " + TABLE_VOCABLE_INFO
                + "( " + KEY_ID_VOCABULARY_OBJECT + " INTEGER NOT NULL, "
                + KEY_ID_VOCABLE + " INTEGER NOT NULL, "
                + KEY_HAS_ARTICLE + " INTEGER, "
                + KEY_HAS_EXAMPLE + " INTEGER, "
                + KEY_HAS_PICTURE + " INTEGER, "
                + "PRIMARY KEY ( " + KEY_ID_VOCABULARY_OBJECT + ", " + KEY_ID_VOCABLE + "))";

        database.execSQL(CREATE_VOCABLE_INFO_TABLE);
    }



    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Filled only on the version-1 path, to give rows that existed before the repetition
        // columns their starting values.
        ContentValues values = new ContentValues();
        // Cases fall through without break, so an older file runs every later step in order:
        // version 1 adds the repetition columns and then creates the info table, while version 2
        // only creates the info table.
        switch (oldVersion)
        {
            case 1:
                database.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + KEY_REPETITION_EASINESS_FACTOR + " REAL;");
                database.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + KEY_REPETITION_COUNT + " INTEGER;");
                database.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + KEY_REPETITION_INTERVAL_AT + " INTEGER;");

                // The update with a null where clause touches every existing row: easiness 2.5
                // matches defaultVocabularyRecordFor, and an interval end of 0 is below any
                // current time in milliseconds, so every migrated row counts as due at once.
                values.put(KEY_REPETITION_EASINESS_FACTOR, 2.5F);
                values.put(KEY_REPETITION_COUNT, 0);
                values.put(KEY_REPETITION_INTERVAL_AT, 0);
                database.update(TABLE, values, null, null);

            case 2:
                createVocableInfoTable(database);

            case 3:
                // new changes should be added here.
                break;

            // Any old version not listed drops the vocabulary table, losing its stored progress,
            // and rebuilds the schema through onCreate.
            default:
                // drop all tables
                database.execSQL("DROP TABLE IF EXISTS " + TABLE);

                // recreate tables
                onCreate(database);

                break;
        }
    }



    // ### database operations


    public void clearDatabase()
    {
        // Deletes every row of both tables; the tables themselves and the schema version remain.
        SQLiteDatabase database = openDatabase();
        database.delete(TABLE, null, null);
        database.delete(TABLE_VOCABLE_INFO, null, null);
        closeDatabase();
    }


    /**
     * Deletes database entries for all unknown vocables.
     */
    public void deleteUnseenVocables()
    {
        // Knowledge 0 is what userKnowledgeWhen gives a vocable not checked yet; only the
        // vocabulary table is pruned, and the vocable info rows stay.
        String[] unknownVocablesArgument = new String[]{"0"};

        SQLiteDatabase database = openDatabase();
        try
        {
            // A failure is caught and ignored here, with no report; the finally block still
            // releases the handle.
            database.delete(VocabularyDatabaseHandler.TABLE, VocabularyDatabaseHandler.KEY_KNOWLEDGE + "=?", unknownVocablesArgument);
        } catch (Exception e)
        {
        } finally
        {
            closeDatabase();
        }
    }



    // ### repetition records public operations


    public void addVocabularyRecord(VocabularyRecord vocabularyRecord)
    {
        // The handle is taken before the values are built, and the finally block below is its
        // matching close, so the close runs even when the insert fails.
        SQLiteDatabase database = openDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID_VOCABULARY_OBJECT, vocabularyRecord.vocabularyObjectId);
        values.put(KEY_ID_VOCABLE, vocabularyRecord.vocableId);
        values.put(KEY_KNOWLEDGE, vocabularyRecord.userKnowledge);
        values.put(KEY_TIMESTAMP, vocabularyRecord.timestamp);
        values.put(KEY_REPETITION_EASINESS_FACTOR, vocabularyRecord.easinessFactor);
        values.put(KEY_REPETITION_COUNT, vocabularyRecord.repetitionCount);
        values.put(KEY_REPETITION_INTERVAL_AT, vocabularyRecord.repetitionIntervalEndsAt);

        try
        {
            // CONFLICT_REPLACE deletes the existing row with the same key and inserts this one, so
            // columns not put here, such as langCode, are NULL in the new row.
            database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }

    public int updateVocabularyRecords(Collection<VocabularyRecord> records)
    {
        // Replaces existing rows by default and opens and closes its own handle.
        return updateVocabularyRecords(records, true);
    }

    /**
     * Saves list of vocabulary records into the database.
     *
     * @param deletingDueRecords if set, existing records for the given vocables are replaced,
     *                           otherwise new entries are only saved when there were no records for given vocables.
     * @return the number of successfully updated records.
     */
    public int updateVocabularyRecords(Collection<VocabularyRecord> records, boolean deletingDueRecords)
    {
        // Passing a non-null handle makes the three-argument overload leave opening and closing to
        // this method.
        SQLiteDatabase database = openDatabase();
        int result = updateVocabularyRecords(records, deletingDueRecords, database);
        closeDatabase();
        return result;
    }

    /**
     * Pass a handle the caller already holds to keep it open afterwards, or null to have this
     * method open and close one. All inserts share one transaction, so either every row is
     * committed or, after an exception, none is. With deletingDueRecords false, a record whose key
     * already exists leaves the stored row untouched.
     */
    public int updateVocabularyRecords(Collection<VocabularyRecord> records, boolean deletingDueRecords, SQLiteDatabase database)
    {
        int entriesSaved = 0;
        // only close a database that was opened here
        boolean shouldCloseDb = database == null;

        if (database == null)
            database = openDatabase();

        // One ContentValues is reused for every row; each pass puts the same seven keys, so no
        // value from the previous record survives.
        ContentValues values = new ContentValues();
        int conflictResolution = deletingDueRecords ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
        try
        {
            // One transaction commits all inserts together instead of committing after each row.
            database.beginTransaction();
            for (VocabularyRecord vocabularyRecord : records)
            {
                values.put(KEY_ID_VOCABULARY_OBJECT, vocabularyRecord.vocabularyObjectId);
                values.put(KEY_ID_VOCABLE, vocabularyRecord.vocableId);
                values.put(KEY_KNOWLEDGE, vocabularyRecord.userKnowledge);
                values.put(KEY_TIMESTAMP, vocabularyRecord.timestamp);
                values.put(KEY_REPETITION_EASINESS_FACTOR, vocabularyRecord.easinessFactor);
                values.put(KEY_REPETITION_COUNT, vocabularyRecord.repetitionCount);
                values.put(KEY_REPETITION_INTERVAL_AT, vocabularyRecord.repetitionIntervalEndsAt);

                long result = database.insertWithOnConflict(TABLE, null, values, conflictResolution);
                // insertWithOnConflict returns -1 when it wrote no row, so only rows it reports as
                // written are counted.
                if (result != -1)
                    entriesSaved++;
            }
            database.setTransactionSuccessful();
        } catch (Exception e)
        {
            // the transaction is rolled back, so nothing was saved
            entriesSaved = 0;
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally
        {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back every insert of this batch.
            database.endTransaction();
            if (shouldCloseDb)
                closeDatabase();
        }

        return entriesSaved;
    }


    /**
     * Counts records whose interval end lies before now, that is records due for repetition,
     * within the given vocabularies; an empty collection counts due records across all
     * vocabularies. Example: ids {a, b} give nextIntervalUtv<? AND (vocabulary_id=? OR
     * vocabulary_id=?) with args [now, a, b]. Returns 0 when nothing matches or the query fails.
     */
    public int countRecordsToRepeat(Collection<String> vocabularyObjectIds)
    {
        SQLiteDatabase database = openDatabase();
        int vocableCount = 0;
        try
        {
            String[] columns = new String[]{VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT, VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT};
            String[] args = new String[vocabularyObjectIds.size() + 1];
            int i = 1;
            // Slot 0 holds the current time in epoch milliseconds, the unit stored in the interval
            // column; id placeholders fill slot 1 onward, hence the size of ids plus one.
            args[0] = String.valueOf(new Date().getTime());
            StringBuilder selection = new StringBuilder(VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT);
            selection.append("<?");
            if (vocabularyObjectIds.size() > 0)
            {
                // The parentheses keep the OR-ed id tests together: AND binds tighter than OR, so
                // without them the time test would apply only to the first id.
                selection.append(" AND (");
                int j = 0;
                for (String vocabularyObjectId : vocabularyObjectIds)
                {
                    if (j++ > 0)
                        selection.append(" OR ");
                    args[i++] = vocabularyObjectId;
                    selection.append(VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT).append("=?");
                }
                selection.append(")");
            }

            Cursor cursor = database.query(VocabularyDatabaseHandler.TABLE, columns, selection.toString(), args, null, null, null, null);
            if (cursor != null)
            {
                // Each step assigns the same total row count, so vocableCount ends as the number
                // of matching rows, or 0 when the cursor is empty.
                while (cursor.moveToNext())
                {
                    vocableCount = cursor.getCount();
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally
        {
            closeDatabase();
        }
        return vocableCount;
    }


    /**
     * Mirrors countRecordsToRepeat with >= instead of <, counting records not yet due. Example:
     * with interval end 5000 and now 4000 a record is counted here and not by
     * countRecordsToRepeat.
     */
    public int countRecordsToRepeatInFuture(Collection<String> vocabularyObjectIds)
    {
        SQLiteDatabase database = openDatabase();
        int vocableCount = 0;
        try
        {
            String[] columns = new String[]{VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT, VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT};
            String[] args = new String[vocabularyObjectIds.size() + 1];
            int i = 1;
            args[0] = String.valueOf(new Date().getTime());
            StringBuilder selection = new StringBuilder(VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT);
            selection.append(">=?");
            if (vocabularyObjectIds.size() > 0)
            {
                selection.append(" AND (");
                int j = 0;
                for (String vocabularyObjectId : vocabularyObjectIds)
                {
                    if (j++ > 0)
                        selection.append(" OR ");
                    args[i++] = vocabularyObjectId;
                    selection.append(VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT).append("=?");
                }
                selection.append(")");
            }

            Cursor cursor = database.query(VocabularyDatabaseHandler.TABLE, columns, selection.toString(), args, null, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    vocableCount = cursor.getCount();
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally
        {
            closeDatabase();
        }
        return vocableCount;
    }



    /**
     * Same records as getRecords(ids), but sorted by vocabulary id and then vocable id instead of
     * by interval end, with no limit and no due filter.
     */
    public List<VocabularyRecord> getOrderedRecords(Collection<String> vocabularyObjectIds)
    {
        return getRecords(vocabularyObjectIds, false, 0, true);
    }


    /**
     * Returns all records of the given vocabularies, earliest interval end first, with no limit
     * and no due filter.
     */
    public List<VocabularyRecord> getRecords(Collection<String> vocabularyObjectIds)
    {
        return getRecords(vocabularyObjectIds, false, 0, false);
    }


    /**
     * Retrieves a list of vocabulary records for all queried vocabulary object ids.
     *
     * @param vocabularyObjectIds IDs of vocabulary objects for which the records are returned
     * @param onlyDue             if set, only records for which the current time is greater than the repetition interval end are returned.
     * @param limitNumber         limits returned list length to this number.
     * @param isOrdered           if set, results are ascending ordered by vocabulary id and then by vocable id in each vocabulary.
     * @return list of vocabulary records.
     */
    public List<VocabularyRecord> getRecords(Collection<String> vocabularyObjectIds, boolean onlyDue, int limitNumber, boolean isOrdered)
    {
        List<VocabularyRecord> vocabularyRecords = new ArrayList<>();

        // Zero or a negative number means no LIMIT clause, since query takes null for unlimited.
        String limitString = limitNumber > 0 ? String.valueOf(limitNumber) : null;

        SQLiteDatabase database = openDatabase();

        try
        {
            String[] columns = new String[]{VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT,
                    VocabularyDatabaseHandler.KEY_ID_VOCABLE,
                    VocabularyDatabaseHandler.KEY_KNOWLEDGE,
                    VocabularyDatabaseHandler.KEY_TIMESTAMP,
                    VocabularyDatabaseHandler.KEY_REPETITION_EASINESS_FACTOR,
                    VocabularyDatabaseHandler.KEY_REPETITION_COUNT,
                    VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT
            };
            // One slot per id plus one for the current time when only due records are wanted; ids
            // fill from index 0 and the time takes the last slot, index i after the loop.
            String[] selectionArgs = new String[vocabularyObjectIds.size() + (onlyDue ? 1 : 0)];
            StringBuilder selection = new StringBuilder();
            int i = 0;
            // The parenthesis opened here is closed by the ") AND " below and keeps the OR-ed ids
            // apart from the due test. Example: ids {a, b} with onlyDue give (vocabulary_id=? OR
            // vocabulary_id=?) AND nextIntervalUtv<? with args [a, b, now]; with no ids the
            // selection is just nextIntervalUtv<?.
            if (vocabularyObjectIds.size() > 0 && onlyDue)
                selection.append("(");
            // With an empty collection and onlyDue false the selection stays empty, so the query
            // has no WHERE clause and returns every record.
            for (String vocabularyObjectId : vocabularyObjectIds)
            {
                if (i > 0)
                    selection.append(" OR ");
                selectionArgs[i++] = vocabularyObjectId;
                selection.append(VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT).append("=?");
            }

            if (onlyDue)
            {
                long now = new Date().getTime();
                if (vocabularyObjectIds.size() > 0)
                    selection.append(") AND ");
                selection.append(VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT).append("<?");
                selectionArgs[i] = String.valueOf(now);
            }

            // Unordered calls still sort by interval end ascending, so a limit keeps the records
            // due earliest.
            String orderBy = isOrdered ? VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT + ", " + VocabularyDatabaseHandler.KEY_ID_VOCABLE + " ASC"
                    : VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT + " ASC";

            Cursor cursor = database.query(VocabularyDatabaseHandler.TABLE, columns, selection.toString(), selectionArgs, null, null, orderBy, limitString);
            VocabularyRecord vocabularyRecord;
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    cursor.getCount();
                    do
                    {
                        // Cursor indices follow the order of the columns array, which matches the
                        // constructor's parameter order; reordering one means changing the other.
                        vocabularyRecord = new VocabularyRecord(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                                cursor.getLong(3), cursor.getFloat(4), cursor.getInt(5), cursor.getLong(6));
                        vocabularyRecords.add(vocabularyRecord);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            // On failure the error is reported and the records read before it are returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally
        {
            closeDatabase();
        }

        return vocabularyRecords;
    }


    /**
     * Returns vocabulary records for all queried vocables that belong to one vocabulary object.
     *
     * @param vocabularyObjectId ID of vocabulary object for which the records are returned
     * @param vocableIds         vocable records in which are returned.
     * @return list of vocabulary records.
     */
    public List<VocabularyRecord> getRecords(String vocabularyObjectId, List<String> vocableIds)
    {
        List<VocabularyRecord> vocabularyRecords = new ArrayList<>();
        SQLiteDatabase database = openDatabase();
        try
        {
            String[] columns = new String[]{VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT,
                    VocabularyDatabaseHandler.KEY_ID_VOCABLE,
                    VocabularyDatabaseHandler.KEY_KNOWLEDGE,
                    VocabularyDatabaseHandler.KEY_TIMESTAMP,
                    VocabularyDatabaseHandler.KEY_REPETITION_EASINESS_FACTOR,
                    VocabularyDatabaseHandler.KEY_REPETITION_COUNT,
                    VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT
            };
            // Slot 0 is the vocabulary id and the vocable ids follow, so ids {x, y} give
            // vocabulary_id=? AND (vocable_id=? OR vocable_id=?) with args [v, x, y]; an empty
            // list returns every record of that vocabulary.
            String[] selectionArgs = new String[vocableIds.size() + 1];
            StringBuilder selection = new StringBuilder();
            selectionArgs[0] = vocabularyObjectId;
            selection.append(VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT).append("=?");

            int i = 1;
            if (vocableIds.size() > 0)
            {
                selection.append(" AND (");
                int j = 0;
                for (String vocableId : vocableIds)
                {
                    if (j++ > 0)
                        selection.append(" OR ");
                    selectionArgs[i++] = vocableId;
                    selection.append(VocabularyDatabaseHandler.KEY_ID_VOCABLE).append("=?");
                }
                selection.append(")");
            }

            // No ORDER BY is given, so rows come back in whatever order SQLite produces.
            Cursor cursor = database.query(VocabularyDatabaseHandler.TABLE, columns, selection.toString(), selectionArgs, null, null, null, null);
            VocabularyRecord vocabularyRecord;
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    cursor.getCount();
                    do
                    {
                        vocabularyRecord = new VocabularyRecord(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                                cursor.getLong(3), cursor.getFloat(4), cursor.getInt(5), cursor.getLong(6));
                        vocabularyRecords.add(vocabularyRecord);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally
        {
            closeDatabase();
        }
        return vocabularyRecords;
    }


    /**
     * Counts all records for knwon vocables in a vocabulary object.
     *
     * @param vocabularyObjectId ID of vocabulary object for which the records are returned
     * @return vocable count as integer
     */
    public int countKnownVocables(String vocabularyObjectId)
    {
        // A null list counts known vocables across the whole vocabulary object.
        return countKnownVocables(vocabularyObjectId, null);
    }

    /**
     * Counts all records for knwon vocabulary objects that belong to out of list of vocables (or any vocables in vocabulary, if list is empty)
     *
     * @param vocabularyObjectId ID of vocabulary object for which the records are returned
     * @param vocableIds         vocable ids in which are returned.
     * @return vocable count as integer
     */
    public int countKnownVocables(String vocabularyObjectId, List<String> vocableIds)
    {
        SQLiteDatabase database = openDatabase();
        int vocableCount = 0;
        // A null list is treated like an empty one, so no vocable filter is added.
        int vocableIdsLength = vocableIds != null ? vocableIds.size() : 0;
        try
        {
            String[] columns = new String[]{VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT,
                    VocabularyDatabaseHandler.KEY_ID_VOCABLE,
                    VocabularyDatabaseHandler.KEY_KNOWLEDGE
            };
            StringBuilder selection = new StringBuilder(VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT);
            selection.append("=? AND ").append(VocabularyDatabaseHandler.KEY_KNOWLEDGE).append("=?");
            String[] selectionArgs = new String[vocableIdsLength + 2];
            selectionArgs[0] = vocabularyObjectId;
            // Knowledge 1 is what userKnowledgeWhen returns for a vocable checked and solved
            // correctly; rows with -1 or 0 are not counted.
            selectionArgs[1] = "1";

            int i = 2;
            if (vocableIdsLength > 0)
            {
                selection.append(" AND (");
                int j = 0;
                for (String vocableId : vocableIds)
                {
                    if (j++ > 0)
                        selection.append(" OR ");
                    selectionArgs[i++] = vocableId;
                    selection.append(VocabularyDatabaseHandler.KEY_ID_VOCABLE).append("=?");
                }
                selection.append(")");
            }

            Cursor cursor = database.query(VocabularyDatabaseHandler.TABLE, columns, selection.toString(), selectionArgs, null, null, null, null);
            if (cursor != null)
            {
                // The count stays 0 when the cursor has no rows or the query throws.
                if (cursor.moveToFirst())
                    vocableCount = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally
        {
            closeDatabase();
        }
        return vocableCount;
    }


    /**
     * Retrieves vocabulary record for one specific vocable in a certain vocabulary.
     *
     * @param vocabularyObjectId ID of vocabulary object for which the record is returned
     * @param vocableId          ID of the vocable for whiich record is returned.
     * @return vocabulary record, or null if record doesn't exist in database.
     */
    public VocabularyRecord getRecord(String vocabularyObjectId, String vocableId)
    {
        VocabularyRecord vocabularyRecord = null;
        SQLiteDatabase database = openDatabase();

        try
        {
            // Both parts of the primary key are matched, so at most one row can come back.
            Cursor cursor = database.query(VocabularyDatabaseHandler.TABLE,
                    new String[]{VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT,
                            VocabularyDatabaseHandler.KEY_ID_VOCABLE,
                            VocabularyDatabaseHandler.KEY_KNOWLEDGE,
                            VocabularyDatabaseHandler.KEY_TIMESTAMP,
                            VocabularyDatabaseHandler.KEY_REPETITION_EASINESS_FACTOR,
                            VocabularyDatabaseHandler.KEY_REPETITION_COUNT,
                            VocabularyDatabaseHandler.KEY_REPETITION_INTERVAL_AT
                    },
                    VocabularyDatabaseHandler.KEY_ID_VOCABULARY_OBJECT + "=? AND "
                            + VocabularyDatabaseHandler.KEY_ID_VOCABLE + "=?",
                    new String[]{vocabularyObjectId, vocableId}, null, null, null, null);

            if (cursor != null)
            {
                // With no matching row, or when the query throws, the record stays null and null
                // is returned.
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    vocabularyRecord = new VocabularyRecord(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                            cursor.getLong(3), cursor.getFloat(4), cursor.getInt(5), cursor.getLong(6));
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally
        {
            closeDatabase();
        }

        return vocabularyRecord;
    }



    // ### vocable info records public operations



    public void addVocableInfoRecord(VocableInfoRecord vocableInfoRecord)
    {
        // Stores the three flags for one vocable, replacing any row with the same vocabulary and
        // vocable id; on failure the error is reported and nothing is written.
        SQLiteDatabase database = openDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_VOCABULARY_OBJECT, vocableInfoRecord.vocabularyObjectId);
        values.put(KEY_ID_VOCABLE, vocableInfoRecord.vocableId);
        values.put(KEY_HAS_ARTICLE, vocableInfoRecord.hasArticle);
        values.put(KEY_HAS_EXAMPLE, vocableInfoRecord.hasExample);
        values.put(KEY_HAS_PICTURE, vocableInfoRecord.hasPicture);

        try
        {
            database.insertWithOnConflict(TABLE_VOCABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }
    }


    /**
     * Replaces the flag rows of every given vocable in one transaction; an exception skips
     * setTransactionSuccessful, so endTransaction rolls all of them back. Unlike
     * updateVocabularyRecords it always replaces and returns no count.
     */
    public void updateVocableInfoRecords(Collection<VocableInfoRecord> vocableInfoRecords)
    {
        SQLiteDatabase database = openDatabase();
        // Reused for every row; each pass overwrites all five keys.
        ContentValues values = new ContentValues();
        try
        {
            database.beginTransaction();
            for (VocableInfoRecord vocabularyRecord : vocableInfoRecords)
            {
                values.put(KEY_ID_VOCABULARY_OBJECT, vocabularyRecord.vocabularyObjectId);
                values.put(KEY_ID_VOCABLE, vocabularyRecord.vocableId);
                values.put(KEY_HAS_ARTICLE, vocabularyRecord.hasArticle);
                values.put(KEY_HAS_EXAMPLE, vocabularyRecord.hasExample);
                values.put(KEY_HAS_PICTURE, vocabularyRecord.hasPicture);

                database.insertWithOnConflict(TABLE_VOCABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally
        {
            database.endTransaction();
            closeDatabase();
        }
    }


    //  ### sqlite tables

    private static final String DATABASE = "zalvovo_vocabulary_db";
    /**
     * These names go into the SQL as plain strings, so renaming a table or column here also
     * renames it for existing files, which keep the old names unless onUpgrade migrates them.
     */
    private static final String TABLE = "t_vocabulary";
    private static final String TABLE_VOCABLE_INFO = "t_vocable_caps";

    private static final String KEY_LANGCODE = "langCode";
    private static final String KEY_ID_VOCABULARY_OBJECT = "vocabulary_id";
    private static final String KEY_ID_VOCABLE = "vocable_id";
    private static final String KEY_KNOWLEDGE = "knowledge";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_REPETITION_EASINESS_FACTOR = "easinessFactor";
    private static final String KEY_REPETITION_COUNT = "repeatCount";
    /**
     * Holds the time in epoch milliseconds at which the current repetition interval ends; the due
     * queries compare it with new Date().getTime().
     */
    private static final String KEY_REPETITION_INTERVAL_AT = "nextIntervalUtv";

    private static final String KEY_HAS_ARTICLE = "has_article";
    private static final String KEY_HAS_EXAMPLE = "has_example";
    private static final String KEY_HAS_PICTURE = "has_picture";


    // ### inner class for vocanbulary record

    public static class VocabularyRecord
    {
        /**
         * Fields are package-private so the handler reads them directly when building
         * ContentValues.
         */
        String vocabularyObjectId;
        String vocableId;
        /**
         * Holds 1, -1 or 0 as produced by userKnowledgeWhen; the queries treat 1 as known and 0 as
         * not yet checked.
         */
        int userKnowledge;
        long timestamp;
        float easinessFactor;
        int repetitionCount;
        long repetitionIntervalEndsAt;


        /**
         * Builds a starting record: easiness 2.5, no repetitions, and an interval that ends at the
         * given time, so the vocable is due as soon as the clock passes it. A timestamp of 0 is
         * replaced by the current time. Example: timestamp 1000 gives interval end 1000, which
         * countRecordsToRepeat counts once now exceeds 1000.
         */
        public static VocabularyRecord defaultVocabularyRecordFor(String vocabularyObjectId, String vocableId, boolean checked, boolean solvedCorrectly, long timestamp)
        {
            if (timestamp == 0L)
                timestamp = System.currentTimeMillis();
            return new VocabularyRecord(vocabularyObjectId, vocableId, VocabularyRecord.userKnowledgeWhen(checked, solvedCorrectly), timestamp, 2.5F, 0, timestamp);
        }


        public VocabularyRecord(String vocabularyObjectId, String vocableId, int userKnowledge, long timestamp, float easinessFactor, int repetitionCount, long repetitionIntervalEndsAt)
        {
            this.vocabularyObjectId = vocabularyObjectId;
            this.vocableId = vocableId;
            this.userKnowledge = userKnowledge;
            this.timestamp = timestamp;
            this.easinessFactor = easinessFactor;
            this.repetitionCount = repetitionCount;
            this.repetitionIntervalEndsAt = repetitionIntervalEndsAt;
        }


        public int getUserKnowledge()
        {
            return userKnowledge;
        }


        // 1 = known, -1 = not known, 0 = not checked yet
        public static int userKnowledgeWhen(boolean checked, boolean solvedCorrectly)
        {
            // solvedCorrectly is ignored for an unchecked vocable, so (false, true) still gives 0.
            if (checked)
            {
                return solvedCorrectly ? 1 : -1;
            }
            else
            {
                return 0;
            }
        }


        /**
         * Writes one empty learnedVocable element with no namespace; its seven attribute names
         * must match the ones readFromXml reads.
         */
        public void serializeToXml(XmlSerializer serializer) throws IOException
        {
            serializer.startTag(null, "learnedVocable");
            serializer.attribute(null, "vocabularyObjectId", vocabularyObjectId);
            serializer.attribute(null, "vocableId", vocableId);
            serializer.attribute(null, "userKnowledge", String.valueOf(userKnowledge));
            serializer.attribute(null, "timestamp", String.valueOf(timestamp));
            serializer.attribute(null, "easinessFactor", String.valueOf(easinessFactor));
            serializer.attribute(null, "repetitionCount", String.valueOf(repetitionCount));
            serializer.attribute(null, "repetitionIntervalEndsAt", String.valueOf(repetitionIntervalEndsAt));
            serializer.endTag(null, "learnedVocable");
        }


        /**
         * Expects the parser on a learnedVocable start tag and does not move it, so the caller
         * must step past the element. Returns null when the parser is elsewhere, when either id
         * attribute is missing, or when reading fails.
         */
        public static VocabularyRecord readFromXml(XmlPullParser parser)
        {
            VocabularyRecord vocableRecord = null;
            try
            {
                parser.require(XmlPullParser.START_TAG, null, "learnedVocable");
                String vocabularyObjectId = parser.getAttributeValue(null, "vocabularyObjectId");
                String vocableId = parser.getAttributeValue(null, "vocableId");
                int userKnowledge = XmlUtil.parseInt(parser.getAttributeValue(null, "userKnowledge"), 0);
                long timestamp = XmlUtil.parseLong(parser.getAttributeValue(null, "timestamp"), 0L);
                float easinessFactor = XmlUtil.parseFloat(parser.getAttributeValue(null, "easinessFactor"), 0.0F);
                int repetitionCount = XmlUtil.parseInt(parser.getAttributeValue(null, "repetitionCount"), 0);
                long repetitionIntervalEndsAt = XmlUtil.parseLong(parser.getAttributeValue(null, "repetitionIntervalEndsAt"), 0L);

                // Both ids are required because together they form the table's primary key.
                if (vocabularyObjectId != null && vocableId != null)
                {
                    vocableRecord = new VocabularyRecord(vocabularyObjectId, vocableId, userKnowledge, timestamp, easinessFactor, repetitionCount, repetitionIntervalEndsAt);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return vocableRecord;
        }
    }


    // ### inner class for vocable info records


    public static class VocableInfoRecord
    {
        /**
         * The key fields match the composite key of the vocable info table, and the three flags
         * fill its INTEGER columns.
         */
        String vocabularyObjectId;
        String vocableId;

        boolean hasArticle;
        boolean hasExample;
        boolean hasPicture;


        public VocableInfoRecord(String vocabularyObjectId, String vocableId, boolean hasArticle, boolean hasExample, boolean hasPicture)
        {
            this.vocabularyObjectId = vocabularyObjectId;
            this.vocableId = vocableId;
            this.hasArticle = hasArticle;
            this.hasExample = hasExample;
            this.hasPicture = hasPicture;
        }
    }


}
