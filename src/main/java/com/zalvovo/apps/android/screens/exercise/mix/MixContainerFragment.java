/*
 * Runs a word-ordering exercise in which the post-text of each answer, in answer order, forms the
 * target sentence. Tiles carrying those words are shuffled into a bucket, and the user taps or
 * drags them in order. A correct pick reveals the next hidden solution label, while a wrong pick
 * cuts the points of the answers not yet placed. The exercise completes when the last label is
 * revealed or when wrong picks reach the max trials, and it reports the summed points.
 * mCurrentIndex and mSolutionIndex advance together, and the saved state keeps the index, the tile
 * order and the tile visibility so that a recreated view rebuilds the same bucket.
 */
package com.zalvovo.apps.android.screens.exercise.mix;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer;
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMix;
import com.zalvovo.apps.android.screens.exercise.ExerciseContainerFragment;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseTextFragment;
import com.zalvovo.apps.android.ui.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MixContainerFragment extends ExerciseContainerFragment{

    /**
     * These keys are written by onSaveInstanceState and read back in onCreateView: the placed-word
     * count, the tile texts in bucket order, and whether each tile is visible.
     */
    private static final String STATE_CURRENT_INDEX = "mix_current_index";
    private static final String STATE_MIXED_WORDS = "mix_mixed_words";
    private static final String STATE_VISIBLE_WORDS = "mix_visible_words";

    private final static String LOG_TAG = "MixContainerFragment";
    private final static String EXTRA_EXERCISE = "exercise_object";
    /**
     * mCurrentAttempt counts wrong picks across the whole attempt and is compared against
     * ecs.getMaxTrials().
     */
    int mNumTries, mCurrentAttempt = 0;
    private ExerciseMix ecs;
    /**
     * Tiles are held in bucket order, which is the shuffled order and not answer order, so the
     * saved arrays reproduce the layout on restore.
     */
    private List<TextView> mMixedWordTextViews;
    LayoutInflater mLayoutInflater;

    /**
     * The word expected at position k is mSortedResult.get(k), and handleItemSelection compares
     * tile text against it.
     */
    private List<String> mSortedResult;
    /**
     * The points each answer can still give. Wrong picks lower them here, not on the exercise's
     * answers, which the next try and the next run of the collection start from again.
     */
    private List<Float> mPoints;

    private FlowLayout mWordBucketContainer;
    private FlowLayout mSolutionContainer;
    private ViewGroup mSolutionParent;

    private TextView tvInstruction;

    private ImageView ivCheck;
    private TextView tvCheck;

    /**
     * This preview label floats over the next solution slot while a tile is dragged over the drop
     * area.
     */
    private TextView tvMixSample;

    /**
     * Number of words placed correctly so far, which is also the index of the next expected word.
     */
    private int mCurrentIndex;
    private float mScore;
    /**
     * Index of the solution label that the next correct pick reveals and that the preview is
     * placed over; it moves in step with mCurrentIndex.
     */
    private int mSolutionIndex;

    public MixContainerFragment() {
    }

    /**
     * The exercise travels as a Serializable argument, so a recreated fragment can read it back in
     * onCreateView.
     */
    public static MixContainerFragment newInstance(ExerciseMix ecs) {
        MixContainerFragment f = new MixContainerFragment();
        Bundle args = new Bundle(2);

        args.putSerializable(EXTRA_EXERCISE, ecs);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Bundle args = getArguments();
        if (args != null) {
            mExercise = (Exercise) args.getSerializable(EXTRA_EXERCISE);
            ecs = (ExerciseMix) mExercise;
            mNumTries = ecs.getMaxTrials();
        }

        // Without an exercise nothing can be built, so the error is reported, the host activity is
        // finished, and no view is returned.
        if (ecs == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Exercise is NULL: " + this.getClass().getSimpleName() + (args == null ? "   getArguments() is null" : "")));
            getActivity().finish();
            return null;
        }

        mLayoutInflater = inflater;
        ViewGroup mMainView = (ViewGroup) inflater.inflate(R.layout.fragment_mix, container, false);
        mSolutionContainer = mMainView.findViewById(R.id.mix_solution);
        mWordBucketContainer = mMainView.findViewById(R.id.fl_lower);
        mSolutionParent = mMainView.findViewById(R.id.mix_solution_parent);
        tvInstruction = mMainView.findViewById(R.id.tv_mix_instruction);
        ivCheck = mMainView.findViewById(R.id.iv_check);
        tvCheck = mMainView.findViewById(R.id.tv_check);

        // default values
        int solutionIndex = 0;
        String[] mixedWords = null;
        boolean[] mixedWordsVisibility = null;

        // On recreation these values restore progress; otherwise they stay 0 and null, and
        // addAnswers then shuffles a new order.
        if (savedInstanceState != null) {
            solutionIndex = savedInstanceState.getInt(STATE_CURRENT_INDEX);
            mixedWords = savedInstanceState.getStringArray(STATE_MIXED_WORDS);
            mixedWordsVisibility = savedInstanceState.getBooleanArray(STATE_VISIBLE_WORDS);
        }

        // Any failure while building the content is reported and the partly built view is still
        // returned, rather than crashing.
        try {
            // set instruction text
            List<String> questions = ecs.getQuestions();
            if (questions != null && questions.size() > 0) {
                tvInstruction.setText(questions.get(0)); // the first is the instruction
            }

            showDropTarget();

            // The drag listener sits on the solution container's parent, so a drop anywhere in
            // that area counts as a pick and not only a drop on a label.
            ViewGroup mixLayoutParent = (ViewGroup) mSolutionContainer.getParent();
            mixLayoutParent.setOnDragListener(mAnswersDragListener);

            addQuestions(R.id.fl_content_target);

            addAnswers(mMainView, solutionIndex, mixedWords, mixedWordsVisibility);

            // The instruction text set above is hidden right away here.
            hideInstruction();
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return mMainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        int solutionIndex = mCurrentIndex;
        // This relies on addAnswers having filled mMixedWordTextViews. Points and the wrong-pick
        // count are not stored, so on restore addAnswers reloads the full points from the answers.
        int wordCount = mMixedWordTextViews.size();

        String[] words = new String[wordCount];
        boolean[] visibleWords = new boolean[wordCount];

        int wordId = 0;
        for (TextView wordTextView: mMixedWordTextViews) {
            words[wordId] = wordTextView.getText().toString();
            // A tile is saved as visible unless it was hidden after a correct pick. A disabled
            // tile that is still animating therefore comes back as visible.
            visibleWords[wordId] = wordTextView.getVisibility() == View.VISIBLE;
            wordId++;
        }

        outState.putInt(STATE_CURRENT_INDEX, solutionIndex);
        outState.putStringArray(STATE_MIXED_WORDS, words);
        outState.putBooleanArray(STATE_VISIBLE_WORDS, visibleWords);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {

        // View references are dropped so the fragment keeps no views after its view hierarchy is
        // gone.
        mSolutionContainer = null;
        mWordBucketContainer = null;
        mSolutionParent = null;
        tvInstruction = null;
        ivCheck = null;
        tvCheck = null;

        if (mMixedWordTextViews != null) {
            mMixedWordTextViews.clear();
            mMixedWordTextViews = null;
        }

        tvMixSample = null;

        super.onDestroyView();
    }

    /**
     * Walks from the given group up through each ViewGroup ancestor, turning clipping on at every
     * level, and stops at the first parent that is not a ViewGroup.
     */
    private void addClippingFromViewGroup(ViewGroup viewGroup) {
        ViewGroup parent = viewGroup;
        while (parent != null) {
            parent.setClipChildren(true);
            parent.setClipToPadding(true);
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup)parent.getParent();
            } else {
                parent = null;
            }

        }
    }

    /**
     * Mirror of addClippingFromViewGroup: it turns child and padding clipping off on the group and
     * on each ViewGroup ancestor.
     */
    private void removeClippingFromViewGroup(ViewGroup viewGroup) {
        ViewGroup parent = viewGroup;
        while (parent != null) {
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup)parent.getParent();
            } else {
                parent = null;
            }

        }
    }

    private void addQuestions(int contentTargetId){

        // The question text goes into a child fragment that replaces whatever sits in the target
        // container, along with the collection progress from the base class.
        ExerciseContentFragment contentFragment = ExerciseTextFragment.newInstance(ecs.getQuestions());
        contentFragment.setCollectionProgress(mNumCurrentExercise, mNumExercises);
        getChildFragmentManager().beginTransaction().replace(contentTargetId, contentFragment).commit();
    }

    /**
     * For each answer this builds the expected word, its points, one bucket tile and one solution
     * label, in answer order. When restoring, tile i takes mixedWords[i] instead of the answer
     * text, so both saved arrays need at least one entry per answer.
     */
    private void addAnswers(ViewGroup mainView, int solutionIndex,
                            String[] mixedWords, boolean[] mixedWordsVisibility) {

        List<TextView> wordTextViews = new ArrayList<>();

        List<ExerciseAnswer> answers = ecs.getAnswers();
        mSortedResult = new ArrayList<>();
        mPoints = new ArrayList<>();

        // Both indexes start at the restored count, so a restored view continues from the word
        // already reached.
        mSolutionIndex = solutionIndex;
        mCurrentIndex = solutionIndex;
        mScore = 0;

        int currentWordIndex = 0;

        for (int i = 0; i < answers.size(); i ++ ) {

            ExerciseMatchingAnswer answer = (ExerciseMatchingAnswer)answers.get(i);

            mSortedResult.add(answer.getPostText());
            mPoints.add(answer.getPoints());
            mScore += answer.getPoints();

            // set text for the mixed word bucket
            String word = answer.getPostText();
            boolean visible = true;

            if (mixedWords != null) {
                word = mixedWords[currentWordIndex];
                visible = mixedWordsVisibility[currentWordIndex];
                currentWordIndex++;
            }

            TextView txt = getNextTextTile(mainView, word);

            txt.setOnTouchListener(mOnMixItemTouchListener);

            txt.setGravity(Gravity.CENTER);
            // Tiles already placed before the restore stay invisible but keep their slot, so the
            // bucket layout does not shift.
            if (!visible) txt.setVisibility(View.INVISIBLE);

            // fill the word tile list
            wordTextViews.add(txt);
            TextView txt2 = (TextView) mLayoutInflater.inflate(R.layout.view_mix_solution_text, mSolutionContainer, false);
            // The leading space separates the words when labels sit side by side;
            // handleSolutionItemSelection trims it off before comparing.
            txt2.setText(" " + answer.getPostText());

            // only the words already solved are shown in the solution
            if (!(i < mCurrentIndex)) txt2.setVisibility(View.INVISIBLE);
            mSolutionContainer.addView(txt2);
        }

        // make a copy of sorted words
        mMixedWordTextViews = new ArrayList<>(wordTextViews);

        // if there are restored details, don't shuffle the words
        if (mixedWords == null) Utils.SattoloShuffle(mMixedWordTextViews);

        for (TextView textView : mMixedWordTextViews) {
            mWordBucketContainer.addView(textView);
        }

        // The preview lives in mSolutionParent and not in the flow container, so it can be placed
        // freely over a label slot without adding a flow item.
        TextView txt2 = (TextView) mLayoutInflater.inflate(R.layout.view_mix_solution_preview_text, mSolutionParent, false);
        tvMixSample = txt2;
        txt2.setTextColor(ContextCompat.getColor(txt2.getContext(), R.color.LtvMidGray));
        tvMixSample.setVisibility(View.INVISIBLE);
        mSolutionParent.addView(tvMixSample);
    }

    private TextView getNextTextTile(ViewGroup mainView, String word) {
        TextView txt = (TextView) mLayoutInflater.inflate(R.layout.view_mix_wordbag_element, mainView, false);
        txt.setText(word);
        return txt;
    }

    private void hideInstruction(){
        tvInstruction.setVisibility(View.GONE);
    }

    private void updatePreviewText(String text) {
        // mSolutionIndex must be below the label count for this lookup to return a label.
        TextView previewLabel = (TextView)mSolutionContainer.getChildAt(mSolutionIndex);

        tvMixSample.setText(text);

        ViewGroup container = (ViewGroup) previewLabel.getParent();
        // The label's position is relative to its container, so the container's offset is added to
        // get coordinates for tvMixSample, which sits alongside that container in mSolutionParent.
        float x = container.getX() + previewLabel.getX();
        float y = container.getY() + previewLabel.getY();
        tvMixSample.setX(x);
        tvMixSample.setY(y);
    }

    private void showDraggedText(String text) {
        updatePreviewText(text);

        tvMixSample.setVisibility(View.VISIBLE);
    }

    private void hideDraggedText() {
        tvMixSample.setVisibility(View.INVISIBLE);

    }

    View.OnDragListener mAnswersDragListener = (view, event) -> {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {

                // Only plain-text drags, as started by the tile listener, are accepted; returning
                // false stops further events for that drag on this view.
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    view.invalidate();
                    return true;
                }

                return false;
            }

            case DragEvent.ACTION_DRAG_LOCATION: {
                return true;
            }

            case DragEvent.ACTION_DROP: {
                // The local state is the tile view passed to startDrag, so a drop is handled
                // exactly like a tap on that tile.
                TextView dragged = (TextView) event.getLocalState();

                handleItemSelection(dragged);
                return true;
            }

            case DragEvent.ACTION_DRAG_ENDED: {
                hideDropTarget();
                view.invalidate();
                return true;
            }

            case DragEvent.ACTION_DRAG_ENTERED: {
                TextView dragged = (TextView) event.getLocalState();

                hideInstruction();
                // Entering the drop area previews the dragged word in the next solution slot;
                // leaving it hides the preview again.
                showDraggedText(dragged.getText().toString());

                view.invalidate();
                return true;
            }

            case DragEvent.ACTION_DRAG_EXITED: {
                hideDraggedText();
                view.invalidate();
                return true;
            }
        }

        return false;
    };


    /**
     * The threshold is in pixels and is compared squared, which avoids a square root. For example,
     * moving 12 px across and 16 px down gives 144+256 = 400 = 20², which still counts as a tap.
     */
    private final float TAP_THRESHOLD = 20.f;
    private final View.OnTouchListener mOnMixItemTouchListener = new View.OnTouchListener() {

        // One listener instance is set on every tile, so this start point and flag are shared by
        // all of them.
        float startX, startY;
        boolean bDragging = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float currentX = event.getRawX();
            float currentY = event.getRawY();

            // This is computed before the switch, so on ACTION_DOWN it uses the previous start
            // point; that value is not used in that branch.
            float moveDistance = ((currentX - startX) * (currentX - startX) + (currentY - startY) * (currentY - startY));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    bDragging = false;

                    startX = event.getRawX();
                    startY = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // The drag starts once the finger passes the threshold, and bDragging keeps
                    // startDrag to a single call per gesture.
                    if (!bDragging && moveDistance > (TAP_THRESHOLD * TAP_THRESHOLD)) {
                        bDragging = true;

                        TextView txt = (TextView) view;
                        String mixValue = txt.getText().toString();

                        ClipData.Item item = new ClipData.Item(mixValue);
                        ClipData dragData = new ClipData(
                                mixValue,
                                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                                item
                        );

                        showDropTarget();

                        view.startDrag(dragData,  // data to be dragged
                                new View.DragShadowBuilder(view),  // drag shadow
                                view,  // local data about the drag and drop operation
                                0   // no needed flags
                        );
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    bDragging = false;
                    // A release within the threshold counts as a tap and selects the tile
                    // directly, without any drag.
                    if (moveDistance <= (TAP_THRESHOLD * TAP_THRESHOLD)) {
                        handleItemSelection(view);
                    }
                }
                break;
            }

            return true;
        }
    };

    /**
     * Unlike the tile listener, this one calls handleSolutionItemSelection on every ACTION_UP,
     * whatever the distance moved.
     */
    private final View.OnTouchListener mOnSolutionItemTouchListener = new View.OnTouchListener() {

        float startX, startY;
        boolean bDragging = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float currentX = event.getRawX();
            float currentY = event.getRawY();

            float moveDistance = ((currentX - startX) * (currentX - startX) + (currentY - startY) * (currentY - startY));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    bDragging = false;

                    startX = event.getRawX();
                    startY = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (!bDragging && moveDistance > (TAP_THRESHOLD * TAP_THRESHOLD)) {
                        bDragging = true;
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    handleSolutionItemSelection(view);
                }
                break;
            }

            return true;
        }
    };

    /**
     * The check compares the tile's text against the word expected at mCurrentIndex, so duplicate
     * words are interchangeable. Once every word is placed, further picks are ignored.
     */
    private void handleItemSelection(View view) {
        TextView textView = (TextView)view;
        String text = textView.getText().toString();

        int currentIndex = mCurrentIndex;

        if (mSortedResult.size() <= currentIndex) {
            return ;
        }

        boolean selectionCorrect = text.equals(mSortedResult.get(currentIndex));

        if (selectionCorrect) {
            handleCorrectItemSelection(view);
        }
        else {
            handleWrongItemSelection(view);
        }
    }

    private void handleCorrectItemSelection(View view) {

        hideInstruction();
        // The tile is disabled so it cannot be picked again. Both indexes advance before the
        // animation ends, so a pick made during the animation is checked against the following
        // word.
        view.setEnabled(false);

        setTextStyle(view, android.R.color.white, R.drawable.bg_mix_box_correct);
        // The index is captured so onAnimationEnd reveals the label for this pick, even if later
        // picks have already advanced mSolutionIndex.
        final int currentSolutionIndex = mSolutionIndex;
        mSolutionIndex ++;
        mCurrentIndex ++;

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mix_correct_selection);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.INVISIBLE);
                hideDraggedText();
                mSolutionContainer.getChildAt(currentSolutionIndex).setVisibility(View.VISIBLE);

                // Completion follows the reveal of the last label; with 4 answers that is label 3.
                if (currentSolutionIndex == mSortedResult.size() - 1) {
                    completeExercise();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(anim);
    }

    private void handleWrongItemSelection(View view) {
        // The tile is disabled only while the wrong-pick animation runs and is re-enabled and
        // restyled when it ends.
        view.setEnabled(false);
        hideInstruction();

        mCurrentAttempt ++;

        List<ExerciseAnswer> answers = ecs.getAnswers();

        // The penalty applies only to answers not yet placed. Example: 1.0 points become 0.5,
        // then 0.25, then 0 once wrong picks reach the max trials.
        for (int i = mCurrentIndex; i < answers.size(); i++) {
            // mCurrentAttempt has already been incremented, so with max trials of 3 the third
            // wrong pick sets every remaining answer's points to 0.
            if (mCurrentAttempt >= ecs.getMaxTrials()) {
                mPoints.set(i, 0f);
            }
            else { // half the score each time the user is wrong
                mPoints.set(i, mPoints.get(i) * 0.5f);
            }
        }

        setTextStyle(view, android.R.color.white, R.drawable.bg_mix_box_wrong);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.mix_wrong_selection);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);

                setTextStyle(view, R.color.LtvTextColor, R.drawable.bg_mix_box);

                // Reaching the max trials ends the exercise with however many words were placed,
                // and the zeroed points are left unplaced.
                if (mCurrentAttempt >= ecs.getMaxTrials()) {
                   completeExercise();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(anim);

        // The preview is hidden at once here, whereas a correct pick hides it only when its
        // animation ends.
        hideDraggedText();

    }

    private void handleSolutionItemSelection(View view) {
        TextView textView = (TextView) view;
        // Labels carry a leading space, so both sides are trimmed before comparing. Each disabled
        // tile whose text matches is restyled and enabled again, the tapped label is removed, and
        // selection-made is fired with false; mCurrentIndex is left unchanged.
        String wordText = textView.getText().toString().trim();

        for (TextView mixedWordTextView : mMixedWordTextViews) {
            if (!mixedWordTextView.isEnabled() && mixedWordTextView.getText().toString().trim().equals(wordText)) {

                setTextStyle(mixedWordTextView, R.color.LtvTextColor, R.drawable.bg_mix_box);
                mixedWordTextView.setEnabled(true);

                ((ViewGroup)view.getParent()).removeView(view);

                fireSelectionMade(false);
            }
        }
    }

    private void completeExercise(){

        // disable the containers
        enableViewAndChildren(mSolutionContainer, false);
        enableViewAndChildren(mWordBucketContainer, false);

        StringBuilder sb = null;
        float points = 0;

        for (float answerPoints : mPoints) {
            points = points + answerPoints;
        }
        for (ExerciseAnswer answer : ecs.getAnswers()){
            ExerciseMatchingAnswer _answer = (ExerciseMatchingAnswer)answer;
            if (null != answer) {
                if (null == sb) {
                    sb = new StringBuilder(_answer.getPostText());
                } else {
                    sb.append(" ");
                    sb.append(_answer.getPostText());
                }
            }
        }

        // This reports the placed-word count, the total word count, the full sentence in answer
        // order and the summed points.
        fireExerciseCompletedEvent(mCurrentIndex, ecs.getAnswers().size(), sb.toString(), points);
    }

    private void setTextStyle(View view, int textColorId, int backgroundDrawableId) {
        TextView txtView = (TextView) view;

        // Padding is read first and applied again afterwards, because setBackgroundResource can
        // replace it with the drawable's own padding.
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();

        int c = ContextCompat.getColor(view.getContext(), textColorId);

        txtView.setTextColor(c);
        txtView.setBackgroundResource(backgroundDrawableId);
        txtView.setPadding(left, top, right, bottom);

    }

    /**
     * Restores indexes, labels, tiles, the answers' full points and the wrong-pick count.
     */
    private void resetUi() {

        enableViewAndChildren(mSolutionContainer, true);
        enableViewAndChildren(mWordBucketContainer, true);

        mSolutionIndex = 0;
        mCurrentIndex = 0;
        mCurrentAttempt = 0;
        for (int i = 0; i < mPoints.size(); i++) {
            // Full points are reloaded from the exercise's answers by position, which match
            // mPoints because both come from the same list.
            mPoints.set(i, ecs.getAnswers().get(i).getPoints());
        }

        // hide solution labels
        for (int i = 0; i < mSolutionContainer.getChildCount(); i++) {
            View view = mSolutionContainer.getChildAt(i);
            // hide them
            view.setVisibility(View.INVISIBLE);
        }

        // reset tokens bucket
        for (TextView tv : mMixedWordTextViews) {
            setTextStyle(tv, R.color.LtvTextColor, R.drawable.bg_mix_box);
            tv.setEnabled(true);
            tv.setVisibility(View.VISIBLE);
        }

        // hide completion
        ivCheck.setImageDrawable(null);
        ivCheck.setVisibility(View.INVISIBLE);
        tvCheck.setVisibility(View.INVISIBLE);
    }

    @Override
    public void reset() {
        // Local UI state is cleared first, and the base class reset runs after it.
        resetUi();
        super.reset();
    }

    @Override
    public boolean canSkip() {
        return true;
    }

    /**
     * There is no separate check step, because completion is fired by the picks themselves.
     */
    @Override
    public boolean hasCheck() {
        return false;
    }

    private void hideDropTarget() {
    }

    private void showDropTarget() {
    }
}
