/*
 * Gives a typed FrameLayout handle on the root of sample_audio_player_view. No children are bound,
 * so the object only carries the root returned by getRoot. Both inflate overloads end in bind; the
 * one-argument form uses no parent and no attachment.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class SampleAudioPlayerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SampleAudioPlayerViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleAudioPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleAudioPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sample_audio_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleAudioPlayerViewBinding bind(@NonNull View rootView) {
    // The explicit check reports a null root as a NullPointerException with the message rootView,
    // even when callers ignore the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SampleAudioPlayerViewBinding((FrameLayout) rootView);
  }
}
