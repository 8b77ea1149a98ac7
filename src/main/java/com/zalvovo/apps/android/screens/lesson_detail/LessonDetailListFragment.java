/*
 * Builds the lesson detail screen: a header coloured by course, an animated balloon and clouds, a
 * progress percentage, and video and download lists driven by LessonDetailViewModel. onCreateView
 * creates the view model and its observers first. Then init logs the visit, embeds the detail bar
 * fragment, resolves the course and lesson and styles the header. Only after that is the view
 * model told which lesson to load. onResume starts the animations and refreshes the score, and
 * onPause cancels the balloon animator and any pending delayed cloud starts.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.landetor.composecms.api.model.ComposeCmsObject;
import com.landetor.composecms.api.model.IDObjectType;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.databinding.FragmentLessonDetailListBinding;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.lesson_detail_bar.LessonDetailBarFragment;
import com.zalvovo.apps.android.tools.Analytics;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailListFragment extends Hilt_LessonDetailListFragment {

    /**
     * Tag under which the detail bar child fragment is added, so it can be found again in the
     * child fragment manager.
     */
    public static final String FRAG_LESSON_DETAIL_BAR = "lesson_detail_bar";

    /**
     * Posts the delayed starts of the second and third cloud; clearAnimations drops every pending
     * post.
     */
    Handler mAnimationStartHandler = new Handler();

    ValueAnimator mBalloonAnimator;
    View mBalloonView;

    /**
     * Both are set in init from the intent ids; the header colours, the cloud tint and
     * updateLessonProgress read them.
     */
    Course course;
    Lesson pllLesson;

    LessonDetailViewModel viewModel;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The ids come from the hosting activity's intent extras, not from fragment arguments, so
        // the activity must carry "courseId" and "lessonId".
        Bundle args = getActivity().getIntent().getExtras();
        String courseId = args.getString("courseId");
        String pllId = args.getString("lessonId");

        FragmentLessonDetailListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_lesson_detail_list, container, false);
        // Must run first: it creates viewModel, which setLesson below and every observer use.
        setupBindings(binding, savedInstanceState);
        View view = binding.getRoot();
        init(view);
        // Called last, once init has resolved the course and added the bar fragment.
        viewModel.setLesson(pllId, courseId);

        return view;
    }

    private void setupBindings(FragmentLessonDetailListBinding binding, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(LessonDetailViewModel.class);
        binding.setModel(viewModel);
        setupListUpdate();
    }

    private void setupListUpdate() {
        // The observers use the activity as lifecycle owner, so they live as long as the activity.
        // An empty list hides the section with GONE, taking no space, and any other list shows it;
        // the list goes to the adapter in both cases.
        viewModel.getVideoItems().observe(getActivity(), list -> {
            if (list.size() > 0) {
                viewModel.getVideosVisibility().set(View.VISIBLE);
            } else {
                viewModel.getVideosVisibility().set(View.GONE);
            }
            viewModel.setVideoItemsInAdapter(list);
        });
        // Same rule as for videos: the downloads section is shown only for a non-empty list.
        viewModel.getDownloadItems().observe(getActivity(), list -> {
            if (list.size() > 0) {
                viewModel.getDownloadsVisibility().set(View.VISIBLE);
            } else {
                viewModel.getDownloadsVisibility().set(View.GONE);
            }
            viewModel.setDownloadItemsInAdapter(list);
        });

        setupListClick();
    }

    private void setupListClick() {
        viewModel.getSelectedDownloadItem().observe(getActivity(), item -> {
            // Only DownloadListFile items open anything; other selected download items are
            // ignored.
            if (item instanceof DownloadListFile) {
                DownloadListFile downloadListFile = (DownloadListFile) item;
                // Builds server root plus xml/object_<id>/<text>; for id 42 and text "sheet.pdf"
                // the path ends in xml/object_42/sheet.pdf. appendPath encodes each segment, so
                // spaces or slashes in the text stay inside one segment.
                Uri uri = Uri.parse(ZalvoVoApplication.getInstance().getCmsConnection().getServerCustomerRootWithAuth()).buildUpon()
                        .appendPath("xml")
                        .appendPath("object_" + downloadListFile.getId())
                        .appendPath(downloadListFile.getText())
                        .build();
                // ACTION_VIEW hands the URI to whichever app handles it; startActivity throws
                // ActivityNotFoundException if none does.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        viewModel.getSelectedVideoItem().observe(getActivity(), item -> {
            // Passes the view model's course and lesson ids together with the chosen video's own
            // lesson id and title.
            Navigation.startVideoActivity(getActivity(), viewModel.getCourseId(), viewModel.getPllId(), item.getLessonId(), item.getTitle());
        });
    }

    @Override
    public void onPause() {
        // Cancels before super.onPause so the balloon stops and no delayed cloud start fires while
        // paused.
        clearAnimations();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started again on every resume because onPause tears the balloon and pending cloud starts
        // down; initAnimations returns early if there is no view.
        initAnimations(getView());

        // Refreshed on each resume so a score that changed while the fragment was paused is shown
        // on return.
        updateLessonProgress();
    }

    private void init(View view) {
        Bundle args = getActivity().getIntent().getExtras();
        String courseId = args.getString("courseId");
        String lessonId = args.getString("lessonId");

        // Logs an "open_lesson" event with the course and lesson ids as parameters.
        Analytics.logEvent(getActivity(), "open_lesson", "courseId", courseId, "lessonId", lessonId);

        LessonDetailBarFragment fragLessonDetailBar = LessonDetailBarFragment.newInstance(courseId, lessonId, "");
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // replace swaps out whatever fragment is already in that container instead of stacking a
        // second bar.
        trans.replace(R.id.fl_lesson_detail_bar, fragLessonDetailBar, FRAG_LESSON_DETAIL_BAR).commit();

        this.course = ZalvoVoApplication.getInstance().getContentManager().getCourseFromShowInfo(courseId);
        // pllLesson is the lesson whose score updateLessonProgress looks up.
        pllLesson = course.getLessonById(lessonId);

        updateLessonDetailHeader(view, courseId, lessonId);
    }

    private void updateLessonDetailHeader(View v, String courseId, String pllId) {
        int courseBgColor = Utils.getBgColorForCourse(getResources(), course);
        Utils.getButtonColorForCourse(getResources(), course);
        int courseColorDarker = Utils.getDarkerColorForCourse(getResources(), course);
        Utils.getLighterColorForCourse(getResources(), course);

        // get resource id for the different header if a certain course number is set
        int courseNoIdx = Utils.getDetailNumberForCourseIndex(getResources(), course);
        int headerLayer1ResId = R.drawable.lessondetail1_layer1_left;
        int headerLayer2ResId = R.drawable.lessondetail1_layer2_right;
        // Course index 1, 2 or 3 picks the matching left and right header layers; any other index
        // keeps the set-1 drawables chosen above.
        switch (courseNoIdx) {
            case 1:
                headerLayer1ResId = R.drawable.lessondetail1_layer1_left;
                headerLayer2ResId = R.drawable.lessondetail1_layer2_right;
                break;
            case 2:
                headerLayer1ResId = R.drawable.lessondetail2_layer1_left;
                headerLayer2ResId = R.drawable.lessondetail2_layer2_right;
                break;
            case 3:
                headerLayer1ResId = R.drawable.lessondetail3_layer1_left;
                headerLayer2ResId = R.drawable.lessondetail3_layer2_right;
                break;
            default:
                break;
        }

        View headerV = v.findViewById(R.id.lesson_info_header);
        headerV.setBackgroundColor(courseBgColor);
        // A long press shows the lesson and course ids in a toast; returning false leaves the
        // event unconsumed.
        headerV.setOnLongClickListener(v1 -> {
            Toast.makeText(getActivity(), "Lesson ID:" + pllId + "   (inside course: " + courseId + ")", Toast.LENGTH_LONG).show();
            return false;
        });

        ((LtvBaseActivityWithToolbar) getActivity()).setStatusBarColor(courseColorDarker);

        ImageView detailLayerLeft = v.findViewById(R.id.iv_detail_layer_left);
        detailLayerLeft.setImageResource(headerLayer1ResId);
        ImageView detailLayerRight = v.findViewById(R.id.iv_detail_layer_right);
        detailLayerRight.setImageResource(headerLayer2ResId);

        TextView tvPoints = v.findViewById(R.id.tv_points);
        tvPoints.setTextColor(courseColorDarker);
    }

    private void initAnimations(View v) {
        if (v == null) {
            v = getView();
        }
        if (v == null) {
            return;
        }

        int courseColorLight = Utils.getLighterColorForCourse(getResources(), course);
        int windowWidth = Utils.getWindowWidth(getActivity());

        // get existing views from fragment, start animations
        mBalloonView = v.findViewById(R.id.fl_course_header_balloon);
        // The balloon's driving value runs from 0 to 1 over 20 s, then back again, forever.
        mBalloonAnimator = ValueAnimator.ofFloat(0f, 1f);
        mBalloonAnimator.setDuration(20000);
        mBalloonAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mBalloonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mBalloonAnimator.addUpdateListener(animation -> {
            float v1 = (float) animation.getAnimatedValue();
            // clearAnimations nulls mBalloonView, so an update that still arrives afterwards does
            // nothing.
            if (mBalloonView != null) {
                // X moves from 0 to 400 px with the value. Y is 50 + 50·cos(v·π²) and stays
                // between 0 and 100: at v = 0 it is 100, and at v = 0.5 the angle is about 4.93
                // rad, cos is about 0.22 and Y is about 61. The angle spans nearly 9.9 rad, about
                // 1.6 cosine cycles, so the balloon bobs more than once per pass.
                mBalloonView.setTranslationX(v1 * 400);
                mBalloonView.setTranslationY((float) (50 + 50 * Math.cos(v1 * Math.PI * Math.PI)));
            }
        });
        mBalloonAnimator.start();


        ImageView cloud1 = v.findViewById(R.id.iv_course_header_cloud1);
        cloud1.setImageTintList(ColorStateList.valueOf(courseColorLight));
        cloud1.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        cloud1.setTranslationX(0);
        // Cloud 1 slides linearly by one window width to the right over 50 s, then jumps back and
        // repeats.
        TranslateAnimation anim1 = new TranslateAnimation(0, windowWidth, 0, 0);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(50 * 1000);
        anim1.setRepeatMode(Animation.RESTART);
        anim1.setRepeatCount(Animation.INFINITE);
        cloud1.startAnimation(anim1);

        ImageView cloud2 = v.findViewById(R.id.iv_course_header_cloud2);
        cloud2.setImageTintList(ColorStateList.valueOf(courseColorLight));
        cloud2.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        cloud2.setTranslationY(150);
        cloud2.setTranslationX(-100);
        // Clouds 2 and 3 stay invisible until their delayed start so they do not sit still on
        // screen meanwhile.
        cloud2.setVisibility(View.INVISIBLE);

        // After 15 s, cloud 2 starts a 70 s pass from -50 to width + 50 px. The view is fetched
        // again through getView() because the fragment's view may be gone by the time the post
        // runs.
        mAnimationStartHandler.postDelayed(() -> {
            TranslateAnimation anim2 = new TranslateAnimation(-50, windowWidth + 50, 0, 0);
            anim2.setInterpolator(new LinearInterpolator());
            anim2.setDuration(70 * 1000);
            anim2.setRepeatMode(Animation.RESTART);
            anim2.setRepeatCount(Animation.INFINITE);
            if (getView() != null) {
                View cloud2V = getView().findViewById(R.id.iv_course_header_cloud2);
                cloud2V.setVisibility(View.VISIBLE);
                cloud2V.startAnimation(anim2);
            }
        }, 15 * 1000);

        ImageView cloud3 = v.findViewById(R.id.iv_course_header_cloud3);
        cloud3.setImageTintList(ColorStateList.valueOf(courseColorLight));
        cloud3.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        cloud3.setTranslationY(0);
        cloud3.setTranslationX(-100);
        cloud3.setVisibility(View.INVISIBLE);
        // Cloud 3 follows the same pattern after 22 s with an 80 s pass, so the three clouds
        // differ in speed and phase.
        mAnimationStartHandler.postDelayed(() -> {
            TranslateAnimation anim2 = new TranslateAnimation(-50, windowWidth + 50, 0, 0);
            anim2.setInterpolator(new LinearInterpolator());
            anim2.setDuration(80 * 1000);
            anim2.setRepeatMode(Animation.RESTART);
            anim2.setRepeatCount(Animation.INFINITE);
            if (getView() != null) {
                View cloud3View = getView().findViewById(R.id.iv_course_header_cloud3);
                cloud3View.setVisibility(View.VISIBLE);
                cloud3View.startAnimation(anim2);
            }
        }, 22 * 1000);
    }

    private void clearAnimations() {
        // A null token removes every pending callback on this handler, so both delayed cloud
        // starts are dropped.
        mAnimationStartHandler.removeCallbacksAndMessages(null);
        mBalloonAnimator.cancel();
        // With its listeners removed and mBalloonView nulled, the old animator no longer moves the
        // view, and the next resume builds a fresh one.
        mBalloonAnimator.removeAllUpdateListeners();
        mBalloonView = null;
    }

    private void updateLessonProgress() {
        View v = getView();
        if (v == null)
            return;

        // Without a stored score these defaults give 0 of 100, shown as "0 %".
        int maxPoints = 100;
        int reachedPoints = 0;
        ExerciseDatabaseHandler.Score lessonScore = ExerciseDatabaseHandler.getInstance().getLessonScore(pllLesson);
        if (lessonScore != null) {
            reachedPoints = (int) lessonScore.getPoints();
            maxPoints = (int) lessonScore.getMaxPoints();
        }

        TextView tvProgress = v.findViewById(R.id.tv_progress_pc);
        if (maxPoints > 0) {
            // Integer percentage rounded down: 37 of 50 gives 3700 / 50 = 74, and 2 of 3 gives 66.
            // The maxPoints > 0 test prevents division by zero; a score with zero max points hides
            // the label instead.
            int progress = (int) (reachedPoints * 100 / maxPoints);
            String progressText = progress + " %";
            // Digits are converted to the numerals of the user's language before display.
            progressText = Utils.convertNumeralsToUserLanguage(progressText);
            if (tvProgress != null) {
                tvProgress.setText(progressText);
                tvProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvProgress != null) {
                tvProgress.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Replaces the lessons of the given course with those parsed from its course XML, if any were found.
     */
    private void reloadCourse(Course course) {
        ZalvoVoApplication.getInstance().getCmsConnection();

        List<Lesson> lessons = LtvXmlParser.getLessonsFromCourseShow(ZalvoVoApplication.getInstance().getContentManager().getCourseXmlFile(course.getId()));
        if (lessons != null && lessons.size() > 0)
            course.setLessons(lessons);
    }

    private List<ComposeCmsObject> getVideoLessonsToDisplay(Lesson pll) {
        List<Lesson> videos = pll.getChildrenOfType(IDObjectType.AllVideoLessonTypes);

        ArrayList<ComposeCmsObject> allVideosToShow = new ArrayList<>(videos);
        return allVideosToShow;
    }
}
