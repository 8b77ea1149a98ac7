/*
 * Shows a lesson's items as a horizontal strip with a scroll-position bar underneath, and opens
 * the tapped item. onCreate reads the course id, pll id and active item id from the arguments.
 * onCreateView sets up the list and starts a background task. That task loads the course, builds
 * the list of visible objects and finds the active item's index, then installs the adapter on the
 * main thread. Scroll events feed the list's range, offset and extent into
 * LessonDetailBarScrollbar. mCmsObjects is shared between the task and onItemClick, which reads it
 * to build FlowData and start the flow activity.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.landetor.composecms.api.model.ComposeCmsObject;
import com.landetor.composecms.api.model.IDObjectType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.ConversationTrainerFlowInfo;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.FlowData;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.exercises.ExerciseCollection;
import com.zalvovo.apps.android.models.exercises.conversation.ExerciseConversationTrainer;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.lesson_detail.LessonDetailActivity;
import com.zalvovo.apps.android.xml.LtvXmlParser;
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailBarFragment extends Fragment implements
    LessonDetailBarAdapterOLD.OnItemClickListener{

    private static final String _TAG = LessonDetailBarFragment.class.getSimpleName();

    public static final String EXTRA_COURSE_ID = "courseId";
    public static final String EXTRA_PLL_ID = "pllId";
    public static final String EXTRA_LESSON_ID = "lessonId";

    /**
     * Stays null until LessonOverviewBarPopulator finishes, so onItemClick must handle a null
     * list.
     */
    List<ComposeCmsObject> mCmsObjects;

    private final int mOverallBarScroll = 0;

    String mCourseId;
    String mPllId;
    /**
     * Id of the item to mark and scroll to; it is compared against each visible object's id.
     */
    String mActiveId;

    private LessonDetailBarAdapterOLD mAdapter;
    private RecyclerView mLessonElementsRecyclerView;
    private LessonDetailBarScrollbar mPositionIndicator;



    public LessonDetailBarFragment() {
        // Required empty public constructor
    }

    /**
     * The ids travel in the fragment arguments rather than in fields, so they are read back in
     * onCreate even after the fragment is recreated.
     */
    public static LessonDetailBarFragment newInstance(String courseId, String pllId, String lessonId) {
        LessonDetailBarFragment fragment = new LessonDetailBarFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_COURSE_ID, courseId);
        args.putString(EXTRA_PLL_ID, pllId);
        args.putString(EXTRA_LESSON_ID, lessonId);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all three ids stay null.
        Bundle bundle = getArguments();

        if (bundle != null) {
            mCourseId = bundle.getString(EXTRA_COURSE_ID);
            mPllId = bundle.getString(EXTRA_PLL_ID);
            mActiveId = bundle.getString(EXTRA_LESSON_ID);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // reset the info in the adapter in case some of the exercises' info changed
        if (mAdapter != null) {
            // mAdapter is only created once the background task has finished, so a resume before
            // that point skips the refresh.
            mAdapter.updateData();
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lesson_detail_bar, container, false);
        mLessonElementsRecyclerView = view.findViewById(R.id.rv_lesson_elements);
        mPositionIndicator = view.findViewById(R.id.ldbp_positionIndicator);
        // A horizontal LinearLayoutManager makes computeHorizontalScroll* in
        // updatePositionIndicator return the strip's real range, offset and extent.
        mLessonElementsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mLessonElementsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                updatePositionIndicator();
            }
        });

        // With change animations off, items that notifyDataSetChanged rebinds in onResume are
        // redrawn in place instead of animating a change.
        RecyclerView.ItemAnimator itemAnimator = mLessonElementsRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }


        // set up list and present it
        // this will be an async call
        (new LessonOverviewBarPopulator()).execute(
            mCourseId,
            mPllId
        );

        return view;
    }


    /**
     * Maps the list's scroll metrics straight onto the indicator's scale. For example, a range of
     * 1000, an offset of 200 and an extent of 300 give min 0, max 1000, start 200 and end 500.
     */
    private void updatePositionIndicator() {

        mPositionIndicator.setMin(0);

        int rvWidth = mLessonElementsRecyclerView.computeHorizontalScrollRange();
        int start = mLessonElementsRecyclerView.computeHorizontalScrollOffset();
        int extend = mLessonElementsRecyclerView.computeHorizontalScrollExtent();
        mPositionIndicator.setMax(rvWidth);
        mPositionIndicator.setStart(start);
        mPositionIndicator.setEnd(start + extend);
    }


    @Override
    public void onItemClick(int position, View v) {

        // A position outside the current list is reported to Crashlytics as a non-fatal exception
        // and the click is ignored. This covers clicks that arrive before the list has loaded.
        if (mCmsObjects == null || position < 0 || (mCmsObjects != null && position >= mCmsObjects.size())) {
            int size = 0;
            if (mCmsObjects != null) {
                size = mCmsObjects.size();
            }
            String exMessage = "Invalid position in LessonDetailBarAdapter: " + position + " of " + size;
            FirebaseCrashlytics.getInstance().recordException(new Exception(exMessage));
            return;
        }

        ComposeCmsObject object = mCmsObjects.get(position);
        Activity activity = getActivity();

        // FlowData is derived from the tapped position within the full visible list, so the list
        // passed here must be the same one the adapter shows.
        FlowData flowData = FlowData.getFlowDataFromPositionInCmsList(mCourseId, mPllId, position, mCmsObjects);

        // The branches are checked in order, so a video lesson is handled before the generic
        // Lesson case. The cast below relies on every video-lesson object being a Lesson.
        if ((object).getObjectType().isVideoLesson()) {
            Lesson lesson = (Lesson) mCmsObjects.get(position);

            // pass lesson name to video player to be shown in the episode navigation
            String subbarText = lesson.getTitle();
            Navigation.startFlowObjectActivity(getActivity(), flowData, false, subbarText);

        } else if (object.getObjectType() == IDObjectType.ConversationTrainer) {
            // conversation
            Navigation.startFlowObjectActivity(getActivity(), flowData, false, null);

        } else if (object instanceof ExerciseCollection) {
            // exercise collection
            Navigation.startFlowObjectActivity(getActivity(), flowData, false, null);

        } else if (object instanceof Lesson) {
            // a generic Lesson
            Navigation.startFlowObjectActivity(getActivity(), flowData, false, null);
        }


        // close the hosting activity unless it is the lesson detail screen itself
        if (!(activity instanceof LessonDetailActivity)) {
            // This runs even when no branch above matched and no activity was started.
            activity.finish();
        }
    }


    /**
     * Re-parses the course's cached XML file. The course's lessons are replaced only when that
     * parse yields at least one lesson; otherwise the old list stays.
     */
    private void reloadCourse(Course course) {
        ZalvoVoApplication.getInstance().getCmsConnection();
        ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();
        List<Lesson> lessons = LtvXmlParser.getLessonsFromCourseShow(cm.getCourseXmlFile(course.getId()));

        if (lessons!= null && lessons.size() > 0)
            course.setLessons(lessons);
    }


    /**
     * Builds the strip's contents in the order of the lesson's children. Videos, slide and video
     * tutorials and vocabulary collections are added as they are. A Practice child is expanded
     * into its exercise collections: quiz-like collections are kept only if they load with at
     * least one exercise, and conversation trainers are kept under the same condition.
     */
    private List<ComposeCmsObject> getCmsObjectsToDisplay(Lesson lesson) {

        // This is mostly just the Specific list of IDObjectTypes for which I want to show thumbnails

        List<Lesson> cmsObjects = lesson.getChildrenOfType(IDObjectType.AllVisibleLessonDetailBarTypes);
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();
        List<ComposeCmsObject> visibleCmsObjects = new ArrayList<>();

        for (Lesson l : cmsObjects) {

            switch (l.getObjectType()) {
                case VideoLesson:
                case SlideTutorial:
                case VideoTutorial:
                case VocabularyCollection:

                    visibleCmsObjects.add(l);
                    break;

                // Trainers are inserted at itemCount, the position where this practice started, so
                // they come before its other collections. For example, [V] followed by Quiz(3),
                // ConvA and ConvB gives [V, Quiz], then [V, ConvA, Quiz], then [V, ConvA, ConvB,
                // Quiz].
                case Practice:

                    // get all the exercise collection objects
                    int itemCount = visibleCmsObjects.size();
                    List<ComposeCmsObject> collections = getExerciseCollections(lesson.getId(), l.getId());

                    // Remove the exercise collections that don't have any activities
                    for (ComposeCmsObject collection : collections) {

                        // The cast holds because getExerciseCollections only returns items from
                        // pll.getExercises(), which are ExerciseCollections.
                        ExerciseCollection collectionWJson = (ExerciseCollection) collection;

                        // For non-conversation trainer objects use the type to determine what to do with the object
                        // - keep collections if they have entries
                        switch (collectionWJson.getObjectTypeCategory()) {
                            case Quiz:
                            case AudioQuiz:
                            case VideoQuiz:
                            case Gaps:
                            case Matching:
                            case MatchingAudio:
                            case AudioDictation:
                            case VideoDictation:
                            case Mix:
                            case Wordfall:
                            case Wordfall2:

                                // skip collections without any exercises, a user can't do anything with these
                                ExerciseCollection col = contentManager.loadExerciseCollection(collection.getId());

                                // A collection that fails to load (null) is dropped just like an
                                // empty one.
                                if (col != null && col.size() > 0) {
                                    visibleCmsObjects.add(collection);
                                }
                                break;

                            default:

                                if(collectionWJson.getObjectType() == IDObjectType.ConversationTrainer) {
                                    col = contentManager.loadExerciseCollection(collection.getId());

                                    if (col != null && col.size() > 0) {
                                        ExerciseConversationTrainer exercise = (ExerciseConversationTrainer)col.getExercise(0);

                                        if(exercise != null) {
                                            // attach the conversation index so that we know which
                                            // index to open when this one is clicked
                                            ConversationTrainerFlowInfo flowInfo = new ConversationTrainerFlowInfo(exercise.getConversationIndex());
                                            collection.setObjectFlowInfo(flowInfo);
                                        }

                                        // itemCount is advanced after each insert so the next
                                        // trainer goes after this one, keeping the trainers in
                                        // their source order.
                                        visibleCmsObjects.add(itemCount, collection);
                                        itemCount++;
                                    }
                                }

                        }
                    }

                    break;
            }
        }

        return visibleCmsObjects;
    }


    /**
     * Looks up the practice pllId inside the XML of lessonId. For each of its exercise
     * collections, it attaches the competencies parsed from that collection's own XML file.
     */
    private List<ComposeCmsObject> getExerciseCollections(String lessonId, String pllId) {

        List<ComposeCmsObject> exercises = new ArrayList<>();
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();

        // Note: the competencies are loaded in this step so that the icons
        //  in the lesson bar can be updated with their status
        Lesson pll = LtvXmlParser.getLessonFromPll(contentManager.getObjectXmlFile(lessonId), pllId);

        // An unknown lesson or pll yields an empty list, so the practice adds nothing to the
        // strip.
        if (pll == null) {
            return exercises;
        }

        List<ExerciseCollection>items = pll.getExercises();

        for (ExerciseCollection item : items) {
            item.setCompetences(LtvXmlParserFCourse.getCompetencies(contentManager.getObjectXmlFile(item.getId())));
        }

        exercises.addAll(pll.getExercises());

        return exercises;
    }


    /**
     * Runs the loading in doInBackground off the main thread. It then hands visibleObjects and
     * activeIndex to onPostExecute, which touches the views and the fragment fields.
     */
    private class LessonOverviewBarPopulator extends AsyncTask<String, Void, Void> {

        private List<ComposeCmsObject> visibleObjects;
        /**
         * Stays -1 when no visible object has mActiveId.
         */
        int activeIndex = -1;
        String lessonId;

        @Override
        protected Void doInBackground(String[] params) {
            String courseId = params[0];

            int index = 0;
            Course course = null;
            Lesson lesson;

            // The second parameter is the pll id passed in onCreateView, and it is used as the id
            // of the lesson looked up in the course.
            lessonId = params[1];

            // Get the current course
            if (!courseId.isEmpty())
                course = ZalvoVoApplication.getInstance().getContentManager().getCourseFromShowInfo(courseId);

            if (course != null) {
                // Get the current lesson, reloading the course if it has no children yet
                lesson = course.getLessonById(lessonId);

                if (lesson != null) {
                    // A lesson with no children triggers one reload of the course from XML and a
                    // second lookup. The second lookup can still return the same childless lesson.
                    if (lesson.getChildLessons().size() == 0) {
                        // Reload the course in case the activities haven't been added yet
                        reloadCourse(course);
                        lesson = course.getLessonById(lessonId);
                    }

                    visibleObjects = getCmsObjectsToDisplay(lesson);

                    // Only the first object whose id matches is taken as active. Because index
                    // counts positions in visibleObjects, activeIndex lines up with the adapter's
                    // positions.
                    for (ComposeCmsObject object : visibleObjects) {
                        if (object.getId().equals(mActiveId)) {
                            activeIndex = index;
                            break;
                        }
                        index++;
                    }
                }
            }

            // Guarantees onPostExecute gets a list even when the course id is empty or the course
            // or lesson is not found.
            if (visibleObjects == null) {
                visibleObjects = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // Every run replaces both the shared list and the adapter, so onItemClick and onResume
            // always see the data of the latest load.
            mCmsObjects = visibleObjects;
            mAdapter = new LessonDetailBarAdapterOLD(getContext(), mCmsObjects, activeIndex, LessonDetailBarFragment.this);
            mLessonElementsRecyclerView.setAdapter(mAdapter);

            // scroll to the active position
            if (activeIndex > 0) {
                // The list scrolls to the item just before the active one. For example,
                // activeIndex 3 scrolls to position 2, while 0 or -1 leaves the strip at its
                // start.
                mLessonElementsRecyclerView.scrollToPosition(activeIndex -1);
            }
        }

    }
}
