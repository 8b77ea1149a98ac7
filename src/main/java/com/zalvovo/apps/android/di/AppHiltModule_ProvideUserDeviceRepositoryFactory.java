/*
 * Provides an IUserDevicesRepository built from a ZalvoVoCmsConnection. get pulls a connection
 * from the stored provider and passes it, with the module, to provideUserDeviceRepository, and
 * that static method rejects a null repository.
 */
package com.zalvovo.apps.android.di;

import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.repo.IUserDevicesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppHiltModule_ProvideUserDeviceRepositoryFactory implements Factory<IUserDevicesRepository> {
  private final AppHiltModule module;

  // Resolved again on each get, so the connection is produced by whatever Provider was passed in
  // before the repository is built.
  private final Provider<ZalvoVoCmsConnection> connectionProvider;

  public AppHiltModule_ProvideUserDeviceRepositoryFactory(AppHiltModule module,
      Provider<ZalvoVoCmsConnection> connectionProvider) {
    this.module = module;
    this.connectionProvider = connectionProvider;
  }

  @Override
  public IUserDevicesRepository get() {
    return provideUserDeviceRepository(module, connectionProvider.get());
  }

  public static AppHiltModule_ProvideUserDeviceRepositoryFactory create(AppHiltModule module,
      Provider<ZalvoVoCmsConnection> connectionProvider) {
    return new AppHiltModule_ProvideUserDeviceRepositoryFactory(module, connectionProvider);
  }

  // A null repository from the module ends in NullPointerException instead of being returned.
  public static IUserDevicesRepository provideUserDeviceRepository(AppHiltModule instance,
      ZalvoVoCmsConnection connection) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserDeviceRepository(connection));
  }
}
