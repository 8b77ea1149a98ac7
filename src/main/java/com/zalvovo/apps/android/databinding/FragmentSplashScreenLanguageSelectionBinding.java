/*
 * Binds the fragment_splash_screen_language_selection layout, giving typed access to its
 * FrameLayout root and eight required child views. Either inflate overload produces a fresh view
 * tree from that layout and passes it to bind; bind can also wrap an existing tree. bind looks the
 * views up one by one and returns a binding only when all of them exist, otherwise it throws
 * naming the first missing id. The binding holds only final references, so re-binding means
 * calling bind again on the view tree.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class FragmentSplashScreenLanguageSelectionBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as plain View, so the layout may use any view class for this id.
     */
    @NonNull
    public final View backgroundOverlay;

    @NonNull
    public final FrameLayout flWelcomeBalloon;

    @NonNull
    public final ImageView ivRegisterCloud1;

    @NonNull
    public final ImageView ivWelcomeBalloon;

    @NonNull
    public final ImageView ivWelcomeLandmarks;

    @NonNull
    public final ImageView ivWelcomeLogo;

    @NonNull
    public final Button languageButton;

    @NonNull
    public final TextView promptText;

    private FragmentSplashScreenLanguageSelectionBinding(@NonNull FrameLayout rootView,
            @NonNull View backgroundOverlay, @NonNull FrameLayout flWelcomeBalloon,
            @NonNull ImageView ivRegisterCloud1, @NonNull ImageView ivWelcomeBalloon,
            @NonNull ImageView ivWelcomeLandmarks, @NonNull ImageView ivWelcomeLogo,
            @NonNull Button languageButton, @NonNull TextView promptText) {
        this.rootView = rootView;
        this.backgroundOverlay = backgroundOverlay;
        this.flWelcomeBalloon = flWelcomeBalloon;
        this.ivRegisterCloud1 = ivRegisterCloud1;
        this.ivWelcomeBalloon = ivWelcomeBalloon;
        this.ivWelcomeLandmarks = ivWelcomeLandmarks;
        this.ivWelcomeLogo = ivWelcomeLogo;
        this.languageButton = languageButton;
        this.promptText = promptText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplashScreenLanguageSelectionBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the returned root is not placed in
        // any hierarchy yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplashScreenLanguageSelectionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; attaching is done by the explicit addView below so
        // the method can return the binding in both cases. When attachToParent is true the parent
        // must not be null, or addView throws.
        View root = inflater.inflate(R.layout.fragment_splash_screen_language_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplashScreenLanguageSelectionBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup first writes its id into the variable declared above, so after any break
        // the throw below reports exactly the view that was not found; for example, a missing
        // promptText leaves id at R.id.promptText.
        missingId: {
            // Because the field is a plain View, this check only fails when no view with this id
            // exists, never because of its class.
            id = R.id.backgroundOverlay;
            View backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
            if (backgroundOverlay == null) {
                break missingId;
            }

            id = R.id.fl_welcome_balloon;
            FrameLayout flWelcomeBalloon = ViewBindings.findChildViewById(rootView, id);
            if (flWelcomeBalloon == null) {
                break missingId;
            }

            id = R.id.iv_register_cloud1;
            ImageView ivRegisterCloud1 = ViewBindings.findChildViewById(rootView, id);
            if (ivRegisterCloud1 == null) {
                break missingId;
            }

            id = R.id.iv_welcome_balloon;
            ImageView ivWelcomeBalloon = ViewBindings.findChildViewById(rootView, id);
            if (ivWelcomeBalloon == null) {
                break missingId;
            }

            id = R.id.iv_welcome_landmarks;
            ImageView ivWelcomeLandmarks = ViewBindings.findChildViewById(rootView, id);
            if (ivWelcomeLandmarks == null) {
                break missingId;
            }

            id = R.id.iv_welcome_logo;
            ImageView ivWelcomeLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivWelcomeLogo == null) {
                break missingId;
            }

            // languageButton is expected as a Button; a view under this id of an unrelated class
            // would not match the declared type when it is assigned.
            id = R.id.languageButton;
            Button languageButton = ViewBindings.findChildViewById(rootView, id);
            if (languageButton == null) {
                break missingId;
            }

            id = R.id.promptText;
            TextView promptText = ViewBindings.findChildViewById(rootView, id);
            if (promptText == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null; the root must itself be a
            // FrameLayout or the cast throws a ClassCastException.
            return new FragmentSplashScreenLanguageSelectionBinding((FrameLayout) rootView,
                    backgroundOverlay, flWelcomeBalloon, ivRegisterCloud1, ivWelcomeBalloon,
                    ivWelcomeLandmarks, ivWelcomeLogo, languageButton, promptText);
        }
        // Turns the failing numeric id into its resource name for a readable exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
