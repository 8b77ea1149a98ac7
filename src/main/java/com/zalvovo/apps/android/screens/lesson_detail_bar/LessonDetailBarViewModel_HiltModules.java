package com.zalvovo.apps.android.screens.lesson_detail_bar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Registers LessonDetailBarViewModel with Hilt. The map key and the provided key set entry are
 * both the class and must stay identical.
 */
public final class LessonDetailBarViewModel_HiltModules {
  private LessonDetailBarViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the ViewModel into the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @ClassKey(LessonDetailBarViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LessonDetailBarViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @ClassKey(LessonDetailBarViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
