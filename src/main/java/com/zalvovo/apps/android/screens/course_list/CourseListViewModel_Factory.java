/*
 * Builds a CourseListViewModel from a recommendations repository and a SavedStateHandle, both
 * obtained through Providers. get() asks both providers on each call and passes the results to the
 * static newInstance, so each call returns a new view model. create only wraps the providers and
 * resolves nothing.
 */
package com.zalvovo.apps.android.screens.course_list;

import androidx.lifecycle.SavedStateHandle;

import com.zalvovo.apps.android.repo.ClientRecommendationsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseListViewModel_Factory implements Factory<CourseListViewModel> {
  private final Provider<ClientRecommendationsRepository> recommendationRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CourseListViewModel_Factory(
      Provider<ClientRecommendationsRepository> recommendationRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.recommendationRepoProvider = recommendationRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * The providers are asked in constructor argument order: the repository first, then the saved
   * state.
   */
  @Override
  public CourseListViewModel get() {
    return newInstance(recommendationRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static CourseListViewModel_Factory create(
      Provider<ClientRecommendationsRepository> recommendationRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CourseListViewModel_Factory(recommendationRepoProvider, savedStateHandleProvider);
  }

  /**
   * A plain constructor call, usable when both dependencies are already at hand without going
   * through Providers.
   */
  public static CourseListViewModel newInstance(ClientRecommendationsRepository recommendationRepo,
      SavedStateHandle savedStateHandle) {
    return new CourseListViewModel(recommendationRepo, savedStateHandle);
  }
}
