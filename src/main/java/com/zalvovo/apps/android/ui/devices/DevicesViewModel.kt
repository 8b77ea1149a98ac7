package com.zalvovo.apps.android.ui.devices

import androidx.lifecycle.ViewModel
import com.zalvovo.apps.android.models.UserDevice
import com.zalvovo.apps.android.repo.IUserDevicesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject

/**
 * What the devices screen shows.
 */
data class DevicesUiState(
    val currentDeviceName: String = "",
    val otherDevices: List<UserDevice> = emptyList()
)

@HiltViewModel
class DevicesViewModel @Inject constructor(
    private val repository: IUserDevicesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(DevicesUiState(repository.thisDevice.deviceName))
    val uiState: StateFlow<DevicesUiState> = _uiState.asStateFlow()

    /**
     * Asks the server for the account's devices. A failure keeps the state shown so far.
     */
    fun fetchRecords() {
        repository.fetchRecords(onSuccess = {
            _uiState.value = DevicesUiState(repository.thisDevice.deviceName, repository.otherDevices.toList())
        })
    }

    /**
     * Logs another device out of the account: the server forgets it, then the list is fetched
     * anew.
     */
    fun removeDevice(device: UserDevice) {
        repository.deregisterDevice(device.installationId, onSuccess = {
            fetchRecords()
        })
    }
}
