/*
 * Exposes KeyModule's key string as a Dagger Factory. A single shared instance is held in a nested
 * holder class, and provide() throws if the module ever returns null.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LessonDetailBarViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LessonDetailBarViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LessonDetailBarViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class creates INSTANCE only when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final LessonDetailBarViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LessonDetailBarViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
