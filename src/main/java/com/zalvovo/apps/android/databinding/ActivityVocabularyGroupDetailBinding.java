/*
 * Wraps a layout whose root view is itself a FragmentContainerView. It looks up no children, so
 * the root and fragmentContainerView fields end up holding the same view.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class ActivityVocabularyGroupDetailBinding implements ViewBinding {

    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView fragmentContainerView;

    private ActivityVocabularyGroupDetailBinding(@NonNull FragmentContainerView rootView,
            @NonNull FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.fragmentContainerView = fragmentContainerView;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVocabularyGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVocabularyGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and then added by hand, so bind receives the
        // inflated root and not the parent. When attachToParent is true, parent must be non-null
        // or addView fails.
        View root = inflater.inflate(R.layout.activity_vocabulary_group_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVocabularyGroupDetailBinding bind(@NonNull View rootView) {
        // This run-time check backs up the @NonNull annotation, which callers are not forced to
        // honour.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No lookup is needed because the wanted view is the root itself; the cast fails if the
        // layout's root is some other type.
        FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;

        return new ActivityVocabularyGroupDetailBinding((FragmentContainerView) rootView,
                fragmentContainerView);
    }
}
