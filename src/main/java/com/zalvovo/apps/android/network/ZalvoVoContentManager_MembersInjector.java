/*
 * Sets dependencies on a ZalvoVoContentManager that already exists: injectMembers asks each stored
 * provider for a value and hands it to the matching static setter, which writes the manager's
 * field directly. The static setters need no provider, so the factory's get() calls them itself
 * right after constructing the manager.
 */
package com.zalvovo.apps.android.network;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the connection, context and database helper fields of an existing ZalvoVoContentManager.
 */
public final class ZalvoVoContentManager_MembersInjector
    implements MembersInjector<ZalvoVoContentManager> {
  private final Provider<ZalvoVoCmsConnection> mConnectionProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<LtvContentManagerDatabaseHelper> mDbHelperProvider;

  public ZalvoVoContentManager_MembersInjector(
      Provider<ZalvoVoCmsConnection> mConnectionProvider,
      Provider<Context> mContextProvider,
      Provider<LtvContentManagerDatabaseHelper> mDbHelperProvider) {
    this.mConnectionProvider = mConnectionProvider;
    this.mContextProvider = mContextProvider;
    this.mDbHelperProvider = mDbHelperProvider;
  }

  public static MembersInjector<ZalvoVoContentManager> create(
      Provider<ZalvoVoCmsConnection> mConnectionProvider,
      Provider<Context> mContextProvider,
      Provider<LtvContentManagerDatabaseHelper> mDbHelperProvider) {
    return new ZalvoVoContentManager_MembersInjector(mConnectionProvider, mContextProvider,
        mDbHelperProvider);
  }

  @Override
  public void injectMembers(ZalvoVoContentManager instance) {
    // Providers are queried at this moment in order connection, context, helper; a provider that
    // throws leaves the later fields unset.
    injectMConnection(instance, mConnectionProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMDbHelper(instance, mDbHelperProvider.get());
  }

  public static void injectMConnection(ZalvoVoContentManager instance,
      ZalvoVoCmsConnection mConnection) {
    // Direct field write, which requires mConnection, like the other two fields, to be non-private
    // and visible from this package.
    instance.mConnection = mConnection;
  }

  public static void injectMContext(ZalvoVoContentManager instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDbHelper(ZalvoVoContentManager instance,
      LtvContentManagerDatabaseHelper mDbHelper) {
    instance.mDbHelper = mDbHelper;
  }
}
