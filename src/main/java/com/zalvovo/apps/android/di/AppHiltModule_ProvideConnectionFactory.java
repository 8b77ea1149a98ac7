/*
 * Builds a ZalvoVoCmsConnection for injection. get fetches a Context from the supplied provider
 * and passes it, with the stored module, to provideConnection, which calls the module's method and
 * rejects a null result.
 */
package com.zalvovo.apps.android.di;

import android.content.Context;

import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppHiltModule_ProvideConnectionFactory implements Factory<ZalvoVoCmsConnection> {
  private final AppHiltModule module;

  private final Provider<Context> appContextProvider;

  public AppHiltModule_ProvideConnectionFactory(AppHiltModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  // Nothing is cached here, so every call asks the provider for a context and runs the module
  // method again.
  @Override
  public ZalvoVoCmsConnection get() {
    return provideConnection(module, appContextProvider.get());
  }

  public static AppHiltModule_ProvideConnectionFactory create(AppHiltModule module,
      Provider<Context> appContextProvider) {
    return new AppHiltModule_ProvideConnectionFactory(module, appContextProvider);
  }

  // A null from the module throws NullPointerException here instead of reaching an injection site.
  public static ZalvoVoCmsConnection provideConnection(AppHiltModule instance, Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnection(appContext));
  }
}
