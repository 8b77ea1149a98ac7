package com.zalvovo.apps.android.screens.video_detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvovo.apps.android.tools.Logging;

import java.util.Date;

/**
 * Singleton helper keeping one progress row per media id. All access goes through
 * openDatabase/closeDatabase, which share a single connection.
 */
public class VideoProgressDatabaseHandler extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE = "zalvovo_videos_db";

	// Table Name
	private static final String TABLE = "t_videos";

	// Column names
	private static final String KEY_ID = "media_id";
	private static final String KEY_LENGTH = "length";
	private static final String KEY_PROGRESS = "progress";
	private static final String KEY_TIMESTAMP = "timestamp";

	private static VideoProgressDatabaseHandler sInstance;
	static int sDbReferenceCount;
	static SQLiteDatabase sWritableDatabase;

	/**
	 * Use this method in the Application class to initialize the singleton so that you don't
	 * need to manage database open/close when performing operations (they are managed internally
	 * by this class).
	 * @param context - any Context, will ne converted to application context
	 */
	public static synchronized void initializeInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VideoProgressDatabaseHandler(context.getApplicationContext());
		}
	}

	/**
	 * Must call initializeInstance first, or this will crash.
	 * @return the database handler singleton.
	 */
	public static synchronized VideoProgressDatabaseHandler getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException(VideoProgressDatabaseHandler.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}

		return sInstance;
	}

	private synchronized SQLiteDatabase openDatabase() {
		if (sWritableDatabase == null) {
			sWritableDatabase = this.getWritableDatabase();
		}

		// Every openDatabase call must be paired with exactly one closeDatabase call. The shared
		// connection is closed only when this count drops back to zero.
		sDbReferenceCount++;

		return sWritableDatabase;
	}

	private synchronized void closeDatabase() {
		// Extra close calls made at a count of zero are ignored, so the count never goes negative.
		if (sDbReferenceCount > 0 && sWritableDatabase != null) {
			sDbReferenceCount--;

			if (sDbReferenceCount == 0) {
				sWritableDatabase.close();
				sWritableDatabase = null;
			}
		}
	}

	private VideoProgressDatabaseHandler(Context context) {
		super(context, DATABASE, null, DATABASE_VERSION);
	}

	@SuppressWarnings("unused")
	private VideoProgressDatabaseHandler(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// media_id is INTEGER PRIMARY KEY, so it acts as the rowid and each id can have only one
		// row.
		String CREATE_VIDEOS_TABLE = "CREATE TABLE " + TABLE + "( "
				+ KEY_ID + " INTEGER PRIMARY KEY NOT NULL, " 
				+ KEY_LENGTH + " INTEGER NOT NULL, "
				+ KEY_PROGRESS + " INTEGER, "
				+ KEY_TIMESTAMP + " INTEGER )";

		db.execSQL(CREATE_VIDEOS_TABLE);
	}

	public void clearDatabase() {
		SQLiteDatabase db = openDatabase();
		db.delete(TABLE, null, null);
		closeDatabase();
	}

	public static class VideoProgress {
		String mediaId;
		int length;
		int progress;
		Date timestamp;

		public VideoProgress(String mediaId, int length, int progress, Date timestamp) {
			super();
			this.mediaId = mediaId;
			this.length = length;
			this.progress = progress;
			this.timestamp = timestamp;
		}

		public int getLength() {
			return length;
		}

		public int getProgress() {
			return progress;
		}
	}

	public void addVideoProgress(VideoProgress progress) {
		SQLiteDatabase db = openDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ID, progress.mediaId);
		values.put(KEY_LENGTH, progress.length);
		values.put(KEY_PROGRESS, progress.progress);
		// The timestamp must be non-null. It is stored as epoch milliseconds, and getRecord
		// rebuilds the Date from that number.
		values.put(KEY_TIMESTAMP, progress.timestamp.getTime());

		try {
			// CONFLICT_REPLACE makes this an upsert: an existing row with the same media_id is
			// replaced as a whole. Failures are logged, not thrown.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception ex) {
			Logging.recordException(ex);
		}
		finally {
			closeDatabase();
		}
	}

	public VideoProgress getRecord(String mediaId) {
		VideoProgress videoProgress = null;

		SQLiteDatabase db = openDatabase();

		try {
			Cursor cursor = db.query(
					TABLE,								// Table to query
					new String[] { KEY_ID, KEY_LENGTH, KEY_PROGRESS, KEY_TIMESTAMP }, 	// columns to return
					KEY_ID + "=?",				// columns for the WHERE clause
					new String[] { mediaId },		// values for the WHERE clause
					null,								// group the rows
					null,								// filter by row groups
					null,								// The sort order
					null								// limit
			);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// Indexes follow the projection order: 0 id, 1 length, 2 progress, 3
					// timestamp. The method returns null when no row matches or the query fails.
					long time = cursor.getLong(3);
					Date date = new Date(time);
					videoProgress = new VideoProgress(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), date);
				}

				cursor.close();
			}
		}
		catch (Exception ex) {
			Logging.recordException(ex);
		}
		finally {
			// Releases the reference taken above, even when the query throws.
			closeDatabase();
		}


		return videoProgress;
	}

	/**
	 * Any version bump discards all stored progress.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);

		// Create tables again
		onCreate(db);
	}
}
