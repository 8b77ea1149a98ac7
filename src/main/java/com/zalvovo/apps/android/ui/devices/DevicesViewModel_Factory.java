/*
 * Creates DevicesViewModel instances for Dagger. get() asks the provider for an
 * IUserDevicesRepository and hands it to newInstance, which calls the constructor directly.
 */
package com.zalvovo.apps.android.ui.devices;

import com.zalvovo.apps.android.repo.IUserDevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  private final Provider<IUserDevicesRepository> repositoryProvider;

  public DevicesViewModel_Factory(Provider<IUserDevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DevicesViewModel get() {
    // The provider is queried on every get() call. Whether each view model shares one repository
    // or gets its own depends on how that provider is bound.
    return newInstance(repositoryProvider.get());
  }

  public static DevicesViewModel_Factory create(
      Provider<IUserDevicesRepository> repositoryProvider) {
    return new DevicesViewModel_Factory(repositoryProvider);
  }

  public static DevicesViewModel newInstance(IUserDevicesRepository repository) {
    return new DevicesViewModel(repository);
  }
}
