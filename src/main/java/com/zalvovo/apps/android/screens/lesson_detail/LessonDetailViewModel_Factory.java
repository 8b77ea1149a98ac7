/*
 * Creates LessonDetailViewModel instances from a ContentRepository and a SavedStateHandle. create
 * and the constructor only store the two providers, so nothing is resolved until get runs. get
 * then asks each provider for a value and passes both to newInstance, which calls the view model's
 * constructor.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

import androidx.lifecycle.SavedStateHandle;

import com.zalvovo.apps.android.repo.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LessonDetailViewModel_Factory implements Factory<LessonDetailViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public LessonDetailViewModel_Factory(Provider<ContentRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LessonDetailViewModel get() {
    // Each call builds a new view model from fresh provider lookups.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static LessonDetailViewModel_Factory create(
      Provider<ContentRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LessonDetailViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static LessonDetailViewModel newInstance(ContentRepository repository,
      SavedStateHandle savedStateHandle) {
    return new LessonDetailViewModel(repository, savedStateHandle);
  }
}
