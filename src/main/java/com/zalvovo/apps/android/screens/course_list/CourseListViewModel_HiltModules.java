package com.zalvovo.apps.android.screens.course_list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CourseListViewModel_HiltModules {
  private CourseListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into Hilt's ViewModel map, keyed by its class name.
     */
    @Binds
    @IntoMap
    @StringKey("com.zalvovo.apps.android.screens.course_list.CourseListViewModel")
    public abstract ViewModel binds(CourseListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.zalvovo.apps.android.screens.course_list.CourseListViewModel";
    }
  }
}
