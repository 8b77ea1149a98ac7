/*
 * Builds LessonDetailBarViewModel instances for Dagger. It holds providers for a ContentRepository
 * and a SavedStateHandle, and on each get() it draws a value from each and passes both to the view
 * model's constructor.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar;

import androidx.lifecycle.SavedStateHandle;

import com.zalvovo.apps.android.repo.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LessonDetailBarViewModel_Factory implements Factory<LessonDetailBarViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public LessonDetailBarViewModel_Factory(Provider<ContentRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LessonDetailBarViewModel get() {
    // Each call creates a new view model, and the dependencies are resolved now rather than when
    // the factory was built.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static LessonDetailBarViewModel_Factory create(
      Provider<ContentRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LessonDetailBarViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers build the view model from values they already have, without going through
   * providers.
   */
  public static LessonDetailBarViewModel newInstance(ContentRepository repository,
      SavedStateHandle savedStateHandle) {
    return new LessonDetailBarViewModel(repository, savedStateHandle);
  }
}
