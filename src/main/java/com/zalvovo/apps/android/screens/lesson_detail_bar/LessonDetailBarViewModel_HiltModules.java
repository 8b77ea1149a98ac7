/*
 * Registers LessonDetailBarViewModel with Hilt's view model map. BindsModule puts the instance
 * into the map under the class's fully qualified name, and KeyModule adds the same name to the set
 * of known keys.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LessonDetailBarViewModel_HiltModules {
  private LessonDetailBarViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zalvovo.apps.android.screens.lesson_detail_bar.LessonDetailBarViewModel")
    public abstract ViewModel binds(LessonDetailBarViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zalvovo.apps.android.screens.lesson_detail_bar.LessonDetailBarViewModel";
    }
  }
}
