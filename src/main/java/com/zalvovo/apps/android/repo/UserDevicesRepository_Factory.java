/*
 * Supplies UserDevicesRepository instances for Dagger. create wraps a connection provider, get
 * resolves it on each call, and newInstance builds the repository from a connection the caller
 * already has.
 */
package com.zalvovo.apps.android.repo;

import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserDevicesRepository_Factory implements Factory<UserDevicesRepository> {
  private final Provider<ZalvoVoCmsConnection> connectionProvider;

  public UserDevicesRepository_Factory(Provider<ZalvoVoCmsConnection> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  @Override
  public UserDevicesRepository get() {
    // Every call constructs a fresh repository, so only the provider decides whether the
    // connection is shared.
    return newInstance(connectionProvider.get());
  }

  public static UserDevicesRepository_Factory create(
      Provider<ZalvoVoCmsConnection> connectionProvider) {
    return new UserDevicesRepository_Factory(connectionProvider);
  }

  public static UserDevicesRepository newInstance(ZalvoVoCmsConnection connection) {
    return new UserDevicesRepository(connection);
  }
}
