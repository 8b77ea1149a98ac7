/*
 * Binds the intro screen layout, whose root is a FrameLayout, to typed references for its balloon
 * container, decorative images and three buttons. inflate creates the root and passes it to bind.
 * bind looks up eight child ids in a fixed order. It builds the object only when all eight are
 * found and otherwise throws, naming the first missing one.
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

public final class FragmentIntroScreenBinding implements ViewBinding {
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

  /**
   * Called only from bind, after each lookup returned non-null.
   */
  private FragmentIntroScreenBinding(@NonNull FrameLayout rootView,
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
  public static FragmentIntroScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params, but attachment waits for the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_intro_screen, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroScreenBinding bind(@NonNull View rootView) {
    // Records the id currently being resolved; after a break it tells the exception which view was
    // absent.
    int id;
    missingId: {
      // There is no early cast of the root here, so lookups start at once. For example, a root
      // missing loginButton stops at that id after the five image and container views were found.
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

      // The root is cast only here, so a non-FrameLayout root that has every child fails with
      // ClassCastException after all eight lookups.
      return new FragmentIntroScreenBinding((FrameLayout) rootView, flWelcomeBalloon,
          ivRegisterCloud1, ivWelcomeBalloon, ivWelcomeLandmarks, ivWelcomeLogo, loginButton,
          onboardingButton, registerButton);
    }
    // getResourceName converts the failing id into its resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
