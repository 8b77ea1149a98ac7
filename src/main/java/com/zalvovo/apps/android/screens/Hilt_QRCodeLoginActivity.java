package com.zalvovo.apps.android.screens;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for QRCodeLoginActivity that fills its injected fields once a context exists. The
 * package-private constructor limits subclasses to this package. QRCodeLoginActivity is the
 * fast login with this device's registration, so its base is FastLoginActivity.
 */
public abstract class Hilt_QRCodeLoginActivity extends FastLoginActivity {
  private boolean injected = false;

  /**
   * Registering in the constructor makes injection happen during onCreate, before the subclass
   * uses its fields.
   */
  Hilt_QRCodeLoginActivity() {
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
      ((QRCodeLoginActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectQRCodeLoginActivity(UnsafeCasts.<QRCodeLoginActivity>unsafeCast(this));
    }
  }
}
