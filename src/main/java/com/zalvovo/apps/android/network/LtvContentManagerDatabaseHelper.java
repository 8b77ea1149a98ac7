package com.zalvovo.apps.android.network;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton access to the content manager database, which stores download
 * states and the course/lesson relations of objects and media items.
 */
public class LtvContentManagerDatabaseHelper {

	// Database fields
	protected static final String KEY_ID = "ID";
	protected static final String KEY_DOWNLOAD_STATE = "download_state";
	protected static final String KEY_COURSE_ID = "IDCourse";
	protected static final String KEY_LESSON_ID = "IDLesson";
	protected static final String KEY_ITEM_ID = "IDItem";
	protected static final String TABLE_OBJECT_STATE = "object_state";
	protected static final String TABLE_MEDIA_STATE = "media_state";
	protected static final String TABLE_COURSE_LESSON_OBJECT = "course_lesson_object";
	protected static final String TABLE_COURSE_LESSON_MEDIA = "course_lesson_media";

	public static final String _TAG = "ContentManagerDbHelper";

	// Singleton
	private static LtvContentManagerDatabaseHelper instance = null;

	// Database
	private SQLiteContentManagerHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;

	// DB opening counter for multiple opening checks
	private int mOpenCounter = 0;

	/**
	 * Only the first helper passed is kept. Later calls are ignored.
	 */
	public static synchronized void initializeInstance(
			SQLiteContentManagerHelper helper) {
		if (instance == null) {
			instance = new LtvContentManagerDatabaseHelper();
			instance.mDatabaseHelper = helper;
		}
	}

	public static synchronized LtvContentManagerDatabaseHelper getInstance() {

		if (instance == null) {
			throw new IllegalStateException(
					LtvContentManagerDatabaseHelper.class.getSimpleName()
							+ " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	/**
	 * Opens are reference-counted so nested callers share one connection: only the first open
	 * (counter 0 to 1) fetches the writable database. Every call must be paired with exactly one
	 * closeDatabase(), or the connection is never closed.
	 */
	public synchronized SQLiteDatabase openDatabase() {

		mOpenCounter++;

		if (mOpenCounter == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Closes the connection only when the last paired open is released. For example, open, open,
	 * close leaves the counter at 1 and the database open, and the second close brings it to 0 and
	 * closes it.
	 */
	public synchronized void closeDatabase() {

		mOpenCounter--;

		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// makes sure that connection is closed
		closeDatabase();
		super.finalize();
	}

	/**
	 * Drops all tables and recreates them empty.
	 */
	protected void resetDatabase(SQLiteDatabase db) {

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OBJECT_STATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA_STATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSE_LESSON_OBJECT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSE_LESSON_MEDIA);
		// Table definitions live in the helper's onCreate, so the drops above must cover every
		// table it creates.
		mDatabaseHelper.onCreate(db);
	}

	/**
	 * Errors are logged, not thrown. The open counter is still released in finally.
	 */
	public void clearDatabase() {

		try {

			SQLiteDatabase db = openDatabase();
			resetDatabase(db);

		} catch (Exception e) {

			Logging.recordException(e);

		} finally {
			closeDatabase();
		}
	}

	// --- OBJECT DOWNLOAD STATE
	// ---------------------------------------------------

	public int getObjectDownloadState(String id) {

		return getDownloadState(id, TABLE_OBJECT_STATE);
	}

	public Map<String, Integer> getObjectDownloadStates() {

		return getDownloadStates(TABLE_OBJECT_STATE);
	}

	public void setObjectDownloadState(String id, int state) {

		updateDownloadState(id, state, TABLE_OBJECT_STATE);
	}

	// --- MEDIA DOWNLOAD STATE
	// --------------------------------------------------

	public int getMediaDownloadState(String id) {

		return getDownloadState(id, TABLE_MEDIA_STATE);
	}

	public void setMediaDownloadState(String id, int state) {

		updateDownloadState(id, state, TABLE_MEDIA_STATE);
	}

	// --- ITERATE OBJECTS/MEDIA
	// BY DOWNLOAD STATE-----------------------------------------

	// ----- OBJECT STATE

	public List<Integer> getObjectsWithDownloadState(int state) {

		return getItemIdsWithDownloadState(state, TABLE_OBJECT_STATE);
	}

	// ----- MEDIA STATE

	public List<Integer> getMediaWithDownloadState(int state) {

		return getItemIdsWithDownloadState(state, TABLE_MEDIA_STATE);
	}

	/**
	 * Returns the DB stored state for the passed id.
	 * 
	 * @param id
	 *            - item id to query
	 * @param tableName
	 *            - state table to query
	 * @return The stored download state, or 0 if none is stored.
	 */
	private int getDownloadState(String id, String tableName) {

		// The result stays 0 both when no row exists and when the query fails, so callers cannot
		// tell these cases apart.
		int result = 0;

		try {
			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.query(tableName, new String[] { KEY_ID,
					KEY_DOWNLOAD_STATE }, KEY_ID + "=?",
					new String[] { id }, null, null, null, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					// Index 1 is KEY_DOWNLOAD_STATE because of the projection order above. Reorder
					// both together.
					result = cursor.getInt(1);
				}

				cursor.close();
			}

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}

		return result;
	}

	/**
	 * Returns a map of item Ids and download states that they have. These
	 * values are queried from the passed table of the internal SQLite database.
	 * 
	 * @return A Map that contains the item Id key with a corresponding download
	 *         state value. The map is never null.
	 */
	public Map<String, Integer> getDownloadStates(String tableName) {

		// The map is empty when the table is empty or the query fails. If a read fails midway, the
		// rows read so far are returned.
		Map<String, Integer> retval = new HashMap<String, Integer>();

		try {
			SQLiteDatabase db = openDatabase();

			Cursor cursor = db.query(tableName, new String[] { KEY_ID,
					KEY_DOWNLOAD_STATE }, null, null, null, null, null, null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						String objectId = cursor.getString(0);
						int state = cursor.getInt(1);
						// If an id appears in more than one row, the later row's state overwrites
						// the earlier one.
						retval.put(objectId, state);

					} while (cursor.moveToNext());
				}

				cursor.close();
			}

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}

		return retval;
	}

	private List<Integer> getItemIdsWithDownloadState(int state,
			String tableName) {

		// The list is empty when nothing matches or the query fails.
		List<Integer> result = new ArrayList<Integer>();

		try {
			SQLiteDatabase db = openDatabase();
			Cursor cursor = db.query(tableName, new String[] { KEY_ID,
					KEY_DOWNLOAD_STATE }, KEY_DOWNLOAD_STATE + "=?",
					new String[] { String.valueOf(state) }, null, null, null,
					null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						result.add(cursor.getInt(0));

					} while (cursor.moveToNext());
				}

				cursor.close();
			}

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}

		return result;
	}

	/**
	 * Updates all objects and media in download DB that have the download
	 * state 8 or 2 (incomplete downloads). The items are updated to the
	 * newState value passed to the method.
	 * 
	 * @param newState
	 *            - New state value for matching items
	 * 
	 */
	public void setStateForIncompleteDownloads(int newState) {

		// Each table is updated with its own open/close. A failure in the object table is caught
		// inside the call, so the media table is still updated.
		setStateForIncompleteDownloads(newState, TABLE_OBJECT_STATE);
		setStateForIncompleteDownloads(newState, TABLE_MEDIA_STATE);
	}

	private void setStateForIncompleteDownloads(int newState, String tableName) {

		try {
			SQLiteDatabase db = openDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_DOWNLOAD_STATE, newState);

			// Only rows whose state is 8 or 2 are changed. Rows in any other state keep their
			// value.
			db.update(
					tableName,
					values,
					KEY_DOWNLOAD_STATE + "=? OR " + KEY_DOWNLOAD_STATE + "=?",
					new String[] {
							String.valueOf(8),
							String.valueOf(2) });

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}
	}

	private void updateDownloadState(String id, int state, String tableName) {

		try {
			SQLiteDatabase db = openDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);
			values.put(KEY_DOWNLOAD_STATE, state);
			// With CONFLICT_REPLACE, a row that violates a uniqueness constraint is deleted and
			// the new row is inserted. This one call therefore both creates and updates a state.
			db.insertWithOnConflict(tableName, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}
	}

	// ----- OBJECT STRUCTURE

	/**
	 * Checks whether the course/lesson structure tables are empty while
	 * download states are already stored, so the calling function knows the
	 * structure has to be added.
	 * 
	 * @return True if both structure tables are empty and at least one state
	 *         table has records.
	 */
	public boolean isMissingObjectStructure() {
		boolean result = false;
		try {
			SQLiteDatabase db = openDatabase();
			// The state tables are only counted when both structure tables are empty. Example:
			// both relation tables empty, object_state with 3 rows and media_state empty gives
			// true.
			if (isTableEmpty(db, TABLE_COURSE_LESSON_OBJECT)
					&& isTableEmpty(db, TABLE_COURSE_LESSON_MEDIA)) {
				result = !(isTableEmpty(db, TABLE_OBJECT_STATE)
						&& isTableEmpty(db, TABLE_MEDIA_STATE));
			}
		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}
		return result;
	}

	// ----- OTHER

	/**
	 * Checks to see if there are any entries in the given table.
	 * 
	 * @param db
	 *            - database
	 * @param tableName
	 *            - table to check
	 * @return True if the table is empty of records.
	 */
	private boolean isTableEmpty(SQLiteDatabase db, String tableName) {
		boolean result = true;
		// COUNT(*) always yields exactly one row, so the first column of the first row holds the
		// count.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);

		if (cursor != null && cursor.moveToFirst()) {
			if (cursor.getInt(0) != 0)
				result = false;
		}

		cursor.close();

		return result;
	}

	// ----- ADD
	// -------------------------------------------------------------------

	/**
	 * Add an object to the database that belongs to the lesson passed and the
	 * course passed.
	 * 
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param objectId
	 *            - Id of the object being added
	 */
	public void addObject(String courseId, String lessonId, String objectId) {

		addItem(courseId, lessonId, objectId, true);
	}

	/**
	 * Add objects to the database that belong to the lesson passed and the
	 * course passed.
	 * 
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param objectIdList
	 *            - Ids of the objects being added
	 */
	public void addObjects(String courseId, String lessonId,
			List<String> objectIdList) {

		addItems(courseId, lessonId, objectIdList, true);
	}

	/**
	 * Add lessons and their objects to the database using the course ID passed.
	 * Basically, we are just adding all of the lessons in the map, passed in,
	 * to the course.
	 * 
	 * @param courseCmsId
	 *            - The course ID to use when adding the lesson
	 * @param lessonsMap
	 *            - A map of objects that belong to the lesson. The Key is the is lesson id.
	 */
	public void addLessonsAndObjects(String courseCmsId,
			Map<String, Collection<String>> lessonsMap) {

		// One open covers all lessons, and the db is passed down so items are not reopened one by
		// one. The matching close follows the call.
		addLessonsAndItems(openDatabase(), courseCmsId, lessonsMap, true);
		closeDatabase();
	}

	/**
	 * Overloads that take a db do not open or close anything. The caller owns the connection and
	 * must keep it open for the whole call.
	 */
	public void addLessonsAndObjects(SQLiteDatabase db, String courseCmsId,
			Map<String, Collection<String>> lessonsMap) {

		addLessonsAndItems(db, courseCmsId, lessonsMap, true);
	}

	/**
	 * Add a media item to the database that belongs to the lesson passed and
	 * the course passed.
	 * 
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param mediaId
	 *            - Id of the media item being added
	 */
	public void addMedia(String courseId, String lessonId, String mediaId) {

		addItem(courseId, lessonId, mediaId, false);
	}

	/**
	 * Add media items to the database that belong to the lesson passed and
	 * the course passed.
	 * 
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param objectIdList
	 *            - Ids of the media items being added
	 */
	public void addMedia(String courseId, String lessonId,
			List<String> objectIdList) {

		addItems(courseId, lessonId, objectIdList, false);
	}

	/**
	 * Add lessons and their media items to the database using the course ID
	 * passed. Basically, we are just adding all of the lessons in the map,
	 * passed in, to the course.
	 * 
	 * @param courseCmsId
	 *            - The course ID to use when adding the lesson
	 * @param lessonsMap
	 *            - A map of media items that belong to the lesson. The Key is
	 *            the is lesson id.
	 */
	public void addLessonsAndMedia(String courseCmsId,
			Map<String, Collection<String>> lessonsMap) {

		// iterate through lessons and add them
		addLessonsAndItems(this.openDatabase(), courseCmsId, lessonsMap, false);
		closeDatabase();
	}

	public void addLessonsAndMedia(SQLiteDatabase db, String courseCmsId,
			Map<String, Collection<String>> lessonsMap) {

		addLessonsAndItems(db, courseCmsId, lessonsMap, false);
	}

	/**
	 * Add an item to the database that belongs to the lesson passed and the
	 * course passed.
	 * 
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param itemId
	 *            - Id of the item being added
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 */
	public void addItem(String courseId, String lessonId, String itemId,
			boolean isObject) {

		try {
			SQLiteDatabase db = this.openDatabase();
			addItem(db, courseId, lessonId, itemId, isObject);

		} catch (Exception e) {
			Logging.recordException(e);
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Iterates through the map of objects/media lessons and adds them to
	 * storage using the passed course id.
	 * 
	 * @param db
	 *            - DB to use
	 * @param courseId
	 *            - Course id to use when adding
	 * @param lessonsMap
	 *            - A map of objects/media that belong to the lesson. The Key is
	 *            the is lesson id.
	 * @param isObject
	 *            - True if the items are objects
	 */
	private void addLessonsAndItems(SQLiteDatabase db, String courseId,
			Map<String, Collection<String>> lessonsMap, boolean isObject) {

		// iterate through lessons and add them
		Set<String> ids = lessonsMap.keySet();
		Logging.d(_TAG,
				"    Adding " + ((isObject) ? "objects" : "media") + " for "
						+ ids.size() + " lessons");

		for (String lessonId : ids) {
			addItems(db, courseId, lessonId, lessonsMap.get(lessonId), isObject);
		}
	}

	/**
	 * Add object or media items to the database that belongs to the lesson
	 * passed and the course passed.
	 * 
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param itemIdList
	 *            - Ids of the item being added. These could be object or media
	 *            Ids.
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 */
	public void addItems(String courseId, String lessonId,
			Collection<String> itemIdList, boolean isObject) {

		try {
			SQLiteDatabase db = this.openDatabase();

			// Each item is inserted separately, outside any transaction. If one insert throws, the
			// earlier rows stay, the rest are skipped, and the error is logged.
			for (String itemId : itemIdList) {
				addItem(db, courseId, lessonId, itemId, isObject);
			}

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}
	}

	/**
	 * Add object or media items to the database that belongs to the lesson
	 * passed and the course passed.
	 * 
	 * @param db
	 *            - DB to use
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param itemIdList
	 *            - Ids of the item being added. These could be object or media
	 *            Ids.
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 */
	public void addItems(SQLiteDatabase db, String courseId, String lessonId,
			Collection<String> itemIdList, boolean isObject) {

		for (String itemId : itemIdList) {
			addItem(db, courseId, lessonId, itemId, isObject);
		}
	}

	/**
	 * Add an item to the database that belongs to the lesson passed and the
	 * course passed.
	 * 
	 * @param db
	 *            - DB to use
	 * @param courseId
	 *            - Course id
	 * @param lessonId
	 *            - lesson id
	 * @param itemId
	 *            - Id of the item being added
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 */
	public void addItem(SQLiteDatabase db, String courseId, String lessonId,
			String itemId, boolean isObject) {

		// DB table based on whether it is object or media
		String tableName = (isObject) ? TABLE_COURSE_LESSON_OBJECT
				: TABLE_COURSE_LESSON_MEDIA;

		ContentValues values = new ContentValues();
		values.put(KEY_COURSE_ID, courseId);
		values.put(KEY_LESSON_ID, lessonId);
		values.put(KEY_ITEM_ID, itemId);

		// CONFLICT_REPLACE means that re-adding a relation that violates a uniqueness constraint
		// replaces the row instead of failing.
		db.insertWithOnConflict(tableName, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ----- GET LESSONS FOR ITEM

	/**
	 * Using an item id, find all of the lessons that use this item. These could
	 * be either object or media items
	 * 
	 * @param itemId
	 *            - ID of the item to search for
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 */
	private Set<String> getLessonsUsingItem(String itemId, boolean isObject) {

		// The open and close surround the query. Query errors are logged inside, so the result may
		// be an empty set.
		Set<String> result = this.getLessonsUsingItem(this.openDatabase(),
				itemId, isObject);
		closeDatabase();
		return result;
	}

	/**
	 * Using an item id, find all of the lessons that use this item. These could
	 * be either object or media items. The table used to query the data is
	 * based on the isObject flag. If this flag is true, the object table is
	 * searched; otherwise, the media table is searched.
	 * 
	 * @param db
	 *            - DB to use
	 * @param itemId
	 *            - Id of the item to search for
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 */
	private Set<String> getLessonsUsingItem(SQLiteDatabase db, String itemId,
			boolean isObject) {

		Set<String> result = new HashSet<String>();

		// DB table based on whether it is object or media
		String tableName = (isObject) ? TABLE_COURSE_LESSON_OBJECT
				: TABLE_COURSE_LESSON_MEDIA;

		try {
			Cursor cursor = db.query(tableName, new String[] { KEY_LESSON_ID,
					KEY_ITEM_ID }, KEY_ITEM_ID + "=?",
					new String[] { String.valueOf(itemId) }, null, null, null,
					null);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						String lessonId = cursor.getString(0);

						result.add(lessonId);

					} while (cursor.moveToNext());
				}

				cursor.close();
			}

		} catch (Exception e) {
			Logging.recordException(e);
		}

		return result;
	}

	/**
	 * Determines if the passed media item is used by lessons whose download
	 * state is 1, 6 or 7.
	 * 
	 * @param mediaId
	 *            - ID of the media to search for
	 * 
	 * @return True - If such a lesson uses the media.
	 */
	public boolean isMediaUsedByMultipleLessons(String mediaId) {

		try {
			SQLiteDatabase db = this.openDatabase();
			// The finally block still runs closeDatabase() before this value is returned.
			return this.isMediaUsedByMultipleLessons(db, mediaId);

		} catch (Exception e) {
			Logging.recordException(e);

		} finally {
			closeDatabase();
		}

		// This line is reached only when opening or querying throws.
		return false;
	}

	public boolean isMediaUsedByMultipleLessons(SQLiteDatabase db,
			String mediaId) {

		return isItemUsedByMultipleLessons(db, mediaId, false);
	}

	/**
	 * Determines if the passed item belongs to lessons whose download state
	 * (stored in the object state table) is 1, 6 or 7.
	 * 
	 * @param db
	 *            - DB to use
	 * @param itemId
	 *            - ID of the item to search for
	 * @param isObject
	 *            - True if the item is an object; false if the item is media
	 * 
	 * @return True - If at least one matching item/lesson combination exists.
	 */
	public boolean isItemUsedByMultipleLessons(SQLiteDatabase db, String itemId,
			boolean isObject) {

		// default to not having multiply occurrences
		boolean result = false;

		try {
			// Both variants join the relation's lesson id to the ID column of the object state
			// table, so the lesson's download state is always read from object_state, even for
			// media. GROUP BY returns one row per item/lesson pair.
			String queryStr = (isObject)
			// query for object
			? " SELECT objects." + KEY_ITEM_ID + ", objects." + KEY_LESSON_ID
					+ " "
					+ " FROM " + TABLE_COURSE_LESSON_OBJECT + " objects "
					+ " INNER JOIN " + TABLE_OBJECT_STATE + " ost ON objects."
					+ KEY_LESSON_ID + " = ost." + KEY_ID + " AND ost."
					+ KEY_DOWNLOAD_STATE + " IN (1,6,7)"
					+ " WHERE objects.IDItem = ?"
					+ " GROUP BY objects.IDItem, objects.IDLesson "

					// query for media
					: " SELECT media." + KEY_ITEM_ID + ", media." + KEY_LESSON_ID
							+ " " + " FROM " + TABLE_COURSE_LESSON_MEDIA
							+ " media " + " INNER JOIN " + TABLE_OBJECT_STATE
							+ " ost ON media." + KEY_LESSON_ID + " = ost."
							+ KEY_ID + " AND ost." + KEY_DOWNLOAD_STATE
							+ " IN (1,6,7)"
							+ " WHERE media." + KEY_ITEM_ID + " = ?"
							+ " GROUP BY media." + KEY_ITEM_ID + ", media."
							+ KEY_LESSON_ID + " ";

			Cursor cursor = db.rawQuery(queryStr, new String[] { itemId });

			// any returned item/lesson combination counts as a match
			if (cursor != null) {

				// Any returned row sets the result to true. Inside the loop getCount() is at least
				// 1, so the first row decides, and a single matching lesson is enough.
				while (cursor.moveToNext()) {
					if (cursor.getCount() > 0)
						result = true;
				}

				cursor.close();
			}

		} catch (Exception e) {
			Logging.recordException(e);
		}

		return result;
	}

	// ----- DELETE
	// ----------------------------------------------------------------

	/**
	 * Delete all of the object/media relations belonging to the passed course
	 */
	public void deleteLessonsAndObjects(SQLiteDatabase db, String courseId) {

		// delete objects and media for the course
		deleteLessonItems(db, courseId, true);
		// This overload uses the caller's db and does not close it.
		deleteLessonItems(db, courseId, false);
	}

	/**
	 * Delete all of the lesson/item relationships belonging to the passed
	 * course -- both object and media items are deleted
	 * 
	 * @param courseId
	 *            - Id of the course for which we should delete the relations
	 */
	public void deleteLessonsAndObjects(String courseId) {

		SQLiteDatabase db = this.openDatabase();

		// delete objects and media for the course
		deleteLessonItems(db, courseId, true);
		deleteLessonItems(db, courseId, false);
		closeDatabase();
	}

	/**
	 * Delete all of the lesson/item relationships belonging to the passed
	 * course -- both objects and media are deleted regardless of the flag
	 * 
	 * @param courseId
	 *            - Id of the course for which we should delete the relations
	 * @param isObject
	 *            - Whether or not the item is an object; true if object, false
	 *            if media
	 */
	private void deleteLessonItems(String courseId, boolean isObject) {

		SQLiteDatabase db = this.openDatabase();

		// delete objects and media for the course
		deleteLessonItems(db, courseId, true);
		deleteLessonItems(db, courseId, false);
		closeDatabase();
	}

	/**
	 * Deletes the relationships for the passed course in the database by
	 * removing them from the table; this just removes the entries and doesn't
	 * affect content on the device or cloud
	 * 
	 * @param db
	 *            - DB to use
	 * @param courseId
	 *            - Id of the course for which we should delete the relations
	 * @param isObject
	 *            - Whether or not the item is an object; true if object, false
	 *            if media
	 */
	private void deleteLessonItems(SQLiteDatabase db, String courseId,
			boolean isObject) {

		String tableName = (isObject) ? TABLE_COURSE_LESSON_OBJECT
				: TABLE_COURSE_LESSON_MEDIA;
		String[] params = { courseId };

		try {
			// Removes every relation of the course from this table. Errors are only logged, so the
			// second table is still processed by the caller.
			db.delete(tableName, KEY_COURSE_ID + "=?", params);

		} catch (Exception e) {
			Logging.recordException(e);
		}
	}
}
