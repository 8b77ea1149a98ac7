/*
 * Binds the fragment_article_trainer_configuration layout, a ConstraintLayout whose children are
 * found once and kept as final fields. The views fall into groups: three buttons, radio buttons
 * for single player or multiplayer and for open or timed mode, balloon images, a timer image,
 * labels and four value TextViews. Either inflate method inflates the layout and passes it to
 * bind. bind checks all 21 lookups in field order and throws naming the first missing ID; it can
 * also wrap a view inflated elsewhere.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvovo.apps.android.R;

public final class FragmentArticleTrainerConfigurationBinding implements ViewBinding {
  /**
   * The layout's top element; bind casts the root to ConstraintLayout, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDecreaseValue;

  @NonNull
  public final Button btnIncreaseValue;

  @NonNull
  public final Button btnStart;

  /**
   * Not looked up by ID: bind assigns the root itself, so this field and getRoot return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageTimerView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView modeLabel;

  /**
   * The three multiplayerBalloon*View images and singlePlayerBalloonView are all required; bind
   * fails if any one is absent.
   */
  @NonNull
  public final ImageView multiplayerBalloon1View;

  @NonNull
  public final ImageView multiplayerBalloon2View;

  @NonNull
  public final ImageView multiplayerBalloon3View;

  /**
   * Radio buttons are bound one by one; this class neither groups them nor tracks which is
   * checked, so that state stays in the views themselves.
   */
  @NonNull
  public final RadioButton multiplayerView;

  @NonNull
  public final RadioButton openModeView;

  @NonNull
  public final TextView playersLabel;

  @NonNull
  public final ImageView singlePlayerBalloonView;

  @NonNull
  public final RadioButton singlePlayerView;

  @NonNull
  public final RadioButton timedModeView;

  @NonNull
  public final TextView titleLabel;

  /**
   * Found by valueColonView, valueFirstView, valueSecondView and valueThirdView; the binding only
   * holds these TextViews and sets no text.
   */
  @NonNull
  public final TextView valueColonView;

  @NonNull
  public final TextView valueFirstView;

  @NonNull
  public final TextView valueSecondView;

  @NonNull
  public final TextView valueThirdView;

  /**
   * Private: bind is the only caller, after every argument has passed its null check.
   */
  private FragmentArticleTrainerConfigurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDecreaseValue, @NonNull Button btnIncreaseValue, @NonNull Button btnStart,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageTimerView,
      @NonNull ImageView imageView3, @NonNull TextView modeLabel,
      @NonNull ImageView multiplayerBalloon1View, @NonNull ImageView multiplayerBalloon2View,
      @NonNull ImageView multiplayerBalloon3View, @NonNull RadioButton multiplayerView,
      @NonNull RadioButton openModeView, @NonNull TextView playersLabel,
      @NonNull ImageView singlePlayerBalloonView, @NonNull RadioButton singlePlayerView,
      @NonNull RadioButton timedModeView, @NonNull TextView titleLabel,
      @NonNull TextView valueColonView, @NonNull TextView valueFirstView,
      @NonNull TextView valueSecondView, @NonNull TextView valueThirdView) {
    this.rootView = rootView;
    this.btnDecreaseValue = btnDecreaseValue;
    this.btnIncreaseValue = btnIncreaseValue;
    this.btnStart = btnStart;
    this.constraintLayout = constraintLayout;
    this.imageTimerView = imageTimerView;
    this.imageView3 = imageView3;
    this.modeLabel = modeLabel;
    this.multiplayerBalloon1View = multiplayerBalloon1View;
    this.multiplayerBalloon2View = multiplayerBalloon2View;
    this.multiplayerBalloon3View = multiplayerBalloon3View;
    this.multiplayerView = multiplayerView;
    this.openModeView = openModeView;
    this.playersLabel = playersLabel;
    this.singlePlayerBalloonView = singlePlayerBalloonView;
    this.singlePlayerView = singlePlayerView;
    this.timedModeView = timedModeView;
    this.titleLabel = titleLabel;
    this.valueColonView = valueColonView;
    this.valueFirstView = valueFirstView;
    this.valueSecondView = valueSecondView;
    this.valueThirdView = valueThirdView;
  }

  /**
   * Fulfils ViewBinding.getRoot, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleTrainerConfigurationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params are not derived from a container; the caller must
    // place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleTrainerConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's root rather than parent;
    // the optional attach below then adds that root, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_article_trainer_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleTrainerConfigurationBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Each lookup stores its ID in id first; if the view is null, the break skips to the throw
      // with that ID still set. With several views absent, the earliest in field order is
      // reported, e.g. btnStart before titleLabel.
      id = R.id.btnDecreaseValue;
      Button btnDecreaseValue = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseValue == null) {
        break missingId;
      }

      id = R.id.btnIncreaseValue;
      Button btnIncreaseValue = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseValue == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // The root is used directly here, with no lookup or null check; id keeps R.id.btnStart but
      // is read only if a later lookup fails, and that lookup replaces it first.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.imageTimerView;
      ImageView imageTimerView = ViewBindings.findChildViewById(rootView, id);
      if (imageTimerView == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.modeLabel;
      TextView modeLabel = ViewBindings.findChildViewById(rootView, id);
      if (modeLabel == null) {
        break missingId;
      }

      id = R.id.multiplayerBalloon1View;
      ImageView multiplayerBalloon1View = ViewBindings.findChildViewById(rootView, id);
      if (multiplayerBalloon1View == null) {
        break missingId;
      }

      id = R.id.multiplayerBalloon2View;
      ImageView multiplayerBalloon2View = ViewBindings.findChildViewById(rootView, id);
      if (multiplayerBalloon2View == null) {
        break missingId;
      }

      id = R.id.multiplayerBalloon3View;
      ImageView multiplayerBalloon3View = ViewBindings.findChildViewById(rootView, id);
      if (multiplayerBalloon3View == null) {
        break missingId;
      }

      id = R.id.multiplayerView;
      RadioButton multiplayerView = ViewBindings.findChildViewById(rootView, id);
      if (multiplayerView == null) {
        break missingId;
      }

      id = R.id.openModeView;
      RadioButton openModeView = ViewBindings.findChildViewById(rootView, id);
      if (openModeView == null) {
        break missingId;
      }

      id = R.id.playersLabel;
      TextView playersLabel = ViewBindings.findChildViewById(rootView, id);
      if (playersLabel == null) {
        break missingId;
      }

      id = R.id.singlePlayerBalloonView;
      ImageView singlePlayerBalloonView = ViewBindings.findChildViewById(rootView, id);
      if (singlePlayerBalloonView == null) {
        break missingId;
      }

      id = R.id.singlePlayerView;
      RadioButton singlePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (singlePlayerView == null) {
        break missingId;
      }

      id = R.id.timedModeView;
      RadioButton timedModeView = ViewBindings.findChildViewById(rootView, id);
      if (timedModeView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.valueColonView;
      TextView valueColonView = ViewBindings.findChildViewById(rootView, id);
      if (valueColonView == null) {
        break missingId;
      }

      id = R.id.valueFirstView;
      TextView valueFirstView = ViewBindings.findChildViewById(rootView, id);
      if (valueFirstView == null) {
        break missingId;
      }

      id = R.id.valueSecondView;
      TextView valueSecondView = ViewBindings.findChildViewById(rootView, id);
      if (valueSecondView == null) {
        break missingId;
      }

      id = R.id.valueThirdView;
      TextView valueThirdView = ViewBindings.findChildViewById(rootView, id);
      if (valueThirdView == null) {
        break missingId;
      }

      // Reached only after all 21 lookups found a view; each one is stored in a final field of the
      // new instance.
      return new FragmentArticleTrainerConfigurationBinding((ConstraintLayout) rootView,
          btnDecreaseValue, btnIncreaseValue, btnStart, constraintLayout, imageTimerView,
          imageView3, modeLabel, multiplayerBalloon1View, multiplayerBalloon2View,
          multiplayerBalloon3View, multiplayerView, openModeView, playersLabel,
          singlePlayerBalloonView, singlePlayerView, timedModeView, titleLabel, valueColonView,
          valueFirstView, valueSecondView, valueThirdView);
    }
    // Gives the name as package:type/entry, e.g. "com.zalvovo.apps.android:id/valueThirdView". It
    // throws Resources.NotFoundException if id does not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception goes straight to the caller of bind or inflate; with inflate(inflater, parent,
    // true) the root has already been added to parent by then.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
