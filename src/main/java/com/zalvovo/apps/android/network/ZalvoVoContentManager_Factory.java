/*
 * Holds one provider per dependency of ZalvoVoContentManager; get() pulls a value from each
 * provider at call time, so provider scoping decides whether managers share a connection, context
 * or helper. create() and the public constructor build the same factory.
 */
package com.zalvovo.apps.android.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory: each get() builds a new ZalvoVoContentManager and fills its three fields.
 */
public final class ZalvoVoContentManager_Factory implements Factory<ZalvoVoContentManager> {
  private final Provider<ZalvoVoCmsConnection> mConnectionProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<LtvContentManagerDatabaseHelper> mDbHelperProvider;

  public ZalvoVoContentManager_Factory(Provider<ZalvoVoCmsConnection> mConnectionProvider,
      Provider<Context> mContextProvider, Provider<LtvContentManagerDatabaseHelper> mDbHelperProvider) {
    this.mConnectionProvider = mConnectionProvider;
    this.mContextProvider = mContextProvider;
    this.mDbHelperProvider = mDbHelperProvider;
  }

  @Override
  public ZalvoVoContentManager get() {
    ZalvoVoContentManager instance = newInstance();
    // Field order connection, context, helper matches injectMembers in the members injector.
    ZalvoVoContentManager_MembersInjector.injectMConnection(instance, mConnectionProvider.get());
    ZalvoVoContentManager_MembersInjector.injectMContext(instance, mContextProvider.get());
    ZalvoVoContentManager_MembersInjector.injectMDbHelper(instance, mDbHelperProvider.get());
    return instance;
  }

  public static ZalvoVoContentManager_Factory create(
      Provider<ZalvoVoCmsConnection> mConnectionProvider,
      Provider<Context> mContextProvider,
      Provider<LtvContentManagerDatabaseHelper> mDbHelperProvider) {
    return new ZalvoVoContentManager_Factory(mConnectionProvider, mContextProvider, mDbHelperProvider);
  }

  /**
   * Builds the manager without dependencies; its fields stay unset until the inject calls in get()
   * run.
   */
  public static ZalvoVoContentManager newInstance() {
    return new ZalvoVoContentManager();
  }
}
