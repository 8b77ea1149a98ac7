/*
 * Provides a typed handle on the RelativeLayout root of
 * sample_audio_player_view_with_relativelayout and binds no child views. inflate creates the tree,
 * optionally adds it to a parent, and passes the root to bind. bind rejects null and casts the
 * root.
 */
package com.zalvovo.apps.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvovo.apps.android.R;

public final class SampleAudioPlayerViewWithRelativelayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SampleAudioPlayerViewWithRelativelayoutBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleAudioPlayerViewWithRelativelayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleAudioPlayerViewWithRelativelayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root with the parent's
    // layout params without adding it. The addView call below performs the attach only when
    // requested.
    View root = inflater.inflate(R.layout.sample_audio_player_view_with_relativelayout, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleAudioPlayerViewWithRelativelayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SampleAudioPlayerViewWithRelativelayoutBinding((RelativeLayout) rootView);
  }
}
