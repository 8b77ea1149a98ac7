/*
 * Wraps the first vocabulary onboarding card layout. inflate builds the view tree and passes its
 * root to bind. bind resolves the two arrows, the card background, the instruction text and the
 * title by id, and uses the root ConstraintLayout as rlVocabularyCard. The first lookup that comes
 * back null stops construction with a NullPointerException naming that id.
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

public final class CardVocabularyOnboarding1Binding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView arrowDown;

    @NonNull
    public final AppCompatImageView arrowUp;

    @NonNull
    public final View bgCard;

    @NonNull
    public final TextView instruction;

    @NonNull
    public final ConstraintLayout rlVocabularyCard;

    @NonNull
    public final TextView title;

    private CardVocabularyOnboarding1Binding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView arrowDown, @NonNull AppCompatImageView arrowUp,
            @NonNull View bgCard, @NonNull TextView instruction,
            @NonNull ConstraintLayout rlVocabularyCard, @NonNull TextView title) {
        this.rootView = rootView;
        this.arrowDown = arrowDown;
        this.arrowUp = arrowUp;
        this.bgCard = bgCard;
        this.instruction = instruction;
        this.rlVocabularyCard = rlVocabularyCard;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardVocabularyOnboarding1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardVocabularyOnboarding1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and then added by hand, so bind gets the card root
        // instead of the parent. parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.card_vocabulary_onboarding1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardVocabularyOnboarding1Binding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // Lookups run in a fixed order: arrow_down, arrow_up, bg_card, instruction, title. If
        // several views are missing, only the first one in that order is reported.
        missingId: {
            id = R.id.arrow_down;
            AppCompatImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
            if (arrowDown == null) {
                break missingId;
            }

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

            id = R.id.instruction;
            TextView instruction = ViewBindings.findChildViewById(rootView, id);
            if (instruction == null) {
                break missingId;
            }

            // The root doubles as rlVocabularyCard, so this step sets no id and cannot fail.
            ConstraintLayout rlVocabularyCard = (ConstraintLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The same root object is passed twice, once as the binding's root and once as
            // rlVocabularyCard, so both getRoot and that field return it.
            return new CardVocabularyOnboarding1Binding((ConstraintLayout) rootView, arrowDown,
                    arrowUp, bgCard, instruction, rlVocabularyCard, title);
        }
        // id still holds the failed lookup's value, because each id is assigned just before its
        // lookup and nothing runs after the break. getResourceName turns it into a readable name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
