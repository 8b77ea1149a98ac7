/*
 * Binds the fragment_splash_screen layout, whose FrameLayout root must contain one FrameLayout,
 * four ImageViews and three Buttons under fixed ids. inflate creates the view tree from the layout
 * resource and hands it to bind, while bind can also be used on a tree inflated elsewhere. bind
 * checks the eight views in a fixed order and throws on the first one it cannot find, so a caller
 * either gets a binding with every field set or an exception. The object keeps no state beyond
 * these final view references.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class FragmentSplashScreenBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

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
    public final Button loginButton;

    @NonNull
    public final Button onboardingButton;

    @NonNull
    public final Button registerButton;

    private FragmentSplashScreenBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flWelcomeBalloon, @NonNull ImageView ivRegisterCloud1,
            @NonNull ImageView ivWelcomeBalloon, @NonNull ImageView ivWelcomeLandmarks,
            @NonNull ImageView ivWelcomeLogo, @NonNull Button loginButton,
            @NonNull Button onboardingButton, @NonNull Button registerButton) {
        this.rootView = rootView;
        this.flWelcomeBalloon = flWelcomeBalloon;
        this.ivRegisterCloud1 = ivRegisterCloud1;
        this.ivWelcomeBalloon = ivWelcomeBalloon;
        this.ivWelcomeLandmarks = ivWelcomeLandmarks;
        this.ivWelcomeLogo = ivWelcomeLogo;
        this.loginButton = loginButton;
        this.onboardingButton = onboardingButton;
        this.registerButton = registerButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form that neither uses a parent nor attaches the result; the caller is
        // responsible for adding getRoot to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplashScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; passing parent only supplies layout params, and the
        // attach step below is done separately. A true attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.fragment_splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplashScreenBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block acts as a single exit for every failed lookup: any break skips the
        // constructor call and falls through to the throw, with id still holding the id that was
        // being checked.
        missingId: {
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

            // The three buttons are checked last, so if both an image and a button are missing,
            // the exception reports the image, which comes earlier in the order.
            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.onboardingButton;
            Button onboardingButton = ViewBindings.findChildViewById(rootView, id);
            if (onboardingButton == null) {
                break missingId;
            }

            id = R.id.registerButton;
            Button registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            // Only reached after all eight lookups succeed; the root is cast to FrameLayout, so
            // binding a tree whose root is a different type throws a ClassCastException rather
            // than the missing-view exception.
            return new FragmentSplashScreenBinding((FrameLayout) rootView, flWelcomeBalloon,
                    ivRegisterCloud1, ivWelcomeBalloon, ivWelcomeLandmarks, ivWelcomeLogo,
                    loginButton, onboardingButton, registerButton);
        }
        // getResourceName yields the full package-qualified name of the id, which is appended to
        // the message of the NullPointerException thrown below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
