/*
 * Runs a matching exercise on one screen. The top horizontal list shows one left-column item at a
 * time, with dots for the position, and the bottom column lists the right-column answers in
 * shuffled order. A tap on a bottom cell checks it against the visible top item. A match removes
 * the cell and awards that answer's remaining points, while a miss halves every remaining point
 * value and counts a failed attempt. The exercise is reported complete once every pair is found or
 * the attempts run out. The answer list, point list, matched answers, bottom order and attempt
 * count are shared by all the handlers and survive recreation through the saved-state Bundle. The
 * bottom column is not adapted in place: after every change it is torn down and rebuilt, and each
 * cell is styled from the per-position view-state map.
 */
package com.zalvovo.apps.android.screens.exercise.matching;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatching;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseTextFragment;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.CenterItemLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchingHorizontalContainerFragment extends ExerciseContainerFragment implements MatchingHorizontalTopAdapter.MatchingListListener {

    /**
     * The same object as mExercise, cast to the matching type so its answers and trial limit can
     * be read.
     */
    private ExerciseMatching ecs;

    /**
     * Both views must be found before initAnswers runs, because every new top adapter is built
     * around them.
     */
    private RecyclerView        mAnswersRecyclerView;
    private RadioGroup          mDotsRadioGroup;
    private MatchingHorizontalTopAdapter mTopAdapter;
    /**
     * A copy of the exercise answers. Its positions are the shared index space for
     * mRightColumnOrder, the saved matched items and the order of mPoints.
     */
    private List<ExerciseAnswer> mAnswers = null;
    /**
     * Final, so it is cleared rather than replaced. Holds answers matched correctly, in the order
     * they were found.
     */
    private final List<ExerciseAnswer> mCorrectAnswers = new ArrayList<>();
    /**
     * Points still available for each unmatched answer, in answer order. It shrinks by one entry
     * per correct match and is scaled down on each miss.
     */
    private List<Float> mPoints;
    private float mCurrentPointsAwarded = 0;
    /**
     * Kept because initBottomItems looks up the bottom container on it each time the column is
     * rebuilt.
     */
    private View rootView = null;
    /**
     * The unmatched right-column answers, in the order they are shown. Position 0 is the top cell
     * of the column.
     */
    List<ExerciseMatchingAnswer> mBottomAnswers = null;

    /* stored for restoring state */
    private ArrayList<Integer> mRightColumnOrder;
    /**
     * Number of failed attempts so far. Once it reaches the exercise's maximum trials, clicks and
     * drags are ignored.
     */
    int mCurrentAttempt = 0;

    private static final String EXTRA_EXERCISE = "exercise_object";
    private static final String STATE_ANSWER_MATCHED = "matching_matched";
    private static final String STATE_ANSWER_ORDER = "matching_order";
    /**
     * These keys pair each value written in onSaveInstanceState with its read in onCreateView.
     */
    private static final String STATE_ANSWER_POINTS = "answer_points_available";
    private static final String STATE_AWARDED_POINTS = "awarded_points";
    private static final String STATE_FAILED_ATTEMPTS = "tries_remaining";

    /*
        ***********************************************************************************************
        *                          Init stuff
        ***********************************************************************************************
     */

    public static MatchingHorizontalContainerFragment newInstance(ExerciseMatching exercise) {
        // The exercise travels in the arguments Bundle, so a fragment recreated by the system
        // reads it back in onCreateView.
        MatchingHorizontalContainerFragment fragment = new MatchingHorizontalContainerFragment();
        Bundle arguments = new Bundle(2);
        arguments.putSerializable(EXTRA_EXERCISE, exercise);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing argument leaves ecs null, which is handled right below.
            mExercise = (Exercise)arguments.getSerializable(EXTRA_EXERCISE);
            ecs = (ExerciseMatching) mExercise;
        }

        // Without an exercise nothing can be shown, so the problem is reported to Crashlytics, the
        // activity is finished and no view is returned.
        if (ecs == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exercise is NULL: " + this.getClass().getSimpleName() + (arguments == null ? "   getArguments() is null" : "")));
            getActivity().finish();
            return null;
        }


        ArrayList<Integer> savedCorrectItems = null;
        if (savedInstanceState != null) {
            // Restores matched items as indices into mAnswers, plus the shuffled bottom order;
            // both were written by onSaveInstanceState.
            savedCorrectItems = new ArrayList<>(savedInstanceState.getIntegerArrayList(STATE_ANSWER_MATCHED));
            mRightColumnOrder = new ArrayList<>(savedInstanceState.getIntegerArrayList(STATE_ANSWER_ORDER));

            // Points are stored as a float array because a Bundle cannot hold a List<Float>. They
            // are converted back into a list here.
            float[] savedPoints = savedInstanceState.getFloatArray(STATE_ANSWER_POINTS);
            mPoints = new ArrayList<>();
            if(savedPoints != null) {
                for(float p : savedPoints) {
                    mPoints.add(p);
                }
            }

            mCurrentPointsAwarded = savedInstanceState.getFloat(STATE_AWARDED_POINTS);
            mCurrentAttempt = savedInstanceState.getInt(STATE_FAILED_ATTEMPTS);
        }

        rootView = inflater.inflate(R.layout.fragment_matching_horizontal, container, false);


        int bgColor = ContextCompat.getColor(getContext(), R.color.white_pale_grey);
        rootView.setBackgroundColor(bgColor);

        mDotsRadioGroup = rootView.findViewById(R.id.rg_dots);

        mAnswersRecyclerView = rootView.findViewById(R.id.rv_answers_top);
        mAnswersRecyclerView.setHasFixedSize(true);
        // The listener reads the mTopAdapter field each time it fires. It therefore always drives
        // whichever adapter initAnswers created last.
        mAnswersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTopAdapter.updateDots();
            }
        });

        // Snaps the horizontal list so one top item settles in view after a fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mAnswersRecyclerView);

        // initAnswers builds a fresh adapter and, with a restored order, a bottom list without the
        // matched items. The matched answers are then rebuilt from their saved indices.
        initAnswers(savedCorrectItems);
        if (savedCorrectItems != null) {
            mCorrectAnswers.clear();
            for (Integer correctIndex : savedCorrectItems) {
                mCorrectAnswers.add(mAnswers.get(correctIndex));
            }
        }
        initBottomItems(inflater);
        initContentFragment(ecs);

        // The adapter is new, so it has to be told which items were already matched. This is null
        // on a first start.
        mTopAdapter.setCorrectItems(savedCorrectItems);

        // Setup a custom LayoutManager
        mAnswersRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this step until after layout, so the measured width is known. For
                // example, a 360 px list with a 400 px maximum gives 360 px items.
                int parent_width = mAnswersRecyclerView.getWidth();

                int maxItemWidth = ZalvoVoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.max_horizontal_size);
                Logging.d("MatchingHorizontalContainerFragment", "parentWIdth: " + parent_width + "   itemWidth:" + maxItemWidth);

                int itemWidth = (maxItemWidth > parent_width ? parent_width : maxItemWidth);
                CenterItemLayoutManager layoutManager = new CenterItemLayoutManager(getContext(), parent_width, itemWidth);
                mAnswersRecyclerView.setLayoutManager(layoutManager);
                // The container is reported ready only after the layout manager exists.
                fireContainerReady();

            }
        });

        return rootView;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The top adapter's matched indices and the current bottom order are enough to rebuild
        // both columns on restore.
        outState.putIntegerArrayList(STATE_ANSWER_MATCHED, mTopAdapter.getCorrectItems());
        outState.putIntegerArrayList(STATE_ANSWER_ORDER, mRightColumnOrder);

        float[] points = new float[mPoints.size()];
        for(int i = 0; i < mPoints.size(); i++) {
            points[i] = mPoints.get(i);
        }
        outState.putFloatArray(STATE_ANSWER_POINTS, points);
        outState.putFloat(STATE_AWARDED_POINTS, mCurrentPointsAwarded);
        outState.putInt(STATE_FAILED_ATTEMPTS, mCurrentAttempt);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void reset() {
        // A new try starts with no failed attempts, no points awarded and every pair's full
        // points (initAnswers rebuilds mPoints when it is null).
        mCurrentAttempt = 0;
        mCurrentPointsAwarded = 0;
        mPoints = null;
        // mRightColumnOrder is not cleared, so the bottom column comes back in the same shuffled
        // order with every answer included.
        initAnswers(null);
        initBottomItems(getLayoutInflater());
        initContentFragment(ecs);

        // The new adapter starts with nothing matched. The order of these calls matters: the
        // adapter must exist before it can be given its state.
        mTopAdapter.setCorrectItems(null);

        mCorrectAnswers.clear();

        // The parent reset runs only after this fragment's state has been rebuilt.
        super.reset();
    }



    /**
     * initAnswers replaces the adapter, so a reference kept across a reset or recreation points to
     * a discarded adapter.
     */
    public MatchingHorizontalTopAdapter getTopAdapter() {
        return mTopAdapter;
    }

    /**
     * Replacing the fragment in the same target each time keeps a reset from stacking question
     * fragments.
     */
    private void initContentFragment(Exercise ecs) {
        ExerciseContentFragment fragment = ExerciseTextFragment.newInstance(ecs.getQuestions());

        fragment.setCollectionProgress(mNumCurrentExercise, mNumExercises);
        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.beginTransaction().replace(R.id.fl_content_target, fragment).commit();
    }

    private void initAnswers(List<Integer> savedCorrectItems) {
        Logging.e("Matching Horizontal", "initAnswers...");
        mAnswers = new ArrayList<>(ecs.getAnswers());
        // Restored points are kept. Otherwise each answer starts with its full points, in answer
        // order.
        if(mPoints == null || mPoints.size() == 0) {
            mPoints = new ArrayList<>();
            for(ExerciseAnswer a : mAnswers) {
                mPoints.add(a.getPoints());
            }
        }

        // A saved order is used only if it covers every answer. Entries already matched are
        // skipped, so the bottom list holds only the open answers. Otherwise mBottomAnswers is
        // left unchanged for initBottomItems.
        if(mRightColumnOrder != null && mRightColumnOrder.size() == mAnswers.size()) {
            mBottomAnswers = new ArrayList<>();
            for(Integer rightColumnOrder : mRightColumnOrder) {
                if(savedCorrectItems == null || !savedCorrectItems.contains(rightColumnOrder)) {
                    mBottomAnswers.add((ExerciseMatchingAnswer) mAnswers.get(rightColumnOrder));
                }
            }
        }

        // A new adapter each call drops any earlier matching progress in the top list.
        mTopAdapter = new MatchingHorizontalTopAdapter(getActivity(), ecs, this, mAnswersRecyclerView, mDotsRadioGroup);
        mAnswersRecyclerView.setAdapter(mTopAdapter);
    }

    /**
     * Also reached when the attempts run out. Every answer not matched counts as wrong, and the
     * points earned so far are reported.
     */
    @Override
    public void onAllItemsPaired() {
        List<ExerciseAnswer> wrongAnswersGiven = new ArrayList<>();
        for (ExerciseAnswer answer : ecs.getAnswers()) {
            if (!mCorrectAnswers.contains(answer)) {
                wrongAnswersGiven.add(answer);
            }
        }
        fireExerciseCompletedEvent(mCorrectAnswers, wrongAnswersGiven, "", mCurrentPointsAwarded);
    }


    /*
        ***********************************************************************************************
        *                       Bottom half
        ***********************************************************************************************
     */

    public void initBottomItems(LayoutInflater inflater) {
        // With no stored order, the column is filled with every answer, shuffled with
        // Utils.SattoloShuffle, and the result is recorded as indices into mAnswers so it can be
        // saved.
        LinearLayout container = rootView.findViewById(R.id.ll_bottom_answers);

        if(mBottomAnswers == null) {
            mBottomAnswers = new ArrayList<>();
            for(ExerciseAnswer exerciseAnswer : mAnswers) {
                ExerciseMatchingAnswer matchingAnswer = (ExerciseMatchingAnswer) exerciseAnswer;
                mBottomAnswers.add(matchingAnswer);
            }

            Utils.SattoloShuffle(mBottomAnswers);

            mRightColumnOrder = new ArrayList<>();
            for(ExerciseAnswer a : mBottomAnswers) {
                // indexOf uses equals, so two equal answers would both record the first one's
                // index.
                mRightColumnOrder.add(mAnswers.indexOf(a));
            }
        }

        // The old cells are always removed. A null inflater therefore leaves the column empty.
        container.removeAllViews();
        if(inflater == null) {
            return;
        }

        // The loop position x is passed as each cell's index. Clicks, drags and the view-state map
        // all refer to this position in mBottomAnswers.
        for(int x = 0; x < mBottomAnswers.size(); x++) {
            View cell = inflater.inflate(R.layout.listitem_matching_horizontal_text, container, false);
            ExerciseMatchingAnswer answer = mBottomAnswers.get(x);

            TextView text = cell.findViewById(R.id.tv_content);
            setTextViewCell(text, x, answer.getPostText());

            container.addView(cell);
        }
    }

    /** manual dependency for forcing a recalculation of the view states from their logical source */
    private final Map<Integer, MatchingListAdapter.MatchingViewState> mMatchingViewStates = new HashMap<>();


    /** clears the animation states so no old given view will remove their selected tint etc */
    public void clearNonCorrectAnimations() {
        mMatchingViewStates.clear();
        notifyDataSetChanged();
    }


    public void onClickRow(int clickedRow) {
        // Before the bottom list exists, or once all attempts are used, taps do nothing.
        if(mBottomAnswers == null) {
            return;
        }
        if(mCurrentAttempt >= ecs.getMaxTrials()) {
            return;
        }

        if(clickedRow < mBottomAnswers.size()) {
            Logging.e("Matching", mBottomAnswers.size() + ": " + clickedRow);
        }

        ExerciseMatchingAnswer selectedItem = mBottomAnswers.get(clickedRow);

        // remove states cloned from other items
        mMatchingViewStates.clear();

        // Taps are ignored while the visible top item is already matched or turning correct. This
        // keeps one top item from being matched twice.
        if (mTopAdapter.getVisibleItemState() != MatchingListAdapter.MatchingViewState.correct && mTopAdapter.getVisibleItemState() != MatchingListAdapter.MatchingViewState.idleToCorrect) {

            // The clicked answer is swapped to position 0. For example, [A, B, C] with row 2
            // tapped becomes [C, B, A]. The outcome is then styled or removed at the top of the
            // column.
            mBottomAnswers.set(clickedRow, mBottomAnswers.get(0));
            mBottomAnswers.set(0, selectedItem);


            // A miss marks the cell now at position 0, which is the tapped answer, for the
            // wrong-answer animation. It also flags the top item and costs an attempt.
            if (selectedItem == null || !mTopAdapter.isAnswerMatching(selectedItem)) {
                mMatchingViewStates.put(0, MatchingListAdapter.MatchingViewState.incorrect);

                mTopAdapter.markVisibleItem(MatchingListAdapter.MatchingViewState.incorrect);
                onIncorrectItemSelected();
            } else {

                // On a match the tapped answer leaves the column. For example, [C, B, A] becomes
                // [B, A], and the top item starts its correct transition.
                mBottomAnswers.remove(0);
                mTopAdapter.markVisibleItem(MatchingListAdapter.MatchingViewState.idleToCorrect);

                onCorrectItemSelected(clickedRow, selectedItem);
            }
        }
        // The column is rebuilt after every tap, including ignored ones, so the cleared states
        // take effect.
        notifyDataSetChanged();
    }

    private void onCorrectItemSelected(int pos, ExerciseAnswer selectedItem) {
        // mPoints holds the unmatched answers' points in answer order and loses one entry per
        // correct match, so an empty list means every item is paired.
        int answerIndex = mAnswers.indexOf(selectedItem);
        int pointsIndex = 0;
        for (int i = 0; i < answerIndex; i++) {
            if (!mCorrectAnswers.contains(mAnswers.get(i))) {
                pointsIndex++;
            }
        }
        mCurrentPointsAwarded += mPoints.get(pointsIndex);
        mPoints.remove(pointsIndex);
        mCorrectAnswers.add(selectedItem);

        // An empty point list means nothing is left to match, so completion is reported.
        if (mPoints.size() == 0) {
            onAllItemsPaired();
        }
    }


    private void onIncorrectItemSelected() {
        // Each miss halves every remaining value. For example, 2 becomes 1, then 0.5. When the
        // attempt that reaches the maximum trials is used, all remaining points drop to 0 and the
        // exercise ends with the points already earned.
        mCurrentAttempt++;
        boolean retire = mCurrentAttempt >= mExercise.getMaxTrials();

        for(int x = 0; x < mPoints.size(); x++) {
            if(retire) {
                mPoints.set(x, 0f);
            }
            else {
                mPoints.set(x, mPoints.get(x) * 0.5f);
            }

        }

        if(retire) {
            onAllItemsPaired();
        }

    }


    /**
     * Rebuilds the whole bottom column from mBottomAnswers and the view-state map. The existing
     * cell views are not updated.
     */
    private void notifyDataSetChanged() {
        initBottomItems(getLayoutInflater());
    }



    private void setTextViewCell(TextView textView, int index, String humanReadable) {
        if(textView == null) {
            return;
        }

        // The position tag also becomes the drag label and the drag text when a long press starts
        // a drag.
        textView.setTag(R.id.wordfall_tag_index, index);
        SpannableString spanString = new SpannableString(humanReadable);

        textView.setText(spanString);

        // The lambda captures the position from the time the cell was built. Every rebuild rebinds
        // the listeners with fresh positions.
        textView.setOnClickListener((v) -> onClickRow(index));


        // Returning true for every drag event keeps the cell receiving the drag until a drop. A
        // drop clears every highlight and rebuilds the column.
        textView.setOnDragListener((v, event) -> {
            if(event.getAction() == DragEvent.ACTION_DROP) {
                TextView draggedView = (TextView) event.getLocalState();
                Logging.e("Drop", "dropped " + index);

                mMatchingViewStates.clear();
                notifyDataSetChanged();
            }
            return true;
        });

        textView.setOnLongClickListener((view) -> {
            // Drags are blocked under the same conditions as taps: attempts used up, or the
            // visible top item already correct.
            if(mCurrentAttempt >= ecs.getMaxTrials()) {
                return false;
            }
            if (mTopAdapter.getVisibleItemState() == MatchingListAdapter.MatchingViewState.correct || mTopAdapter.getVisibleItemState() == MatchingListAdapter.MatchingViewState.idleToCorrect) {
                return false;
            }

            ClipData.Item item = new ClipData.Item(view.getTag().toString());

            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // The dragged view itself is passed as local state, so drop handlers can get it back
            // through getLocalState.
            view.startDrag(data, shadowBuilder, view, 0);


            // Each long press toggles this position between selected and idle. The column is then
            // rebuilt to show the change.
            if (mMatchingViewStates.get(index) == MatchingListAdapter.MatchingViewState.selected) {
                mMatchingViewStates.put(index, MatchingListAdapter.MatchingViewState.idle);
            } else {
                mMatchingViewStates.put(index, MatchingListAdapter.MatchingViewState.selected);
            }

            notifyDataSetChanged();

            return false;
        });

        Rect rect = new Rect();
        textView.getGlobalVisibleRect(rect);

        // A position with no entry in the map gets the idle look at the end of this method.
        MatchingListAdapter.MatchingViewState itemViewState = mMatchingViewStates.get(index);
        if (itemViewState != null) {
            switch (itemViewState) {
                case selected:
                    // Selected cells use the highlighted background. Any tint animator stored on
                    // this view is ended and detached so it cannot restyle the cell later.
                    textView.setBackgroundResource(R.drawable.matching2_orange_small_rect);
                    textView.setBackgroundTintList(null);
                    textView.setVisibility(View.VISIBLE);

                    ((FrameLayout)textView.getParent()).clearAnimation();
                    ObjectAnimator unsetAnimator = (ObjectAnimator) textView.getTag(R.id.wordfall_tag_animator);
                    if (unsetAnimator != null) {
                        unsetAnimator.end();
                        unsetAnimator.cancel();
                        unsetAnimator.removeAllListeners();
                        unsetAnimator.removeAllUpdateListeners();
                        textView.setTag(R.id.wordfall_tag_animator, null);
                    }
                    break;

                default:
                    // Idle and any other state not listed get the plain background, with all view
                    // and parent animations stopped.
                    textView.setBackgroundResource(R.drawable.matching2_idle_rect);
                    textView.setBackgroundTintList(null);
                    textView.setVisibility(View.VISIBLE);

                    textView.clearAnimation();
                    ((FrameLayout)textView.getParent()).clearAnimation();
                    ObjectAnimator objectAnimator = (ObjectAnimator) textView.getTag(R.id.wordfall_tag_animator);

                    if (objectAnimator != null) {
                        objectAnimator.end();
                        objectAnimator.cancel();
                        objectAnimator.removeAllListeners();
                        objectAnimator.removeAllUpdateListeners();
                        textView.setTag(R.id.wordfall_tag_animator, null);
                    }
                    break;
                case correct:
                    textView.setBackgroundResource(R.drawable.matching2_orange_small_rect);
                    textView.setBackgroundTintList(null);
                    // A matched cell becomes invisible rather than gone, so it still takes up its
                    // space.
                    textView.setVisibility(View.INVISIBLE);
                    break;
                case incorrect:
                    textView.setBackgroundResource(R.drawable.matching2_orange_small_rect);
                    textView.setBackgroundTintList(null);
                    textView.setVisibility(View.VISIBLE);

                    // The wrong-answer tint fades from white to a translucent red over 1000 ms,
                    // after a 250 ms delay.
                    ValueAnimator tintAnimator = ValueAnimator.ofArgb(Color.WHITE, Color.argb(125, 229, 51, 51));
                    tintAnimator.setDuration(1000);
                    tintAnimator.setStartDelay(250);
                    tintAnimator.setInterpolator(new DecelerateInterpolator(2));
                    tintAnimator.addUpdateListener(animation -> {
                        int color = (int) animation.getAnimatedValue();
                        ColorStateList csl = ColorStateList.valueOf(color);
                        textView.setBackgroundTintList(csl);
                    });

                    tintAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(@NonNull Animator animator) {
                            textView.setBackgroundTintList(null);
                            mMatchingViewStates.put(index, MatchingListAdapter.MatchingViewState.idle);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationStart(@NonNull Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animator) {

                        }
                    });
                    tintAnimator.start();


                    // The cell's frame moves up by 40 dp with a bounce over 1000 ms. It then snaps
                    // back and holds for 500 ms before another rebuild.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, Utils.convertDpToPixel(-40) - 0);
                    animation.setDuration(1000);
                    animation.setFillBefore(true);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new BounceInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation a = new TranslateAnimation(0, 0, 0, 0);
                            a.setDuration(500);
                            a.setFillBefore(true);
                            a.setFillAfter(true);
                            a.setInterpolator(new AccelerateInterpolator());
                            a.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            ((FrameLayout) textView.getParent()).startAnimation(a);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ((FrameLayout) textView.getParent()).startAnimation(animation);
                    // The tint animator is stored on the view so the selected and idle branches
                    // can end it if they restyle this same view.
                    textView.setTag(R.id.wordfall_tag_animator, tintAnimator);
                    break;
            }
        } else {
            // Cells with no state are reset to the plain background with no tint or animation.
            textView.setBackgroundResource(R.drawable.matching2_idle_rect);
            textView.setBackgroundTintList(null);
            textView.setVisibility(View.VISIBLE);
            textView.clearAnimation();
        }
    }

    @Override
    public boolean canSkip() {
        // This exercise can always be skipped, whatever its progress.
        return true;
    }
}
