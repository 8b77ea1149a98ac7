package com.zalvovo.apps.android.screens;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for DevicesActivity that fills its injected fields once a context exists. The package-private
 * constructor limits subclasses to this package.
 */
public abstract class Hilt_DevicesActivity extends LtvBaseActivityWithToolbar {
  private boolean injected = false;

  /**
   * Registering in the constructor makes injection happen during onCreate, before the subclass
   * uses its fields.
   */
  Hilt_DevicesActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes inject() idempotent, since both the context listener and the base class may
    // call it.
    if (!injected) {
      injected = true;
      ((DevicesActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectDevicesActivity(UnsafeCasts.<DevicesActivity>unsafeCast(this));
    }
  }
}
