/*
 * Shows a devices screen built from DevicesViewModel's uiState: the current device in one section
 * and the other sessions in a second, inside a bottom sheet scaffold whose sheet holds
 * AccountInfo. The state is collected as Compose state, so each new emission redraws both lists.
 * ListSection and DeviceListItem are small layout helpers. Item clicks either toggle the sheet
 * through a remembered coroutine scope or call model.removeDevice. A preview builds the screen
 * over a mock repository.
 */
package com.zalvovo.apps.android.ui.devices

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.repo.MockUserDevicesRepository
import com.zalvovo.apps.android.ui.common.AppTopBar
import com.zalvovo.apps.android.ui.theme.LtvAndroidTheme

import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

@Composable
fun DevicesScreen(
    model: DevicesViewModel = viewModel(),
    onBack: () -> Unit = {}
) {
    // The lists change only when uiState emits a new value, so removeDevice affects the screen
    // only through a later emission.
    val devicesUiState by model.uiState.collectAsState()

    // The sheet starts Collapsed, and with sheetPeekHeight 0 it stays fully hidden until expanded.
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    )
    // expand and collapse are suspend functions, so they need a scope tied to this composition,
    // which is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    LtvAndroidTheme() {
        BottomSheetScaffold(
            scaffoldState = bottomSheetScaffoldState,
            topBar = { AppTopBar(onBack) },
            sheetContent = { AccountInfo() },
            sheetPeekHeight = 0.dp
        ) {
            // it is the scaffold's content padding, applied so the list is not drawn under the top
            // bar.
            Column(modifier = Modifier.padding(it)) {
                ListSection(heading = stringResource(id = R.string.app_device_thisDevice)) {
                    // Tapping the current device toggles the bottom sheet
                    DeviceListItem(devicesUiState.currentDeviceName, stringResource(id = R.string.app_device_online), {
                        scope.launch {
                            // The state is read when the coroutine runs, so a tap while the sheet
                            // is expanded collapses it.
                            if(bottomSheetScaffoldState.bottomSheetState.isCollapsed) {
                                bottomSheetScaffoldState.bottomSheetState.expand()
                            } else {
                                bottomSheetScaffoldState.bottomSheetState.collapse()
                            }
                        }
                    })
                }
                // Tapping another device logs it out of the account.
                ListSection(heading = stringResource(id = R.string.app_device_otherSessions)) {
                    devicesUiState.otherDevices.forEach { device ->
                        DeviceListItem(device.deviceName, DateFormat.getDateInstance().format(Date(device.lastAccessed)), {
                            model.removeDevice(device)
                        })
                    }
                }
            }
        }
    }
}

@Composable
fun ListSection(modifier: Modifier = Modifier, heading: String = "", content: @Composable () -> Unit = {}) {
    Column(modifier = modifier.background(MaterialTheme.colors.surface).fillMaxWidth().padding(8.dp)) {
        // With the default empty heading no Text is emitted, so no blank header row appears.
        if (heading.isNotEmpty()) {
            Text(text = heading) //header
        }
        content()
    }
}

@Composable
fun DeviceListItem(deviceName: String, lastAccessed: String, onClick : () -> Unit = {}){
    // Height comes before padding and clickable, so the row is 56dp in total, its content gets
    // 40dp, and the tap area excludes the 8dp padding.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(56.dp)
        .padding(8.dp)
        .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            Text(deviceName, style = MaterialTheme.typography.h5) //headline5
            Text(lastAccessed, style = MaterialTheme.typography.subtitle1) //subtitle1
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    // The model is built directly rather than through viewModel(), so the preview needs no
    // ViewModel store.
    val model = DevicesViewModel(MockUserDevicesRepository())
    DevicesScreen(model)
}
