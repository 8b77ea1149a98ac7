/*
 * Fills LessonDetailActivity's repository field. injectMembers takes a ContentRepository from the
 * provider on each call, and the static injectRepository assigns it directly to the instance's
 * field.
 */
package com.zalvovo.apps.android.screens.lesson_detail;

import com.zalvovo.apps.android.repo.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LessonDetailActivity_MembersInjector implements MembersInjector<LessonDetailActivity> {
  private final Provider<ContentRepository> repositoryProvider;

  public LessonDetailActivity_MembersInjector(Provider<ContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<LessonDetailActivity> create(
      Provider<ContentRepository> repositoryProvider) {
    return new LessonDetailActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(LessonDetailActivity instance) {
    // The provider is asked on every call; whether it returns the same repository each time
    // depends on its binding.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(LessonDetailActivity instance,
      ContentRepository repository) {
    instance.repository = repository;
  }
}
