/*
 * Supplies an LtvContentManagerDatabaseHelper for injection. The stored AppHiltModule is paired
 * with a Context taken from the provider at each get call, and both are passed to the static
 * provideContentManagerDbHelper.
 */
package com.zalvovo.apps.android.di;

import android.content.Context;

import com.zalvovo.apps.android.network.LtvContentManagerDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppHiltModule_ProvideContentManagerDbHelperFactory implements Factory<LtvContentManagerDatabaseHelper> {
  private final AppHiltModule module;

  private final Provider<Context> appContextProvider;

  public AppHiltModule_ProvideContentManagerDbHelperFactory(AppHiltModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  // Each call resolves the context again and asks the module for a helper, so whether one instance
  // is reused is up to the module method and not this class.
  @Override
  public LtvContentManagerDatabaseHelper get() {
    return provideContentManagerDbHelper(module, appContextProvider.get());
  }

  public static AppHiltModule_ProvideContentManagerDbHelperFactory create(AppHiltModule module,
      Provider<Context> appContextProvider) {
    return new AppHiltModule_ProvideContentManagerDbHelperFactory(module, appContextProvider);
  }

  // Can be called without a factory instance; a null helper from the module raises
  // NullPointerException.
  public static LtvContentManagerDatabaseHelper provideContentManagerDbHelper(AppHiltModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentManagerDbHelper(appContext));
  }
}
