/*
 * Binds the language selection variant of the intro screen. It has a FrameLayout root with an
 * overlay view, the balloon container, welcome images, a language button and a prompt text.
 * inflate loads the layout and passes its root to bind. bind resolves eight child ids in field
 * order and constructs the object only if each is found; otherwise it throws with the missing id's
 * name.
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

public final class FragmentIntroScreenLanguageSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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

  /**
   * Reachable only from bind once every reference is known to be non-null.
   */
  private FragmentIntroScreenLanguageSelectionBinding(@NonNull FrameLayout rootView,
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
  public static FragmentIntroScreenLanguageSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root is built without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroScreenLanguageSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve layout params for the root; bind always gets the inflated
    // root.
    View root = inflater.inflate(R.layout.fragment_intro_screen_language_selection, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroScreenLanguageSelectionBinding bind(@NonNull View rootView) {
    // Remembers the id being searched so the exception after the block reports the right view.
    int id;
    missingId: {
      // The first lookup to return null ends the search. For example, if languageButton is
      // missing, the six views before it were found and promptText is never looked up.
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

      // The root is cast here, after all lookups; a root of another type throws ClassCastException
      // at this point.
      return new FragmentIntroScreenLanguageSelectionBinding((FrameLayout) rootView,
          backgroundOverlay, flWelcomeBalloon, ivRegisterCloud1, ivWelcomeBalloon,
          ivWelcomeLandmarks, ivWelcomeLogo, languageButton, promptText);
    }
    // The message names the missing view by resource name, obtained from the root's Resources.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
