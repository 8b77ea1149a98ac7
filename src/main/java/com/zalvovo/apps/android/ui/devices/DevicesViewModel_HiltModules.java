package com.zalvovo.apps.android.ui.devices;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DevicesViewModel_HiltModules {
  private DevicesViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the @StringKey in BindsModule so the key set and the ViewModel map name the
      // same entry.
      return "com.zalvovo.apps.android.ui.devices.DevicesViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts DevicesViewModel into the multibound ViewModel map under its fully qualified class
     * name.
     */
    @Binds
    @IntoMap
    @StringKey("com.zalvovo.apps.android.ui.devices.DevicesViewModel")
    public abstract ViewModel binds(DevicesViewModel vm);
  }
}
