/*
 * Declares the entry point a component uses to fill a RegisterActivity's dependencies.
 */
package com.zalvovo.apps.android.screens;

public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
