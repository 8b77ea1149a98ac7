/*
 * Dagger factory that builds a TimeTracker from a provided ExerciseDatabaseHandler.
 */
package com.zalvovo.apps.android;

import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeTracker_Factory implements Factory<TimeTracker> {
  private final Provider<ExerciseDatabaseHandler> dbHandlerProvider;

  public TimeTracker_Factory(Provider<ExerciseDatabaseHandler> dbHandlerProvider) {
    this.dbHandlerProvider = dbHandlerProvider;
  }

  @Override
  public TimeTracker get() {
    // Each call asks the provider for a handler and constructs a new tracker.
    return newInstance(dbHandlerProvider.get());
  }

  public static TimeTracker_Factory create(Provider<ExerciseDatabaseHandler> dbHandlerProvider) {
    return new TimeTracker_Factory(dbHandlerProvider);
  }

  public static TimeTracker newInstance(ExerciseDatabaseHandler dbHandler) {
    return new TimeTracker(dbHandler);
  }
}
