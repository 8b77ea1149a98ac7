package com.zalvovo.apps.android.screens;

/**
 * Entry point the component exposes so the activity can request field injection for itself.
 */
public interface DevicesActivity_GeneratedInjector {
  void injectDevicesActivity(DevicesActivity devicesActivity);
}
