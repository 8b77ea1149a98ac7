package com.zalvovo.apps.android.network;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler.Score;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParserTClientCompetenceScores;

import java.util.ArrayList;
import java.util.List;

/**
 * IntentService handles the queued intents one at a time on a worker thread.
 */
public class LtvScoreUpdateService extends IntentService {

	/**
	 * Logging tag
	 */
	public static final String _TAG = "SCOREUPDATESERVICE";

	// Scores are stored in remote CMS; the service can pull or push scores
	public static final String ACTION_PULL_SCORES = "com.zalvovo.apps.android.network.action.PULL_SCORES";
	public static final String ACTION_PUSH_SCORES = "com.zalvovo.apps.android.network.action.PUSH_SCORES";
	public static final String ACTION_PULL_TOTAL_ACTIVITY_POINTS = "com.zalvovo.apps.android.network.action.PULL_TOTAL_ACTIVITY_POINTS";

	/*
	 * CMS Connection object is obtained in ZalvoVoApplication instance and
	 * re-used throughout the app in a singleton-style.
	 */
	private ZalvoVoCmsConnection mConnection = null;

	public LtvScoreUpdateService() {
		super("LtvScoreUpdateService");
	}

	/**
	 * Request scores and total activity points from the CMS. When the pull
	 * operation completes, scores are saved into local SQLite database.
	 * 
	 * @param context
	 */
	public static void startActionUpdateScores(Context context) {
		// The two actions are sent as separate intents, so scores and activity points are
		// requested independently. One failing does not stop the other.
		Intent intent = new Intent(context, LtvScoreUpdateService.class);
		intent.setAction(ACTION_PULL_SCORES);
		context.startService(intent);

		Intent intent2 = new Intent(context, LtvScoreUpdateService.class);
		intent2.setAction(ACTION_PULL_TOTAL_ACTIVITY_POINTS);
		context.startService(intent2);
	}

	/**
	 * Push all the scores returned by the local DB as not yet pushed. When a
	 * push succeeds, the score is marked as pushed in the local DB.
	 * 
	 * @param context
	 */
	public static void startActionPushScores(Context context) {
		Intent intent = new Intent(context, LtvScoreUpdateService.class);
		intent.setAction(ACTION_PUSH_SCORES);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// A null intent or an unknown action does nothing.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_PULL_TOTAL_ACTIVITY_POINTS.equals(action)) {
				handleActionPullTotalActivityPoints();
			} else if (ACTION_PULL_SCORES.equals(action)) {
				handleActionPullScores();
			} else if (ACTION_PUSH_SCORES.equals(action)) {
				handleActionPushScores();
			}
		}
	}

	/**
	 * Makes sure that {@link #mConnection} variable reference is initialized
	 * before being used in the service calls.
	 */
	private void init() {
		// The connection is fetched once per service instance and reused for later intents.
		if (mConnection == null) {
			mConnection = ZalvoVoApplication.getInstance().getCmsConnection();
		}
	}

	/**
	 * Makes a web service call to the CMS to get current user's total activity
	 * points. Calls {@link ZalvoVoApplication#setUserActivityPoints(long)}
	 * when obtained new score.
	 */
	private void handleActionPullTotalActivityPoints() {
		Logging.d(_TAG, "Will get User's Activity Points");
		
		init();
		
		mConnection.getActivityPoints(new ComposeCmsConnectionListener() {

			@Override
			public void onStart() {
				Logging.d(_TAG, "  START - get Activity Points");
			}

			@Override
			public void onSuccess(String requestId, String response) {
				long score = LtvXmlParserTClientCompetenceScores
						.getActivityPoints(response);
				ZalvoVoApplication.getInstance().setUserActivityPoints(score);
				Logging.d(_TAG, "User Activity Points: " + score);
			}

			@Override
			public void onError(String requestId, int errorCode,
					String errorMessage) {
				Logging.d(_TAG, "ERROR getting activity points");
			}
		});
	}

	/**
	 * Queries the CMS for the client competencies/scores. After successful
	 * retrieval, the scores with positive points are saved in the local SQLite
	 * database.
	 */
	private void handleActionPullScores() {
		Logging.d(_TAG, "Will get all competencies for user");
		init();

		mConnection.getClientCompetences(new ComposeCmsConnectionListener() {

			@Override
			public void onSuccess(String requestId, String response) {
				List<Score> list = LtvXmlParserTClientCompetenceScores
						.getScoresFromTClientCompetenceList(response);

				// update scores in local db
				ExerciseDatabaseHandler dbHandler = ExerciseDatabaseHandler
						.getInstance();
				List<Score> positiveScores = new ArrayList<ExerciseDatabaseHandler.Score>();
				for(Score s : list) {
					// Only scores above zero reach the local DB. Zero or negative points are
					// dropped.
					if(s.getPoints() > 0) {
						positiveScores.add(s);
					}
				}
				
				// If no score is positive, the local DB is not touched.
				if(positiveScores.size() > 0) {
					dbHandler.safeUpdateScores(positiveScores);
				}					
			}

			@Override
			public void onStart() {
			}

			// Pull errors are ignored, and the local scores stay unchanged.
			@Override
			public void onError(String requestId, int errorCode,
					String errorMessage) {
			}
		});
	}

	/**
	 * Gets the list of scores to push to the CMS from the local DB and pushes
	 * each score object.
	 */
	private void handleActionPushScores() {
		// get a list of all the scores to push from local db
		final ExerciseDatabaseHandler dbHandler = ExerciseDatabaseHandler
				.getInstance();
		List<Score> scores = dbHandler.getScoresToPush();

		// Returns before init(), so no connection is fetched when there is nothing to push.
		if (scores.size() == 0)
			return;

		init();

		for (Score s : scores) {

			// Captured per score so that each callback marks only its own score as pushed.
			final String scoreObjectId = s.getObjectId();

			mConnection
					.pushUserScore(s, new ComposeCmsConnectionListener() {

						@Override
						public void onSuccess(String requestId, String response) {
							// update the score in local db
							dbHandler.updateScorePushed(scoreObjectId);
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onError(String requestId, int errorCode,
								String errorMessage) {
							// A failed push leaves that score unmarked in the local DB.
							Logging.e(_TAG, "PUSH SCORE: Error pushing scores");
						}
					});
		}
	}
}
