/*
 * Wraps the back face of a vocabulary card. inflate builds the view tree and passes its root to
 * bind. bind looks up three background views, an image, two audio player views and three text
 * views by id, and uses the root ConstraintLayout itself as rlVocabularyCard. If any of the nine
 * looked-up views is absent, bind throws a NullPointerException naming the first missing id, and
 * no binding is made.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.audio_player.SimpleAudioPlayerView;

public final class CardVocabularycardBackBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bgCard;

    @NonNull
    public final View bgExample;

    @NonNull
    public final View bgVocable;

    @NonNull
    public final AppCompatImageView ivImage;

    /**
     * ivPlay1 and ivPlay2 are SimpleAudioPlayerView instances; their layout ids are ivPlay1 and
     * ivPlay2 as written, unlike the snake_case ids of the other views.
     */
    @NonNull
    public final SimpleAudioPlayerView ivPlay1;

    @NonNull
    public final SimpleAudioPlayerView ivPlay2;

    @NonNull
    public final ConstraintLayout rlVocabularyCard;

    @NonNull
    public final AppCompatTextView tvExample;

    @NonNull
    public final AppCompatTextView tvLanguage;

    @NonNull
    public final AppCompatTextView tvVocable;

    private CardVocabularycardBackBinding(@NonNull ConstraintLayout rootView, @NonNull View bgCard,
            @NonNull View bgExample, @NonNull View bgVocable,
            @NonNull AppCompatImageView ivImage, @NonNull SimpleAudioPlayerView ivPlay1,
            @NonNull SimpleAudioPlayerView ivPlay2, @NonNull ConstraintLayout rlVocabularyCard,
            @NonNull AppCompatTextView tvExample, @NonNull AppCompatTextView tvLanguage,
            @NonNull AppCompatTextView tvVocable) {
        this.rootView = rootView;
        this.bgCard = bgCard;
        this.bgExample = bgExample;
        this.bgVocable = bgVocable;
        this.ivImage = ivImage;
        this.ivPlay1 = ivPlay1;
        this.ivPlay2 = ivPlay2;
        this.rlVocabularyCard = rlVocabularyCard;
        this.tvExample = tvExample;
        this.tvLanguage = tvLanguage;
        this.tvVocable = tvVocable;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardVocabularycardBackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardVocabularycardBackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and then added by hand, so bind sees the card's own
        // root. A null parent combined with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.card_vocabularycard_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardVocabularycardBackBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // The nine lookups run in the order the fields are declared. The first null one breaks
        // out, leaving its id in id for the error message below.
        missingId: {
            id = R.id.bg_card;
            View bgCard = ViewBindings.findChildViewById(rootView, id);
            if (bgCard == null) {
                break missingId;
            }

            id = R.id.bg_example;
            View bgExample = ViewBindings.findChildViewById(rootView, id);
            if (bgExample == null) {
                break missingId;
            }

            id = R.id.bg_vocable;
            View bgVocable = ViewBindings.findChildViewById(rootView, id);
            if (bgVocable == null) {
                break missingId;
            }

            id = R.id.iv_image;
            AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            // The two player views are looked up separately, so a layout with only one of them
            // fails here and names the one that is missing.
            id = R.id.ivPlay1;
            SimpleAudioPlayerView ivPlay1 = ViewBindings.findChildViewById(rootView, id);
            if (ivPlay1 == null) {
                break missingId;
            }

            id = R.id.ivPlay2;
            SimpleAudioPlayerView ivPlay2 = ViewBindings.findChildViewById(rootView, id);
            if (ivPlay2 == null) {
                break missingId;
            }

            // No lookup is needed, because the card's ConstraintLayout is the root that was passed
            // in; a root of another type makes this cast throw ClassCastException.
            ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

            id = R.id.tv_example;
            AppCompatTextView tvExample = ViewBindings.findChildViewById(rootView, id);
            if (tvExample == null) {
                break missingId;
            }

            id = R.id.tv_language;
            AppCompatTextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguage == null) {
                break missingId;
            }

            id = R.id.tv_vocable;
            AppCompatTextView tvVocable = ViewBindings.findChildViewById(rootView, id);
            if (tvVocable == null) {
                break missingId;
            }

            // The constructor is reached only once all nine lookups have returned non-null, so
            // every public field of the binding holds a view.
            return new CardVocabularycardBackBinding((ConstraintLayout) rootView, bgCard, bgExample,
                    bgVocable, ivImage, ivPlay1, ivPlay2, rlVocabularyCard, tvExample, tvLanguage,
                    tvVocable);
        }
        // For example, if tv_language is absent, the bg, image, player and tv_example lookups
        // succeed first. id is then R.id.tv_language, and the message ends with that resource's
        // full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
