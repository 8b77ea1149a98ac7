/*
 * Wraps a completion-card layout and checks that the required child views exist. inflate builds
 * the view tree and hands its root to bind. bind looks up each child by id inside a labelled block
 * and, if any lookup fails, breaks out and throws naming that id. The root ConstraintLayout also
 * fills the rlVocabularyCard field.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.ui.AutoResizeTextView;

public final class CardCompleteBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView arrowUp;

    @NonNull
    public final View bgCard;

    @NonNull
    public final ConstraintLayout rlVocabularyCard;

    @NonNull
    public final TextView title;

    @NonNull
    public final AutoResizeTextView tvHintSwipe;

    private CardCompleteBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView arrowUp, @NonNull View bgCard,
            @NonNull ConstraintLayout rlVocabularyCard, @NonNull TextView title,
            @NonNull AutoResizeTextView tvHintSwipe) {
        this.rootView = rootView;
        this.arrowUp = arrowUp;
        this.bgCard = bgCard;
        this.rlVocabularyCard = rlVocabularyCard;
        this.title = title;
        this.tvHintSwipe = tvHintSwipe;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardCompleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardCompleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and then added by hand, so bind gets the card's own
        // root. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.card_complete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardCompleteBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // Breaking out of this block skips the constructor and reaches the throw below, with id
        // still holding the lookup that failed.
        missingId: {
            id = R.id.arrow_up;
            AppCompatImageView arrowUp = ViewBindings.findChildViewById(rootView, id);
            if (arrowUp == null) {
                break missingId;
            }

            id = R.id.bg_card;
            View bgCard = ViewBindings.findChildViewById(rootView, id);
            if (bgCard == null) {
                break missingId;
            }

            // rlVocabularyCard is the root itself, so no lookup and no id update are needed, and
            // this step cannot fail.
            ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tv_hint_swipe;
            AutoResizeTextView tvHintSwipe = ViewBindings.findChildViewById(rootView, id);
            if (tvHintSwipe == null) {
                break missingId;
            }

            return new CardCompleteBinding((ConstraintLayout) rootView, arrowUp, bgCard,
                    rlVocabularyCard, title, tvHintSwipe);
        }
        // Turns the numeric id of the failed lookup into its resource name for the message. For
        // example, a missing title view is reported by the name of R.id.title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
