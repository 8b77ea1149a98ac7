/*
 * Plays one audio clip next to the question strings. newInstance stores the Clip and a copy of the
 * strings in the fragment arguments. onCreateView reads them back, resets the player view and
 * points it at the clip's media URI, limited to the clip's start and stop times. Playback is
 * stopped in onPause, and the player reference is cleared in onDestroyView so that stopAudio does
 * nothing once the view is gone.
 */
package com.zalvovo.apps.android.screens.exercise.question_content;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.AudioPlayerView;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.util.ArrayList;
import java.util.List;

public class ExerciseAudioFragment extends ExerciseContentFragment {


    private static final String EXTRA_CLIP = "clip_object";
    private static final String EXTRA_STRINGS = "string_list_object";

    private Clip mClip;
    private AudioPlayerView apAudioPlayer;
    public ExerciseAudioFragment() {
    }

    /**
     * questionStrings is copied into an ArrayList because putStringArrayList takes only that type;
     * a null list makes the ArrayList constructor throw NullPointerException.
     */
    public static ExerciseAudioFragment newInstance(Clip clip, List<String> questionStrings) {
        ExerciseAudioFragment fragment = new ExerciseAudioFragment();
        Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_CLIP, clip);
        args.putStringArrayList(EXTRA_STRINGS, new ArrayList<>(questionStrings));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_content_audio, container, false);
        // Inflate the layout for this fragment
        Bundle getArgs = getArguments();
        if(getArgs != null) {
            mClip = (Clip) getArgs.getSerializable(EXTRA_CLIP);
            mQuestionStrings = getArgs.getStringArrayList(EXTRA_STRINGS);
        }

        apAudioPlayer = rootView.findViewById(R.id.ap_exercise_audio_play);
        if(apAudioPlayer!=null) { // make sure the player is in its initial state
            apAudioPlayer.stop();
        }
        if(mClip != null) {
            // The content manager maps the clip's id and type to a playable URI. When it returns
            // null, the player keeps no source and the problem is only logged.
            Uri uri = ZalvoVoApplication.getInstance().getContentManager().getMediaUri(mClip.getId(), mClip.getType());
            if(uri!=null) {
                apAudioPlayer.setSourceUri(uri);
                apAudioPlayer.setStartFrom(mClip.getStartTimeMs());
                apAudioPlayer.setPlayTo(mClip.getStopTimeMs());
            } else {
                Logging.e("Exercise Audio", "file does not exist");
            }
        }
        // Runs after mQuestionStrings is read from the arguments, so the inherited text update
        // sees this fragment's strings.
        updateQuestionTextViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground, so audio does not keep
        // running behind another screen.
        stopAudio();
        Logging.e("Audio", "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        apAudioPlayer = null;
    }

    /**
     * Does nothing when no view exists, that is before onCreateView or after onDestroyView.
     */
    public void stopAudio() {
        if(apAudioPlayer!=null)
            apAudioPlayer.stop();
    }
}
