/*
 * Provides a VideoProgressDatabaseHandler for injection by taking a Context from the provider on
 * every get call and passing it, with the stored module, to provideVideoDbHelper.
 */
package com.zalvovo.apps.android.di;

import android.content.Context;

import com.zalvovo.apps.android.screens.video_detail.VideoProgressDatabaseHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppHiltModule_ProvideVideoDbHelperFactory implements Factory<VideoProgressDatabaseHandler> {
  private final AppHiltModule module;

  private final Provider<Context> appContextProvider;

  public AppHiltModule_ProvideVideoDbHelperFactory(AppHiltModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  // No result is kept between calls, so two get calls run the module method twice.
  @Override
  public VideoProgressDatabaseHandler get() {
    return provideVideoDbHelper(module, appContextProvider.get());
  }

  public static AppHiltModule_ProvideVideoDbHelperFactory create(AppHiltModule module,
      Provider<Context> appContextProvider) {
    return new AppHiltModule_ProvideVideoDbHelperFactory(module, appContextProvider);
  }

  // Calls the module directly; a null return throws NullPointerException instead of being
  // injected.
  public static VideoProgressDatabaseHandler provideVideoDbHelper(AppHiltModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoDbHelper(appContext));
  }
}
