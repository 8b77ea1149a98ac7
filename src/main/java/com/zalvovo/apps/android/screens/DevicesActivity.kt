/*
 * Hosts the devices screen. On creation it gets the DevicesViewModel, asks it to fetch records,
 * and then sets the themed Compose content. The screen's back action is routed to the activity's
 * back-press dispatcher.
 */
package com.zalvovo.apps.android.screens

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.zalvovo.apps.android.ui.devices.DevicesScreen
import com.zalvovo.apps.android.ui.devices.DevicesViewModel
import com.zalvovo.apps.android.ui.theme.LtvAndroidTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DevicesActivity : Hilt_DevicesActivity() {
    private lateinit var viewModel: DevicesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider keeps this instance across configuration changes, yet fetchRecords
        // runs again on each onCreate.
        viewModel = ViewModelProvider(this)[DevicesViewModel::class.java]
        viewModel.fetchRecords()
        setContent {
            LtvAndroidTheme {
                DevicesScreen(onBack = { onBackPressedDispatcher.onBackPressed() })
            }
        }
    }
}
