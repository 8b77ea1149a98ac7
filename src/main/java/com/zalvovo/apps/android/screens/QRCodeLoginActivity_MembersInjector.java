/*
 * Supplies a QRCodeLoginActivity with its device repository by assigning the devicesRepo field
 * directly. injectMembers asks the Provider for a value and hands it to the static
 * injectDevicesRepo, which can also be called on its own when a repository is already at hand.
 */
package com.zalvovo.apps.android.screens;

import com.zalvovo.apps.android.repo.IUserDevicesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCodeLoginActivity_MembersInjector implements MembersInjector<QRCodeLoginActivity> {
  private final Provider<IUserDevicesRepository> devicesRepoProvider;

  public QRCodeLoginActivity_MembersInjector(Provider<IUserDevicesRepository> devicesRepoProvider) {
    this.devicesRepoProvider = devicesRepoProvider;
  }

  public static MembersInjector<QRCodeLoginActivity> create(
      Provider<IUserDevicesRepository> devicesRepoProvider) {
    return new QRCodeLoginActivity_MembersInjector(devicesRepoProvider);
  }

  @Override
  public void injectMembers(QRCodeLoginActivity instance) {
    // The repository is looked up when injection happens, not when the injector is built.
    injectDevicesRepo(instance, devicesRepoProvider.get());
  }

  public static void injectDevicesRepo(QRCodeLoginActivity instance,
      IUserDevicesRepository devicesRepo) {
    instance.devicesRepo = devicesRepo;
  }
}
