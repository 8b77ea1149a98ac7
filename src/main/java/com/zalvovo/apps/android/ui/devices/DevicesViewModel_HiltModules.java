package com.zalvovo.apps.android.ui.devices;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

public final class DevicesViewModel_HiltModules {
  private DevicesViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @ClassKey(DevicesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Must have the same @ClassKey as BindsModule so the key set and the ViewModel map name the
      // same entry.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts DevicesViewModel into Hilt's ViewModel map, keyed by its class.
     */
    @Binds
    @IntoMap
    @ClassKey(DevicesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DevicesViewModel vm);
  }
}
