/*
 * Measures how long a course is viewed, keeping a running tally in memory and folding it into
 * per-course, per-day time logs that are stored through ExerciseDatabaseHandler and then sent over
 * the CMS connection. startLogging begins or resumes a tally, pauseLogging adds the elapsed slice
 * (capped and rounded) and commits once the tally passes six minutes, and stopLogging commits and
 * pushes the current course's log before clearing the tally. Each TimeLog splits time into
 * loggedTime, already accepted by the server, and unloggedTime, still pending; a server success
 * moves the sent amount across and rewrites the database row.
 */
package com.zalvovo.apps.android;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.DebugToast;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Tracks the amount of time the user has spent in the app.
 */
public class TimeTracker {

    private static final String _TAG = TimeTracker.class.getSimpleName();

    private static final String COURSE_PREFERENCE_KEY = "timer_current_course_id";
    private static final String TIME_PREFERENCE_KEY = "timer_time_tally";
    private static final String START_PREFERENCE_KEY = "timer_start_time";

    /**
     * Commits skip tallies under 10 s; that time stays in mCurrentTimeTallyMs until it grows past
     * this.
     */
    private static final long MIN_TRACKED_TIME_MS = 10_000;  // 10 seconds
    /**
     * Default cap on one slice between start or resume and pause: a 10-minute slice counts as
     * 180,000 ms.
     */
    private static final long MAX_UNTRACKED_TIME_MS = 180_000;  // 3 minutes
    /**
     * When pauseLogging pushes the tally past this, it commits at once instead of waiting for
     * stopLogging.
     */
    private static final long MAX_UNCOMMITTED_TIME_MS = 360_000;  // 6 minutes

    private SharedPreferences mPreferences;

    /**
     * Day keys for logs and records; the fixed locale keeps the digits the same on every device.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private String mCurrentDayString;

    /**
     * Today's logs keyed by course id; emptied when the day changes and on reset.
     */
    private final Map<String, TimeLog> mTimeLogs;

    private String mCurrentCourseId;
    /**
     * Milliseconds counted for the current course but not yet moved into a TimeLog.
     */
    private long mCurrentTimeTallyMs;
    /**
     * Epoch start of the running slice; reset on each start, resume and successful commit.
     */
    private long mCurrentLogStart;
    /**
     * A value of 0 or less turns off the cap in pauseLogging.
     */
    private long mCurrentMaxTime;
    /**
     * True while no slice is running; starting true keeps getElapsedTime from adding a slice
     * before startLogging.
     */
    private boolean mIsPaused;

    ExerciseDatabaseHandler exerciseDatabaseHandler;

    @Inject
    public TimeTracker(ExerciseDatabaseHandler exerciseDatabaseHandler) {
        this.exerciseDatabaseHandler = exerciseDatabaseHandler;

        mTimeLogs = new HashMap<>();
        mIsPaused = true;
        mCurrentCourseId = null;

        // Runs after mTimeLogs is created, since init fills it.
        init();
    }

    private void init() {
        // Only today's rows are loaded; earlier days are reached only through getUnloggedTimes in
        // PushTimesTask.
        mCurrentDayString = mDateFormat.format(new Date());
        for (ExerciseDatabaseHandler.TimeRecord timeRecord
                : this.exerciseDatabaseHandler.getTimes(mCurrentDayString)) {
            mTimeLogs.put(
                    timeRecord.getCourseId(),
                    new TimeLog(
                            timeRecord.getCourseId(),
                            timeRecord.getLoggedTime(),
                            timeRecord.getUnloggedTime()
                    )
            );
        }
    }

    /**
     * Resets the time tracker. Does not report the time to the server.
     */
    public void reset() {
        this.exerciseDatabaseHandler.clearDatabase();
        mTimeLogs.clear();

        // mIsPaused and mCurrentMaxTime are left as they are; with no course, pause, resume and
        // commit return early.
        mCurrentCourseId = null;
        mCurrentTimeTallyMs = 0;
        mCurrentLogStart = 0;
    }

    // Call this AFTER init
    public void usePreferences(SharedPreferences preferences) {
        mPreferences = preferences;
        // Overwrites course, tally and slice start; missing keys yield null and 0.
        loadPreferences();
    }

    protected void loadPreferences() {
        if (mPreferences != null) {
            mCurrentCourseId = mPreferences.getString(COURSE_PREFERENCE_KEY, null);
            mCurrentTimeTallyMs = mPreferences.getLong(TIME_PREFERENCE_KEY, 0);
            mCurrentLogStart = mPreferences.getLong(START_PREFERENCE_KEY, 0);
        }
    }

    protected void savePreferences() {
        // Before usePreferences is called, loading and saving do nothing.
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(COURSE_PREFERENCE_KEY, mCurrentCourseId);
            editor.putLong(TIME_PREFERENCE_KEY, mCurrentTimeTallyMs);
            editor.putLong(START_PREFERENCE_KEY, mCurrentLogStart);
            editor.apply();
        }
    }

    public void startLogging(String courseId) {
        startLogging(courseId, MAX_UNTRACKED_TIME_MS);
    }

    /**
     * courseId must be non-null, as equals is called on it. A different running course is stopped
     * first; a new day stops, clears and restarts; the same course keeps its tally, e.g. 40 s
     * since the last start adds 40,000 ms and a new slice begins.
     */
    public void startLogging(String courseId, long maxTrackableTime) {
        boolean isSameCourse = courseId.equals(mCurrentCourseId);
        if (mCurrentCourseId != null && !isSameCourse) {
            DebugToast.showDToast(ZalvoVoApplication.getInstance().getApplicationContext(), "Start logging mismatched IDs: " + courseId + " vs old: " + mCurrentCourseId);
            stopLogging();
        }

        long now = System.currentTimeMillis();
        String dayString = mDateFormat.format(new Date(now));

        if (!dayString.equals(mCurrentDayString)) {
            DebugToast.showDToast(ZalvoVoApplication.getInstance().getApplicationContext(), "Start logging New day");
            // We have started a new day! Commit current time, then start the tally over again!
            stopLogging();
            // Today's logs start from zero; yesterday's stay stored under yesterday.
            mTimeLogs.clear();

            // Forces the tally reset below, since stopLogging already cleared the course.
            isSameCourse = false;
        }

        mCurrentCourseId = courseId;

        if (isSameCourse) {
            DebugToast.showDToast(ZalvoVoApplication.getInstance().getApplicationContext(), "Resume logging:" + courseId);
            // We're still looking at the same thing, don't reset the time tally
            if (!mIsPaused) {
                // Unlike pauseLogging, this slice is added without the mCurrentMaxTime cap or
                // rounding.
                long lastElapsed = System.currentTimeMillis() - mCurrentLogStart;
                mCurrentTimeTallyMs += lastElapsed;
            }
        } else {
            DebugToast.showDToast(ZalvoVoApplication.getInstance().getApplicationContext(), "Start logging: " + courseId);
            // We're looking at a new thing, reset the time tally.
            mCurrentTimeTallyMs = 0;
        }
        mCurrentLogStart = now;
        mCurrentMaxTime = maxTrackableTime;
        mIsPaused = false;

        // Updated last so the stopLogging call above commits under the previous day.
        mCurrentDayString = dayString;
    }

    /**
     * Stops logging, commits the tally and pushes the current course's time log to the server.
     */
    public void stopLogging() {
        DebugToast.showDToast(ZalvoVoApplication.getInstance().getApplicationContext(), "Stop logging");
        // A tally still under 10 s after this is not committed and is dropped when the fields are
        // cleared below.
        boolean wasCommitted = pauseLogging();
        if (!wasCommitted) {
            commitLogToDb();
        }

        // The same day that commitLogToDb stored the log under.
        String dayString = mCurrentDayString;
        // A course whose tallies never reached 10 s has no log and nothing is pushed.
        if (mTimeLogs.containsKey(mCurrentCourseId)) {
            TimeLog log = mTimeLogs.get(mCurrentCourseId);
            pushTimeLogToServer(dayString, log);
        }

        mCurrentCourseId = null;
        mCurrentTimeTallyMs = 0;
        mCurrentLogStart = 0;
        mIsPaused = false;
    }

    /**
     * Tallies up the current time. Returns true if the time was committed to the database.
     */
    public boolean pauseLogging() {
        // Returning false here makes stopLogging run its own commit.
        if (mCurrentCourseId == null || mIsPaused) {
            return false;
        }

        long now = System.currentTimeMillis();
        long lastElapsed = now - mCurrentLogStart;

        if (mCurrentMaxTime > 0) {
            // Reigning extra time in if necessary
            if (lastElapsed > mCurrentMaxTime) {
                lastElapsed = mCurrentMaxTime;
            }
        }

        // Round to second-level granularity
        lastElapsed = (lastElapsed + 500) / 1000 * 1000;

        // Only logged; the value is still added. With a positive cap it cannot exceed a day.
        if (lastElapsed > DateUtils.DAY_IN_MILLIS) {
            Logging.d(_TAG, "Time log is invalid on pauseLogging");
        }

        if (lastElapsed > 0L) {
            mCurrentTimeTallyMs += lastElapsed;
            // Example: tally 350,000 plus a 20,000 slice gives 370,000, above 360,000, so it
            // commits and returns true.
            if (mCurrentTimeTallyMs > MAX_UNCOMMITTED_TIME_MS) {
                // If we've reached our max thresholds to have uncommitted ms, commit the time now.
                commitLogToDb();
                mIsPaused = true;
                return true;
            }
        }

        mIsPaused = true;

        return false;
    }

    public void resumeLogging() {
        if (mCurrentCourseId == null) {
            return;
        }
        if (!mIsPaused) {
            return;
        }
        DebugToast.showDToast(ZalvoVoApplication.getInstance().getApplicationContext(), "Resume logging");

        // A new slice starts; the tally built so far is kept.
        mCurrentLogStart = System.currentTimeMillis();
        mIsPaused = false;
    }

    /**
     * Commits the tallied log to the database. Tallies below the minimum tracked time are kept
     * until they are large enough.
     */
    public void commitLogToDb() {
        if (mCurrentCourseId == null) {
            return;
        }

        String dayString = mDateFormat.format(new Date(mCurrentLogStart));

        // A negative tally becomes 0 and so falls under the minimum.
        long dbTime = Math.max(mCurrentTimeTallyMs, 0);

        if (dbTime < MIN_TRACKED_TIME_MS) {
            // Too little time to record yet
            return;
        }

        // Only a tally of at least 10 s is cleared and moved into the log.
        mCurrentTimeTallyMs = 0L;
        mCurrentLogStart = System.currentTimeMillis();

        TimeLog log;
        if (mTimeLogs.containsKey(mCurrentCourseId)) {
            log = mTimeLogs.get(mCurrentCourseId);
            // Adds to pending time, dropping a negative pending value: 5,000 pending plus 12,000
            // gives 17,000, while -3,000 pending gives 12,000.
            log.unloggedTime = log.unloggedTime > 0 ? dbTime + log.unloggedTime : dbTime;
        } else {
            log = new TimeLog(mCurrentCourseId, 0, dbTime);
            mTimeLogs.put(mCurrentCourseId, log);
        }

        // Stored under the day the tracker holds as current.
        pushTimeLogToDb(mCurrentDayString, log);
    }

    public void pushTimeLogsToServer() {
        // Records are read on a background thread and sent from onPostExecute.
        new PushTimesTask().execute();
    }

    public void pushTimeRecordToDb(ExerciseDatabaseHandler.TimeRecord timeLog) {
        this.exerciseDatabaseHandler.updateTime(timeLog);
    }

    /**
     * Writes the log's logged and pending totals as that day's record for the course.
     */
    public void pushTimeLogToDb(final String dayString, final TimeLog log) {
        this.exerciseDatabaseHandler.updateTime(
                new ExerciseDatabaseHandler.TimeRecord(
                        log.courseId, dayString, log.loggedTime, log.unloggedTime
                )
        );
    }

    public void pushTimeLogToServer(final String dayString, final TimeLog log) {
        ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();
        // Pending time below 0 or above one day is reported, zeroed and stored instead of sent.
        if (log.unloggedTime > DateUtils.DAY_IN_MILLIS || log.unloggedTime < 0L) {
            Logging.d(_TAG, "Time log is invalid");
            Exception exception = new Exception(
                    "Time record is > 1 day on Android App version1118000"
            );
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
            log.unloggedTime = 0L;
            pushTimeLogToDb(dayString, log);
        } else {
            // Captures the amount sent so time committed during the request stays pending: 60,000
            // sent while the log grew to 75,000 leaves 15,000 after success.
            final long sentTime = log.unloggedTime;
            cmsConnection.logTimeUsed(log.courseId, sentTime, dayString, new ComposeCmsConnectionListener() {
                @Override
                public void onSuccess(String identifier, String response) {
                    Logging.d(_TAG, "Success pushing time log");
                    log.loggedTime += sentTime;
                    log.unloggedTime -= sentTime;
                    pushTimeLogToDb(dayString, log);
                }

                @Override
                public void onError(String identifier, int errorCode, String errorMessage) {
                    Logging.d(_TAG, "Error pushing time log");
                    // Only error code 4 drops the pending time; other errors leave it for a later
                    // push.
                    if (errorCode == 4) {
                        Logging.d(_TAG, "Server responded with an error, data discarded");
                        //Discarding the time tracking given the server error.
                        Exception exception = new Exception (
                                "TimeTracker time record discarded for (" + log.courseId + ":" + log.unloggedTime + ") on Android App version1118000"
                        );
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        log.unloggedTime = 0L;
                        pushTimeLogToDb(dayString, log);
                    }
                }
            });
        }
    }

    public String getTrackedCourse() {
        return mCurrentCourseId;
    }

    /**
     * Includes the running slice without cap or rounding; 0 when no course is tracked.
     */
    public long getElapsedTime() {
        if (mCurrentCourseId != null) {
            long ms = mCurrentTimeTallyMs;
            if (!mIsPaused) {
                long now = System.currentTimeMillis();
                ms += now - mCurrentLogStart;
            }
            return ms;
        } else {
            return 0;
        }
    }

    /**
     * One course's time for one day, split into time the server accepted and time still to send.
     */
    private static class TimeLog {
        String courseId;
        long loggedTime;
        long unloggedTime;

        public TimeLog(String courseId) {
            this.courseId = courseId;
        }

        public TimeLog(String courseId, long loggedTime, long unloggedTime) {
            this.courseId = courseId;
            this.loggedTime = loggedTime;
            this.unloggedTime = unloggedTime;
        }
    }

    /**
     * Sends every unlogged record from the database, from any day, to the server.
     */
    private class PushTimesTask extends AsyncTask<String, Void, Void> {

        Collection<ExerciseDatabaseHandler.TimeRecord> records;

        @Override
        protected Void doInBackground(String... strings) {
            // Runs off the main thread so the database read does not block it.
            records = TimeTracker.this.exerciseDatabaseHandler.getUnloggedTimes();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();

            Logging.d(_TAG, "Attempting to push " + records.size() + " unlogged times to server");
            for (final ExerciseDatabaseHandler.TimeRecord currentRecord : records) {
                cmsConnection.logTimeUsed(
                        currentRecord.getCourseId(), currentRecord.getUnloggedTime(),
                        currentRecord.getDateDay(), new ComposeCmsConnectionListener() {
                            @Override
                            public void onSuccess(String s, String s1) {
                                // Time committed to today's log while this was sent stays pending.
                                TimeLog log = currentRecord.getDateDay().equals(mCurrentDayString) ? mTimeLogs.get(currentRecord.getCourseId()) : null;
                                // For today's course, the in-memory log is updated so it and the
                                // database agree; otherwise the record itself is moved with
                                // transferUnloggedTime and written back.
                                if (log != null) {
                                    log.loggedTime += currentRecord.getUnloggedTime();
                                    log.unloggedTime -= currentRecord.getUnloggedTime();
                                    pushTimeLogToDb(currentRecord.getDateDay(), log);
                                } else {
                                    currentRecord.transferUnloggedTime();
                                    pushTimeRecordToDb(currentRecord);
                                }
                            }

                            @Override
                            public void onError(String s, int i, String s1) {
                                // The record is left unchanged, so the next push sends it again.
                                Logging.d(_TAG, "Error logging time used. " + String.valueOf(currentRecord));
                            }
                        }
                );
            }
        }
    }
}
