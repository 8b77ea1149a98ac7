/*
 * Supplies the view model's key string. provide delegates to KeyModule.provide and checks that the
 * result is not null. create hands out one shared instance, held in a nested holder class that the
 * JVM initializes on first use.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "cast"
})
public final class LessonDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LessonDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LessonDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LessonDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LessonDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
