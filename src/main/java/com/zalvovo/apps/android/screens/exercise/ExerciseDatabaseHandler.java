/*
 * Stores learner scores and per-day study times in a local SQLite database, and works out lesson
 * and course totals by adding stored points against maximum points read from course content. One
 * shared instance is set up once through initializeInstance and hands out a single writable
 * connection. An open count lets nested open/close pairs reuse that connection, and only the last
 * close shuts it. Each score row carries a sync status (synced, needs pushing, being pushed) that
 * the push methods read and change, and safeUpdateScores merges incoming scores without lowering
 * stored points.
 */
package com.zalvovo.apps.android.screens.exercise;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landetor.composecms.api.model.IDObjectType;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.exercises.ExerciseCollection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.vocabulary.VocabularyManager;
import com.zalvovo.apps.android.xml.LtvXmlParser;
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ExerciseDatabaseHandler{

	private final static String _TAG = ExerciseDatabaseHandler.class.getSimpleName();
	
	private static final int DATABASE_VERSION 	= 3;
	private static final String DATABASE  		= "zalvovo_exercise_db";

	private static final String TABLE 			= "t_scores";

	private static final String KEY_ID 			= "id";
	private static final String KEY_ID_PART		= "id_part";
	private static final String KEY_POINTS 		= "points";
	private static final String KEY_MAXPOINTS 	= "maxpoints";
	private static final String KEY_IS_VOCABULARY = "isvocabularyresult";
	private static final String KEY_TIMESTAMP 	= "timestamp";
	/**
	 * Holds one of the three sync states below. addScore and addScores store their boolean here as
	 * 1 or 0, which matches SCORE_NEEDS_PUSHING and SCORE_SYNCED.
	 */
	private static final String KEY_NEEDS_PUSHING = "needspushing";

	
	
	/**
	 * SCORE_BEING_PUSHED marks rows handed out for a push. resetPendingScores turns them back into
	 * SCORE_NEEDS_PUSHING.
	 */
	private static final int SCORE_SYNCED = 0;
	private static final int SCORE_NEEDS_PUSHING = 1;
	private static final int SCORE_BEING_PUSHED = 2;


	/**
	 * Builds a fresh zero score for the course and adds up points and max points from
	 * getLessonScore for each lesson, so the result reflects current content rather than one
	 * stored row.
	 */
	public Score getCourseScore(Course userCourse){
		
		String courseId = userCourse.getId();
		Score ret = this.getScore(courseId);
		
		if(userCourse != null){
			ret = new Score(courseId, "", 0, 0, false, null);
		for( Lesson lesson : userCourse.getLessons()){
			// Certificate lessons add nothing to the course total.
			if(lesson.getObjectType() == IDObjectType.Certificate){
				continue;
			}
			Score score = this.getLessonScore(lesson);
			
			if(score != null){
				ret.setPoints( ret.getPoints() + score.getPoints());
				ret.setMaxPoints( ret.getMaxPoints() + score.getMaxPoints());				
			}			
			
		}
		}
		return ret;
	}
	
	
	/**
	 * Max points come from content: exercise collections parsed for practice children and vocable
	 * set counts for vocabulary children. Points come from stored rows whose id matches a
	 * collected id, so unplayed items count toward the maximum but add no points.
	 */
	public Score getLessonScore(Lesson lesson){
		float points = 0;
		float maxPoints = 0;
		List<String> certificateIds = new ArrayList<String>();
		
		for( Lesson childLesson : lesson.getChildLessons()){
			IDObjectType type = childLesson.getObjectType();
			List<ExerciseCollection> childExercises;			
			switch (type) {
			  case Practice:					  
				  // Passes the parent lesson's id as the object whose XML is parsed, and the
				  // child's id as the entry looked up inside it.
				  childExercises = this.getExerciseCollections(lesson.getId(), childLesson.getId());
				  for( ExerciseCollection exer : childExercises){
					  certificateIds.add(exer.getId());
					  maxPoints += exer.getMaxPoints();
				  }
			  break;
			 
			  case VocabularyCollection:
		  		  // Example: 4 unpopulated vocable sets add 4 × 10 × 3 = 120 max points for this
		  		  // child.
		  		  VocabularyManager vocManager = VocabularyManager.getInstance();
		  		  // each vocable set has 10 vocables, each asked with 3 question types
		  		  maxPoints += (float)vocManager.getUnpopulatedLessonVocableSets(lesson.getId(), childLesson.getId()).size() * 10.0f * 3.0f;
		  		  certificateIds.add(childLesson.getId());
		  		  break;
			  default:
			  break;
			}
		}
		
		// An id can match several rows, for example one per vocabulary part, and every matching
		// row's points are added.
		List<Score> scores = this.getScores(certificateIds);
		
		Score score;
		if(scores.size() > 0){			
			for( Score sc : scores){
				points += sc.getPoints();				
			}
		}
		// The returned score has an empty part, is not flagged as vocabulary, and is stamped with
		// the current time rather than a stored one.
		score = new Score(lesson.getId(), "" , points, maxPoints, false, new Date());
		return score;
	}
	
	
	/**
	 * Parses the XML of the object with id practiceId, finds the lesson entry lessonId, and
	 * attaches to each exercise the competencies parsed from that exercise's own XML. On a failed
	 * parse or any exception it logs and returns an empty list, so callers add no max points for
	 * it.
	 */
	private List<ExerciseCollection> getExerciseCollections(String practiceId, String lessonId){
		
		List<ExerciseCollection> parsedExercises = new ArrayList<ExerciseCollection>();
		ZalvoVoApplication application = ZalvoVoApplication.getInstance();
		ZalvoVoContentManager zalvoVoContentManager = application.getContentManager();
		
		try{
			Lesson parsedPractice = LtvXmlParser.getLessonFromPll(zalvoVoContentManager.getObjectXmlFile(practiceId), lessonId);
			
			if(parsedPractice != null){
				for( ExerciseCollection exercise : parsedPractice.getExercises()){
					// Each exercise needs a second content lookup by its own id to get its
					// competencies.
					exercise.setCompetences(LtvXmlParserFCourse.getCompetencies(zalvoVoContentManager.getObjectXmlFile(exercise.getId())));
				}
			} else {
				String errorMessage = _TAG+" getExerciseCollections - cannot parse practice collection: "+lessonId+" from PLL "+practiceId;
				Exception e = new Exception(errorMessage);
				Logging.recordException(e);
				Logging.e(_TAG, errorMessage);				  
			}
			if(parsedPractice != null){
				parsedExercises.addAll(parsedPractice.getExercises());
			}
		} catch (Exception e) {
			// The wrapper keeps both ids in the recorded message, so a logged failure can be
			// traced to its content.
			Throwable err = new Throwable("lessonId: "+lessonId+", pllId: "+practiceId+ " - "+e.getMessage());
			Logging.recordException(err);
			e.printStackTrace();
		} 
				
		return parsedExercises;
	}
	
	
    /**
     * Set once by initializeInstance and never replaced. A later call with a different helper has
     * no effect.
     */
    private static ExerciseDatabaseHandler instance;

    /**
     * Supplies the writable database the first time openDatabase raises the count to 1.
     */
    private SQLiteExerciseHelper mDatabaseHelper;
    /**
     * Formats days as yyyy-MM-dd with US locale digits; getTimes matches these strings against the
     * day column.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Must run before getInstance. Synchronized, so two threads cannot create two instances.
     */
    public static synchronized void initializeInstance(SQLiteExerciseHelper helper) {
        if (instance == null) {

        	instance = new ExerciseDatabaseHandler();
            instance.mDatabaseHelper = helper;
        }
    }

    /**
     * Throws instead of returning null, so a missing initializeInstance call fails at the first
     * use.
     */
    public static synchronized ExerciseDatabaseHandler getInstance() {

        if (instance == null) {
            throw new IllegalStateException("LtvContentManagerDatabaseHelper is not"
                    + " initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * The one connection shared by all callers while mOpenCounter is above zero.
     */
    private SQLiteDatabase mDatabase;
	private ExerciseDatabaseHandler(){	
	}
    
    /**
     * Each call must be paired with one closeDatabase. Nested pairs reuse the open connection:
     * safeUpdateScores opens it, then getScores opens it again (count 2) and closes it (back to
     * 1), so the outer work keeps a live database.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        if(mOpenCounter == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Only the close that brings the count back to 0 actually closes the connection.
     */
    public synchronized void closeDatabase() {
        mOpenCounter--;
        if(mOpenCounter == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Guarded by the synchronized
     * open and close methods.
     */
    private int mOpenCounter;	
	/**
	 * Drops one open reference when the handler is garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable{
		this.closeDatabase();
		super.finalize();
	}
	
	/**
	 * A null where clause makes SQLite delete every row, so both the scores and the times tables
	 * are emptied.
	 */
	public void clearDatabase(){
		SQLiteDatabase db = this.openDatabase();
		db.delete(TABLE, null, null);
		db.delete(TABLE_TIMES, null, null);		
		this.closeDatabase();
	}
	
	/**
	 * Rewrites a three-character part "lst" whose first two characters are digits, keeping l and t
	 * and replacing s with (l − 1) × 3 + s when l > 1 and s < 4. Example: "223" gives "2" + (1 × 3
	 * + 2) + "3" = "253". "123" and non-digit input come back unchanged. The third character is
	 * never parsed.
	 */
	public static String convertLegacyObjectPart(String objectPart) {
		String retValue = objectPart;
		
		if (objectPart != null && objectPart.length() == 3) {
			String l = objectPart.substring(0, 1);
			String s = objectPart.substring(1, 2);
			String t = objectPart.substring(2, 3);
			
			try {
				int legacyLessonNum = Integer.parseInt(l);
				int legacySublessonNum = Integer.parseInt(s);
				
				// For l ≥ 5 the middle number has two digits, so "512" becomes "5142" and the part
				// grows to four characters.
				if (legacyLessonNum > 1 && legacySublessonNum < 4) {
					retValue = l + ((legacyLessonNum - 1) * 3 + legacySublessonNum) + t;
				}
			}
			catch (NumberFormatException exception) {
				// we can ignore this
			}
		}
		
		return retValue;		
	}
	
	/**
	 * Clamps points to maxpoints before writing, which changes the caller's Score object too. The
	 * score must carry a timestamp, because it is stored as epoch milliseconds.
	 */
	public void addScore(Score score, boolean needPushing){
		SQLiteDatabase db = this.openDatabase();
		
		if(score.points > score.maxpoints){
			score.points = score.maxpoints;
		}
		
		ContentValues values = new ContentValues();  
		values.put(KEY_ID, score.IDObject);              
		values.put(KEY_ID_PART, score.IDObjectPart);
		values.put(KEY_POINTS, score.points);
 		values.put(KEY_MAXPOINTS, score.maxpoints);
		values.put(KEY_IS_VOCABULARY, score.bIsVocabularyResult);
		values.put(KEY_TIMESTAMP, score.timestamp.getTime() );
		// true is stored as 1 (needs pushing) and false as 0 (synced).
		values.put(KEY_NEEDS_PUSHING, needPushing);		

		try{
			// With REPLACE, a row that clashes with an existing one under the table's constraints
			// takes its place instead of failing.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
			
		}finally{
			this.closeDatabase();
		}		
	}
	
	/**
	 * Vocabulary scores are deleted only for their own part. Any other score deletes every row
	 * with its id, whatever the part.
	 */
	public void removeScore(Score score){
		if(score == null){
			return;
		}
		SQLiteDatabase db = this.openDatabase();
		try{
			String whereClause = KEY_ID + " =?";
			String[] whereValues;
			if(score.bIsVocabularyResult){
				whereClause += " and " + " "+KEY_ID_PART + " =?";
				whereValues = new String[] { score.IDObject, score.IDObjectPart };
			}else{
				whereValues = new String[] { score.IDObject };
			}
			db.delete(TABLE, whereClause, whereValues);
			
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
			
		}finally{
			this.closeDatabase();
		}		
	}
	
	/**
	 * Uses the same per-score where clause as removeScore, with all deletes in one transaction.
	 */
	public void removeScores(List<Score> scores){
		
		if(scores == null || scores.isEmpty()){
			return;
		}
		
		SQLiteDatabase db = this.openDatabase();
		
		try{

			// Batches the deletes so they commit together and SQLite does not commit after each
			// one.
			db.beginTransaction();
			for(Score score : scores){
				
				String whereClause = KEY_ID + " =?";
				String[] whereValues;
				if(score.bIsVocabularyResult){
					whereClause += " and " + " "+KEY_ID_PART + " =?";
					whereValues = new String[] { score.IDObject, score.IDObjectPart };
				}else{
					whereValues = new String[] { score.IDObject };
				}
				db.delete(TABLE, whereClause, whereValues);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
			
		}finally{
			this.closeDatabase();
		}
		
	}
	
	
    
	/**
	 * Writes every score in one transaction. If one insert throws, setTransactionSuccessful is
	 * never reached, so endTransaction rolls back the whole batch.
	 */
	public void addScores(List<Score> scoreList, boolean needPushing){
		SQLiteDatabase db = this.openDatabase();
		try {
			
            db.beginTransaction();  
            
    		// One ContentValues is reused. Each iteration overwrites all seven keys, so no value
    		// from the previous score carries over.
    		ContentValues values = new ContentValues(); 
        	Iterator<Score> it = scoreList.iterator();
        	while (it.hasNext()) {
        		Score score = (Score)it.next();
        		if(score.points > score.maxpoints){
        			score.points = score.maxpoints;
        		}
        		
        		values.put(KEY_ID, score.IDObject);              
        		values.put(KEY_ID_PART, score.IDObjectPart);
        		values.put(KEY_POINTS, score.points);
         		values.put(KEY_MAXPOINTS, score.maxpoints);
        		values.put(KEY_IS_VOCABULARY, score.bIsVocabularyResult);
        		values.put(KEY_TIMESTAMP, score.timestamp.getTime() );
        		values.put(KEY_NEEDS_PUSHING, needPushing);        		
        		
        		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        	}
        	
            db.setTransactionSuccessful();
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			// Ends the transaction in both the success and the failure path, before the
			// connection's open count drops.
			if(db.inTransaction()){
				db.endTransaction();
			}
			this.closeDatabase();
		}
	}
	
	/**
	 * Matches on both id and part with equals, so objectId and objectPart must not be null.
	 * Returns the first match or null.
	 */
	private Score getScoreFromList(List<Score> scoreList, String objectId, String objectPart){
		Score retScore = null;
    	Iterator<Score> it = scoreList.iterator();
    	while (it.hasNext()) {
    		Score score = (Score)it.next();
    		if(objectId.equals(score.getObjectId()) && objectPart.equals(score.getObjectPart()) ){
    			return score;
    		}
    	}
		return retScore;
	}
	
	
	/**
	 * Compares against pending rows only, not against every stored row.
	 */
	public void safeUpdateScores(List<Score> scoreList){
		this.safeUpdateScores(scoreList, false);
	}
	
	//writes scores unless the stored score has more points
	public void safeUpdateScores(List<Score> scoreList, boolean bPullScores){
		// Writes incoming scores as synced unless a stored row with the same id and part has more
		// points. bPullScores picks the rows compared against: all stored rows for the incoming
		// ids, or only rows still waiting to be pushed.
		SQLiteDatabase db = this.openDatabase();
		try {
			List<Score> scoresToPush;
			if(bPullScores ){
				Set<String> objectIds = new HashSet<String>();
			    Iterator<Score> it = scoreList.iterator();
		    	while (it.hasNext()) {
		    		Score score = (Score)it.next();
		    		objectIds.add(score.IDObject);
		    	}
		    	scoresToPush = this.getScores(new ArrayList<String>(objectIds));
			}else{
				// Reuses the open connection instead of opening another one.
				scoresToPush = this.getScoresToPush(db);
			}
			
			
            db.beginTransaction();  
            
    		ContentValues values = new ContentValues(); 
        	Iterator<Score> it = scoreList.iterator();
        	while (it.hasNext()) {
        		Score score = (Score)it.next();
        		if(score.points > score.maxpoints){
        			score.points = score.maxpoints;
        		}
        		
        		values.put(KEY_ID, score.IDObject);              
        		values.put(KEY_ID_PART, score.IDObjectPart);
        		values.put(KEY_POINTS, score.points);
         		values.put(KEY_MAXPOINTS, score.maxpoints);
        		values.put(KEY_IS_VOCABULARY, score.bIsVocabularyResult);
        		values.put(KEY_TIMESTAMP, score.timestamp.getTime() );
        		// Rows accepted here are stored with status 0, synced, whatever status they had
        		// before.
        		values.put(KEY_NEEDS_PUSHING, false);        		
        		
        		boolean bUpdate = false;
        		
				Score scorePush = this.getScoreFromList(scoresToPush, score.IDObject, score.IDObjectPart);
				if( scorePush != null){
					// Example: stored 7 and incoming 5 leaves the row as it is; incoming 7 or 8
					// overwrites it. Ties are written, so a newer timestamp replaces the old one.
					bUpdate = score.getPoints() >= scorePush.getPoints();
					if(bUpdate){
						// Updates the in-memory copy, so a later entry in the list with the same
						// id and part is compared against the newest accepted points.
						scorePush.setPoints(score.getPoints());
					}
				} else {
					bUpdate = true;
				}
					
				if(bUpdate){
					db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
        	}
        	
            db.setTransactionSuccessful();
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			if(db.inTransaction()){
				db.endTransaction();
			}
			this.closeDatabase();
		}
	}	
	
	/**
	 * Returns null when no row has this id. For a vocabulary result it adds the points of every
	 * further row with the id to the first row. maxpoints comes from the first row only, and
	 * setPoints does not clamp, so the sum may be larger than it.
	 */
	public Score getScore(String objectId){
		
		SQLiteDatabase db= this.openDatabase();
		Score ret = null;
		try{
			Cursor cur = db.query(TABLE, new String[] { KEY_ID, KEY_ID_PART, KEY_POINTS, KEY_MAXPOINTS, KEY_IS_VOCABULARY, KEY_TIMESTAMP }, KEY_ID+"=?",
			        new String[] { objectId }, null, null, null, null);
			
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					// The vocabulary flag is read back as "1" for true, and the timestamp string
					// is parsed as epoch milliseconds, the form addScore writes.
					ret = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
					if( ret.isVocabularyResult()){
						while(cur.moveToNext()){
							float points = cur.getFloat(2);
							ret.setPoints(ret.getPoints() + points);
						}
					}											
				}
				cur.close();
			}			
		} catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		} finally{
			this.closeDatabase();
		}
		return ret;
	}
	
	
	
	/**
	 * Looks up one part of an object. Returns null when no row has both values.
	 */
	public Score getScore(String objectId, String objectIdPart){
		SQLiteDatabase db= this.openDatabase();
		Score ret = null;
		try{
			Cursor cur = db.query(TABLE, new String[] { KEY_ID, KEY_ID_PART, KEY_POINTS, KEY_MAXPOINTS, KEY_IS_VOCABULARY, KEY_TIMESTAMP }, KEY_ID+"=? AND " + KEY_ID_PART+"=?",
			        new String[] { objectId, objectIdPart }, null, null, null, null);

			
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					ret = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
				}
				cur.close();
			}			
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			this.closeDatabase();
		}
		return ret;
	}
	
	
	/**
	 * Returns all rows for the id ordered by part, or an empty list if there are none or the read
	 * fails.
	 */
	public List<Score> getScores(String objectId){

		List<Score> scoreList = new ArrayList<Score>();
		SQLiteDatabase db= this.openDatabase();	
		
		try{
			Cursor cur = db.query(TABLE, new String[] { KEY_ID, KEY_ID_PART, KEY_POINTS, KEY_MAXPOINTS, KEY_IS_VOCABULARY, KEY_TIMESTAMP }, KEY_ID+"=?",
		        new String[] { objectId }, null, null, KEY_ID_PART, null);
		
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					do{
						Score score = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
						scoreList.add(score);
					} while(cur.moveToNext());
				}			
				cur.close();
			}
			}catch(Exception ex){
				Logging.recordException(ex);
				ex.printStackTrace();
			}finally{
				this.closeDatabase();
			}

	    return scoreList;
	}	
	
	/**
	 * An empty selection adds no WHERE clause, so every row is read and the vocabulary filter runs
	 * in Java.
	 */
	public List<Score> getAllScores(boolean bForVocabularyOnly){
		List<Score> scoreList = new ArrayList<Score>();
		SQLiteDatabase db= this.openDatabase();	
		
		try{
		Cursor cur = db.query(TABLE,new String[] { KEY_ID, KEY_ID_PART, KEY_POINTS, KEY_MAXPOINTS, KEY_IS_VOCABULARY, KEY_TIMESTAMP }, "",
		        new String[] {}, null, null, null, null);
		
			
		if(cur != null){
			if(cur.getCount() > 0){
				cur.moveToFirst();
				do{
					if(bForVocabularyOnly){
						if(cur.getString(4).equals("1")){
							Score score = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
							scoreList.add(score);
						}
					}else{
						Score score = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
						scoreList.add(score);
					}
				} while(cur.moveToNext());
				
			}			
			cur.close();
		}

			}catch(Exception ex){
				Logging.recordException(ex);
				ex.printStackTrace();
			}finally{
				this.closeDatabase();
			}

	    return scoreList;		
	}
	
	
	/**
	 * Matches rows whose id is any of objectIds, one "id=?" term per id joined by OR. Lists longer
	 * than 500 ids are split so each query binds at most 500 parameters.
	 */
	public List<Score> getScores(List<String> objectIds){

		List<Score> scoreList = new ArrayList<Score>();
		
		String[] selectArgs = new String[objectIds.size()];
		StringBuilder selection = new StringBuilder();
		int msz = objectIds.size();
		
		// Example: 1200 ids give sublists 0–500, 500–1000 and 1000–1200, each queried by a
		// recursive call. The loop stops once eIdx reaches the size.
		if(msz > 500){
			int bIdx = 0;
			int eIdx = 0;
			while(msz > eIdx){
				eIdx = Math.min(bIdx + 500, objectIds.size());
				scoreList.addAll(this.getScores(objectIds.subList(bIdx, eIdx)));
				bIdx = eIdx;
			}
		}else{
		
			// Builds "id=? OR id=? …" with each id bound as its own argument, so ids are never
			// pasted into the SQL.
			for(int i = 0 ; i < objectIds.size() ; i++){
				selectArgs[i] = objectIds.get(i);
				if(i > 0){
					selection.append(" OR ");
				}
				selection.append( KEY_ID + "=?");
			}
			

			SQLiteDatabase db= this.openDatabase();
			
			try{			
			
				Cursor cur = db.query(TABLE, new String[] { KEY_ID, KEY_ID_PART, KEY_POINTS, KEY_MAXPOINTS, KEY_IS_VOCABULARY, KEY_TIMESTAMP }, selection.toString(),
				          selectArgs, null, null, null, null);
				
				if(cur != null){
					if(cur.getCount() > 0){
						cur.moveToFirst();
						do{
							Score sc = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
							scoreList.add(sc);
						} while(cur.moveToNext());
						
					}			
					cur.close();
				}

			}catch(Exception ex){
				Logging.recordException(ex);
				ex.printStackTrace();
			}finally{
				this.closeDatabase();
			}

		}
		return scoreList;		
	}
		
	/**
	 * Opens its own connection around the shared query. Returns null on failure, so callers must
	 * handle null as well as an empty list.
	 */
	public List<Score> getScoresToPush(){
		SQLiteDatabase db = this.openDatabase();
		try{
			return this.getScoresToPush(db);
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			this.closeDatabase();
		}
		return null;
	}

	
	//returns null in case of error
	public List<Score> getScoresToPush(SQLiteDatabase db){		
		try{
			List<Score> scoreList = new ArrayList<Score>();
			// Selects only rows with status 1. Rows in status 2 are left out until
			// resetPendingScores sets them back to 1.
			Cursor cur = db.query(TABLE, new String[] { KEY_ID, KEY_ID_PART, KEY_POINTS, KEY_MAXPOINTS, KEY_IS_VOCABULARY, KEY_TIMESTAMP }, KEY_NEEDS_PUSHING+"=?",
			        new String[] {String.valueOf(SCORE_NEEDS_PUSHING)}, null, null, null, null);

			
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					do{
						Score sc = new Score(cur.getString(0), cur.getString(1), cur.getFloat(2), cur.getFloat(3), cur.getString(4).equals("1"), new Date(Long.parseLong(cur.getString(5))) );
						scoreList.add(sc);
					} while(cur.moveToNext());
					
				}			
				cur.close();
			}
			return scoreList;			
		}catch(Exception ex){
			Logging.recordException(ex);
		}
		return null;
	}
	
	/**
	 * Marks the score as synced (0). Vocabulary scores also have their points and maxpoints
	 * rewritten.
	 */
	public void updateScorePushed(Score score){
		SQLiteDatabase db = this.openDatabase();
		this.updateScorePushed(db, score, SCORE_SYNCED);		
		this.closeDatabase();
	}
	
	
	/**
	 * Marks the score as in flight (2), so getScoresToPush no longer returns it.
	 */
	public void updateScoreBeingPushed(Score score){
		SQLiteDatabase db = this.openDatabase();
		this.updateScorePushed(db, score, SCORE_BEING_PUSHED);		
		this.closeDatabase();
	}
	
	public void updateScorePushed(Score score, int pushedStatus){
		SQLiteDatabase db = this.openDatabase();
		this.updateScorePushed(db, score, pushedStatus);		
		this.closeDatabase();
	}
	
	/**
	 * Vocabulary results update only their own id and part row, writing points and maxpoints along
	 * with the status. Other scores update the status of every row with the id. A null database or
	 * score does nothing.
	 */
	public void updateScorePushed(SQLiteDatabase db, Score score, int pushedStatus){
		if(db == null || score == null){
			return;
		}
		if(score.isVocabularyResult()){
			ContentValues chngValues = new ContentValues();
			
			chngValues.put(KEY_POINTS, score.points);
			chngValues.put(KEY_MAXPOINTS, score.maxpoints);
			chngValues.put(KEY_NEEDS_PUSHING, pushedStatus);
			try{
			db.update(TABLE, chngValues, KEY_ID+"=? AND " + KEY_ID_PART+"=?", new String[] {String.valueOf(score.IDObject), String.valueOf(score.IDObjectPart)});
			}catch(Exception ex){		
				Logging.recordException(ex);
				ex.printStackTrace();		
			}
		}else{
			updateScorePushed(db, score.getObjectId(),pushedStatus);
		}
	}
	
	/**
	 * Marks every row of the object as synced (0), whatever its part.
	 */
	public void updateScorePushed(String objectId){
		this.updateScorePushed(objectId, SCORE_SYNCED);
	}	
	
	public void updateScorePushed(String objectId, int pushedStatus){
		SQLiteDatabase db = this.openDatabase();
		this.updateScorePushed(db, objectId, pushedStatus);		
		this.closeDatabase();		
	}
	
	
	/**
	 * Changes only the status column. Points and parts stay as they are.
	 */
	public void updateScorePushed(SQLiteDatabase db, String objectId, int pushedStatus){
        ContentValues values = new ContentValues();
        values.put(KEY_NEEDS_PUSHING, pushedStatus);
        try{
        db.update(TABLE, values, KEY_ID+"=?", new String[] {String.valueOf(objectId)});
		}catch(Exception ex){		
			Logging.recordException(ex);
			ex.printStackTrace();		
		}
	}
	
	/**
	 * Wraps the shared reset in its own open/close pair.
	 */
	public void resetPendingScores(){
		SQLiteDatabase db = this.openDatabase();
		resetPendingScores(db);
		this.closeDatabase();
	}
	
	public void resetPendingScores(SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put(KEY_NEEDS_PUSHING, SCORE_NEEDS_PUSHING);
        try{
        // Rows still marked as being pushed, whose push never finished, need a push again.
        db.update(TABLE, values, KEY_NEEDS_PUSHING+"=?", new String[] {String.valueOf(SCORE_BEING_PUSHED)});
		}catch(Exception ex){		
			Logging.recordException(ex);
			ex.printStackTrace();		
		}		
	}
	
	/**
	 * Opens its own connection around the part migration.
	 */
	public void updateLegacyVocabularyScores() {
		SQLiteDatabase db = this.openDatabase();		
		
		updateLegacyVocabularyScores(db);
		
		this.closeDatabase();
	}
	
	/**
	 * Builds a map from 72 legacy three-character parts to their new parts, then renames them in
	 * one transaction. Every object id is affected, and the results agree with
	 * convertLegacyObjectPart.
	 */
	public void updateLegacyVocabularyScores(SQLiteDatabase db) {
	    Map<String, String> legacyScores = new HashMap<String, String>();
	    
	    // discover all legacy partial scores and try to convert them
	    for (int i = 3; i < 3 * 9; ) {
	    	// Trace for i = 3: newPart 2 and offset 0, then i becomes 4, so legacy "21" maps to
	    	// "24". i = 26 maps "93" to "927". i runs from 3 to 26, giving 24 prefixes.
	    	int newPart = i/3 + 1;
	    	int offset = i % 3;
	    	i += 1;
	    	String legacyPart = String.format(Locale.US, "%d%d", newPart, offset + 1);
	    	String upgradePart = String.format(Locale.US, "%d%d", newPart, i);
	    	
	    	// update part for three existing parts
	    	for (int j = 1; j < 4; ++j) {
	    		String fullLegacyPart = legacyPart + j;
		    	String fullUpgradePart = upgradePart + j;
		    	// Example: the prefix pair "21"→"24" adds "211"→"241", "212"→"242" and
		    	// "213"→"243".
		    	legacyScores.put(fullLegacyPart, fullUpgradePart);
	    	}
	    }

	    try {
	    	ContentValues values = new ContentValues(); 
			db.beginTransaction();
			
			// Each upgraded part has a middle number of 4 or more, while each legacy key has 1 to
			// 3 there. No new value is also a legacy key, so the HashMap's iteration order does
			// not change the result.
			for (String legacyPart : legacyScores.keySet()) {
			    values.put(KEY_ID_PART, legacyScores.get(legacyPart));
		        // REPLACE lets a renamed row take the place of any row it would clash with under
		        // the table's constraints, instead of failing the update.
		        db.updateWithOnConflict(TABLE, values, KEY_ID_PART + "=?", new String[]{legacyPart}, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			db.setTransactionSuccessful();      
			db.endTransaction();	    	
	    } catch(Exception ex){			
			Logging.recordException(ex);
			ex.printStackTrace();			
		}
	}
	
	
	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000, which fits in int arithmetic before it is widened to long.
	 */
	private static final long DAY_IN_MS 		= 1000 * 60 * 60 * 24;
	/**
	 * One row per course and day string, holding logged and unlogged time.
	 */
	private static final String TABLE_TIMES 	= "t_times";
	private static final String KEY_TIMES_COURSE = "course";
	private static final String KEY_TIMES_DAY 	= "day";
	private static final String KEY_TIMES_TIME_LOGGED 	= "timeLogged";
	private static final String KEY_TIMES_TIME_UNLOGGED = "timeUnlogged";
	
	/**
	 * Holds one stored score row. Its fields are package-private and read directly by the handler.
	 * The constructor caps points at maxpoints, but the setters do not.
	 */
	public static class Score{

		String IDObject;         
		String IDObjectPart;
		
		boolean bIsVocabularyResult;
		
		float points;
		float maxpoints;
        Date timestamp;


		public Score(String objectId, String objectIdPart,
				float points, float maxpoints, boolean bVocabularyResult, Date scoreTime) {
			super();
			this.IDObject = objectId;
			this.IDObjectPart = objectIdPart;
			this.bIsVocabularyResult = bVocabularyResult;
			this.maxpoints = maxpoints;
			this.points = points;
			this.timestamp = scoreTime;
			
			// Example: points 12 with maxpoints 10 are stored as 10.
			if(points > maxpoints){
				this.points = maxpoints;
			}
			
		}	
		
		@Override
		public String toString() {
			return "Score{" +
					"IDObject='" + IDObject + '\'' +
					", IDObjectPart='" + IDObjectPart + '\'' +
					", bIsVocabularyResult=" + bIsVocabularyResult +
					", points=" + points +
					", maxpoints=" + maxpoints +
					", timestamp=" + timestamp +
					'}';
		}

		public String getObjectId() {
			return IDObject;
		}	

		public String getObjectPart() {
			return IDObjectPart;
		}	
		
		public float getPoints() {
			return points;
		}

		/**
		 * Does not clamp. getScore and the summing code rely on this to add up points across rows.
		 */
		public void setPoints(float points) {
			this.points = points;
		}

		public float getMaxPoints() {
			return maxpoints;
		}		
		
		public void setMaxPoints(float points) {
			this.maxpoints = points;
		}		
		
		/**
		 * Exact float comparison. Totals built from many float additions may differ slightly from
		 * maxpoints even when every part is full.
		 */
		public boolean isComplete(){
			return points == maxpoints;
		}
		
		public Date getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(Date timestamp) {
			this.timestamp = timestamp;
		}

		public boolean isVocabularyResult() {
			return bIsVocabularyResult;
		}
		
	}
	
	/**
	 * One course's time for one day, split into an amount marked logged and an amount not yet
	 * logged.
	 */
	public static class TimeRecord{
		String courseId;
		String dateDay;
		long timeLogged;
		long timeUnlogged;
		
		public TimeRecord(String course, String day, long logged, long unlogged){
			this.courseId = course;
			this.dateDay = day;
			this.timeLogged = logged;
			this.timeUnlogged = unlogged;
		}
		
		public String getCourseId() {
			return this.courseId;
		}

		public String getDateDay() {
			return dateDay;
		}

		/**
		 * The total is logged plus unlogged time.
		 */
		public long getTime() {
			return this.timeLogged + this.timeUnlogged;
		}
		
		public long getLoggedTime(){
			return this.timeLogged;
		}
		
		public long getUnloggedTime(){
			return this.timeUnlogged;
		}
		
		/**
		 * Moves all unlogged time into logged. The total from getTime stays the same and the
		 * unlogged part becomes 0.
		 */
		public void transferUnloggedTime(){
			this.timeLogged += this.timeUnlogged;
			this.timeUnlogged = 0;
		}

	}
	
	/**
	 * Collects records for today and the previous days − 1 days, stepping back 24 hours each time
	 * and formatting with mDateFormat. Values below 1 are raised to 1.
	 */
	public Collection<TimeRecord> getTimes(int days){
		Date date = new Date();
		long currentTimeMs = date.getTime();
		
		if(days < 1)
			days = 1;
		
		String[] aDays = new String[days];
		// Example: days = 3 gives the day strings for today, yesterday and the day before, in that
		// order.
		for(int i = 0; i<days; i++){
			date.setTime(currentTimeMs);
			aDays[i] = mDateFormat.format(date);
			currentTimeMs -= DAY_IN_MS;
		}
		
		return this.getTimes(aDays);		
	}
	
	public List<TimeRecord> getTimes(String date){
		return this.getTimes(new String[]{date});
	}
	
	
	/**
	 * Matches rows whose day equals any of the given strings, one "day=?" term per date joined by
	 * OR. Records for every course on those days are returned.
	 */
	public List<TimeRecord> getTimes(String[] dates){
		List<TimeRecord> times = new ArrayList<TimeRecord>();		
		
		StringBuilder selection = new StringBuilder();
		
		for(int i = 0 ; i < dates.length ; i++){			
			if(i > 0){
				selection.append(" OR ");
			}
			selection.append( KEY_TIMES_DAY + "=?");
		}
		
		SQLiteDatabase db= this.openDatabase();
		
		try{			
		
			Cursor cur = db.query(TABLE_TIMES, new String[] { KEY_TIMES_COURSE, KEY_TIMES_DAY, KEY_TIMES_TIME_LOGGED, KEY_TIMES_TIME_UNLOGGED }, selection.toString(),
			          dates, null, null, null, null);
			
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					do{
						TimeRecord sc = new TimeRecord(cur.getString(0), cur.getString(1), cur.getLong(2), cur.getLong(3));
						times.add(sc);
					} while(cur.moveToNext());
					
				}
				cur.close();
			}

		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			this.closeDatabase();
		}		
		
		return times;
	}
	
	/**
	 * Returns rows that still have unlogged time above 0, for every course and day.
	 */
	public List<TimeRecord> getUnloggedTimes() {
		List<TimeRecord> times = new ArrayList<TimeRecord>();
		SQLiteDatabase db= this.openDatabase();
		
		try{			
		
			Cursor cur = db.query(TABLE_TIMES, new String[] { KEY_TIMES_COURSE, KEY_TIMES_DAY, KEY_TIMES_TIME_LOGGED, KEY_TIMES_TIME_UNLOGGED }, KEY_TIMES_TIME_UNLOGGED + ">?",
			          new String[]{"0"}, null, null, null, null);
			
			if(cur != null){
				if(cur.getCount() > 0){
					cur.moveToFirst();
					do{
						TimeRecord sc = new TimeRecord(cur.getString(0), cur.getString(1), cur.getLong(2), cur.getLong(3));
						times.add(sc);
					} while(cur.moveToNext());
					
				}
				cur.close();
			}			
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			this.closeDatabase();
		}		
		
		return times;
	}

	
	/**
	 * Writes the record with REPLACE, so a row that clashes under the table's constraints is
	 * overwritten rather than added to.
	 */
	public void updateTime(TimeRecord time){		
		SQLiteDatabase db = this.openDatabase();
		
		try {
            db.beginTransaction();  
            
    		ContentValues values = new ContentValues();  
    		values.put(KEY_TIMES_COURSE, time.courseId);              
    		values.put(KEY_TIMES_DAY, time.dateDay);              
    		values.put(KEY_TIMES_TIME_LOGGED, time.timeLogged);
    		values.put(KEY_TIMES_TIME_UNLOGGED, time.timeUnlogged);
    		
    		db.insertWithOnConflict(TABLE_TIMES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    		
        	
            db.setTransactionSuccessful();
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			if(db.inTransaction()){
				db.endTransaction();
			}
			this.closeDatabase();
		}
	}
	
	/**
	 * Writes all records in one transaction. A failure rolls back the whole batch.
	 */
	public void updateTimes(List<TimeRecord> times){		
		SQLiteDatabase db = this.openDatabase();
		
		try {
            db.beginTransaction();  
            
    		// Reused for each record. All four keys are set again on every pass.
    		ContentValues values = new ContentValues();
    		
        	Iterator<TimeRecord> iter = times.iterator();
        	while (iter.hasNext()) {
        		TimeRecord record = (TimeRecord)iter.next();
    		
        		values.put(KEY_TIMES_COURSE, record.courseId);              
        		values.put(KEY_TIMES_DAY, record.dateDay);              
        		values.put(KEY_TIMES_TIME_LOGGED, record.timeLogged);
        		values.put(KEY_TIMES_TIME_UNLOGGED, record.timeUnlogged);
        		
        		db.insertWithOnConflict(TABLE_TIMES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        	}
        	
            db.setTransactionSuccessful();
		}catch(Exception ex){
			Logging.recordException(ex);
			ex.printStackTrace();
		}finally{
			if(db.inTransaction()){
				db.endTransaction();
			}
			this.closeDatabase();
		}
	}	

}//class
