/*
 * Binds the listitem_vocabulary_overview_header_flashcards layout, exposing its RelativeLayout
 * root and a single required ImageView. inflate builds the view tree and hands it to bind, which
 * finds the image by id and throws if it is absent. Unlike the larger bindings, there is only one
 * lookup, so the missing-view path can only ever name iv_image.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class ListitemVocabularyOverviewHeaderFlashcardsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivImage;

    private ListitemVocabularyOverviewHeaderFlashcardsBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivImage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListitemVocabularyOverviewHeaderFlashcardsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached; getRoot must be added to a container by the
        // caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemVocabularyOverviewHeaderFlashcardsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params; attaching is a separate step, and a
        // true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.listitem_vocabulary_overview_header_flashcards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListitemVocabularyOverviewHeaderFlashcardsBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, id is R.id.iv_image whenever the break is taken, and that name
        // ends up in the exception message.
        missingId: {
            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            // The root passed to bind must be a RelativeLayout; any other view type throws a
            // ClassCastException at this cast.
            return new ListitemVocabularyOverviewHeaderFlashcardsBinding((RelativeLayout) rootView,
                    ivImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
