/*
 * Supplies the CourseListViewModel key string from KeyModule.provide and fails if it is null.
 * create returns one shared instance held in a nested class, which the JVM initialises on first
 * use, and get just delegates to the static provide.
 */
package com.zalvovo.apps.android.screens.course_list;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CourseListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CourseListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CourseListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CourseListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CourseListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
