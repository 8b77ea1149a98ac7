/*
 * Registers LessonDetailViewModel with Hilt's view model lookup. BindsModule puts the view model
 * into the view model map under its fully qualified class name, and KeyModule adds that same name
 * to the key set. The two string literals must stay identical to each other and to the class's
 * qualified name.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LessonDetailViewModel_HiltModules {
  /**
   * Holder for the two modules only; it is never instantiated.
   */
  private LessonDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel")
    public abstract ViewModel binds(LessonDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zalvovo.apps.android.screens.lesson_detail.LessonDetailViewModel";
    }
  }
}
