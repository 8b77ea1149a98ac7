/*
 * Supplies ContentRepository instances for Dagger from two providers, one for the content manager
 * and one for the connection. create stores both providers, and get resolves them and hands them
 * to newInstance. newInstance calls the constructor directly, so a caller that already holds both
 * objects can skip the providers.
 */
package com.zalvovo.apps.android.repo;

import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentRepository_Factory implements Factory<ContentRepository> {
  private final Provider<ZalvoVoContentManager> contentManagerProvider;

  private final Provider<ZalvoVoCmsConnection> connectionProvider;

  public ContentRepository_Factory(Provider<ZalvoVoContentManager> contentManagerProvider,
      Provider<ZalvoVoCmsConnection> connectionProvider) {
    this.contentManagerProvider = contentManagerProvider;
    this.connectionProvider = connectionProvider;
  }

  @Override
  public ContentRepository get() {
    // The providers are resolved in constructor argument order, content manager first, and each
    // call makes a new repository.
    return newInstance(contentManagerProvider.get(), connectionProvider.get());
  }

  public static ContentRepository_Factory create(
      Provider<ZalvoVoContentManager> contentManagerProvider,
      Provider<ZalvoVoCmsConnection> connectionProvider) {
    return new ContentRepository_Factory(contentManagerProvider, connectionProvider);
  }

  public static ContentRepository newInstance(ZalvoVoContentManager contentManager,
      ZalvoVoCmsConnection connection) {
    return new ContentRepository(contentManager, connection);
  }
}
