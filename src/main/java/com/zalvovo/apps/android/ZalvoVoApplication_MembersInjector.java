/*
 * Copies six dependencies from Dagger providers into an application instance. Callers build it
 * with create or the constructor, then call injectMembers once the instance exists. That method
 * calls get on each provider and passes the result to a static setter that assigns the field
 * directly. The static setters can also be called on their own with a ready value.
 */
package com.zalvovo.apps.android;

import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.repo.IUserDevicesRepository;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;
import com.zalvovo.apps.android.screens.video_detail.VideoProgressDatabaseHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the six injected fields of ZalvoVoApplication. Those fields must stay non-private because
 * they are assigned directly.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ZalvoVoApplication_MembersInjector implements MembersInjector<ZalvoVoApplication> {
  // Providers rather than values are kept, so nothing is obtained until injectMembers runs, and
  // each such call asks the provider again. Whether that yields a shared or a fresh object depends
  // on the binding's scope.
  private final Provider<ZalvoVoCmsConnection> _cmsConnectionProvider;

  private final Provider<ZalvoVoContentManager> _contentManagerProvider;

  private final Provider<IUserDevicesRepository> _devicesRepositoryProvider;

  private final Provider<ExerciseDatabaseHandler> exerciseDatabaseHandlerProvider;

  private final Provider<VideoProgressDatabaseHandler> videoProgressDatabaseHandlerProvider;

  private final Provider<TimeTracker> _timeTrackerProvider;

  // Stores the providers only; no get call happens here, so constructing the injector creates none
  // of the dependencies.
  public ZalvoVoApplication_MembersInjector(
      Provider<ZalvoVoCmsConnection> _cmsConnectionProvider,
      Provider<ZalvoVoContentManager> _contentManagerProvider,
      Provider<IUserDevicesRepository> _devicesRepositoryProvider,
      Provider<ExerciseDatabaseHandler> exerciseDatabaseHandlerProvider,
      Provider<VideoProgressDatabaseHandler> videoProgressDatabaseHandlerProvider,
      Provider<TimeTracker> _timeTrackerProvider) {
    this._cmsConnectionProvider = _cmsConnectionProvider;
    this._contentManagerProvider = _contentManagerProvider;
    this._devicesRepositoryProvider = _devicesRepositoryProvider;
    this.exerciseDatabaseHandlerProvider = exerciseDatabaseHandlerProvider;
    this.videoProgressDatabaseHandlerProvider = videoProgressDatabaseHandlerProvider;
    this._timeTrackerProvider = _timeTrackerProvider;
  }

  // Static factory with the same argument order as the constructor; it adds no caching, so each
  // call yields a separate injector.
  public static MembersInjector<ZalvoVoApplication> create(
      Provider<ZalvoVoCmsConnection> _cmsConnectionProvider,
      Provider<ZalvoVoContentManager> _contentManagerProvider,
      Provider<IUserDevicesRepository> _devicesRepositoryProvider,
      Provider<ExerciseDatabaseHandler> exerciseDatabaseHandlerProvider,
      Provider<VideoProgressDatabaseHandler> videoProgressDatabaseHandlerProvider,
      Provider<TimeTracker> _timeTrackerProvider) {
    return new ZalvoVoApplication_MembersInjector(_cmsConnectionProvider, _contentManagerProvider, _devicesRepositoryProvider, exerciseDatabaseHandlerProvider, videoProgressDatabaseHandlerProvider, _timeTrackerProvider);
  }

  // Fields are filled in declaration order, ending with the time tracker. If any provider throws,
  // the fields after it stay unassigned and the exception propagates to the caller.
  @Override
  public void injectMembers(ZalvoVoApplication instance) {
    inject_cmsConnection(instance, _cmsConnectionProvider.get());
    inject_contentManager(instance, _contentManagerProvider.get());
    inject_devicesRepository(instance, _devicesRepositoryProvider.get());
    injectExerciseDatabaseHandler(instance, exerciseDatabaseHandlerProvider.get());
    injectVideoProgressDatabaseHandler(instance, videoProgressDatabaseHandlerProvider.get());
    inject_timeTracker(instance, _timeTrackerProvider.get());
  }

  // Assigns without a null check, so passing null leaves the field null; the same holds for the
  // five setters below.
  public static void inject_cmsConnection(ZalvoVoApplication instance, ZalvoVoCmsConnection _cmsConnection) {
    instance._cmsConnection = _cmsConnection;
  }

  public static void inject_contentManager(ZalvoVoApplication instance,
      ZalvoVoContentManager _contentManager) {
    instance._contentManager = _contentManager;
  }

  public static void inject_devicesRepository(ZalvoVoApplication instance,
      IUserDevicesRepository _devicesRepository) {
    instance._devicesRepository = _devicesRepository;
  }

  public static void injectExerciseDatabaseHandler(ZalvoVoApplication instance,
      ExerciseDatabaseHandler exerciseDatabaseHandler) {
    instance.exerciseDatabaseHandler = exerciseDatabaseHandler;
  }

  public static void injectVideoProgressDatabaseHandler(ZalvoVoApplication instance,
      VideoProgressDatabaseHandler videoProgressDatabaseHandler) {
    instance.videoProgressDatabaseHandler = videoProgressDatabaseHandler;
  }

  public static void inject_timeTracker(ZalvoVoApplication instance, TimeTracker _timeTracker) {
    instance._timeTracker = _timeTracker;
  }
}
