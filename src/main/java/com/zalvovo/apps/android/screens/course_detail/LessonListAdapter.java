/*
 * Builds and drives a RecyclerView list of one course's lessons, tests and certificate, showing
 * each row's score progress ring, download state and lock state. The constructor walks the course
 * once, pairing each shown lesson with a LessonRowInfo row at the same index, reading stored
 * scores and choosing the index to resume from. Binding reads the content state from the content
 * manager and the licence status, draws the matching download icon or progress, and wires row taps
 * to open the right screen and icon taps to download, delete or resume content. A non-null test
 * lesson id switches to test-lesson mode, where only that lesson is unlocked and taps on other
 * rows lead to registration or subscription. updateScores reloads scores on a background thread,
 * applies them to the rows on the main thread, redraws, and asks a CourseDetailActivity host to
 * refresh its header.
 */
package com.zalvovo.apps.android.screens.course_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.landetor.composecms.api.model.IDObjectTypeCategory;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.PlacementTestRecommendation;
import com.zalvovo.apps.android.models.ProgressInfo;
import com.zalvovo.apps.android.models.exercises.ExerciseCollection;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.kotlinext.CourseExtensionsKt;
import com.zalvovo.apps.android.screens.RegisterActivity;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParserFObjectExerciseParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses LessonVH as its single holder type; the header holder subclasses it, so one bind method
 * serves both and tells them apart with instanceof.
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.LessonVH> {
    private final static String _TAG = LessonListAdapter.class.getSimpleName();

    /**
     * View types returned by getItemViewType; every type other than TYPE_HEADER inflates the same
     * lesson row layout in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LESSON = 1;
    private static final int TYPE_TEST_INTERIM = 2;
    private static final int TYPE_TEST_FINAL = 3;
    private static final int TYPE_TEST_PLACEMENT = 4;
    private static final int TYPE_CERTIFICATE = 5;
    private static final int TYPE_SINGLEVOCAB_LESSON = 6;

    private static final int SHOW_SUBSCRIPTION = 1;
    private static final int PROGRESS_DELAY = 1000;

    /**
     * Parallel to mLessons: the constructor adds one row and one lesson in the same switch branch,
     * so index i of each describes the same item, and UpdateScores writes its results back by that
     * shared index.
     */
    private final List<LessonRowInfo> mRows;
    private final List<Lesson> mLessons;
    private final ZalvoVoContentManager mContentManager;
    private final String mCourseId;
    /**
     * When non-null the adapter runs in test-lesson mode: only this lesson is numbered, unlocked
     * and downloadable, and every other row shows a lock.
     */
    private final String mTestLessonId;
    private final boolean mCourseIsActive;
    /**
     * Held weakly so the adapter does not keep the activity reachable; the navigation helpers
     * check get() for null before starting a screen.
     */
    private final WeakReference<Activity> mContext;
    private final Course mCourse;
    private final int mCourseColor;
    /**
     * Position of the FinalTest-category item, also used by getItemViewType to type
     * FlexibleTemplate items of other categories; stays -1 when the course has none.
     */
    private int mFinalTestPos = -1;
    /**
     * Index opened by launchNextLesson; -1 means nothing unfinished was found, and launching then
     * does nothing.
     */
    private int mLastUsedIndex = -1;
    private int selectedPos = 0;
    private final boolean highlight;

    private final boolean isProgressCheckerRunning = false;

    /**
     * Only the first element is read, added as an offset to the computed download progress in
     * handleDownloadState.
     */
    private final long[] mCurrentProgress = new long[]{0, 100};
    Handler mHandler = new Handler();
    private ZalvoVoCmsConnection mConnection;

    public LessonListAdapter(Activity activity, Course course, String testLessonId) {
        mCourseId = course.getId();
        mTestLessonId = testLessonId;
        mCourse = course;
        // Read once here, so a licence change while the list is shown is not seen until a new
        // adapter is built.
        mCourseIsActive = LicenceManager.getInstance().isCourseActive(course.getId());
        mCourseColor = Utils.getBgColorForCourse(activity.getResources(), course);

        List<Lesson> courseLessons = course.getLessons();
        mRows = new ArrayList<>();
        mLessons = new ArrayList<>();

        // Stable ids come from the lesson hash codes returned by getItemId.
        setHasStableIds(true);
        ExerciseDatabaseHandler dbHandler = ExerciseDatabaseHandler.getInstance();

        int pos = 0;
        int pyramidLessonNumber = 0;

        // Make one loop, build rows for lessons, tests and certificates and find the first unfinished one
        Map<String, String> titleMap =  CourseExtensionsKt.getCourseObjectTitles(activity, course);
        // pos counts every course lesson, including ones whose object type matches no case below
        // and so gets no row.
        for (Lesson lesson : courseLessons) {
            int max = lesson.getPointsMax();
            int progress = 0;
            // A stored score replaces the lesson's own maximum: getPointsMax 20 with a stored 12
            // of 24 gives a 12/24 row, while no stored score gives 0/20.
            ExerciseDatabaseHandler.Score score = dbHandler.getScore(lesson.getId());
            if (score != null) {
                progress = (int) score.getPoints();
                max = (int) score.getMaxPoints();
            }

            ProgressInfo pi = new ProgressInfo(progress, max);

            // A lesson missing from the title map gets an empty title rather than null, so the row
            // label is never null.
            String title = titleMap.get(lesson.getId());
            if (title == null)
                title = "";


            // Only pyramid lessons, FlexibleTemplate items and certificates get a row; other
            // object types add nothing to either list.
            switch(lesson.getObjectType()) {
                case PyramidLearningLesson:
                    mLessons.add(lesson);
                    pyramidLessonNumber++;
                    String numericalString = "";
                    // Without a test lesson every pyramid lesson gets its running number in the
                    // user's numerals; in test-lesson mode only the test lesson does and the
                    // others get an empty label.
                    if (mTestLessonId == null || mTestLessonId.equals(lesson.getId())) {
                        numericalString = Utils.convertNumeralsToUserLanguage(String.valueOf(pyramidLessonNumber));
                        // This assignment has no -1 guard, so the test lesson wins over an earlier
                        // unfinished lesson: with A unfinished at 0 and test lesson B at 1, the
                        // index is 0 after A and becomes 1 after B.
                        if (mTestLessonId != null)
                            mLastUsedIndex = pos;
                    }

                    mRows.add(new LessonRowInfo(lesson.getId(), lesson.getObjectType(), lesson.getObjectTypeCategory(), numericalString, title, pi, 0));

                    break;
                case FlexibleTemplate:
                    mLessons.add(lesson);

                    // Placement tests get a computed label, final tests record their position, and
                    // every other category gets a plain row with an empty label.
                    switch(lesson.getObjectTypeCategory()) {
                        case PlacementTest:
                            // The placement test row shows the level recommended for the stored
                            // points in place of a number; the label is empty when no
                            // recommendation exists.
                            String placementTestLabel = getPlacementTestAssessment(lesson.getId(), progress);
                            if(!placementTestLabel.isEmpty())
                                progress = max; // placementest is done when 100%
                            mRows.add(new LessonRowInfo(lesson.getId(), lesson.getObjectType(), lesson.getObjectTypeCategory(), placementTestLabel, title, pi, 0));
                            break;
                        case InterimTest:
                            mRows.add(new LessonRowInfo(lesson.getId(), lesson.getObjectType(), lesson.getObjectTypeCategory(), "", title, pi, 0));
                            break;
                        case FinalTest:
                            mFinalTestPos = pos;
                            mRows.add(new LessonRowInfo(lesson.getId(), lesson.getObjectType(), lesson.getObjectTypeCategory(), "", title, pi, 0));
                            break;
                        default:
                            mRows.add(new LessonRowInfo(lesson.getId(), lesson.getObjectType(), lesson.getObjectTypeCategory(), "", title, pi, 0));
                            break;
                    }



                    break;
                case Certificate:
                    mLessons.add(lesson);
                    mRows.add(new LessonRowInfo(lesson.getId(), lesson.getObjectType(), lesson.getObjectTypeCategory(), "", title, pi, 0));
                    break;
            }

            // Outside test-lesson mode this keeps the first position whose stored progress is
            // below its max; rows 10/10, 3/10 and 0/10 give 1.
            if (mLastUsedIndex == -1 && progress < max) {
                mLastUsedIndex = pos;
            }
            pos++;
        }

        // The weak reference and content manager are set only after the loop, which works with the
        // activity argument directly.
        mContext =  new WeakReference<>(activity);
        mContentManager = ZalvoVoApplication.getInstance().getContentManager();
        highlight = false;
        setHasStableIds(true);
    }




    /**
     * Returns the recommended level for the given points as text by parsing the lesson's XML into
     * an exercise collection on every call. Returns an empty string when the XML file does not
     * exist, when the collection is not a placement test, or when no recommendation is found for
     * the score.
     */
    private String getPlacementTestAssessment(String lessonId, int score) {
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();

        File file = contentManager.getObjectXmlFile(lessonId);
        if (file.exists()){
            ExerciseCollection exerciseCollection =  LtvXmlParserFObjectExerciseParser.getExerciseCollection(file);
            if (exerciseCollection.isPlacementTest()) {
                PlacementTestRecommendation recommendation = exerciseCollection.getRecommendation(score);
                if(recommendation != null){
                    return recommendation.getUserNiveau().toString();
                }

            }
        }
        return "";
    }

    /**
     * Resolves a string resource, or returns an empty string when no context is available.
     */
    protected String getString(Context context, int id){
        if (context != null)
            return context.getString(id);
        else
            return "";
    }

    /**
     * Scores are read off the main thread; the rows change only in UpdateScores.onPostExecute, on
     * the main thread, so binding never sees a half-applied update.
     */
    public void updateScores() {
        Logging.d("CourseDetailActivity", "Calling UpdateScores");
        new UpdateScores().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts an UpdateObjectStates task, which ends by redrawing the whole list on the main
     * thread.
     */
    public void onObjectStateChanged(String lessonId) {
        Logging.d("CourseDetailActivity", "Calling UpdateObjectStates");
        new UpdateObjectStates().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @return pointer to next (to be done) lesson for user
     */
    public int getNextLessonForUser() {
        // Scans rows in list order and returns the first whose progress is below its max; rows
        // with a null ProgressInfo are passed over, and -1 comes back when every row is complete
        // or the list is empty. Rows 5/5, 2/4, 0/3 give 1.
        int i = 0;
        for(LessonRowInfo row : mRows) {
            ProgressInfo pi = row.progress;
            if (pi != null && pi.getProgress() < pi.getMax()) {
                return i;
            }
            i++;
        }

        return -1;
    }

	public int getLastUsedIndex() {
		return mLastUsedIndex;
	}

	/**
	 * The count is the lesson list size; mRows has the same size, so no separate header row is
	 * counted.
	 */
	public int getItemCount() {
		return mLessons.size();
	}

    /**
     * Maps the lesson's object type and category to a view type; a position outside the list, or
     * an object type with no case, falls through to TYPE_HEADER.
     */
    public int getItemViewType(int pos){
		if (pos < mLessons.size()) {
			Lesson lesson = mLessons.get(pos);
			switch(lesson.getObjectType()) {
				case Certificate:
					return TYPE_CERTIFICATE;
				case PyramidLearningLesson:
					return TYPE_LESSON;
				case FlexibleTemplate:
					switch(lesson.getObjectTypeCategory()) {
						case InterimTest:
							return TYPE_TEST_INTERIM;
						case FinalTest:
							return TYPE_TEST_FINAL;
						case PlacementTest:
							return TYPE_TEST_PLACEMENT;
						default:
							// FlexibleTemplate items with another category count as final when
							// they sit at the recorded final test position, otherwise as interim.
							if (pos == mFinalTestPos)
								return TYPE_TEST_FINAL;
							else
								return TYPE_TEST_INTERIM;
					}
			}
		}
		return  TYPE_HEADER;
	}

	@Override
	public long getItemId(int position) {
		// A position beyond the list yields -1 instead of throwing.
		try {
			return mLessons.get(position).hashCode();
		} catch (IndexOutOfBoundsException e) {
			return -1;
		}
	}

	public LessonVH onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Every non-header type shares one row layout; icons, numerals and locks that differ per
    	// type are applied during binding.
    	if((viewType == TYPE_LESSON) ||(viewType == TYPE_TEST_INTERIM) ||(viewType == TYPE_TEST_FINAL) ||(viewType == TYPE_TEST_PLACEMENT) ||(viewType == TYPE_CERTIFICATE)) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lesson, parent, false);
			return new LessonVH(v);
		}else{
			// The header holder wraps a bare View, so its findViewById lookups return null;
			// onBindHeaderViewHolder is empty here, so the header draws nothing unless a subclass
			// overrides it.
			View v = new View(mContext.get());
			return new CourseHeaderVH(v);
		}
	}

	public void onBindViewHolder(LessonVH vh, int position){

        // Header holders are a subclass of LessonVH, so this check must run before vh is treated
        // as a lesson row.
        if (vh instanceof CourseHeaderVH) {
            onBindHeaderViewHolder((CourseHeaderVH) vh, position);
        } else {
            String label = mRows.get(position).rowLabel;

            vh.ivDownloadState.setVisibility(View.VISIBLE);
            vh.cpvDownloadProgress.setVisibility(View.INVISIBLE);
            // The row label is parsed as HTML, so markup in it renders as styled text.
            vh.tvName.setText(HtmlCompat.fromHtml(label, 0));
            vh.tvName.setTypeface(null, Typeface.NORMAL);

            // The tag holds the last drawable id set on the icon as a boxed long;
            // handleDownloadState is where it is set, and any tag that is not a Long would fail
            // this cast.
            Object tag = vh.ivDownloadState.getTag();
            long resourceId = tag != null ? (long) tag : 0;
            // Computes the effective content state and draws the download icon for it; the same
            // value drives both click listeners.
            int state = handleDownloadState(vh.root, vh, mLessons.get(position), resourceId, position);
            final int stateForClick = state; // just to make compiler happy :-(
            // Both listeners keep the state from this bind, so a tap acts on what was drawn until
            // notifyItemChanged rebinds the row.
            vh.root.setOnClickListener((View view) -> handleOnClickListener(stateForClick, mCourseId, mLessons.get(position), label, position));
            vh.ivDownloadState.setOnClickListener((View v) -> handleOnDownloadClickListener(stateForClick, mCourseId, mLessons.get(position), label, position));
            if (position >= 0) {
                handleLessonProgress(vh, mLessons.get(position), position);
            }
            handleHighlightOnTablet(vh, position);
        }
    }

    /**
     * Draws numeral, progress ring, type icon and lock for one row from its LessonRowInfo.
     */
    private void handleLessonProgress(LessonVH vh,Lesson lesson, int position) {
        LessonRowInfo row = mRows.get(position);

        vh.tvNumeral.setText(row.numericalString);

        ProgressInfo pi = row.progress;

        // The zero max is raised to 1 in the shared ProgressInfo itself, so a 0-of-0 row becomes
        // 0/1, draws as unfinished, and adds 1 to getMaxProgress from then on.
        if (pi.getMax() == 0)
            pi.setMax(1);


        int progressColorBg = ContextCompat.getColor(vh.root.getContext(), R.color.pale_grey);
        int progressColorDone = ContextCompat.getColor(vh.root.getContext(), R.color.lighter_green);
        int textColor = ContextCompat.getColor(vh.root.getContext(), R.color.medium_light_grey);

        vh.tvNumeral.setTextColor(Color.WHITE);
        vh.tvNumeral.setTextColor(textColor);

        // The ring is reset to white fill and zero value first because holders are recycled and
        // may still carry a finished row's colours.
        vh.cpvProgress.setFillCircleColor(Color.WHITE);
        vh.cpvProgress.setValue(0);
        vh.cpvProgress.setMaxValue(pi.getMax());


        // A complete row draws as a filled green circle with a white numeral; an incomplete one
        // shows its points on a pale grey rim, so 3 of 10 fills about a third of the rim.
        if(pi.getProgress() == pi.getMax()) {
            vh.cpvProgress.setFillCircleColor(progressColorDone);
            vh.cpvProgress.setRimColor(progressColorDone);
            vh.tvNumeral.setTextColor(Color.WHITE);
        } else {
            vh.cpvProgress.setRimColor(progressColorBg);
            vh.cpvProgress.setValue(pi.getProgress());
        }

        // The connecting bar is hidden under the last row only.
        if (position == mRows.size() - 1)
            vh.vBar.setVisibility(View.INVISIBLE);
        else
            vh.vBar.setVisibility(View.VISIBLE);

        switch (lesson.getObjectType()) {
        case FlexibleTemplate:
                vh.ivType.setImageResource(R.drawable.icn_test);
                vh.ivType.setVisibility(View.VISIBLE);
                // hide placementtest icon, when placementest label is shown
                if (lesson.getObjectTypeCategory() == IDObjectTypeCategory.PlacementTest && !row.numericalString.isEmpty()){
                    vh.ivType.setVisibility(View.INVISIBLE);
                }
                break;
            case Certificate:
                vh.ivType.setImageResource(R.drawable.icn_certificate);
                vh.ivType.setVisibility(View.VISIBLE);
                break;
            default:
                vh.ivType.setVisibility(View.INVISIBLE);
                break;
        }

        // In test-lesson mode the lock replaces numeral and type icon on every row except the test
        // lesson; outside that mode this block does nothing.
        if(mTestLessonId != null) {
            if (mTestLessonId.equals(lesson.getId())) {
                vh.ivLocked.setVisibility(View.INVISIBLE);
                vh.tvNumeral.setVisibility(View.VISIBLE);
            } else {
                vh.ivLocked.setVisibility(View.VISIBLE);
                vh.ivType.setVisibility(View.INVISIBLE);
                vh.tvNumeral.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void handleHighlightOnTablet(LessonVH vh, int position) {
        if (highlight && position != 0) {
            if(selectedPos == position)
                vh.vSelectedIndicator.setVisibility(View.VISIBLE);
            else
                vh.vSelectedIndicator.setVisibility(View.INVISIBLE);
        }
    }

    protected void onBindHeaderViewHolder(CourseHeaderVH vh, int position) {}

    /**
     * Opens the resume index found by the constructor or the last score update; an index of -1
     * makes this do nothing.
     */
    public void launchNextLesson() {
        launchLesson(mLastUsedIndex);
    }

    public void launchLesson(int position) {
        launchLesson(position, true);
    }

    /**
     * Works from a position alone, so it can run without a tap on a bound row, as after a download
     * finishes; the label comes from the lesson title in the user's language rather than the row
     * label.
     */
    public void launchLesson(int position, boolean autolaunch) {
       if (position != -1) {
           Lesson lesson = mLessons.get(position);
           String label = lesson.getTitle(Utils.getUserLanguageCode());
           int state = mContentManager.getContentState(lesson.getId());
           // no subscription
           if (!mCourseIsActive) {
               state = 5;
           }

           // ready but content missing counts as error
           if (state == 1 && mContentManager.isMissingLessonContent(lesson)) {
               state = 4;
           }

           handleOnClickListener(state, mCourseId, lesson, label, position, autolaunch);
       }
    }

    /**
     * The view type picks the screen: lessons and the three test kinds open their activity and
     * then redraw the row, while certificates open without a redraw; TYPE_HEADER and other values
     * start nothing.
     */
    private void startLesson( String courseId, Lesson lesson, String label, int position) {
        int objectType = getItemViewType(position);

        switch(objectType) {
            case    TYPE_LESSON:
            case    TYPE_TEST_INTERIM:
            case    TYPE_TEST_FINAL:
            case    TYPE_TEST_PLACEMENT:
                if (highlight) {
                    selectedPos = position;
                    notifyItemChanged(position);
                }

                switch (objectType) {
                    default:
                    case TYPE_LESSON:
                        // A lesson with a single vocabulary child skips lesson detail and opens
                        // that child in the flow screen, passing the child's id and object type
                        // name; the first child is read without a size check.
                        if(lesson.hasSingleVocabularyLesson()) {
                            startVocabularyDetail(courseId, lesson.getId(), ((Lesson) lesson.getChildLessons().get(0)).getId(), ((Lesson) lesson.getChildLessons().get(0)).getObjectType().toString());
                        }

                        else {
                            startLessonDetailActivity(courseId, lesson.getId(), label);
                        }
                        break;
                    case TYPE_TEST_INTERIM:
                        startTestActivity(courseId, lesson.getId(), mCourse.getLanguage(), false);
                        break;
                    case TYPE_TEST_FINAL:
                        startTestActivity(courseId, lesson.getId(), mCourse.getLanguage(), true);
                        break;
                    case  TYPE_TEST_PLACEMENT:
                            startPlacementTestActivity(courseId, lesson.getId());
                        break;
                }
                notifyItemChanged(position);
                break;
            case TYPE_CERTIFICATE:
                startCertificateActivity(courseId, lesson.getId());
                break;

        }
    }

    private void handleOnClickListener(int state, String courseId, Lesson lesson, String label, int position) {
        handleOnClickListener(state, courseId, lesson, label, position, false);
    }

    /**
     * Checks run in order: an inactive course outside test-lesson mode ignores the tap; in
     * test-lesson mode a tap on another lesson sends Guest or Unknown users to registration and
     * Registered or B2C users to subscription when a purchase is allowed, and never opens that
     * lesson. Only then does startLesson run.
     */
    private void handleOnClickListener(int state, String courseId, Lesson lesson, String label, int position, boolean autolaunch) {
        // If course is not active, and we don't have lessonId to test exercise collection, cancel click
        if (!mCourseIsActive && mTestLessonId == null) {
            return;
        }

        if ((mTestLessonId != null) && !lesson.getId().equals(mTestLessonId)) {
            LicenceManager lm = LicenceManager.getInstance();

            switch (lm.getClientClass()) {
                case Guest:
                case Unknown: {
                    startRegisterActivity();
                    break;
                }

                case Registered:
                case B2C:
                    if (lm.userCanPurchaseSubscription()) {
                        startSubscriptionActivity();
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        startLesson(courseId, lesson, label, position);
    }

    private void handleOnDownloadClickListener(int state, String courseId, Lesson lesson, String label, int position) {
        handleOnDownloadClickListener(state, courseId, lesson, label, position, false);
    }
	/**
	 * The licence redirect differs from the row tap: Registered and B2B go to subscription only
	 * without an active subscription, B2C does nothing, and other classes go to registration. No
	 * return follows, but those rows were bound with state 5, which matches no case below, so no
	 * download starts.
	 */
	private void handleOnDownloadClickListener(int state, String courseId, Lesson lesson, String label, int position, boolean autolaunchAfterDownload) {
        // If course is not active, and we don't have lessonId to test exercise collection, cancel click
        if(!mCourseIsActive && mTestLessonId ==  null) {
            return;
        }

        if ((mTestLessonId != null) && !lesson.getId().equals(mTestLessonId)) {
            Logging.e("Lesson", "activation please");
            LicenceManager lm = LicenceManager.getInstance();

            switch (lm.getClientClass()) {
                case Guest: {
                    startRegisterActivity();
                    break;
                }

                case Registered:
                case B2B:
                    if (!lm.hasActiveSubscription()) {
                        startSubscriptionActivity();
                    }
                    break;
                case B2C:
                    break;
                default:
                    startRegisterActivity();
                    break;
            }
        }

        int objectType = getItemViewType(position);

        switch(objectType) {
            case TYPE_LESSON:
            case TYPE_TEST_INTERIM:
            case TYPE_TEST_FINAL:
            case TYPE_TEST_PLACEMENT:
                // ready but content missing counts as error
                if ((state == 1) && mContentManager.isMissingLessonContent(lesson)) {
                    state = 4;
                }

                if (highlight) {
                    selectedPos = position;
                    notifyItemChanged(position);
                }

                // State decides the action: 0 requests lesson and media content, 1 deletes the
                // downloaded lesson, 4 resumes the failed download, and any other state, such as
                // 2, 5 or 8, does nothing.
                switch (state) {
                    case 0: // not downloaded
						final boolean autolaunch = autolaunchAfterDownload;
                        // The listener redraws the row when the request starts and, when
                        // autolaunch is set, opens the lesson on success through launchLesson,
                        // which reads the content state again. Taps on the icon pass false, so
                        // they only download.
                        mContentManager.onRequestLessonAndMediaContent(mContext.get(), lesson, mCourse, new ComposeCmsConnectionListener() {
							@Override
							public void onStart() {
								notifyItemChanged(position);
							}

							@Override
							public void onSuccess(String id, String eTag) {
								if (autolaunch)
									launchLesson(position, false);
							}
						});
                        break;
                    case 1: // ready
                        // The row is redrawn in the deletion callback, so the icon changes back
                        // once the content is gone.
                        mContentManager.deleteLesson(lesson, () -> notifyItemChanged(position));
                        break;
                    case 4: // error
                        mContentManager.resumeFromError(lesson, mCourseId);
                        break;
                }

                // Redraws at once so the new state shows before any callback arrives.
                notifyItemChanged(position);
                break;
            // Certificates and stuff are ignored for download click
        }
    }

    private void startTestActivity(String courseId, String lessonId, String language, boolean isFinalTest) {
        if (mContext.get() != null) {
            Navigation.startTestActivity(mContext.get(), courseId, lessonId, language, isFinalTest);
        }
    }

    private void startPlacementTestActivity(String courseId, String lessonId) {
        if (mContext.get() != null) {
            Navigation.startPlacementTestExerciseCollectionActivity(mContext.get(), courseId, lessonId);
        }
    }

    private void startCertificateActivity(String courseId, String lessonId) {
        if (mContext.get() != null) {
            Navigation.startCertificateActivity(mContext.get(), courseId, lessonId);
        }
    }

    private void startRegisterActivity() {
        if (mContext.get() != null) {
            mContext.get().startActivity(new Intent(mContext.get(), RegisterActivity.class));
        }
    }

    private void startSubscriptionActivity() {
        if (mContext.get() != null) {
            mContext.get().startActivity(new Intent(mContext.get(), SubscriptionActivity.class));
        }
    }

    /**
     * Works out the content state the row acts on and draws the icon or progress for it. Overrides
     * apply in order: no subscription outside test-lesson mode gives 5, any lesson other than the
     * test lesson gives 5 and hides the icon, and only a state that is still 1 with missing
     * content drops to 4. The state is returned so taps use it.
     */
    private int handleDownloadState(View root, LessonVH vh, Lesson lesson , long resId, int position) {
        String lessonId = lesson.getId();

        // read state of content
        int state = mContentManager.getContentState(lessonId);

        // if no subscription, override state
        if (!mCourseIsActive  && (mTestLessonId == null)) {
            state = 5;
        }

        if((mTestLessonId != null) && !mTestLessonId.equals(lessonId)) {
            vh.ivDownloadState.setVisibility(View.INVISIBLE);
            state = 5;
        }

        // if lesson has missing content, override state
        if ((state == 1) && mContentManager.isMissingLessonContent(lesson)) {
            state = 4;
        }

        // Reset first because holders are recycled: progress views are hidden and the course tint
        // cleared, and only the ready state applies the tint again.
        vh.cpvDownloadProgress.setVisibility(View.INVISIBLE);
        vh.tvDownloadProgress.setVisibility(View.INVISIBLE);

        ImageViewCompat.setImageTintList(vh.ivDownloadState, null);

        switch(getItemViewType(position)) {
            case TYPE_LESSON:
            case TYPE_TEST_INTERIM:
            case TYPE_TEST_FINAL:
            case TYPE_TEST_PLACEMENT:
                switch (state) {
                    case 5: // no subscription
                    case 6:
                        vh.ivDownloadState.setImageResource(R.drawable.ic_block_black_24dp);
                        vh.ivDownloadState.setTag((long) R.drawable.ic_block_black_24dp);

                        break;
                    case 4: // error
                        // Debug builds mark an error with a warning icon; other builds show the
                        // plain download icon for it.
                        if (ZalvoVoApplication.isDebugRelease()) {
                            vh.ivDownloadState.setImageResource(R.drawable.ic_report_problem_black_24dp);
                            vh.ivDownloadState.setTag((long) R.drawable.ic_report_problem_black_24dp);
                        } else {
                            vh.ivDownloadState.setImageResource(R.drawable.icn_download);
                            vh.ivDownloadState.setTag((long) R.drawable.icn_download);
                        }
                        break;
                    default:
                        vh.ivDownloadState.setImageResource(R.drawable.icn_download);
                        vh.ivDownloadState.setTag((long) R.drawable.icn_download);
                        break;
                    // Only the ready state tints the icon with the course colour, and it also
                    // makes the icon visible again.
                    case 1: // ready
                        ImageViewCompat.setImageTintList(vh.ivDownloadState, ColorStateList.valueOf(mCourseColor));
                        ImageViewCompat.setImageTintMode(vh.ivDownloadState, PorterDuff.Mode.SRC_ATOP);
                        vh.ivDownloadState.setImageResource(R.drawable.icn_downloaded);
                        vh.ivDownloadState.setTag((long) R.drawable.icn_downloaded);
                        vh.ivDownloadState.setVisibility(View.VISIBLE);
                        break;
                    case 8: // waiting
                        vh.ivDownloadState.setImageResource(R.drawable.ic_schedule_black_24dp);
                        vh.ivDownloadState.setTag((long) R.drawable.ic_schedule_black_24dp);
                        break;
                    // Downloading replaces the icon with a progress ring and percentage text,
                    // using byte counts from the content manager cast to int.
                    case 2: // downloading
                        vh.cpvDownloadProgress.setVisibility(View.VISIBLE);
                        vh.ivDownloadState.setVisibility(View.INVISIBLE);

                        int bytesSize = (int)mContentManager.getLessonContentSize(lesson);
                        int bytesDone = (int)mContentManager.getLessonDownloadSize(lesson);

                        int progress = (int)(bytesSize - bytesDone + mCurrentProgress[0]);

                        Logging.d(_TAG, "ITEM " + position  + "  Download progress: " + progress + " of " + bytesSize);

                        vh.cpvDownloadProgress.setVisibility(View.VISIBLE);

                        // unknown size: show raw progress against a max of 1
                        int max = 1;
                        // With a known size the progress is capped at it: progress 1200 with size
                        // 1000 becomes 1000 and the text reads 100%.
                        if (bytesSize != 0) {
                            max = bytesSize;
                            if (progress > bytesSize)
                                progress = bytesSize;
                        }

                        // Max and value are set only when they differ from what the ring already
                        // shows.
                        if (vh.cpvDownloadProgress.getMaxValue() != max)
                            vh.cpvDownloadProgress.setMaxValue(max);

                        if (vh.cpvDownloadProgress.getCurrentValue() != progress) {
                            vh.cpvDownloadProgress.setValue(progress);
                        }

                        Logging.d(_TAG, "ITEM " + position  + "  Showing: " + progress * 100 / max + " %");

                        // Long arithmetic keeps progress times 100 from overflowing int for large
                        // byte counts; integer division truncates, so 333 of 1000 shows 33%.
                        vh.tvDownloadProgress.setText(progress * 100L / max + "%");
                        vh.tvDownloadProgress.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                // Certificates and headers have no downloadable content, so the icon is hidden.
                vh.ivDownloadState.setVisibility(View.INVISIBLE);
                break;
        }
        return state;
    }

	/**
	 * Passes course id, lesson id and title as the "courseId", "lessonId" and "title" extras; the
	 * detail screen has to read those keys.
	 */
	private void startLessonDetailActivity(String courseId, String lessonId, String lessonName) {
		if (mContext.get() != null) {
			Intent lessonDetailActivity = new Intent(mContext.get(), LessonDetailActivity.class);
			lessonDetailActivity.putExtra("courseId", courseId);
			lessonDetailActivity.putExtra("lessonId", lessonId);
			lessonDetailActivity.putExtra("title", lessonName);
			mContext.get().startActivity(lessonDetailActivity);
		}
	}

	/**
	 * Opens the flow screen for one child object of a lesson, identified by its id and object type
	 * name.
	 */
	private void startVocabularyDetail(String courseId, String lessonId, String flexTemplateId, String flexTemplateObjectType) {
		FlowData flowData = new FlowData(courseId, lessonId, flexTemplateId, flexTemplateObjectType, null);
		Navigation.startFlowObjectActivity(mContext.get(), flowData, false, null);
	}

	/**
	 * Sums progress over all rows; with getMaxProgress it gives the course total, so rows 3/5 and
	 * 5/5 give 8 and 10. Both reflect the last applied score update and any zero max raised to 1
	 * during binding.
	 */
	public int getUserProgress() {
    	int progress = 0;

        for (LessonRowInfo row : mRows) {
    	    progress += row.progress.getProgress();
        }

        return progress;
    }

    public int getMaxProgress() {
        int max = 0;

        for (LessonRowInfo row : mRows) {
            max += row.progress.getMax();
        }

        return max;
    }

    /**
     * Looks up the row's views once per inflation, so binding needs no further lookups.
     */
    class LessonVH extends RecyclerView.ViewHolder {
	    ImageView ivType;
	    View vSelectedIndicator;
		TextView tvName;
		TextView tvNumeral;
        CircleProgressView cpvProgress;
        AppCompatImageView ivLocked;
		CircleProgressView cpvDownloadProgress;
		TextView tvDownloadProgress;
		ImageView ivDownloadState;
		View vBar;
		View root;

		public LessonVH(View item) {
			super(item);
			root = item.findViewById(R.id.lesson_vh_root);
            vBar = item.findViewById(R.id.v_bar);
			ivType = (ImageView) item.findViewById(R.id.iv_type);
			cpvProgress = (CircleProgressView) item.findViewById(R.id.cpv_progress);
			tvNumeral = (TextView) item.findViewById(R.id.tv_listNumeral);
            ivLocked = (AppCompatImageView) item.findViewById(R.id.iv_locked);

			tvName = (TextView) item.findViewById(R.id.tv_listLabel);

			ivDownloadState = (ImageView) item.findViewById(R.id.iv_download);
			cpvDownloadProgress = (CircleProgressView) item.findViewById(R.id.cpv_downloadProgress);
			tvDownloadProgress = (TextView) item.findViewById(R.id.tv_downloadProgress);

			vSelectedIndicator = item.findViewById(R.id.v_selectedIndicator);
		}
	}

	/**
	 * Its own tvName and root hide the LessonVH fields of the same name, so code that holds it as
	 * a LessonVH sees the parent's fields.
	 */
	class CourseHeaderVH extends LessonVH {

	    TextView tvName;
		TextView tvLevel;
		TextView tvExpiry;
		ImageView ivCoursePreview;
		View root;

		public CourseHeaderVH(View item) {
			super(item);
			root = item.findViewById(R.id.lesson_vh_root);
			ivCoursePreview = (ImageView) item.findViewById(R.id.iv_lesson_detail_tablet_header);
			tvName = (TextView) item.findViewById(R.id.tv_course_title_tablet);
			tvLevel = (TextView) item.findViewById(R.id.tv_course_level_tablet);
			tvExpiry = (TextView) item.findViewById(R.id.tv_course_expiration_tablet);
		}
	}

    /**
     * Results are collected into maps keyed by list position and applied only in onPostExecute on
     * the main thread, so mRows is never written from the worker.
     */
    private class UpdateScores extends AsyncTask<Void ,Void, String> {

        Map<Integer, String> placementTestLabels = new HashMap<>();
        Map<Integer, ProgressInfo> objectProgressInfoList = new HashMap<>();
        boolean lessonCompleted = false;

        protected String doInBackground(Void... v) {
            int pos = 0;

            for (Lesson lesson : mLessons) {
                ExerciseDatabaseHandler.Score score = null;
                ExerciseDatabaseHandler dbHandler = ExerciseDatabaseHandler.getInstance();

                // Pyramid lessons get their score from the lesson object and FlexibleTemplate
                // items by id; certificates get no score here and keep their current row.
                switch (lesson.getObjectType()) {
                    case PyramidLearningLesson:
                        score = dbHandler.getLessonScore(lesson);
                        break;
                    case FlexibleTemplate:
                        score = dbHandler.getScore(lesson.getId());
                        if ((score != null) && (lesson.getObjectTypeCategory() == IDObjectTypeCategory.PlacementTest)) {

                            // The label uses the raw points before they are raised to the max
                            // below, so the recommendation matches the actual result.
                            String  placementTestLabel = getPlacementTestAssessment(lesson.getId(), (int)score.getPoints());

                            // a taken placement test is always considered done
                            score.setPoints(score.getMaxPoints());
                            Logging.d("LessonListAdapter","Placement Test score:" + placementTestLabel + " score: " + score.getPoints());
                            placementTestLabels.put(pos, placementTestLabel);
                        }

                        break;
                }

                // Lessons without a stored score stay out of the map and keep their current
                // progress; any full score sets lessonCompleted, which recomputes the resume index
                // after execution.
                if (score != null) {
                    objectProgressInfoList.put(pos, new ProgressInfo((int) score.getPoints(), (int) score.getMaxPoints()));

                    if (score.getPoints() == score.getMaxPoints())
                        lessonCompleted = true;
                }
                pos++;
            }

            return null;
        }

        protected void onPostExecute(String result) {
            // The resume index is set here on the main thread, from the rows as they were before
            // this update.
            if (lessonCompleted)
                mLastUsedIndex = getNextLessonForUser();

            // Keys are positions in mLessons, which match the mRows indices one for one.
            for (Map.Entry<Integer, String> entry : placementTestLabels.entrySet()){
                mRows.get(entry.getKey()).numericalString = entry.getValue();
            }

            for (Map.Entry<Integer, ProgressInfo> entry : objectProgressInfoList.entrySet()){
                mRows.get(entry.getKey()).progress = entry.getValue();
            }
            notifyDataSetChanged();

            // update progress in parent activity
            Activity activity = mContext.get();
            // Only a CourseDetailActivity host is told to refresh its header progress, and only
            // while the activity is still reachable.
            if (activity != null && activity instanceof CourseDetailActivity)
                ((CourseDetailActivity)activity).updateHeaderProgress();
        }

    }

    /**
     * Its background step returns 0; onPostExecute copies any collected progress into the rows and
     * then redraws the whole list.
     */
    private class UpdateObjectStates extends AsyncTask<String ,Void, Integer> {

        Map<Integer, ProgressInfo> objectProgressInfoList = new HashMap<>();

        protected Integer doInBackground(String... v) {
            return 0;
        }


        protected void onPostExecute(Integer b) {
            for (Map.Entry<Integer, ProgressInfo> entry : objectProgressInfoList.entrySet()){
                mRows.get(entry.getKey()).progress = entry.getValue();
            }
            notifyDataSetChanged();
        }
    }
}
