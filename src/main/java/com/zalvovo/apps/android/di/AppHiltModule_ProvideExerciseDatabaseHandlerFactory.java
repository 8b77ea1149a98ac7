/*
 * Produces an ExerciseDatabaseHandler for injection. The constructor stores a module and a Context
 * provider, and get resolves the context and delegates to the static
 * provideExerciseDatabaseHandler.
 */
package com.zalvovo.apps.android.di;

import android.content.Context;

import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppHiltModule_ProvideExerciseDatabaseHandlerFactory implements Factory<ExerciseDatabaseHandler> {
  private final AppHiltModule module;

  private final Provider<Context> appContextProvider;

  public AppHiltModule_ProvideExerciseDatabaseHandlerFactory(AppHiltModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ExerciseDatabaseHandler get() {
    return provideExerciseDatabaseHandler(module, appContextProvider.get());
  }

  // Same as calling the constructor; no context is resolved until get runs.
  public static AppHiltModule_ProvideExerciseDatabaseHandlerFactory create(AppHiltModule module,
      Provider<Context> appContextProvider) {
    return new AppHiltModule_ProvideExerciseDatabaseHandlerFactory(module, appContextProvider);
  }

  // Forwards the context to the module and throws NullPointerException if the module returns null,
  // so callers never receive a null handler.
  public static ExerciseDatabaseHandler provideExerciseDatabaseHandler(AppHiltModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideExerciseDatabaseHandler(appContext));
  }
}
