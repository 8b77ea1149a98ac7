package com.zalvovo.apps.android.screens;

/**
 * Entry point the component exposes so the activity can request field injection for itself.
 */
public interface QRCodeLoginActivity_GeneratedInjector {
  void injectQRCodeLoginActivity(QRCodeLoginActivity qRCodeLoginActivity);
}
