/*
 * Registers app-wide singletons for Hilt: a CMS connection built from string resources plus the
 * user's language, three database helpers set up through their static
 * initializeInstance/getInstance pair, and a user devices repository built on that connection.
 * Each provider is scoped @Singleton in SingletonComponent, so each runs at most once per
 * application component. Every injected consumer then shares one instance. The repository receives
 * the same connection object that provideConnection returned.
 */
package com.zalvovo.apps.android.di

import android.content.Context
import com.landetor.composecms.api.network.ComposeCmsConnectionParams
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection
import com.zalvovo.apps.android.network.LtvContentManagerDatabaseHelper
import com.zalvovo.apps.android.network.SQLiteContentManagerHelper
import com.zalvovo.apps.android.repo.IUserDevicesRepository
import com.zalvovo.apps.android.repo.UserDevicesRepository
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import com.zalvovo.apps.android.screens.exercise.SQLiteExerciseHelper
import com.zalvovo.apps.android.screens.video_detail.VideoProgressDatabaseHandler
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class AppHiltModule {
    @Provides
    @Singleton
    fun provideConnection(@ApplicationContext appContext: Context) : ZalvoVoCmsConnection {
        // The constructor arguments are positional, so their order must match
        // ComposeCmsConnectionParams; the language code is read only once, when the singleton is
        // first created.
        return ZalvoVoCmsConnection(ComposeCmsConnectionParams(
                appContext.getString(R.string.composecms_server_url),
                appContext.getString(R.string.composecms_customer_id),
                appContext.getString(R.string.registration_affiliate),
                appContext.getString(R.string.composecms_device),
                appContext.getString(R.string.composecms_appkey),
                Utils.getUserLanguageCode()),
                appContext)
    }
    @Provides
    @Singleton
    fun provideExerciseDatabaseHandler(@ApplicationContext appContext: Context) : ExerciseDatabaseHandler {
        // initializeInstance must run before getInstance; the @Singleton scope keeps this pair
        // from running more than once per component.
        ExerciseDatabaseHandler.initializeInstance(SQLiteExerciseHelper(appContext))
        return ExerciseDatabaseHandler.getInstance()
    }

    @Provides
    @Singleton
    fun provideContentManagerDbHelper(@ApplicationContext appContext: Context) : LtvContentManagerDatabaseHelper {
        LtvContentManagerDatabaseHelper.initializeInstance(SQLiteContentManagerHelper(appContext))
        val helper = LtvContentManagerDatabaseHelper.getInstance()
        // Runs once, when the helper is first injected, so any consumer receives it only after
        // incomplete downloads have been given state 0.
        helper.setStateForIncompleteDownloads(0)
        return helper
    }

    @Provides
    @Singleton
    fun provideVideoDbHelper(@ApplicationContext appContext: Context) : VideoProgressDatabaseHandler {
        VideoProgressDatabaseHandler.initializeInstance(appContext)
        return VideoProgressDatabaseHandler.getInstance()
    }

    @Provides
    @Singleton
    fun provideUserDeviceRepository(connection : ZalvoVoCmsConnection) : IUserDevicesRepository {
        // Hilt supplies the singleton connection from provideConnection here, so the repository
        // and other consumers share it.
        return UserDevicesRepository(connection)
    }
}
