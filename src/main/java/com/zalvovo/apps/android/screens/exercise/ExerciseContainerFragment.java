/*
 * Base fragment for one exercise page that relays user and completion events to a single Listener
 * and picks the question-content fragment matching an exercise's content type. Subclasses call the
 * fire methods, each of which forwards to mListener only when one has been set, so events raised
 * before setListener are dropped. Progress counters are stored through setCollectionProgress, and
 * audio from the shared AudioPlayer is stopped whenever the fragment pauses. The remaining hook
 * methods return defaults for subclasses to override: check enabled, skipping refused, one page
 * and an empty title.
 */
package com.zalvovo.apps.android.screens.exercise;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.audio_player.AudioPlayer;
import com.zalvovo.apps.android.models.exercises.Exercise;
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer;
import com.zalvovo.apps.android.models.exercises.ExerciseContent;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseAudioFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExercisePictureFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseTextFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseVariableLeftFragment;
import com.zalvovo.apps.android.screens.exercise.question_content.ExerciseVideoFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.List;

/**
 * Container for the Exercise Content
 */
public abstract class ExerciseContainerFragment extends Fragment {

    /**
     * Receives every event raised by the fire methods; it may stay null, and events are then
     * discarded.
     */
    protected Listener mListener;
    /**
     * Position and total of this exercise within its collection, written only by
     * setCollectionProgress; both start at 0.
     */
    protected int mNumCurrentExercise = 0;
    protected int mNumExercises = 0;
    protected Exercise mExercise = null;

    /**
     * Callbacks from a container to its host. The four onExerciseCompleted overloads carry
     * different result shapes: nothing, a pass/fail flag, answer lists with a maximum score, or
     * integer points with a string and a float maximum.
     */
    public interface Listener {
        void onContainerReady();
        void onContentViewed();
        void onExerciseCompleted(boolean bResult);
        void onExerciseCompleted(List<ExerciseAnswer> answerList, List<ExerciseAnswer> correctList, String logsid, float maxpoints);
        void onExerciseCompleted(int points, int maxpoints, String solution, float maxpoints_float);
        void onExerciseCompleted();
        void onPageCompleted();
        void onSelectionMade(boolean preSelected);
        void showScoreUpdate(float score);
        void onExerciseMistake();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void fireContainerReady() {
        if (this.mListener != null) {
            mListener.onContainerReady();
        }
    }

    public void fireContentViewed() {
        if (this.mListener != null) {
            mListener.onContentViewed();
        }
    }

    public void fireSelectionMade(boolean bSelected) {
        if (this.mListener != null) {
            mListener.onSelectionMade(bSelected);
        }
    }

    public void fireExerciseMistake() {
        if (this.mListener != null) {
            mListener.onExerciseMistake();
        }
    }

    public void fireShowScoreUpdateEvent(float num) {
        if (this.mListener != null) {
            mListener.showScoreUpdate(num);
        }
    }

    public void fireExerciseCompletedEvent() {
        if (this.mListener != null) {
            mListener.onExerciseCompleted();
        }
    }

    public void fireExerciseCompletedEvent(boolean bResult) {
        if (this.mListener != null) {
            mListener.onExerciseCompleted(bResult);
        }
    }

    /**
     * Forwards an integer score with its log id and float maximum, and writes an error-level log
     * entry only when a listener actually received it.
     */
    public void fireExerciseCompletedEvent(int points, int maxpoints, String logsid, float maxpoints_float) {
        if (this.mListener != null) {
            mListener.onExerciseCompleted(points, maxpoints, logsid, maxpoints_float);
            Logging.e("onExerciseCompleted", "onExerciseCompleted...");
        }
    }

    public void fireExerciseCompletedEvent(List<ExerciseAnswer> answerList, List<ExerciseAnswer> correctList, String logsid, float maxpoints) {
        if (this.mListener != null) {
            mListener.onExerciseCompleted(answerList, correctList, logsid, maxpoints);
            Logging.e("onExerciseCompleted", "onExerciseCompleted...");
        }
    }

    protected void firePageCompletedEvent() {
        if (this.mListener != null) {
            mListener.onPageCompleted();
        }
    }

    /**
     * Only stores the counters; unlike ExerciseContentFragment.setCollectionProgress, it does not
     * refresh any view.
     */
    public void setCollectionProgress(int current, int total) {
        mNumCurrentExercise = current;
        mNumExercises = total;
    }

    @Override
    public void onPause() {
        // Stops the shared player before the pause completes, so a clip does not keep playing
        // after the page leaves the foreground.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    /**
     * Sets the enabled state on the view and, recursively, on every descendant, because setEnabled
     * on a ViewGroup alone does not change its children; a null view is ignored.
     */
    protected void enableViewAndChildren(View view, boolean bEnable) {

        if (view == null)
            return;

        view.setEnabled(bEnable);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                enableViewAndChildren(vg.getChildAt(i), bEnable);
            }
        }
    }

    /**
     * Returns null for a null exercise, a text fragment of the questions when there is no content
     * or the type is unhandled, and otherwise a fragment matching the content type.
     */
    protected ExerciseContentFragment getContentFragForExercise(Exercise e) {
        if (e == null)
            return null;

        // get the content fragment for this exercise depending on content
        ExerciseContentFragment contentFrag;
        ExerciseContent ec = e.getContent();
        if (ec == null) {
            // no content image => show questions as text in main view
            List<String> questions = e.getQuestions();
            contentFrag = ExerciseTextFragment.newInstance(questions);
        } else {
            switch (ec.getType()) {
                case VariableLeft:
                    String variableLeft = ec.getVariableLeft();
                    if (variableLeft != null) {
                        // A present but empty VariableLeft text is reported to Crashlytics as a
                        // non-fatal exception tagged with the parent object id, and the questions
                        // are shown as text instead; a null value still goes to the VariableLeft
                        // fragment.
                        if (variableLeft.isEmpty()) {
                            FirebaseCrashlytics.getInstance().setCustomKey("current_object", e.getParentObjectId());
                            final Exception ex = new Exception("VariableLeftFragment with empty content");
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            return ExerciseTextFragment.newInstance(e.getQuestions());
                        }
                    }
                    return ExerciseVariableLeftFragment.newInstance(variableLeft, ec.getClip(), e.getQuestions());
                case Picture:
                    // The application's content manager resolves the image path to a file URI
                    // before the fragment is built.
                    return ExercisePictureFragment.newInstance(ZalvoVoApplication.getInstance().getContentManager().getFileUri(ec.getImagePath()), e.getQuestions());
                case Audio:
                    return ExerciseAudioFragment.newInstance(ec.getClip(), e.getQuestions());
                // Video and AudioWithPicture share one fragment, which gets both the clip and the
                // image path.
                case Video:
                case AudioWithPicture:
                    return ExerciseVideoFragment.newInstance(ec.getClip(), ec.getImagePath(), e.getQuestions());
                default:
                    contentFrag = ExerciseTextFragment.newInstance(e.getQuestions());
                    break;
            }
        }
        return contentFrag;
    }

    /**
     * Default hooks: checking is a no-op but reported as available, skip requests are ignored and
     * skipping is refused, and reset does nothing.
     */
    public void checkResults() {
        // to implement if needed
    }

    public boolean hasCheck() {
        return true;
    }

    public void shouldAllowSkip(boolean allow) {
        // to implement if needed
    }

    public boolean canSkip() {
        // override if needed
        return false;
    }

    public void reset() {
        // override if needed
    }

    /**
     * ExerciseFragmentFactory.countPages routes to each concrete class's own static version by
     * exercise type; this value of 1 is the one-page default.
     */
    public static int countPages(Exercise e) {
        // abstract method is not supported, static methods cannot be overridden.
        return 1;
    }

    /**
     * Empty by default; subclasses override it to supply a title.
     */
    public String getActivityTitle() {
        return "";
    }
}
