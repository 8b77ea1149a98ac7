/*
 * Sets the exercise database handler field of a VocabularyGroupDetailActivity from a Dagger
 * provider: injectMembers asks the provider for one handler per call and passes it to the static
 * setter, which writes the package-visible field directly.
 */
package com.zalvovo.apps.android.vocabulary;

import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VocabularyGroupDetailActivity_MembersInjector implements MembersInjector<VocabularyGroupDetailActivity> {
  /**
   * Queried on each injectMembers call; whether the same handler instance comes back each time is
   * up to the binding behind this provider.
   */
  private final Provider<ExerciseDatabaseHandler> exerciseDatabaseHandlerProvider;

  public VocabularyGroupDetailActivity_MembersInjector(
      Provider<ExerciseDatabaseHandler> exerciseDatabaseHandlerProvider) {
    this.exerciseDatabaseHandlerProvider = exerciseDatabaseHandlerProvider;
  }

  public static MembersInjector<VocabularyGroupDetailActivity> create(
      Provider<ExerciseDatabaseHandler> exerciseDatabaseHandlerProvider) {
    return new VocabularyGroupDetailActivity_MembersInjector(exerciseDatabaseHandlerProvider);
  }

  @Override
  public void injectMembers(VocabularyGroupDetailActivity instance) {
    injectExerciseDatabaseHandler(instance, exerciseDatabaseHandlerProvider.get());
  }

  public static void injectExerciseDatabaseHandler(VocabularyGroupDetailActivity instance,
      ExerciseDatabaseHandler exerciseDatabaseHandler) {
    instance.exerciseDatabaseHandler = exerciseDatabaseHandler;
  }
}
