/*
 * Shows one picture above the question strings. The image arrives either as a path string or as a
 * Uri, each through its own newInstance overload and argument key. onCreateView turns whichever
 * was given into mImageUri, inflates the layout and hands the Uri to Utils.loadUriIntoImageView,
 * then fills the question text.
 */
package com.zalvovo.apps.android.screens.exercise.question_content;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.screens.exercise.ExerciseContentFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExercisePictureFragment extends ExerciseContentFragment {


    /**
     * Separate keys let onCreateView tell which overload built the fragment; each overload sets
     * only one of them.
     */
    private static final String EXTRA_IMAGEPATH = "imagepath_string";
    private static final String EXTRA_IMAGEURI = "imageuri";
    private static final String EXTRA_STRINGS = "string_list_object";
    private  Uri mImageUri;



    public ExercisePictureFragment() {

    }

    public static ExercisePictureFragment newInstance(String imagePath, List<String> questionStrings) {
        ExercisePictureFragment fragment = new ExercisePictureFragment();
        Bundle args = new Bundle(2);
        args.putString(EXTRA_IMAGEPATH, imagePath);
        // This overload accepts a null question list and stores null. The Uri overload below
        // copies the list, so it needs the list to be non-null.
        args.putStringArrayList(EXTRA_STRINGS, questionStrings == null ? null : new ArrayList<>(questionStrings));
        fragment.setArguments(args);
        return fragment;

    }

    public static ExercisePictureFragment newInstance(Uri imageUri, List<String> questionStrings) {
        ExercisePictureFragment fragment = new ExercisePictureFragment();
        Bundle args = new Bundle(2);
        args.putParcelable(EXTRA_IMAGEURI, imageUri);
        args.putStringArrayList(EXTRA_STRINGS, new ArrayList<>(questionStrings));
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        Bundle getArgs = getArguments();
        if(getArgs != null) {
            String imagePath = getArgs.getString(EXTRA_IMAGEPATH);
            Uri imageUri = getArgs.getParcelable(EXTRA_IMAGEURI);

            // A Uri argument takes precedence over a path. A path is turned into a Uri with
            // Uri.parse, so "images/a.png" becomes a relative Uri without a scheme. If neither is
            // present, mImageUri stays null and no image is loaded.
            if(imageUri != null) {
                 mImageUri = imageUri;
            } else if (imagePath != null) {
                mImageUri = Uri.parse(imagePath);
            }


            mQuestionStrings = getArgs.getStringArrayList(EXTRA_STRINGS);
        }

        View rootView = inflater.inflate(R.layout.fragment_exercise_content_picture, container, false);
        setImage(rootView, mImageUri);
        updateQuestionTextViews(rootView);
        return rootView;

    }
    private void setImage(View rootView, Uri imageUri) {

        // Skips loading when there is no Uri, leaving the ImageView as the layout defines it.
        if(rootView != null && imageUri!= null) {
            ImageView iv = rootView.findViewById(R.id.ivExerciseImage);
            Utils.loadUriIntoImageView(getContext(), imageUri, iv);
        }
    }
}
