/*
 * Supplies ClientRecommendationsRepository instances for Dagger. create wraps a connection
 * provider, and each get call asks that provider for a connection and passes it to newInstance,
 * which calls the constructor directly.
 */
package com.zalvovo.apps.android.repo;

import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientRecommendationsRepository_Factory implements Factory<ClientRecommendationsRepository> {
  private final Provider<ZalvoVoCmsConnection> connectionProvider;

  public ClientRecommendationsRepository_Factory(Provider<ZalvoVoCmsConnection> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  @Override
  public ClientRecommendationsRepository get() {
    // Each call builds a new repository and asks the provider again, so that provider decides
    // whether repositories share a connection.
    return newInstance(connectionProvider.get());
  }

  public static ClientRecommendationsRepository_Factory create(
      Provider<ZalvoVoCmsConnection> connectionProvider) {
    return new ClientRecommendationsRepository_Factory(connectionProvider);
  }

  public static ClientRecommendationsRepository newInstance(ZalvoVoCmsConnection connection) {
    return new ClientRecommendationsRepository(connection);
  }
}
