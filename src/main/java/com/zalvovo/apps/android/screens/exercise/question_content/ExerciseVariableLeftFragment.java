/*
 * Shows a question made of an optional HTML text block, an optional audio clip and the question
 * strings. Both newInstance overloads write the text and the strings to the arguments, and the
 * second also writes the clip. onCreateView reads them and reveals and configures the audio player
 * only when a clip exists. It then renders the text as HTML, or hides its view when the text is
 * empty, and finally fills the question text.
 */
package com.zalvovo.apps.android.screens.exercise.question_content;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.AudioPlayerView;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;
import com.zalvovo.apps.android.tools.Logging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseVariableLeftFragment extends ExerciseContentFragment {

    private static final String EXTRA_VARIABLE= "string_variable_text";
    private static final String EXTRA_CLIP = "clip_object";
    private static final String EXTRA_STRINGS = "string_list_object";


    private String mVariableContent;
    private Clip mClip;


    public ExerciseVariableLeftFragment() {

    }

    /**
     * Used when there is no clip. The strings go in through putSerializable rather than
     * putStringArrayList and without a copy, so the list passed in must implement Serializable for
     * the cast to succeed.
     */
    public static ExerciseVariableLeftFragment newInstance(String variableContent, List<String> strings) {
        ExerciseVariableLeftFragment fragment = new ExerciseVariableLeftFragment();
        Bundle args = new Bundle(2);
        args.putString(EXTRA_VARIABLE, variableContent);
        args.putSerializable(EXTRA_STRINGS, (Serializable) strings);
        fragment.setArguments(args);

        return fragment;

    }

    public static ExerciseVariableLeftFragment newInstance(String variableContent, Clip clip, List<String> strings) {
        ExerciseVariableLeftFragment fragment = new ExerciseVariableLeftFragment();
        Bundle args = new Bundle(3);
        args.putString(EXTRA_VARIABLE, variableContent);
        // The clip key is left out when clip is null, so getSerializable in onCreateView returns
        // null and the audio player stays hidden.
        if(clip!= null) {
            args.putSerializable(EXTRA_CLIP, clip);
        }
        args.putStringArrayList(EXTRA_STRINGS, new ArrayList<>(strings));
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle getArgs = getArguments();
        if(getArgs != null) {
            mVariableContent = getArgs.getString(EXTRA_VARIABLE);
            mClip = (Clip) getArgs.getSerializable(EXTRA_CLIP);
            mQuestionStrings = getArgs.getStringArrayList(EXTRA_STRINGS);

            // Turning a missing text into an empty string lets the length check below treat no
            // text and empty text alike.
            if(mVariableContent == null) {
                mVariableContent = "";
            }
        }

        View rootView = inflater.inflate(R.layout.fragment_exercise_content_variable_left_with_audio, container, false);

        // The player view comes from the layout and is made visible only inside this branch, so
        // without a clip it keeps its layout visibility.
        if(mClip != null) {
            AudioPlayerView apAudioPlayer = rootView.findViewById(R.id.ap_exercise_audio_play);
            if(apAudioPlayer!=null) {
                apAudioPlayer.setVisibility(View.VISIBLE);
                apAudioPlayer.stop(); // make sure the player is in its initial state
                // The clip's id and type are resolved to a URI through the content manager. A null
                // URI leaves the visible player without a source and is only logged.
                Uri uri = ZalvoVoApplication.getInstance().getContentManager().getMediaUri(mClip.getId(), mClip.getType());
                if(uri!=null) {
                    apAudioPlayer.setSourceUri(uri);
                    apAudioPlayer.setStartFrom(mClip.getStartTimeMs());
                    apAudioPlayer.setPlayTo(mClip.getStopTimeMs());
                } else {
                    Logging.e("Exercise Audio", "file does not exist");
                }
            }

        }
        TextView variableTextView = rootView.findViewById(R.id.tv_variable);
        // Non-empty text is parsed as HTML in legacy mode, so "<b>Hi</b>" shows a bold "Hi". Empty
        // text sets GONE, so the view takes no space at all.
        if(mVariableContent.length() != 0) {
            variableTextView.setText(HtmlCompat.fromHtml(mVariableContent, HtmlCompat.FROM_HTML_MODE_LEGACY));
            variableTextView.setVisibility(View.VISIBLE);
        } else {
            variableTextView.setVisibility(View.GONE);
        }
        updateQuestionTextViews(rootView);
        return rootView;
    }


}
